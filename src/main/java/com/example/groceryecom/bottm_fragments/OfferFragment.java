/*
 * Fetches discounted products from the offers web service and shows them as a two-column grid of
 * cards. onCreateView inflates the layout and calls init, which loads fonts and preferences, wires
 * the widgets and sends a Volley POST. The response is parsed into Product objects and handed to
 * the inner ProductAdapter. The adapter and its view holders read the fragment's typeface,
 * preferences and empty-data layout, so init must have set them before any row is bound. Tapping a
 * card stores its id under "productId" in the "pref" preferences and then opens
 * ProductDetailsActivity.
 */
package com.example.groceryecom.bottm_fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.Product;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.mohan.ribbonview.RibbonView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferFragment extends Fragment {

    /**
     * Root of the inflated layout; init looks up every widget through it, so it must be assigned
     * before init runs.
     */
    View view;
    // Typeface declaration
    private Typeface typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight, typefaceRobotoBold, typefaceRobotoBlack;

    // Widget Declaration
    private TextView textCartMessage;
    private ImageView imageCartIcon;
    private Button buttonStartShopping;
    private RelativeLayout layoutEmptyData;

    /**
     * The same "pref" file carries the tapped product's id over to the details screen.
     */
    private SharedPreferences preferences;

    private static final String MYTAG = "mytag";

    /**
     * Shared with the adapter by reference: parseOffers fills this list and ProductAdapter reads
     * the very same instance.
     */
    private List<Product> productList;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Socket timeout for the offers request; with zero retries, a request fails after one 7-second
     * attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    /**
     * Id of the most recently tapped product, set just before it is saved to preferences.
     */
    private String productId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_offer, container, false);

        // Must follow inflation, since init finds its widgets through view.
        init();

        return view;
    }

    private void init() {
        preferences = getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);

        // Prepare Typefaces
        typefaceRobotoRegular = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Light.ttf");

        // Initialization
        productList = new ArrayList<>();

        // Find widgets by id
        textCartMessage = (TextView) view.findViewById(R.id.textShopingCartMessage_offersFragment);
        buttonStartShopping = (Button) view.findViewById(R.id.buttonStartShopping_offersFragment);
        imageCartIcon = (ImageView) view.findViewById(R.id.imageShopingCart_offersFragment);
        imageCartIcon.setColorFilter(Color.parseColor("#cccccc"));

        // Bind typefaces to widgets
        textCartMessage.setTypeface(typefaceRobotoRegular);
        buttonStartShopping.setTypeface(typefaceRobotoRegular);

        // The empty-state button sends the user back to MainActivity.
        buttonStartShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MainActivity.class));
            }
        });

        // ProductAdapter.getItemCount shows or hides this layout depending on whether any offers
        // were parsed.
        layoutEmptyData = (RelativeLayout) view.findViewById(R.id.layoutNooffers_offerFragment);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_offers_offerFragment);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Loading starts only after the grid and its layout manager are set up, because the
        // response callback attaches the adapter to recyclerView.
        getOffers("https://www.grocery-api.example/webservices/product_offer");

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends a POST with no parameters and passes the raw response to parseOffers on success;
     * failures are only logged.
     */
    private void getOffers(String url) {
        Log.d(MYTAG, "offers url : " + url);
        StringRequest myReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(MYTAG, "offers resp : " + response);
                        parseOffers(response);


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d(MYTAG, "offers err : " + error);
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is empty: the map is returned with no entries.
                Map<String, String> params = new HashMap<String, String>();

                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        // Adding request to request queue

        MySingleton.getInstance(getContext()).addToRequestQueue(myReq);
        // Timeout of MY_SOCKET_TIMEOUT_MS with 0 retries, so the request is tried once.
        myReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Expects a top-level JSON array with one product object per element. Each element becomes a
     * Product through its JSONObject constructor and is appended to productList.
     */
    private void parseOffers(String response) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Product product = new Product(object);
                productList.add(product);
            }
        } catch (JSONException e) {
            // If parsing fails partway, the products added before the bad element are kept and
            // still shown.
            e.printStackTrace();
        }

        // The adapter is created even when nothing was parsed, so getItemCount still runs and can
        // reveal the empty-data layout.
        adapter = new ProductAdapter(productList, getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds each Product to a rowlayout_offers card. It is an inner class so that it can use the
     * fragment's typefaces, preferences and layoutEmptyData.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

        Context context;
        List<Product> productList;

        public ProductAdapter(List<Product> productList, Context context) {
            super();
            this.productList = productList;
            this.context = context;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.rowlayout_offers, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Product product = productList.get(position);

            String capitalTitle = capitalize(product.getTitle());
            holder.textTitle.setText(capitalTitle);

            // Each price is cut at the decimal point by splitting its string form, and the selling
            // price is then grouped with commas in US style. For example, 1250.5 becomes "1250",
            // then 1250, then "1,250", and is shown as "₹ 1,250/-".
            String strSellingPrice = String.valueOf(product.getSellingPrice()).split("\\.")[0];
            Log.d(MYTAG, "SellingPrice : " + product.getSellingPrice());
            String strActualPrice = String.valueOf(product.getActualPrice()).split("\\.")[0];
            int price = (int) Float.parseFloat(strSellingPrice);

            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            strSellingPrice = formatter.format(price);

            // The formatted selling price goes into textActualPrice, while textSellingPrice gets
            // the whole-number actual price over a strike-through background.
            holder.textActualPrice.setText("₹ " + strSellingPrice + "/-");
            holder.textSellingPrice.setText(strActualPrice);
            holder.textSellingPrice.setBackgroundResource(R.drawable.strike_through);
            // The discount appears twice, in the text row and on the ribbon; a discount of 20
            // gives " 20% off" and "20% off".
            holder.textDiscount.setText(" " + product.getDiscount() + "% off");
            holder.ribbonView.setText(product.getDiscount() + "% off");

            holder.textTitle.setTypeface(typefaceRobotoRegular);
            holder.textActualPrice.setTypeface(typefaceRobotoRegular);
            holder.textSellingPrice.setTypeface(typefaceRobotoRegular);
            holder.textDiscount.setTypeface(typefaceRobotoRegular);

            // The product's image value is appended to the upload folder URL, and Glide loads the
            // result asynchronously into the thumbnail.
            Glide.with(context)
                    .load("http://www.grocery-api.example/uploads/product/" + product.getImage())
                    .into(holder.imageProduct);


        }

        @Override
        public int getItemCount() {
            // Besides returning the count, each call shows the empty-data layout when the list is
            // empty and hides it otherwise. INVISIBLE keeps the layout's space reserved.
            if (productList.isEmpty()) {
                layoutEmptyData.setVisibility(View.VISIBLE);
            } else {
                layoutEmptyData.setVisibility(View.INVISIBLE);
            }
            return productList.size();
        }


        /**
         * Looks up a card's widgets once per inflated row and attaches the click handler that
         * opens the product details.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageProduct;
            private TextView textTitle, textActualPrice, textSellingPrice, textDiscount, textSpecialPrice;
            private Button btnAddproduct;
            RibbonView ribbonView;

            public ViewHolder(View itemView) {
                super(itemView);

                textTitle = (TextView) itemView.findViewById(R.id.textTitle_offersRowlist);
                textActualPrice = (TextView) itemView.findViewById(R.id.textActualPrice_offersRowlist);
                textSellingPrice = (TextView) itemView.findViewById(R.id.textSellingPrice_offersRowlist);
                textDiscount = (TextView) itemView.findViewById(R.id.textDiscountRate_offersRowlist);
                textSpecialPrice = (TextView) itemView.findViewById(R.id.textSpecialPrice_offersRowlist);
                ribbonView = (RibbonView) itemView.findViewById(R.id.ribbonView);
                // Draws the ribbon above its sibling views so the thumbnail does not cover it.
                ribbonView.bringToFront();
                // Placeholder text; onBindViewHolder replaces it with the bound product's own
                // discount.
                ribbonView.setText("Save 30%");
                textSpecialPrice.setTypeface(typefaceRobotoRegular);

                imageProduct = (ImageView) itemView.findViewById(R.id.imageThumbnail_offersRowlist);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the product at the holder's adapter position at click time, so the
                        // id matches whichever row this view currently shows.
                        productId = productList.get(getAdapterPosition()).getId();
                        // commit writes synchronously, so the id is stored before the details
                        // activity starts.
                        preferences.edit().putString("productId", productId).commit();
                        startActivity(new Intent(getContext(), ProductDetailsActivity.class));
                    }
                });


            }
        }

    }

    // Capitalizes the first letter of each word and lower-cases the rest
    private String capitalize(String inputString) {
        Pattern p;
        // Matches each run of letters, and CASE_INSENSITIVE lets [a-z] match capitals too. For
        // example, "fresh APPLE juice" becomes "Fresh Apple Juice", and digits or punctuation
        // between words are left as they are.
        String PATTERN = "([a-z])([a-z]*)";
        p = Pattern.compile(PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(inputString);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }

        // appendTail copies the text after the last match, so input with no letters comes back
        // unchanged.
        return matcher.appendTail(sb).toString();
    }

}
