/*
 * Shows a product's pictures as one large zoomable heading image above up to five thumbnails, all
 * built from values stored in the "pref" shared preferences. init reads a heading address and a
 * JSON array of file names. It parses that array three separate times: once to load the heading,
 * once to load the thumbnails, and once to hide thumbnails whose entries are missing. Tapping a
 * thumbnail in onClick highlights it and loads the same entry into the heading. onClick relies on
 * the array that init left in jsonArray.
 */
package com.example.groceryecom.image_details;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.example.groceryecom.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String MYTAG = "mytag";
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private List<String> imageList;
    private SharedPreferences preferences;
    private ImageView imageActivityBack;
    /**
     * Raw JSON array text of file names. Entry 0 is the main product picture and entries 1 to 4
     * are gallery pictures.
     */
    private String imageArray;
    /**
     * Reassigned by each parse in init. onClick reads the result of the last successful parse, and
     * the field stays null if no parse succeeded.
     */
    JSONArray jsonArray = null;
    private String headImage;
    private static final int MY_SOCKET_TIMEOUT_MS = 8000;
    TouchImageView imageHeading;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);
        init();
    }

    private void init() {
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        // An absent key yields "", which selects the fallback branches below.
        headImage = preferences.getString("headImage", "");
        imageArray = preferences.getString("imageArray", "");
        Log.d(MYTAG, "headImage : " + headImage);
        Log.d(MYTAG, "imageArray : " + imageArray);
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_idActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageHeading = (TouchImageView) findViewById(R.id.imageHeading_imageDetails);
        imageView1 = (ImageView) findViewById(R.id.imageView1_imageDetails);
        imageView2 = (ImageView) findViewById(R.id.imageView2_imageDetails);
        imageView3 = (ImageView) findViewById(R.id.imageView3_imageDetails);
        imageView4 = (ImageView) findViewById(R.id.imageView4_imageDetails);
        imageView5 = (ImageView) findViewById(R.id.imageView5_imageDetails);

        // pinch-to-zoom on the main image
        imageHeading.setOnTouchListener(new ImageMatrixTouchHandler(this));
        imageHeading.setOnClickListener(this);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        // Parsing comes before the branch, so an empty or unparsable imageArray skips the heading
        // load even when headImage is set. For example, new JSONArray("") throws.
        try {
            jsonArray = new JSONArray(imageArray);
            // An empty headImage makes the heading show entry 0 from the product folder. Otherwise
            // headImage is loaded as a complete address, with default_image shown if that load
            // fails.
            if (headImage.equalsIgnoreCase("")) {
                Glide.with(this).load("http://www.grocery.example/uploads/product/" + jsonArray.get(0)).into(imageHeading);
            } else {
                Glide.with(this).load(headImage).error(R.drawable.default_image).into(imageHeading);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loads run in order and stop at the first missing index, because get throws
        // JSONException. With three entries, imageView1 to imageView3 load, get(3) throws, and
        // imageView4 and imageView5 stay empty; the next block then hides them.
        try {
            jsonArray = new JSONArray(imageArray);
            // Entry 0 comes from the product folder and entries 1 to 4 from the gallery folder.
            // onClick repeats this same mapping.
            Glide.with(this).load("http://www.grocery.example/uploads/product/" + jsonArray.get(0)).into(imageView1);
            Glide.with(this).load("http://www.grocery.example/uploads/product_gallery/" + jsonArray.get(1)).into(imageView2);
            Glide.with(this).load("http://www.grocery.example/uploads/product_gallery/" + jsonArray.get(2)).into(imageView3);
            Glide.with(this).load("http://www.grocery.example/uploads/product_gallery/" + jsonArray.get(3)).into(imageView4);
            Glide.with(this).load("http://www.grocery.example/uploads/product_gallery/" + jsonArray.get(4)).into(imageView5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A separate try makes the hiding step run even after the load block above stops early.
        // For example, ["a.jpg","b.jpg"] hides imageView3 to imageView5.
        try {
            jsonArray = new JSONArray(imageArray);
            Log.d(MYTAG, "jsonArray: " + jsonArray);
            // optString gives "" for a missing index, so an array with fewer than five entries
            // hides the thumbnails it lacks.
            String jsonImageInner1 = jsonArray.optString(0);
            String jsonImageInner2 = jsonArray.optString(1);
            String jsonImageInner3 = jsonArray.optString(2);
            String jsonImageInner4 = jsonArray.optString(3);
            String jsonImageInner5 = jsonArray.optString(4);
            // A JSON null comes back from optString as the text "null", so both it and an empty
            // string hide the thumbnail.
            if (jsonImageInner1.equalsIgnoreCase("") || jsonImageInner1.equalsIgnoreCase("null")) {
                imageView1.setVisibility(View.GONE);
            }
            if (jsonImageInner2.equalsIgnoreCase("") || jsonImageInner2.equalsIgnoreCase("null")) {
                imageView2.setVisibility(View.GONE);
            }
            if (jsonImageInner3.equalsIgnoreCase("") || jsonImageInner3.equalsIgnoreCase("null")) {
                imageView3.setVisibility(View.GONE);
            }
            if (jsonImageInner4.equalsIgnoreCase("") || jsonImageInner4.equalsIgnoreCase("null")) {
                imageView4.setVisibility(View.GONE);
            }
            if (jsonImageInner5.equalsIgnoreCase("") || jsonImageInner5.equalsIgnoreCase("null")) {
                imageView5.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each thumbnail case gives the tapped view the selectable_image background, resets the other
     * four to layoutbg, and reloads the heading with the matching array entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1_imageDetails:
                try {
                    imageView1.setBackgroundResource(R.drawable.selectable_image);
                    imageView2.setBackgroundResource(R.drawable.layoutbg);
                    imageView3.setBackgroundResource(R.drawable.layoutbg);
                    imageView4.setBackgroundResource(R.drawable.layoutbg);
                    imageView5.setBackgroundResource(R.drawable.layoutbg);
                    Glide.with(this).load("http://www.grocery.example/uploads/product/" + jsonArray.get(0)).into(imageHeading);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageView2_imageDetails:
                try {
                    imageView2.setBackgroundResource(R.drawable.selectable_image);
                    imageView1.setBackgroundResource(R.drawable.layoutbg);
                    imageView3.setBackgroundResource(R.drawable.layoutbg);
                    imageView4.setBackgroundResource(R.drawable.layoutbg);
                    imageView5.setBackgroundResource(R.drawable.layoutbg);
                    Glide.with(this).load("http://www.grocery.example/uploads/product_gallery/" + jsonArray.get(1)).into(imageHeading);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageView3_imageDetails:
                try {
                    imageView3.setBackgroundResource(R.drawable.selectable_image);
                    imageView1.setBackgroundResource(R.drawable.layoutbg);
                    imageView2.setBackgroundResource(R.drawable.layoutbg);
                    imageView4.setBackgroundResource(R.drawable.layoutbg);
                    imageView5.setBackgroundResource(R.drawable.layoutbg);
                    Glide.with(this).load("http://www.grocery.example/uploads/product_gallery/" + jsonArray.get(2)).into(imageHeading);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageView4_imageDetails:
                try {
                    imageView4.setBackgroundResource(R.drawable.selectable_image);
                    imageView1.setBackgroundResource(R.drawable.layoutbg);
                    imageView2.setBackgroundResource(R.drawable.layoutbg);
                    imageView3.setBackgroundResource(R.drawable.layoutbg);
                    imageView5.setBackgroundResource(R.drawable.layoutbg);
                    Glide.with(this).load("http://www.grocery.example/uploads/product_gallery/" + jsonArray.get(3)).into(imageHeading);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageView5_imageDetails:
                try {
                    imageView5.setBackgroundResource(R.drawable.selectable_image);
                    imageView1.setBackgroundResource(R.drawable.layoutbg);
                    imageView2.setBackgroundResource(R.drawable.layoutbg);
                    imageView3.setBackgroundResource(R.drawable.layoutbg);
                    imageView4.setBackgroundResource(R.drawable.layoutbg);
                    Glide.with(this).load("http://www.grocery.example/uploads/product_gallery/" + jsonArray.get(4)).into(imageHeading);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
