/*
 * Supplies the pages of an image slider from a list of Slider records. For each page it inflates a
 * row layout, loads the slider image from a fixed upload URL with Glide, and attaches a click
 * handler. The click handler writes the slide's category and product ids into the "pref" shared
 * preferences, then opens product details, opens the product list, or does nothing, depending on
 * which ids are present. The pager calls instantiateItem and destroyItem as pages come into and
 * leave range.
 */
package com.example.groceryecom.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.groceryecom.R;
import com.example.groceryecom.pojo.Slider;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {

    private static final String MYTAG = "mytag";
    /**
     * Set once in the constructor; if getSystemService throws, it stays null and instantiateItem
     * fails on inflate.
     */
    LayoutInflater mLayoutInflater;
    Context context;
    List<Slider> sliderList;
    /**
     * Shared by all pages and overwritten on each click, so it only holds the most recently
     * clicked slide's ids.
     */
    String productId;
    String categoryId;
    private RoundedImageView imagePager;
    /**
     * Reassigned on every instantiateItem call; every click handler reads this field rather than a
     * per-page copy.
     */
    private SharedPreferences preferences;

    public CustomPagerAdapter(Context context, List<Slider> sliderList) {
        this.context = context;
        this.sliderList = sliderList;
        try{
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The inflated row layout's root must be a RelativeLayout, or this cast and the one in
        // destroyItem throw ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The position comes from the pager and must lie in 0 to size minus one of sliderList.
        final Slider slider = sliderList.get(position);
        final View itemView = mLayoutInflater.inflate(R.layout.layout_pager_rowlist, container, false);
        try{
            preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        }catch (Exception e){
            e.printStackTrace();
        }
        imagePager = (RoundedImageView) itemView.findViewById(R.id.imagePagerSlider_mainactivity_rowlist);
        // Builds the image URL by appending the slider's image name to the fixed uploads path.
        Glide.with(context)
                .load("http://www.grocery-shop.example/uploads/slider/" + slider.getImage())
                .into(imagePager);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are read from the list when the click happens, not when the page is built.
                categoryId = sliderList.get(position).getCategory();
                productId = sliderList.get(position).getProduct();
                // Blank subCategoryId and categoryTitile are stored together with the ids, so
                // later screens see no sub-category or title from an earlier visit.
                preferences.edit().putString("productId", productId).commit();
                preferences.edit().putString("categoryId", categoryId).commit();
                preferences.edit().putString("subCategoryId", "").commit();
                preferences.edit().putString("categoryTitile", "").commit();
                // Both ids non-empty opens product details, and only a category opens the product
                // list; for example, category "5" with product "" opens ProductActivity, and both
                // empty only logs.
                if(!categoryId.equalsIgnoreCase("") && !productId.equalsIgnoreCase("")){
                    Log.d(MYTAG, "prod cat available");
                    context.startActivity(new Intent(context, ProductDetailsActivity.class));
                }else if(!categoryId.equalsIgnoreCase("")){
                    Log.d(MYTAG, "cat available");
                    context.startActivity(new Intent(context, ProductActivity.class));
                }else{
                    Log.d(MYTAG, "nothing available");
                }
            }
        });
        // PagerAdapter requires the page to be added to the container; the returned view is the
        // key later matched in isViewFromObject and removed in destroyItem.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
