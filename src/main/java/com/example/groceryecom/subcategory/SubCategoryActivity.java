/*
 * Shows the sub-categories of the category saved in shared preferences. It also shows a cart badge
 * and a horizontal strip of up to six recently viewed products, both read from local SQLite
 * tables. When Wi-Fi or mobile data is connected, init posts the category id to the sub-category
 * and slider services through a shared Volley queue. The sub-category reply is parsed into a list
 * for the first inner adapter, whose row tap writes the chosen id and title to preferences and
 * opens the product list. Each resume reloads the recent-viewed rows for the second adapter, whose
 * tap opens product details.
 */
package com.example.groceryecom.subcategory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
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
import com.example.groceryecom.config.Config;
import com.example.groceryecom.pojo.Slider;
import com.example.groceryecom.pojo.SubCategory;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.search.SearchActivity;
import com.example.groceryecom.shopping_cart.CartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the search and cart icons, so those two views share the
 * switch in onClick(View).
 */
public class SubCategoryActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String MYTAG = "mytag" ;
    /**
     * Read from the preferences key categoryId and sent as the category_id POST parameter by both
     * web requests.
     */
    private String categoryId;
    private ConnectivityManager conManager;
    /**
     * Snapshots taken once in init for the connectivity check. Either can be null on a device
     * without that network type.
     */
    private NetworkInfo wifi;
    private NetworkInfo mobile;
    /**
     * File name appended to the category banner base URL when the banner image is loaded.
     */
    private String bannerImage;
    private TextView textActivityName, textCartCount, textCartMessage,
            textSubCategoryHeading;
    private ImageView imageActivityBack, imagebanner, imageCartIcon, imageSearch, imageAddtoCart;
    private Button buttonStartShopping;
    private Typeface typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight;
    private SharedPreferences preferences;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private List<SubCategory> subCategoryList;
    private String subCategoryId;
    private String subCategoryTitle;
    private List<Slider> sliderList;


    private RelativeLayout layoutNoProductFound, layoutSwitchList, layoutSort, layoutFilter,layoutRecentViewed;
    private ImageView imageSwitchList, imageShowMoreProduct, imageShowMoreProduct_left;

    private static final int MY_SOCKET_TIMEOUT_MS = 8000;
    private String userId;
    private String loginKey = "";
    /**
     * Language code from preferences. mr and hi pick the matching localized sub-category name, and
     * any other value, including empty, uses the capitalized English name.
     */
    private String lastLanguage = "";
    private static int currentPage;
    private ImageView imageClearRecentViewed;
    /**
     * Opened writable in init and reopened in ShowSQLiteDBdata. The cart count, the recent-viewed
     * read and the recent-viewed delete all use this handle.
     */
    SQLiteDatabase SQLITEDATABASE;
    SQLiteHelper SQLITEHELPER;
    Cursor cursor;
    SQLiteListAdapter ListAdapter;
    RecyclerView LISTVIEW;
    GridLayoutManager gridLayoutManager;
    /**
     * Parallel lists in which index i of every list holds one column of the same TABLE_RV row.
     * They are cleared and refilled together on each resume and given to SQLiteListAdapter by
     * reference, so all eight must keep the same length.
     */
    ArrayList<String> ID_ArrayList = new ArrayList<String>();
    ArrayList<String> TITLE_ArrayList = new ArrayList<String>();
    ArrayList<String> IMAGE_ArrayList = new ArrayList<String>();
    ArrayList<String> PRICE_ArrayList = new ArrayList<String>();
    ArrayList<String> ACTUALPRICE_ArrayList = new ArrayList<String>();
    ArrayList<String> DISCOUNT_ArrayList = new ArrayList<String>();
    ArrayList<String> PRODUCTID_ArrayList = new ArrayList<String>();
    ArrayList<String> CATEGORYID_ArrayList = new ArrayList<String>();
    String SQLiteQuery;
    String GetSQliteQuery;
    private String DeleteQuery;

    String existdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        init();
    }

    private void init() {
        // Every key read below lives in the private preferences file named pref, which other
        // screens write before opening this one.
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        Log.d(MYTAG, "reg_id : " + userId);
        categoryId = preferences.getString("categoryId", "");
        bannerImage = preferences.getString("bannerImage", "");
        lastLanguage = preferences.getString("lastLanguage", "");
        Log.d(MYTAG, "lastLanguage : " + lastLanguage);
        Log.d(MYTAG, "bannerImage : " + bannerImage);


        /**
         * Initialize typeface
         */
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        /**
         * initialize title and back button
         */
        textActivityName = (TextView) findViewById(R.id.textActivityName_SubCategoryActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);
        // The heading comes from the stored key categoryTitile, spelled as stored and run through
        // capitalize. The sub-category row tap later overwrites this same key.
        String title = capitalize(preferences.getString("categoryTitile", ""));
        textActivityName.setText(title);
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_SubCategoryActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /**
         * internet detector
         */
        conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile=conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        textCartCount = (TextView) findViewById(R.id.textCartItemcount_SubCategoryActivity);
        textCartCount.setTypeface(typefaceRobotoRegular);
        categoryId = preferences.getString("categoryId", "");

        /**
         * all initialize
         */
        sliderList = new ArrayList<>();

        SQLITEHELPER = new SQLiteHelper(this);
        /**
         * open db and show the cart count
         */
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        // The cart badge shows the number of rows in demoTable1. For example, 3 rows give the text
        // 3.
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);
        long count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
        textCartCount.setText(String.valueOf(count));

        subCategoryList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_SubCategoryActivity);
        recyclerView.setHasFixedSize(true);
        // A vertical list for sub-categories. Nested scrolling is turned off so the list does not
        // dispatch nested scroll events to its scrolling parent.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);


        TextView textRecentViewedHeading = (TextView)findViewById(R.id.textRecentViewedHeading);
        textRecentViewedHeading.setTypeface(typefaceRobotoRegular);

        // Sorts by rvId in descending order, so the highest ids come first, and returns at most
        // six rows.
        GetSQliteQuery = "SELECT * FROM TABLE_RV ORDER BY rvId DESC LIMIT 6;";

        LISTVIEW = (RecyclerView) findViewById(R.id.listview_homeFragment);
        LISTVIEW.setHasFixedSize(true);
        // A horizontal strip for recent items. The two arrow listeners below use this manager
        // directly.
        final LinearLayoutManager recentViewedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        LISTVIEW.setLayoutManager(recentViewedLayoutManager);

        LISTVIEW.setNestedScrollingEnabled(false);

        imageShowMoreProduct = (ImageView) findViewById(R.id.imageShowMoreProduct);
        imageShowMoreProduct_left = (ImageView) findViewById(R.id.imageShowMoreProduct_left);

        // show the arrow pointing to the side that can still be scrolled to
        LISTVIEW.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dx means the strip moved toward its end.
                if (dx > 0) {

                    imageShowMoreProduct.setVisibility(View.GONE);
                    imageShowMoreProduct_left.setVisibility(View.VISIBLE);
                } else {

                    imageShowMoreProduct.setVisibility(View.VISIBLE);
                    imageShowMoreProduct_left.setVisibility(View.GONE);
                }
            }
        });
        imageShowMoreProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the last loaded recent item, which is index 5 when six rows were read.
                recentViewedLayoutManager.scrollToPosition(ID_ArrayList.size() - 1);
            }
        });
        imageShowMoreProduct_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the strip to the first item, aligned to the start edge.
                recentViewedLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

        layoutRecentViewed = (RelativeLayout)findViewById(R.id.layoutClearRecentViewed);
        // Stays hidden until SQLiteListAdapter.getItemCount finds at least one recent row.
        layoutRecentViewed.setVisibility(View.GONE);
        imageClearRecentViewed = (ImageView)findViewById(R.id.imageClearRecentViewed_homeFragment);
        imageClearRecentViewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps the activity in the popup style so the menu takes that theme.
                final ContextThemeWrapper wrapper = new ContextThemeWrapper(SubCategoryActivity.this, R.style.popup);
                PopupMenu popupMenu = new PopupMenu(wrapper,imageClearRecentViewed);
                popupMenu.getMenuInflater().inflate(R.menu.menu_clearrecentviewed,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Every item in this menu opens the same confirmation dialog, because the
                        // listener ignores which item was tapped.
                        deleteRecords(R.style.DialogAnimation, "Up - Down Animation!");

                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        imagebanner = (ImageView) findViewById(R.id.imageSubCategoryBanner);
        try {
            // Glide shows default_image if the banner fails to load. An empty bannerImage still
            // builds a URL ending in banner/.
            Glide.with(this).load(Config.IMAGE_BASEURL_CATEGORY + "banner/"+bannerImage).error(R.drawable.default_image).into(imagebanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(MYTAG, "image url : " + Config.IMAGE_BASEURL_CATEGORY + "banner/"+bannerImage);
        textCartMessage = (TextView) findViewById(R.id.textShopingCartMessage_SubCategoryActivity);
        textSubCategoryHeading = (TextView) findViewById(R.id.text_SubCategory_Heading);
        buttonStartShopping = (Button) findViewById(R.id.buttonStartShopping_SubCategoryActivity);
        imageCartIcon = (ImageView) findViewById(R.id.imageShopingCart_SubCategoryActivity);
        // Tints the empty-cart icon light grey.
        imageCartIcon.setColorFilter(Color.parseColor("#cccccc"));
        textCartMessage.setTypeface(typefaceRobotoRegular);
        buttonStartShopping.setTypeface(typefaceRobotoRegular);
        textSubCategoryHeading.setTypeface(typefaceRobotoRegular);

        buttonStartShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the main screen and closes this one, so it is not left behind in
                // the back stack.
                startActivity(new Intent(SubCategoryActivity.this, MainActivity.class));
                finish();
            }
        });

        layoutNoProductFound = (RelativeLayout)findViewById(R.id.layoutnoProductfound_SubCategoryActivity);
        imageSearch = (ImageView)findViewById(R.id.imageSearch_SubCategoryActivity);
        imageAddtoCart = (ImageView)findViewById(R.id.imageAddToCart_SubCategoryActivity);
        imageSearch.setColorFilter(Color.parseColor("#ffffff"));
        imageAddtoCart.setColorFilter(Color.parseColor("#ffffff"));
        imageSearch.setOnClickListener(this);
        imageAddtoCart.setOnClickListener(this);

        // finish() only marks the activity for closing after onCreate returns, so the toast is
        // still shown. No requests are sent while both networks are down. A network type may be
        // missing on the device (e.g. no mobile radio).
        if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
            finish();
            Toast.makeText(this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
        } else {
            // Both requests go on the same queue and can finish in either order. They only share
            // categoryId, which was read above.
            getSubCategory("https://www.shop-backend.example/webservices/subcategory");
            getSliderData("https://www.shop-backend.example/webservices/slider");
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Counts the cart rows again after the user comes back from another screen, such as the
        // cart, where the row count may have changed.
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);
        long count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
        textCartCount.setText(String.valueOf(count));
    }

    private void getSliderData(String url) {
        Log.d(MYTAG, "slider url : " + url);
        // A POST whose form body carries only category_id. The response is passed as a raw string
        // to parseSlider.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(MYTAG, "slider resp : " + response);
                        parseSlider(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d(MYTAG, "slider err : " + error);
                        error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("category_id", categoryId);
                Log.d(MYTAG, "param : " + params.toString());

                return params;
            }
        };
        // Adds the request to the app-wide queue held by MySingleton, which needs this activity as
        // its context.
        MySingleton.getInstance(SubCategoryActivity.this).addToRequestQueue(postRequest);
        // Uses an 8000 ms timeout and zero retries. Because no retry happens, the backoff
        // multiplier is never applied.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * After parseSlider runs, this holds the image field of the last array element. It stays empty
     * if the array is empty or parsing fails before the first element.
     */
    String imageURL = "";

    private void parseSlider(String response) {
        try {
            // Expects a top-level JSON array of objects, each with an image key. A missing key
            // throws JSONException, which ends the loop.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                imageURL = jsonObject.getString("image");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks for confirmation before clearing the recent-viewed history. The style argument becomes
     * the dialog window animation.
     */
    private void deleteRecords(int style, String message){
       final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SubCategoryActivity.this);
        alertDialogBuilder.setMessage(R.string.dialog_remove_record_fromrecent_viewed);
        alertDialogBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Passing a null where-clause to delete removes every row of TABLE_RV.
                SQLITEDATABASE.delete("TABLE_RV",null, null);
                finish();
                // Closing and relaunching this activity with its own intent rebuilds the screen,
                // so the strip and its header come back empty.
                startActivity(getIntent());

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialogBuilder.setCancelable(true);
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        // Back presses and outside touches do not close the dialog. Only Proceed and Cancel do.
        alert.setCancelable(false);
        alert.getWindow().getAttributes().windowAnimations = style;
        alert.show();

    }
    @Override
    protected void onResume() {
        // Reloads the strip each time the screen comes to the foreground, including right after
        // onCreate. A product viewed elsewhere therefore shows up when the user comes back.
        ShowSQLiteDBdata();
        super.onResume();
    }
    private void ShowSQLiteDBdata() {
        // Gets the writable database again from the helper before running the query.
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();

        cursor = SQLITEDATABASE.rawQuery(GetSQliteQuery, null);

        ID_ArrayList.clear();
        TITLE_ArrayList.clear();
        IMAGE_ArrayList.clear();
        PRICE_ArrayList.clear();
        ACTUALPRICE_ArrayList.clear();
        DISCOUNT_ArrayList.clear();
        PRODUCTID_ArrayList.clear();
        CATEGORYID_ArrayList.clear();

        // On an empty result moveToFirst returns false, so the lists stay cleared and the adapter
        // gets zero items.
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name and read as strings, so numeric values such as
                // price arrive as text.
                ID_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvId")));
                TITLE_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvTitle")));
                IMAGE_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvImage")));
                PRICE_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvPrice")));
                ACTUALPRICE_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvActualPrice")));
                DISCOUNT_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvDiscount")));
                PRODUCTID_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvproductId")));
                CATEGORYID_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvcategoryId")));

            } while (cursor.moveToNext());
        }

        // Creates a new adapter on every call. It shares the lists filled above instead of copying
        // them.
        ListAdapter = new SQLiteListAdapter(SubCategoryActivity.this,
                ID_ArrayList,
                TITLE_ArrayList,
                IMAGE_ArrayList,
                PRICE_ArrayList,
                ACTUALPRICE_ArrayList,
                DISCOUNT_ArrayList,
                PRODUCTID_ArrayList,
                CATEGORYID_ArrayList
        );
        LISTVIEW.setAdapter(ListAdapter);

        // The cursor is closed only after all its values have been copied into the lists.
        cursor.close();
    }

    private void getSubCategory(String url) {
        final ProgressDialog loading;
        // A blocking progress dialog that cannot be cancelled by the user. Both the success and
        // the error listener close it, so it never stays open once the request ends.
        loading = new ProgressDialog(SubCategoryActivity.this);
        loading.setTitle("Sub Categories");
        loading.setCancelable(false);
        loading.setMessage("Loading sub categories..");
        loading.show();
        Log.d(MYTAG, "sub categories url : " + url);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so a parse failure does not leave
                        // it on screen.
                        loading.cancel();
                        Log.d(MYTAG, "sub categories resp : " + response);
                        parseSubCategory(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.cancel();
                        Log.d(MYTAG, "sub categories err : " + error);
                        // After a failure the list stays empty and no adapter is set, because
                        // parseSubCategory is not called.
                        error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("category_id", categoryId);
                Log.d(MYTAG, "param : " + params.toString());

                return params;
            }
        };
        MySingleton.getInstance(SubCategoryActivity.this).addToRequestQueue(postRequest);
        // Same limits as the slider request: an 8000 ms timeout and no retries.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Turns the response into SubCategory items, appends them to subCategoryList and binds a new
     * adapter to the vertical list.
     */
    private void parseSubCategory(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each array element is handed as a whole to the SubCategory constructor, which
                // reads its fields.
                SubCategory subCategory = new SubCategory(jsonObject);
                subCategoryList.add(subCategory);
            }
        } catch (JSONException e) {
            // If parsing fails partway, the items read before the bad element stay in the list and
            // are still shown.
            e.printStackTrace();
        }

        // The adapter is bound even when the list is empty, in which case the list shows no rows.
        adapter = new SubCategoryAdapter(subCategoryList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageSearch_SubCategoryActivity :
                startActivity(new Intent(SubCategoryActivity.this, SearchActivity.class));
                break;
            case R.id.imageAddToCart_SubCategoryActivity :
                // Stores productBuyNow as 0 before the cart opens. commit writes the value
                // synchronously, so it is saved before the next screen starts.
                preferences.edit().putString("productBuyNow", "0").commit();
                startActivity(new Intent(SubCategoryActivity.this, CartActivity.class));
                break;
        }
    }

    /**
     * An inner class so it can read the activity's lastLanguage, typefaces, preferences and
     * capitalize, and write subCategoryId and subCategoryTitle.
     */
    public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

        List<SubCategory> subCategoryList, filterList;
        SubCategoryActivity context;

        public SubCategoryAdapter(List<SubCategory> subCategoryList, SubCategoryActivity context) {
            this.subCategoryList = subCategoryList;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.rowlist_subcategory, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row shows one title, chosen by lastLanguage.
            final SubCategory subCategory = subCategoryList.get(position);
            holder.textCategoryTitle.setText(subCategory.getName());

            // For mr, the English name is used when the localized name is empty, a single space or
            // the text null. For hi, only empty and null are checked, case-insensitively.
            if (lastLanguage.equalsIgnoreCase("mr")) {
                if (subCategory.getMarathiName().equals("") || subCategory.getMarathiName().equals(" ") ||  subCategory.getMarathiName().equals("null")) {
                    String title = capitalize(subCategory.getName());
                    holder.textCategoryTitle.setText(title);
                } else {
                    holder.textCategoryTitle.setText(subCategory.getMarathiName());
                    Typeface typefaceBiryani = Typeface.createFromAsset(getAssets(), "font/Biryani-Regular.ttf");
                    holder.textCategoryTitle.setTypeface(typefaceBiryani);
                }    
            } else if (lastLanguage.equalsIgnoreCase("hi")) {
                if (subCategory.getHindiName().equalsIgnoreCase("") || subCategory.getHindiName().equalsIgnoreCase("null")) {
                    String title = capitalize(subCategory.getName());
                    holder.textCategoryTitle.setText(title);    
                } else {
                    holder.textCategoryTitle.setText(subCategory.getHindiName());
                }
            } else {
                String title = capitalize(subCategory.getName());
                holder.textCategoryTitle.setText(title);
            }
            
            holder.textCategoryTitle.setTypeface(typefaceRobotoRegular);
        }

        @Override
        public int getItemCount() {
            // Reads the size of the list given at construction, which is the activity's
            // subCategoryList.
            return subCategoryList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView textCategoryTitle;

            public ViewHolder(View view) {
                super(view);
                textCategoryTitle = (TextView) view.findViewById(R.id.textTitlesubCategory_rowlist);
                // The font is set once here, and onBindViewHolder sets it again on every bind.
                textCategoryTitle.setTypeface(typefaceRobotoRegular);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition gives the row's current position at the moment of the
                        // tap. It is read separately for each field.
                        subCategoryId = subCategoryList.get(getAdapterPosition()).getId();
                        String marathiName = subCategoryList.get(getAdapterPosition()).getMarathiName();
                        String hindiName = subCategoryList.get(getAdapterPosition()).getHindiName();
                        String enName = subCategoryList.get(getAdapterPosition()).getName();

                        // Picks the title the product screen receives. For either language, the
                        // capitalized English name is used when the localized name is empty, a
                        // single space or null.
                        if (lastLanguage.equalsIgnoreCase("mr")) {
                            if (marathiName.equalsIgnoreCase("") || marathiName.equalsIgnoreCase(" ") || marathiName.equalsIgnoreCase("null")) {
                                subCategoryTitle = capitalize(enName);
                            } else {
                                subCategoryTitle = marathiName;
                            }
                        } else if (lastLanguage.equalsIgnoreCase("hi")) {
                            if (hindiName.equalsIgnoreCase("") || hindiName.equalsIgnoreCase(" ") || hindiName.equalsIgnoreCase("null")) {
                                subCategoryTitle = capitalize(enName);
                            } else {
                                subCategoryTitle = hindiName;
                            }
                        } else {
                            subCategoryTitle = capitalize(enName);
                        }

                        // These are two separate synchronous commits. The second overwrites
                        // categoryTitile, the same key init reads for this screen's own heading.
                        preferences.edit().putString("subCategoryId", subCategoryId).commit();
                        preferences.edit().putString("categoryTitile", subCategoryTitle).commit();
                        Intent intent = new Intent(SubCategoryActivity.this, ProductActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Capitalizes every run of letters and leaves all other characters untouched. For example,
     * "fresh FRUITS & veg2go" becomes "Fresh Fruits & Veg2Go". Empty input returns an empty
     * string.
     */
    private String capitalize(String capString){
        StringBuffer capBuffer = new StringBuffer();
        // CASE_INSENSITIVE makes [a-z] match upper-case letters too. Group 1 is the first letter
        // of a run, and group 2 is the rest of that run.
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString);
        while (capMatcher.find()){
            // appendReplacement copies the text between matches unchanged and then writes the
            // rewritten word. The replacement holds only letters, so no $ or backslash escaping is
            // needed.
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }

        // appendTail adds any text after the last letter run, such as a trailing "2" or " & ".
        return capMatcher.appendTail(capBuffer).toString();
    }

    /**
     * Binds the parallel recent-viewed lists to horizontal cells. It also toggles the strip header
     * and the arrows from this activity.
     */
    public class SQLiteListAdapter extends RecyclerView.Adapter<SQLiteListAdapter.ViewHolder> {

        SubCategoryActivity context;
        ArrayList<String> id, title, image, price, actualprice, discount, productId, categoryId;

        /**
         * Keeps references to the caller's lists, so the caller's later clear-and-refill changes
         * what this adapter reports.
         */
        public SQLiteListAdapter(SubCategoryActivity context, ArrayList<String> id, ArrayList<String> title, ArrayList<String> image, ArrayList<String> price, ArrayList<String> actualprice, ArrayList<String> discount, ArrayList<String> productId, ArrayList<String> categoryId) {
            // Again we need a constructor so that we can pass the data that's fetched.

            this.context = context;
            this.id = id;
            this.title = title;
            this.image = image;
            this.price = price;
            this.actualprice = actualprice;
            this.discount = discount;
            this.productId = productId;
            this.categoryId = categoryId;
        }

        @Override
        public SQLiteListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so the layout's own size is replaced by the explicit
            // params set below.
            View v = getLayoutInflater().inflate(R.layout.rowlayout_recentviewd, null);
            SQLiteListAdapter.ViewHolder viewHolder = new SQLiteListAdapter.ViewHolder(v);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int deviceWidth = displaymetrics.widthPixels;
            int deviceHeight = displaymetrics.heightPixels;
            // Each cell is one third of the screen width. For example, a 1080 px wide screen gives
            // 360 px cells, so three fit side by side.
            v.setLayoutParams(new RecyclerView.LayoutParams(deviceWidth / 3, RecyclerView.LayoutParams.WRAP_CONTENT));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SQLiteListAdapter.ViewHolder Vholder, int position) {

            Vholder.textviewTitle.setText(title.get(position));

            Glide.with(context).load(image.get(position)).into(Vholder.imageView);
            // Asks the adapter currently attached to the strip for its size, which is the id list
            // length.
            int size = LISTVIEW.getAdapter().getItemCount();
            Log.d(MYTAG, "itemsize ; "+size);
            // With third-width cells, more than three items overflow the screen, so both arrows
            // are brought above the list and shown. With four items, both arrows appear, and with
            // three, both are hidden.
            if (size > 3){

                imageShowMoreProduct.bringToFront();
                imageShowMoreProduct_left.bringToFront();
                imageShowMoreProduct.setVisibility(View.VISIBLE);
                imageShowMoreProduct_left.setVisibility(View.VISIBLE);

            } else {
                imageShowMoreProduct.setVisibility(View.GONE);
                imageShowMoreProduct_left.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // Also shows or hides the recent-viewed header, based on whether any row was loaded.
            if (!id.isEmpty()){
                layoutRecentViewed.setVisibility(View.VISIBLE);
            } else {
                layoutRecentViewed.setVisibility(View.GONE);
            }
            return id.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView textviewTitle, textSeemore, textTimestamp;
            private ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                textviewTitle = (TextView) view.findViewById(R.id.texttitle_recentview);
                imageView = (ImageView) view.findViewById(R.id.imageRecentViewed);
                textviewTitle.setTypeface(typefaceRobotoRegular);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the tapped product id and its category id for the details screen.
                        // This overwrites the categoryId that this screen reads in init.
                        String prodId = productId.get(getAdapterPosition());
                        String catId = categoryId.get(getAdapterPosition());
                        preferences.edit().putString("productId", prodId).commit();
                        preferences.edit().putString("categoryId", catId).commit();
                        Log.d(MYTAG, "idd : " + prodId);
                        startActivity(new Intent(context, ProductDetailsActivity.class));
                    }
                });
            }
        }
    }
}
