/*
 * Lists the reviews of one product, whose id an earlier screen saved under "productId" in the
 * shared "pref" preferences. init loads the saved values and fonts, then calls getReview.
 * getReview shows a non-cancelable progress dialog and POSTs the product id. Both the success and
 * error callbacks close the dialog. The success callback hands the body to parseDataReview, which
 * fills reviewList and attaches a ReviewAdapter. Each row shows a review's text fields and colors
 * the rating box by its numeric count.
 */
package com.example.groceryecom.allreview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.ReviewData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllReviewActivity extends AppCompatActivity {
    private static final String MYTAG="mytag";

    //networktimeout
    private static final int MY_SOCKET_TIMEOUT_MS =7000;

    /**
     * Filled only by parseDataReview, and read by position in the adapter.
     */
    private List<ReviewData> reviewList;

    private RecyclerView.Adapter adapterReview;

    private RecyclerView recyclerViewReview;
    private RecyclerView.LayoutManager layoutManagerReview;

    private TextView textActivityName;
    private ImageView imageActivityBack;

    // fonts
    private Typeface typefaceRobotoRegular, typefaceRobotoBold, typefaceRobotoMedium,
            typefaceRobotoLight, typefaceRobotoBlack;

    private ImageView imageCartIcon;
    private Button buttonStartShopping;

    /**
     * loginKey and userId are read from preferences; only productId is sent with the request.
     */
    private String userId, loginKey="", productId;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_review);

        init();
    }

    private void init() {

        // If "productId" was never saved, it defaults to an empty string, and that value is what
        // gets posted as product_id.
        preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        loginKey = preferences.getString("loginkey","");
        productId = preferences.getString("productId","");
        userId = preferences.getString("userId","");
        Log.d(MYTAG, "reg_id : " + userId);

        //initialize fonts
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(),"font/OpenSans-Regular.ttf");
        typefaceRobotoMedium =  Typeface.createFromAsset(getAssets(),"font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight =  Typeface.createFromAsset(getAssets(),"font/OpenSans-Light.ttf");

        textActivityName = (TextView)findViewById(R.id.textActivityName_reviewActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack = (ImageView)findViewById(R.id.imageActivityBack_reviewActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        reviewList = new ArrayList<ReviewData>();
        recyclerViewReview = (RecyclerView)findViewById(R.id.recyclerview_reviewActivity);
        recyclerViewReview.setHasFixedSize(true);
        layoutManagerReview = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewReview.setLayoutManager(layoutManagerReview);
        // Disabling nested scrolling lets the list scroll smoothly with a surrounding scrolling
        // parent.
        recyclerViewReview.setNestedScrollingEnabled(false);
        getReview("https://www.api-host.example/webservices/review_detail");
    }

    private void getReview(String url){
        // Not cancelable, so the user cannot dismiss it; it stays up until one of the two request
        // callbacks cancels it.
        final ProgressDialog dialog = new ProgressDialog(AllReviewActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Proccessing..");
        dialog.show();

        Log.d(MYTAG, "relatedproduct url : " + url);
        // Both callbacks cancel the dialog before doing anything else, so a failed or timed-out
        // request does not leave the screen blocked.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        Log.d(MYTAG, "review resp : " + response);

                        parseDataReview(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "review err : " + error);
                Toast.makeText(AllReviewActivity.this, "Network Problem", Toast.LENGTH_SHORT).show();

                if(error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")){
                }
            }
        }){
            // Volley calls this when it builds the POST body, sending the product id as the form
            // field "product_id".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("product_id", productId);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };

        // The retry policy is set after queuing, giving a 7000 ms timeout with no retries.
        MySingleton.getInstance(AllReviewActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Parses a top-level JSON array of review objects. On a JSONException, the reviews parsed up
     * to that point are kept. The adapter is attached either way, so malformed input shows a
     * partial or empty list.
     */
    private void parseDataReview(String response){
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i=0; i<jsonArray.length();i++){
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                ReviewData data = new ReviewData(jsonobject);
                reviewList.add(data);
                Log.d(MYTAG, "review test : " + data.getTitle());
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        adapterReview = new ReviewAdapter(reviewList, AllReviewActivity.this);
        recyclerViewReview.setAdapter(adapterReview);
    }

    /**
     * Inner class, so it reads the activity's typefaces and resources directly when binding rows.
     */
    private class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {
        AllReviewActivity context;
        List<ReviewData> reviewList;

        public ReviewAdapter(List<ReviewData> reviewList, AllReviewActivity context) {
            this.reviewList = reviewList;
            this.context = context;
        }

        @Override
        public ReviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layoutreview_rowlist, parent, false);
            return new ReviewAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ReviewData review = reviewList.get(position);

            holder.textTitle.setText(review.getTitle());
            holder.textname.setText(review.getName());
            holder.textReview.setText(review.getReview());
            holder.textCount.setText(review.getCount());
            // getCount must hold a numeric string, because the same value is shown as text and
            // also parsed for the color.
            float count = Float.parseFloat(review.getCount());
            if (count > 4 || count > 3 || count == 2 || count > 2){
            }

            // Color bands: a count of 3 or more is green, at least 2 but below 3 is yellow, and
            // below 2 is red. For example, 3.5 gives green, 2.0 gives yellow and 1.9 gives red.
            if (count >= 3){
                holder.layoutRatingCount.setBackgroundColor(getResources().getColor(R.color.green));
            }else if (count >= 2){
                holder.layoutRatingCount.setBackgroundColor(getResources().getColor(R.color.yellow));
            }
            else
                holder.layoutRatingCount.setBackgroundColor(getResources().getColor(R.color.red));

            holder.textDate.setText(review.getDate());

            holder.textTitle.setTypeface(typefaceRobotoMedium);
            holder.textReview.setTypeface(typefaceRobotoRegular);
            holder.textCount.setTypeface(typefaceRobotoBlack);
            holder.textDate.setTypeface(typefaceRobotoRegular);
            holder.textname.setTypeface(typefaceRobotoMedium);
        }

        @Override
        public int getItemCount() {
            return reviewList.size();
        }

        public  class  ViewHolder extends RecyclerView.ViewHolder{
            private TextView textTitle, textname, textReview, textCount, textDate;
            private RelativeLayout layoutRatingCount;

            public ViewHolder(View itemView) {
                super(itemView);
                textTitle = (TextView) itemView.findViewById(R.id.textTitle_reviewRowlayout);
                textname = (TextView) itemView.findViewById(R.id.textUserName_reviewRowlayout);
                textReview = (TextView) itemView.findViewById(R.id.textReview_reviewRowlayout);
                textCount = (TextView) itemView.findViewById(R.id.textRatingCount_reviewRowlayout);
                textDate = (TextView) itemView.findViewById(R.id.textReviewDate_reviewRowlayout);
                layoutRatingCount = (RelativeLayout)itemView.findViewById(R.id.layoutRatingcount_ratingRowlayout);
            }
        }
    }
}
