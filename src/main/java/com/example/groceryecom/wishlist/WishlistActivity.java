/*
 * Shows the signed-in user's wishlist. On start it reads the login flag and user id from the
 * "pref" SharedPreferences, posts the user id to the wishlist endpoint with Volley, parses the
 * JSON array reply into Wishlist objects and binds them through the inner WishlistAdapter. Each
 * row shows a title, a formatted price, a discount and an image. Tapping a row saves its product
 * and category ids to preferences and opens ProductDetailsActivity. The row's remove icon instead
 * stores the product id in a field, asks for confirmation and posts a removal request; after a
 * successful removal the activity restarts itself so the list is rebuilt from a fresh server
 * reply.
 */
package com.example.groceryecom.wishlist;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.bumptech.glide.Glide;
import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.Wishlist;
import com.example.groceryecom.product_details.ProductDetailsActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks, the inner adapter and the dialogs all share this activity's fields: the
 * fetched list, the user id and the product id chosen last.
 */
public class WishlistActivity extends AppCompatActivity {
    private SharedPreferences preferences;
    private ImageView imageCartIcon, imageDeleteAll, imageActivityBack;
    private Button buttonStartShopping;
    private Typeface typeface, typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoBold, typefaceRobotoLight, typefaceRobotoBlack;
    /**
     * Filled by parseData and emptied by onRestart. The adapter keeps a reference to this same
     * list object, so changes here are what the RecyclerView shows.
     */
    List<Wishlist> wishlistList;
    private static final String MYTAG = "mytag";
    /**
     * Socket timeout for both Volley requests: 7 * 1000 = 7000 ms, used with zero retries.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7 * 1000;
    /**
     * userId and loginKey come from preferences in init. productId is set by a row's remove icon
     * or item click and read later by the removal request's getParams, so it must be set before
     * Yes is pressed in the confirmation dialog.
     */
    String userId, loginKey = "", productId, categoryId;
    private TextView textActivityName;
    private RecyclerView.Adapter adapter;
    private RelativeLayout layoutEmptyView, layoutNetworkError;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);

        init();
    }

    /**
     * Loads the saved login state and user id, sets fonts and click handlers, and configures the
     * vertical RecyclerView. The first fetch starts only when the user is logged in.
     */
    private void init() {
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        // Empty strings are the defaults, so a user who never logged in has loginKey "" and takes
        // the finish branch below.
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        Log.d(MYTAG, "reg_id : " + userId);

        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        textActivityName = (TextView) findViewById(R.id.textActivityName_wishlistActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_wishlistActivity);
        imageActivityBack.bringToFront();
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created before any fetch so that onRestart's clear() and parseData's add() have a list
        // to work on.
        wishlistList = new ArrayList<>();

        layoutEmptyView = (RelativeLayout) findViewById(R.id.layoutEmptyView_wishlistActivity);
        buttonStartShopping = (Button) findViewById(R.id.buttonStartShopping_wishlistActivity);
        imageCartIcon = (ImageView) findViewById(R.id.imageShopingCart_wishlistActivity);
        imageCartIcon.setColorFilter(Color.parseColor("#cccccc"));

        buttonStartShopping.setTypeface(typefaceRobotoRegular);
        buttonStartShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WishlistActivity.this, MainActivity.class));
                finish();
            }
        });


        layoutNetworkError = (RelativeLayout) findViewById(R.id.layoutNetworkError_wishlistActivity);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_wishlistActivity);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        imageDeleteAll = (ImageView) findViewById(R.id.imageDeleteAll_wishlistActivity);
        imageDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Only the text "true", in any letter case, counts as logged in. Any other value closes
        // the screen at once and shows the login-first toast.
        if (loginKey.equalsIgnoreCase("true")) {
            getWishlistData("https://www.grocery-api.example/webservices/wishlist_data");
        } else {
            finish();
            Toast.makeText(this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteRecords(int anim, String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.dialog_remove_record_fromrecent_viewed);
        alertDialogBuilder.setPositiveButton("Proceed",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                        startActivity(getIntent());
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialogBuilder.setCancelable(true);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.windowAnimations = anim;// set animation
        alertDialog.show();
    }


    @Override
    protected void onRestart() {
        // parseData appends to wishlistList, so the list is cleared first. Without the clear, each
        // return to this screen would duplicate every row.
        super.onRestart();
        if (loginKey.equalsIgnoreCase("true")) {
            wishlistList.clear();
            getWishlistData("https://www.grocery-api.example/webservices/wishlist_data");
        }
    }

    /**
     * Shows a non-cancelable progress dialog, POSTs reg_id to url and passes the raw reply to
     * parseData. Both the success and the error callback cancel the dialog so it does not stay on
     * screen.
     */
    private void getWishlistData(String url) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Processing..");
        dialog.show();

        Log.d(MYTAG, "wishlist url : " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "wishlist resp : " + response);
                boolean result = false;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("result");
                    result = status.equalsIgnoreCase("true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // parseData reads the same reply as a JSON array. A reply that is not an array
                // adds no rows, but an adapter is still attached, so the empty view can appear.
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure or timeout only the dialog closes. No adapter is attached
                // on this path, so the list and empty view keep their current state.
                dialog.cancel();
                Log.d(MYTAG, "wishlist err : " + error);
                boolean timeout = error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("reg_id", userId);

                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };

        // The retry policy is set on the same request object that was queued: 7000 ms socket
        // timeout, 0 retries and the default backoff multiplier.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Turns each array element into a Wishlist through its JSONObject constructor and appends it.
     * A JSONException stops the loop but keeps the items already added; for example, a bad third
     * element leaves two rows. Each call creates a new adapter around the same wishlistList.
     */
    private void parseData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Wishlist wishlist = new Wishlist(jsonObject);
                wishlistList.add(wishlist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new WishlistAdapter(wishlistList, WishlistActivity.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds Wishlist items to row views and switches the activity's empty view from getItemCount.
     * As an inner class it uses the activity's typefaces, preferences and the shared productId and
     * categoryId fields.
     */
    public class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.ViewHolder> {
        List<Wishlist> productList;
        WishlistActivity context;

        public WishlistAdapter(List<Wishlist> productList, WishlistActivity context) {
            this.productList = productList;
            this.context = context;
        }

        @Override
        public WishlistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent only
            // supplies the layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.listviewdatalayout_wishlist, parent, false);
            WishlistAdapter.ViewHolder viewHolder = new WishlistAdapter.ViewHolder(view);
            return viewHolder;

        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Wishlist wishlist = productList.get(position);
            holder.textTitle.setText(wishlist.getTitle());

            // The cast truncates the decimals: a selling price of "12345.67" becomes 12345. A
            // non-numeric string makes parseFloat throw NumberFormatException.
            int price = (int) Float.parseFloat(wishlist.getSellingPrice());

            // Locale.US forces comma grouping whatever the device locale is, so 1234567 is
            // formatted as 1,234,567.
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            String formattedString = formatter.format(price);

            holder.textPrice.setText("\u20b9" + formattedString + "/-");

            // valueOf turns the actual price into text so it can be split on the dot; for example,
            // "250.50" splits into "250" and "50", and a value with no dot stays whole.
            String actualPrice = String.valueOf(wishlist.getActualPrice());

            // keep only the integer part of the actual price
            String[] actualPriceParts = actualPrice.split("\\.");

            // Only the exact text "0" clears the discount label and hides the actual price. A
            // discount of "15" shows "15%" next to the struck-through integer actual price.
            if (wishlist.getDiscount().equalsIgnoreCase("0")) {
                holder.textDiscount.setText("");
                holder.textActualprice.setVisibility(View.GONE);
            } else {
                // Each branch sets the text and visibility of the views it uses because rows are
                // recycled. Otherwise a reused row could keep the previous item's discount or
                // hidden state.
                holder.textActualprice.setVisibility(View.VISIBLE);
                holder.textDiscount.setText(wishlist.getDiscount() + "%");
                holder.textActualprice.setText(actualPriceParts[0]);
                holder.textActualprice.setBackgroundResource(R.drawable.strike_through);
            }

            // The image URL is the product's image name appended to the fixed uploads folder.
            // Glide loads it asynchronously into this row's ImageView.
            Glide.with(context)
                    .load("http://www.grocery-api.example/uploads/product/" + wishlist.getImage())
                    .into(holder.imageProduct);
        }

        @Override
        public int getItemCount() {
            // show the empty view instead of the list when there are no items
            if (productList.isEmpty()) {
                layoutEmptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                layoutEmptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // RecyclerView calls this whenever it needs the count, so the visibility switch above
            // runs again after every setAdapter and on each count query.
            return productList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textTitle, textPrice, textActualprice, textDiscount, textSpecialPrice;
            ImageView imageProduct, imageRemoveProduct;

            public ViewHolder(View itemView) {
                super(itemView);
                textTitle = (TextView) itemView.findViewById(R.id.textTitle_Wishlist_rowlist);
                textPrice = (TextView) itemView.findViewById(R.id.textPrice_Wishlist_rowlist);
                textSpecialPrice = (TextView) itemView.findViewById(R.id.textSpecialPrice_wishlistRowlist);

                textActualprice = (TextView) itemView.findViewById(R.id.textActualPrice_Wishlist_rowlist);
                textDiscount = (TextView) itemView.findViewById(R.id.textDiscount_Wishlist_rowlist);
                imageProduct = (ImageView) itemView.findViewById(R.id.imageProduct_Wishlist_rowlist);
                imageRemoveProduct = (ImageView) itemView.findViewById(R.id.imageRemoveProduct_wishlistRowlsit);

                textTitle.setTypeface(typefaceRobotoRegular);
                textPrice.setTypeface(typefaceRobotoLight);
                textSpecialPrice.setTypeface(typefaceRobotoLight);
                textActualprice.setTypeface(typefaceRobotoLight);
                textDiscount.setTypeface(typefaceRobotoLight);

                // The remove icon only records which product to delete; the request itself waits
                // for the confirmation dialog.
                imageRemoveProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition gives the row's current index in productList. The id
                        // goes into the activity field that the removal request's getParams reads
                        // once Yes is chosen.
                        productId = productList.get(getAdapterPosition()).getId();
                        removeProduct(R.style.DialogAnimation, "Up - Down Animation!");
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        categoryId = productList.get(getAdapterPosition()).getCategoryId();
                        productId = productList.get(getAdapterPosition()).getId();

                        // commit() writes synchronously, so both ids are saved before
                        // ProductDetailsActivity starts. The Intent itself carries no extras.
                        preferences.edit().putString("productId", productId).commit();
                        preferences.edit().putString("categoryId", categoryId).commit();

                        Log.d(MYTAG, "p id " + productId + ", c id " + categoryId);

                        startActivity(new Intent(WishlistActivity.this, ProductDetailsActivity.class));
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation before deleting the product whose id is in productId. Yes posts the
     * removal; No does nothing, and the dialog closes on either button. setCancelable(false)
     * blocks the back key and outside taps, so the user must choose a button.
     */
    private void removeProduct(int anim, String string) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.dialog_remove);
        alertDialogBuilder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                removeProduct("https://www.grocery-api.example/webservices/remove_wishlist");
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // anim is a style resource such as R.style.DialogAnimation, used as the dialog window's
        // animation.
        wlp.windowAnimations = anim;// set animation
        alertDialog.show();
    }

    /**
     * Posts reg_id and productId to the removal endpoint. If the JSON reply's result is "true" in
     * any case, it restarts this activity with its own Intent, so init fetches a fresh list, and
     * then shows a custom toast.
     */
    private void removeProduct(String url) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Deleting..");
        dialog.show();

        Log.d(MYTAG, "wishlist Delete url : " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "wishlist Delete resp : " + response);
                boolean result = false;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("result");
                    result = status.equalsIgnoreCase("true");

                    // A false result or an unparsable reply only closes the progress dialog, and
                    // the row stays on screen.
                    if (result) {
                        finish();
                        startActivity(getIntent());
                        toast("Product Removed.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the progress dialog closes and the list is left unchanged.
                dialog.cancel();
                Log.d(MYTAG, "wishlist Delete err : " + error);
                boolean timeout = error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("reg_id", userId);
                // productId is read when Volley builds the body, so it holds the id from whichever
                // row was clicked last.
                params.put("product_id", productId);

                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Shows the message inside the image_custom layout, at the bottom center and for LENGTH_LONG,
     * in place of the plain Toast view.
     */
    private void toast(String string) {
        Toast toast = new Toast(WishlistActivity.this);
        LayoutInflater inflater = LayoutInflater.from(WishlistActivity.this);
        View layout = inflater.inflate(R.layout.image_custom, null);
        TextView middle = (TextView) layout.findViewById(R.id.custom_toast_text);
        middle.setText(string);
        middle.setTypeface(typeface);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
