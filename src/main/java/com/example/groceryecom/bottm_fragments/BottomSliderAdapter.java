/*
 * Feeds a ViewPager with one rounded banner image per SliderData entry and turns a tap on a banner
 * into navigation. Each page is inflated, given its image through Glide, added to the pager
 * container and returned as its own key, which isViewFromObject matches by identity and
 * destroyItem removes. On a tap, the entry's product, category and link are copied into the
 * adapter's fields and into the "pref" preferences. The first non-empty choice then decides where
 * the user goes: product details, the product list or an external viewer.
 */
package com.example.groceryecom.bottm_fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.groceryecom.R;
import com.example.groceryecom.pojo.SliderData;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class BottomSliderAdapter extends PagerAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    List<SliderData> sliderDataList;
    private RoundedImageView imagePager;
    private SharedPreferences preferences;
    private static final String MYTAG = "mytag";
    /**
     * Hold the ids and link of the most recently tapped banner. Every page's listener writes these
     * shared fields, so they describe only the last tap.
     */
    String productId = "", categoryId = "", Link = "";

    public BottomSliderAdapter(Context context, List<SliderData> sliderDataList) {
        this.context = context;
        this.sliderDataList = sliderDataList;

        try {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return sliderDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final SliderData sliderData = sliderDataList.get(position);

        try {
            preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View itemView = mLayoutInflater.inflate(R.layout.layout_bottompager_rowlist, container, false);

        //Initialize views
        imagePager = (RoundedImageView) itemView.findViewById(R.id.imageBottomPagerSlider_mainactivity_rowlist);
        // The entry's image name is appended to a fixed upload path. Glide loads it in the
        // background and sets it into this page's view.
        Glide.with(context).load("https://www.shop.example/uploads/offer/" + sliderData.getImage()).into(imagePager);

        //Adding Onclick Listener on Slider
        imagePager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productId = sliderDataList.get(position).getProduct();
                categoryId = sliderDataList.get(position).getCategory();
                Link = sliderDataList.get(position).getLink();

                // commit() writes each value synchronously, so all four keys are stored before any
                // activity is started below. The subcategory id and title are blanked so values
                // saved by an earlier category-list tap are not carried over.
                preferences.edit().putString("productId", productId).commit();
                preferences.edit().putString("categoryId", categoryId).commit();
                preferences.edit().putString("subCategoryId", "").commit();
                preferences.edit().putString("categoryTitile", "").commit();

                Log.d(MYTAG, "category : " + sliderDataList.get(position).getCategory());
                Log.d(MYTAG, "product : " + sliderDataList.get(position).getProduct());
                Log.d(MYTAG, "link : " + sliderDataList.get(position).getLink());
                Log.d(MYTAG, "position : " + position);

                //Open product details, product list or link, whichever is set
                if (!categoryId.equalsIgnoreCase("") && !productId.equalsIgnoreCase("")) {
                    Log.d(MYTAG, "prod cat available");
                    context.startActivity(new Intent(context, ProductDetailsActivity.class));
                } else if (!categoryId.equalsIgnoreCase("")) {
                    Log.d(MYTAG, "cat available");
                    context.startActivity(new Intent(context, ProductActivity.class));
                } else if (!Link.equalsIgnoreCase("")) {
                    Log.d(MYTAG, "link available");
                    loadWeb(Link);
                } else {
                    Log.d(MYTAG, "nothing available");
                }
            }
        });

        container.addView(itemView);
        return itemView;
    }

    //Load Url ON Web browser
    private void loadWeb(String s) {
        // ACTION_VIEW lets the system pick whichever installed app handles the URI's scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(s));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no app opens the link, e.g. one without a scheme.
            Toast.makeText(context, "No app can open this link", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
