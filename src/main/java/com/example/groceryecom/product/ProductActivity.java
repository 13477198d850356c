/*
 * Shows one category's products, fetched over HTTP with Volley, along with a strip of recently
 * viewed items read from a local SQLite table, a cart badge that counts rows in another table, and
 * sort, filter, search and wishlist controls. init reads the category, sub-category and any filter
 * values from shared preferences and intent extras. It then starts a wishlist fetch together with
 * either a plain product fetch or a filtered one; onRestart makes the same choice, but uses the
 * sort endpoint first whenever a sort order is set. Every product reply goes through parseProduct,
 * which appends to productList and installs a new ProductAdapter over a copy of it, so productList
 * is cleared before each refetch. The adapters and click handlers share activity fields such as
 * productId, sortOrder, subCategoryId, wishlistIds and the view-mode flags. The adapters'
 * getItemCount methods also show or hide empty-state views.
 */
package com.example.groceryecom.product;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.speech.RecognizerIntent;
import android.support.annotation.IdRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.filter.FilterActivity;
import com.example.groceryecom.pojo.Product;
import com.example.groceryecom.pojo.SubCategory;
import com.example.groceryecom.pojo.Wishlist;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.search.SearchActivity;
import com.example.groceryecom.shopping_cart.CartActivity;
import com.mohan.ribbonview.RibbonView;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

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

public class ProductActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Log tag used by every debug line in this activity.
     */
    private static final String MYTAG = "mytag";
    /**
     * Request code passed to startActivityForResult for speech input; onActivityResult matches on
     * it to recognise the recognizer's reply.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Socket timeout in milliseconds for every Volley request here. Each request pairs it with
     * zero retries, so a request fails after a single 8-second wait.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 8000;
    private TextView textActivityName, textCartCount, textCartMessage, textAllSubCategory, textproductTitle;
    private ImageView imageActivityBack, imageShowMoreProduct, imageShowMoreProduct_left, imageCartIcon, imageSearch, imageAddtoCart, imageClearRecentViewed;

    private RelativeLayout layoutSubCategory, layoutNoProductFound, layoutSwitchList, layoutSort, layoutFilter, layoutRecentViewed;
    private Button buttonStartShopping;

    private ImageView imageSwitchList;

    /**
     * categoryId and subCategoryId go out as request parameters, and an empty subCategoryId asks
     * for the whole category, which the "All" handler relies on. loginKey must equal "true",
     * ignoring case, before any wishlist request is sent.
     */
    private String categoryId, subCategoryId = "", loginKey = "", userId;
    private SharedPreferences preferences;

    private Typeface robotoRegular, robotoBlack, robotoBold, robotoMedium, robotoLight, typeface;
    private ConnectivityManager conManager;
    private NetworkInfo wifi, mobile;
    /**
     * Collects the products parsed from the current fetch. ProductAdapter receives a copy, so this
     * list can be emptied without touching the rows on screen.
     */
    private List<Product> productList;
    private List<SubCategory> subCategoryList;
    List<Wishlist> wishlistList;

    ProductAdapter adapter;
    private RecyclerView.Adapter adapter_subCategory;
    private RecyclerView.LayoutManager layoutManager, layoutManager_subCategory;
    /**
     * Starts true and flips on every view switch, opposite to isViewWithCatalog, so it is true
     * exactly while the grid is shown.
     */
    boolean flag = true;
    int ListToGrid = 1;

    private RecyclerView recyclerView, recyclerView_subCategory;

    String cartSize;
    GridLayoutManager gridLayoutManager;
    /**
     * false means a two-column grid built from rowlayout_product; true means a one-column list
     * built from rowlayout_product_list. onCreateViewHolder reads it whenever a row is inflated.
     */
    boolean isViewWithCatalog;
    RadioButton rbHigh_Low, rbLow_High, rbNewest;
    /**
     * Empty means no sort. The sort sheet sets it to "desc", "asc" or "new". Any non-empty value
     * changes the parameter names that getProduct sends and makes onRestart fetch from the sort
     * endpoint.
     */
    String sortOrder = "";
    RadioGroup radioGroupSort;

    /**
     * positionID is overwritten by each bind with that row's id. duplicateNumber holds wishlistIds
     * as text; for ids "12" and "15" it is "[12, 15]".
     */
    String positionID, wishlistItems, duplicateNumber = "";
    /**
     * Ids from the latest wishlist reply, matched against each row to set its heart. onRestart
     * empties it before refetching. allWishlistIds keeps every batch appended, across fetches.
     */
    ArrayList<String> wishlistIds = new ArrayList<String>();
    ArrayList<String> allWishlistIds = new ArrayList<String>();

    /**
     * Filter values taken from the intent extras and sent unchanged by getProduct_Filter. A
     * strminValue that is empty or the literal text "null" means no filter was applied.
     */
    private String strminValue = "", strmaxValue = "", starRatingValue = "",
            minValueOffer = "", maxValueOffer = "", trend = "", brand = "";
    private String lastLanguage = "";

    /**
     * Parallel lists with one entry per recently viewed row; index i in every list describes the
     * same row. ShowSQLiteDBdata rebuilds them, and SQLiteListAdapter reads them by reference.
     */
    ArrayList<String> ID_ArrayList = new ArrayList<String>();
    ArrayList<String> TITLE_ArrayList = new ArrayList<String>();
    ArrayList<String> IMAGE_ArrayList = new ArrayList<String>();
    ArrayList<String> PRICE_ArrayList = new ArrayList<String>();
    ArrayList<String> ACTUALPRICE_ArrayList = new ArrayList<String>();
    ArrayList<String> DISCOUNT_ArrayList = new ArrayList<String>();
    ArrayList<String> PRODUCTID_ArrayList = new ArrayList<String>();
    ArrayList<String> CATEGORYID_ArrayList = new ArrayList<String>();

    SQLiteHelper SQLITEHELPER;
    SQLiteDatabase SQLITEDATABASE;
    Cursor cursor;
    String GetSQliteQuery, str = "";
    private String DeleteQuery;
    String SQLiteQuery;

    /**
     * Shared between onBindViewHolder, the heart and row-tap listeners and the wishlist requests.
     * Whichever of these wrote last decides the id a request sends.
     */
    private String productId;
    String product_Title, product_Price, product_ActualPrice, product_Discount, product_Image, searchtext = "";
    String Discount1;
    RecyclerView LISTVIEW;
    SQLiteListAdapter ListAdapter;

    /**
     * Whole-number part of the selling price from the row bound most recently; for example
     * "249.50" becomes "249".
     */
    String numWithoutDecimal;
    private SparkButton sparkButton;
    boolean check_ScrollingUp = false;
    boolean beenThereFromTop = true;
    private ScrollView scrollView;

    Bundle b;
    String searchResult,
            existdata,
            ratingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        init();
    }

    private void init() {

        // All saved state lives in the private "pref" file. A missing key yields "", so a first
        // launch starts with an empty category, sub-category and user id.
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        Log.d(MYTAG, "reg_id : " + userId);
        lastLanguage = preferences.getString("lastLanguage", "");
        categoryId = preferences.getString("categoryId", "");
        subCategoryId = preferences.getString("subCategoryId", "");
        strminValue = preferences.getString("strminValue", "");
        Log.d(MYTAG, "categoryId : " + categoryId);
        Log.d(MYTAG, "subCategoryId : " + subCategoryId);
        robotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        // Intent extras override the strminValue loaded from preferences. If the activity was
        // started without extras, getExtras returns null and the first b.getString throws. The
        // exception is caught, and every filter value keeps its earlier value.
        try {
            b = new Bundle();
            b = getIntent().getExtras();
            strminValue = b.getString("strminValue");
            strmaxValue = b.getString("strmaxValue");
            starRatingValue = b.getString("starRatingValue");
            minValueOffer = b.getString("minValueOffer");
            maxValueOffer = b.getString("maxValueOffer");
            trend = b.getString("starTrande");
            brand = b.getString("brand");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(MYTAG, "Filter Min Value : " + strminValue + " Filter Max Value : " + strmaxValue);

        typeface = robotoRegular;
        wishlistList = new ArrayList<>();
        subCategoryList = new ArrayList<>();
        textActivityName = findViewById(R.id.textActivityName_productActivity);
        textActivityName.setTypeface(robotoRegular);
        // The saved category title is shown word-capitalized; "FRESH fruits" becomes "Fresh
        // Fruits".
        String categoryTitle = capitalize(preferences.getString("categoryTitile", ""));
        textActivityName.setText(categoryTitle);
        imageActivityBack = findViewById(R.id.imageActivityBack_productActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These network snapshots are read only once, by the connectivity check at the end of
        // init.
        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        textCartCount = findViewById(R.id.textCartItemcount_productActivity);
        textCartCount.setTypeface(robotoRegular);
        //SQlite
        SQLITEHELPER = new SQLiteHelper(this);
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);
        // The badge number is the row count of demoTable1 from queryNumEntries. onResume and
        // onRestart repeat this count, so the badge updates when the user returns from the cart.
        long count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
        textCartCount.setText(String.valueOf(count));
        productList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview_productActivity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The grid manager replaces the linear one set just before it, so the list opens in two
        // columns, matching isViewWithCatalog starting false.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView_subCategory = findViewById(R.id.recyclerview_subCategory_productActivity);
        recyclerView_subCategory.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_subCategory.setLayoutManager(manager);
        recyclerView_subCategory.setNestedScrollingEnabled(false);
        layoutSubCategory = findViewById(R.id.layoutSubCategory_productActivity);
        textAllSubCategory = findViewById(R.id.textAll_SubCategory);
        textAllSubCategory.setTypeface(robotoBold);
        // Hidden until SubCategoryAdapter.getItemCount reports at least one sub-category.
        textAllSubCategory.setVisibility(View.GONE);

        scrollView = findViewById(R.id.scrollView_ProductActivity);
        scrollView.setSmoothScrollingEnabled(true);

        imageShowMoreProduct = findViewById(R.id.imageShowMoreProduct);

        final TextView textRecentViewedHeading = findViewById(R.id.textRecentViewedHeading);
        textRecentViewedHeading.setTypeface(robotoRegular);

        final LinearLayoutManager layoutManager;
        // The same query that ShowSQLiteDBdata runs: the six newest recently viewed rows, newest
        // first by rvId.
        GetSQliteQuery = "SELECT * FROM TABLE_RV ORDER BY rvId DESC LIMIT 6;";
        LISTVIEW = (RecyclerView) findViewById(R.id.listview_homeFragment);
        LISTVIEW.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(ProductActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LISTVIEW.setLayoutManager(layoutManager);
        LISTVIEW.setNestedScrollingEnabled(false);
        imageShowMoreProduct = findViewById(R.id.imageShowMoreProduct);
        imageShowMoreProduct_left = findViewById(R.id.imageShowMoreProduct_left);

        // A positive dx means the strip is moving toward later items, so only the arrow pointing
        // back to the start is shown. Any other move, including a purely vertical one with dx of
        // 0, shows the forward arrow instead.
        LISTVIEW.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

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
            public void onClick(View v) {
                // Jumps to the last loaded item; with six rows that is index 5.
                layoutManager.scrollToPosition(ID_ArrayList.size() - 1);
            }
        });

        imageShowMoreProduct_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offset of 0 places the first item flush with the start of the strip.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

        layoutRecentViewed = findViewById(R.id.layoutClearRecentViewed);
        // Stays hidden until SQLiteListAdapter.getItemCount finds at least one row.
        layoutRecentViewed.setVisibility(View.GONE);

        imageClearRecentViewed = findViewById(R.id.imageClearRecentViewed_homeFragment);
        imageClearRecentViewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(ProductActivity.this, R.style.popup);
                PopupMenu popup = new PopupMenu(ctw, imageClearRecentViewed);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_clearrecentviewed, popup.getMenu());
                // The tapped item's id is not checked, so any item in this menu opens the
                // clear-history dialog.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        deleteRecords(R.style.DialogAnimation, "Up - Down Animation!");
                        return true;
                    }
                });
                popup.show();
            }
        });

        /** Empty Cart */
        textCartMessage = findViewById(R.id.textShopingCartMessage_productActivity);
        buttonStartShopping = findViewById(R.id.buttonStartShopping_productActivity);
        imageCartIcon = findViewById(R.id.imageShopingCart_productActivity);
        imageCartIcon.setColorFilter(Color.parseColor("#cccccc"));

        textCartMessage.setTypeface(typeface);
        buttonStartShopping.setTypeface(robotoRegular);
        // On the empty-state screen this button closes the activity and returns to the previous
        // screen.
        buttonStartShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutNoProductFound = findViewById(R.id.layoutnoProductfound_productActivity);
        layoutSwitchList = findViewById(R.id.layoutSwitchList_productActivity);
        layoutSort = findViewById(R.id.layoutSort);
        layoutFilter = findViewById(R.id.layoutFilter);
        imageSearch = findViewById(R.id.imageSearch_productActivity);
        imageAddtoCart = findViewById(R.id.imageAddToCart_productActivity);
        imageSwitchList = findViewById(R.id.imageSwitchList_productActivity);
        imageSearch.setColorFilter(Color.parseColor("#ffffff"));
        imageAddtoCart.setColorFilter(Color.parseColor("#ffffff"));
        radioGroupSort = findViewById(R.id.radioGroupSort);
        rbHigh_Low = findViewById(R.id.radiobuttonHightoLow);
        rbLow_High = findViewById(R.id.radiobuttonLowtoHigh);
        rbNewest = findViewById(R.id.radiobuttonNewest);

        // Each of these views sends its taps to this activity's onClick switch, which tells them
        // apart by view id.
        imageSearch.setOnClickListener(this);
        imageAddtoCart.setOnClickListener(this);
        layoutSwitchList.setOnClickListener(this);
        layoutSort.setOnClickListener(this);
        layoutFilter.setOnClickListener(this);
        imageSwitchList.setOnClickListener(this);
        layoutSwitchList.setOnClickListener(this);

        // A second listener on the same strip. It runs after the first one on every scroll and
        // sets the forward arrow in the same way, so the two always agree.
        LISTVIEW.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dx > 0) {
                    imageShowMoreProduct.setVisibility(View.GONE);
                } else {
                    imageShowMoreProduct.setVisibility(View.VISIBLE);
                }
            }
        });

        // A network type may be missing on the device (e.g. no mobile radio)
        if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
            finish();
            Toast.makeText(this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
        } else {
            // The wishlist and product requests run at the same time. Each heart reflects whatever
            // wishlistIds holds at the moment its row is bound.
            getWishlistData("https://www.grocery-shop.example/webservices/wishlist_data");
            // The literal text "null" is treated the same as empty, so the plain product list is
            // fetched.
            if (strminValue.equalsIgnoreCase("") || strminValue.equalsIgnoreCase("null")) {
                getProduct("https://www.grocery-shop.example/webservices/product");
            } else {
                getProduct_Filter("https://www.grocery-shop.example/webservices/filter_price");
            }
        }
        textAllSubCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty subCategoryId makes getProduct send an empty subcategory_id, which
                // returns the whole category. The saved preference is left unchanged.
                subCategoryId = "";
                productList.clear();
                getProduct("https://www.grocery-shop.example/webservices/product");
            }
        });
    }

    /**
     * Get Product List From Server
     */
    private void getProduct_Filter(String url) {
        // Posts every filter value to the filter endpoint and passes the JSON array reply to
        // parseProduct. The non-cancelable dialog is closed in both the success and the error
        // callback, so it always goes away once Volley reports back.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Product");
        dialog.setCancelable(false);
        dialog.setMessage("Loading products..");
        dialog.show();
        Log.d(MYTAG, "product url : " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "product resp : " + response);
                parseProduct(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "product err : " + error);
                // The timeout branch does nothing, so a failed filter request only logs, and the
                // rows already shown stay in place.
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Uses different key names from getProduct: category and subcategory, plus min,
                // max, offermin, offermax, rating, type and brand.
                Map<String, String> param = new HashMap<String, String>();
                param.put("category", categoryId);
                param.put("subcategory", subCategoryId);
                param.put("min", strminValue);
                param.put("max", strmaxValue);
                param.put("offermin", minValueOffer);
                param.put("offermax", maxValueOffer);
                param.put("rating", starRatingValue);
                param.put("type", trend);
                param.put("brand", brand);
                Log.d(MYTAG, "param : " + param.toString());
                return param;
            }
        };
        // Volley sends the request off the main thread and calls both listeners back on the main
        // thread. The policy allows one 8-second attempt with no retry.
        MySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Get Sub Category
     */
    private void getSubCategory(String url) {
        // Posts only category_id; parseSubCategory turns the reply into the horizontal
        // sub-category strip.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Sub Categories");
        dialog.setCancelable(false);
        dialog.setMessage("Loading sub categories..");
        dialog.show();
        Log.d(MYTAG, "sub categories url : " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "sub categories resp : " + response);
                parseSubCategory(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "sub categories err : " + error);
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("category_id", categoryId);
                Log.d(MYTAG, "param : " + param.toString());
                return param;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parse the response of Sub Category
     */
    private void parseSubCategory(String response) {
        try {
            // Each array element becomes a SubCategory appended to subCategoryList, which is never
            // cleared here. If the JSON is malformed, the elements parsed before the error stay,
            // and the adapter is still installed.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                SubCategory subCategory = new SubCategory(object);
                subCategoryList.add(subCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter reads subCategoryList by reference, so later appends show up after a notify
        // or a rebind.
        adapter_subCategory = new SubCategoryAdapter(subCategoryList, this);
        recyclerView_subCategory.setAdapter(adapter_subCategory);
    }

    /**
     * starting speech recognition
     */
    private void promptSpeechInput() {
        // Asks for free-form speech in the device's default locale. Without an installed
        // recognizer, ActivityNotFoundException is caught and a toast explains it.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiving speech input
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the speech request code is handled. The first entry of EXTRA_RESULTS is the
        // recognizer's top match and is kept in searchResult; a cancelled result changes nothing.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchResult = result.get(0);
                }
                break;
            }

        }
    }

    private void deleteRecords(final int animationStyle, String animationName) {
        final android.support.v7.app.AlertDialog alertDialog;
        // Confirmation dialog for clearing the history. Proceed deletes every row of TABLE_RV,
        // because the where clause is null, then restarts the activity with the same intent so the
        // strip is rebuilt empty.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.dialog_remove_record_fromrecent_viewed);
        alertDialogBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SQLITEDATABASE.delete("TABLE_RV", null, null);
                finish();
                startActivity(getIntent());
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialogBuilder.setCancelable(true);
            }
        });


        alertDialog = alertDialogBuilder.create();
        // Back presses and outside taps do not close the dialog; only Proceed or Cancel does.
        alertDialog.setCancelable(false);
        // The style passed in by the caller becomes the window's enter and exit animation.
        alertDialog.getWindow().getAttributes().windowAnimations = animationStyle;
        alertDialog.show();
    }

    /**
     * Get Wishlist - Fetching JSON data from Server*
     */
    private void getWishlistData(String url) {
        // Posts reg_id set to userId. With no user saved, that value is the "" default read in
        // init.
        Log.d(MYTAG, "Url : " + url);
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Processing..");
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                // The reply is parsed as an object with a "result" field and then again as an
                // array by parseData. Whichever shape does not match throws a JSONException, which
                // is caught, so only the matching parse has any effect.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if (result.equalsIgnoreCase("true")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parseData(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("reg_id", userId);
                return param;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parse the response of wishlist
     */
    private void parseData(String response) {
        try {
            // Each array element becomes a Wishlist, and its id is appended to wishlistIds, which
            // the product rows use to check their hearts.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Wishlist wishlist = new Wishlist(object);

                wishlistList.add(wishlist);
                wishlistIds.add(wishlist.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // allWishlistIds receives this batch on top of earlier ones. duplicateNumber becomes the
        // list's text form, for example "[12, 15]".
        allWishlistIds.addAll(wishlistIds);
        duplicateNumber = String.valueOf(wishlistIds);
    }

    /**
     * OnResume.
     */
    @Override
    protected void onResume() {

        // Rebuilds the recently viewed strip every time the activity comes to the front, so a
        // product just opened in details appears at the head.
        ShowSQLiteDBdata();
        super.onResume();
        //========= Cart Icon Count =========
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);
        // Refreshes the cart badge so items added on other screens are counted.
        long count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
        textCartCount.setText(String.valueOf(count));
        productList.clear();

    }

    private void ShowSQLiteDBdata() {
        // Reassigns SQLITEDATABASE to the helper's database, undoing any switch made by DBCreate.
        // It then reads at most the six newest rows.
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM TABLE_RV ORDER BY rvId DESC LIMIT 6;", null);
        // All eight lists are cleared together so that their indexes stay aligned with one
        // another.
        ID_ArrayList.clear();
        TITLE_ArrayList.clear();
        IMAGE_ArrayList.clear();
        PRICE_ArrayList.clear();
        ACTUALPRICE_ArrayList.clear();
        DISCOUNT_ArrayList.clear();
        PRODUCTID_ArrayList.clear();
        CATEGORYID_ArrayList.clear();
        // On an empty table moveToFirst returns false, so the lists stay empty and the new adapter
        // hides the clear-history control.
        if (cursor.moveToFirst()) {
            do {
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
        ListAdapter = new SQLiteListAdapter(ProductActivity.this,
                ID_ArrayList,
                TITLE_ArrayList,
                IMAGE_ArrayList,
                PRICE_ArrayList,
                ACTUALPRICE_ArrayList,
                DISCOUNT_ArrayList,
                PRODUCTID_ArrayList,
                CATEGORYID_ArrayList);
        // Sets a new adapter on each call. The cursor is closed only after every value has been
        // copied into the lists.
        LISTVIEW.setAdapter(ListAdapter);
        cursor.close();
    }

    /**
     * Adapter for the recently viewed strip. Row i reads index i from each parallel list, and the
     * item count comes from the id list, so every list must be the same length; ShowSQLiteDBdata
     * ensures this by adding exactly one entry to each list per row.
     */
    public class SQLiteListAdapter extends RecyclerView.Adapter<SQLiteListAdapter.ViewHolder> {
        ProductActivity context;
        ArrayList<String> id, title, image, price, actualprice, discount, productId, categoryId;

        public SQLiteListAdapter(ProductActivity context,
                                 ArrayList<String> id,
                                 ArrayList<String> title,
                                 ArrayList<String> image,
                                 ArrayList<String> price,
                                 ArrayList<String> actualprice, ArrayList<String> discount, ArrayList<String> productId, ArrayList<String> categoryId) {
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
            // Each tile is one third of the screen width, so three fit across; on a
            // 1080-pixel-wide display a tile is 360 pixels.
            View view = getLayoutInflater().inflate(R.layout.rowlayout_recentviewd, null);
            ViewHolder viewHolder = new ViewHolder(view);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width / 3, RecyclerView.LayoutParams.WRAP_CONTENT);
            viewHolder.itemView.setLayoutParams(lp);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SQLiteListAdapter.ViewHolder Vholder, final int position) {
            Vholder.textviewTitle.setText(title.get(position));
            Glide.with(context).load(image.get(position))
                    .into(Vholder.imageView);

            // More than three items overflow the visible width, so both arrows are shown and
            // raised above the list. With three or fewer items, both arrows are hidden.
            if (LISTVIEW.getAdapter().getItemCount() > 3) {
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
            // Besides returning the count, this toggles the clear-history container every time
            // RecyclerView asks for the count.
            if (id.isEmpty()) {
                layoutRecentViewed.setVisibility(View.GONE);
            } else {
                layoutRecentViewed.setVisibility(View.VISIBLE);
            }
            return id.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            TextView textSeemore;
            TextView textviewTitle;
            TextView textTimestamp;

            public ViewHolder(View view) {
                super(view);
                textviewTitle = view.findViewById(R.id.texttitle_recentview);
                imageView = view.findViewById(R.id.imageRecentViewed);
                textviewTitle.setTypeface(robotoRegular);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the tapped item's product and category ids with synchronous
                        // commits, so both are stored before ProductDetailsActivity starts. This
                        // also replaces the categoryId saved for later screens.
                        String pId = productId.get(getAdapterPosition());
                       String idcategory = categoryId.get(getAdapterPosition());
                        preferences.edit().putString("productId", pId).commit();
                        preferences.edit().putString("categoryId", idcategory).commit();
                        startActivity(new Intent(ProductActivity.this, ProductDetailsActivity.class));
                    }
                });
            }
        }

    }

    /**
     * Parse the response of Product
     */
    private void parseProduct(String response) {
        try {
            // Each element becomes a Product appended to productList. If the reply is malformed,
            // the elements parsed before the error are kept, and an adapter is still installed.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Product product = new Product(object);
                productList.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The rows get their own copy: productList is emptied before each new fetch and on
        // resume, which must not empty the rows on show.
        adapter = new ProductAdapter(new ArrayList<>(productList), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(MYTAG, "onRestart");
        // adapter stays null until the first product reply has been parsed; the catch absorbs the
        // NullPointerException this causes in that case.
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Refreshes the cart badge after returning from another screen.
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);
        long count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
        textCartCount.setText(String.valueOf(count));

        // Both wishlist collections are emptied before the refetch so ids are not added twice.
        wishlistIds.clear();
        wishlistList.clear();
        getWishlistData("https://www.grocery-shop.example/webservices/wishlist_data");

        // Picks the endpoint to use. Any sort order uses the sort endpoint. Otherwise, no minimum
        // price uses the product endpoint, and anything else uses the filter endpoint. For
        // example, sortOrder "asc" together with filter values uses the sort endpoint and sends
        // none of the filter values.
        if (!sortOrder.equalsIgnoreCase("")) {
            productList.clear();
            getProduct("https://www.grocery-shop.example/webservices/sort");
        } else if (strminValue.equalsIgnoreCase("") || strminValue.equalsIgnoreCase("null")) {
            productList.clear();
            getProduct("https://www.grocery-shop.example/webservices/product");
        } else {
            productList.clear();
            getProduct_Filter("https://www.grocery-shop.example/webservices/filter_price");
        }
        // Asks the visible rows to redraw; any exception from this step is logged and ignored.
        try {
            sparkButton.invalidate();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Get Products From Server
     */
    private void getProduct(String url) {
        // Serves both the product endpoint and the sort endpoint. Its parameters depend on
        // sortOrder at the moment Volley builds the request body.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Product");
        dialog.setCancelable(false);
        dialog.setMessage("Loading products..");
        dialog.show();
        Log.d(MYTAG, "product url : " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "product resp : " + response);
                parseProduct(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "product err : " + error);
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                // With no sort order, it sends category_id and subcategory_id. Otherwise it sends
                // category, subcategory and type; for example, sortOrder "desc" with categoryId
                // "7" gives category=7, subcategory= and type=desc.
                if (sortOrder.equals("")) {
                    param.put("category_id", categoryId);
                    param.put("subcategory_id", subCategoryId);
                } else {
                    param.put("category", categoryId);
                    param.put("subcategory", subCategoryId);
                    param.put("type", sortOrder);
                }
                Log.d(MYTAG, "param : " + param.toString());
                return param;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layoutSwitchList_productActivity:
                // Flips the view mode and installs a new layout manager. Setting the adapter again
                // makes RecyclerView drop its recycled rows, so onCreateViewHolder inflates rows
                // from the layout that matches the new mode.
                isViewWithCatalog = !isViewWithCatalog;
                recyclerView.setLayoutManager(isViewWithCatalog ? new LinearLayoutManager(this)
                        : new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.setAdapter(adapter);

                // The icon shows the mode a tap would switch to: in list mode it shows the grid
                // drawable, and in grid mode the list drawable.
                if (!flag) {
                    flag = true;
                    imageSwitchList.setImageResource(R.drawable.list);
                } else {
                    flag = false;
                    imageSwitchList.setImageResource(R.drawable.grid);
                }
                break;

            case R.id.imageSearch_productActivity:
                startActivity(new Intent(ProductActivity.this, SearchActivity.class));
                break;

            case R.id.imageAddToCart_productActivity:
                // Stores "0" under productBuyNow before opening the cart.
                preferences.edit().putString("productBuyNow", "0").commit();
                startActivity(new Intent(ProductActivity.this, CartActivity.class));
                break;

            case R.id.layoutSort:
                bottomDialog();
                break;

            case R.id.layoutFilter:
                startActivity(new Intent(ProductActivity.this, FilterActivity.class));
                break;

            case R.id.imageSwitchList_productActivity:
                // Does the same as the layoutSwitchList case, so tapping either the icon or its
                // container switches the view.
                isViewWithCatalog = !isViewWithCatalog;
                recyclerView.setLayoutManager(isViewWithCatalog ? new LinearLayoutManager(this)
                        : new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.setAdapter(adapter);
                if (!flag) {
                    flag = true;
                    imageSwitchList.setImageResource(R.drawable.list);
                } else {
                    flag = false;
                    imageSwitchList.setImageResource(R.drawable.grid);
                }
                break;
        }
    }

    private void initListDisplay() {
        // Switches to a one-column linear list and attaches the adapter again. It needs a non-null
        // adapter, and it leaves isViewWithCatalog unchanged, so rows keep their current layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initGridDisplay() {
        // Switches to a two-column grid while keeping the current adapter. Like initListDisplay,
        // it needs a non-null adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.notifyDataSetChanged();
    }

    private void bottomDialog() {
        // Builds the sort sheet afresh on each call and points the radio fields at the sheet's
        // buttons, replacing the ones found in init.
        final BottomSheetDialog dialog = new BottomSheetDialog(ProductActivity.this);
        dialog.setContentView(R.layout.layout_sort);
        radioGroupSort = dialog.findViewById(R.id.radioGroupSort);
        rbHigh_Low = dialog.findViewById(R.id.radiobuttonHightoLow);
        rbLow_High = dialog.findViewById(R.id.radiobuttonLowtoHigh);
        rbNewest = dialog.findViewById(R.id.radiobuttonNewest);
        radioGroupSort.setOnCheckedChangeListener(this);
        // This anonymous listener replaces the activity registered on the line before, so the
        // activity's onCheckedChanged never runs for this group.
        radioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // High-to-low maps to "desc" and low-to-high to "asc"; any other checked state
                // counts as "new". Each choice shows a toast and hides the sheet.
                if (rbHigh_Low.isChecked()) {
                    Toast.makeText(ProductActivity.this, "High to Low", Toast.LENGTH_SHORT).show();
                    sortOrder = "desc";
                    dialog.hide();
                } else if (rbLow_High.isChecked()) {
                    Toast.makeText(ProductActivity.this, "Low to High", Toast.LENGTH_SHORT).show();
                    sortOrder = "asc";
                    dialog.hide();
                } else {
                    Toast.makeText(ProductActivity.this, "Newest", Toast.LENGTH_SHORT).show();
                    sortOrder = "new";
                    dialog.hide();
                }
            }
        });
        // Restores the previous choice. Because the listener is already installed, checking a
        // button here also runs it, which shows the matching toast and assigns sortOrder its
        // current value again.
        if (sortOrder.equals("desc")) {
            rbHigh_Low.setChecked(true);
        } else if (sortOrder.equals("asc")) {
            rbLow_High.setChecked(true);
        } else if (sortOrder.equals("new")) {
            rbNewest.setChecked(true);
        }
        // When a radio button is tapped, its checked-change listener runs first and sets
        // sortOrder, and then this click listener clears the list and fetches. Tapping the option
        // that is already checked leaves sortOrder as it was and fetches again.
        rbHigh_Low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbHigh_Low.setChecked(true);
                productList.clear();
                getProduct("https://www.grocery-shop.example/webservices/sort");
            }
        });
        rbLow_High.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbLow_High.setChecked(true);
                productList.clear();
                getProduct("https://www.grocery-shop.example/webservices/sort");
            }
        });
        rbNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbNewest.setChecked(true);
                productList.clear();
                getProduct("https://www.grocery-shop.example/webservices/sort");
            }
        });
        dialog.show();
    }

    /**
     * Required by RadioGroup.OnCheckedChangeListener. The sort sheet's own listener handles every
     * choice.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    }

    /**
     * Delete A Product From Wishlist
     */
    private void removeProduct(String url) {
        // Posts reg_id and productId to the remove endpoint. A toast appears only when result is
        // "true"; any other reply or failure just closes the dialog.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Deleting..");
        dialog.show();

        Log.d(MYTAG, "wishlist Delete url : " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "wishlist Delete resp : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if (result.equalsIgnoreCase("true")) {
                        toast("Product Removed.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "wishlist Delete err : " + error);
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("reg_id", userId);
                // productId is read when Volley builds the request body, not when the request is
                // queued.
                param.put("product_id", productId);
                Log.d(MYTAG, "param : " + param.toString());
                return param;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Add To Wishlist
     */
    private void addToWishlist(String url) {
        // Posts productId and userId to the wishlist endpoint. A result of "true" reports the
        // product as added, and any other result value is shown as already added.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Processing..");
        dialog.show();
        Log.d(MYTAG, "wishlist url : " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "wishlist resp : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if (result.equalsIgnoreCase("true")) {
                        toast("Added to Wishlist.");
                    } else {
                        toast("Product Already Added");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "wishlist err : " + error);
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("product_id", productId);
                param.put("reg_id", userId);
                Log.d(MYTAG, "param : " + param.toString());
                return param;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void DBCreate() {
        // Opens or creates the app-private DB_CART database and creates wishlistTable if it does
        // not exist. SQLITEDATABASE then points at DB_CART until ShowSQLiteDBdata switches it back
        // to the helper's database.
        SQLITEDATABASE = openOrCreateDatabase("DB_CART", Context.MODE_PRIVATE, null);
        SQLITEDATABASE.execSQL("CREATE TABLE IF NOT EXISTS wishlistTable " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " product_id VARCHAR, " +
                "product_title VARCHAR, " +
                "product_price VARCHAR, " +
                "product_actualprice VARCHAR, " +
                "product_discount VARCHAR, " +
                "product_image VARCHAR, " +
                "product_qty VARCHAR, " +
                "product_Display_price VARCHAR, " +
                "product_Display_actualprice VARCHAR, " +
                "product_categoryId VARCHAR);");
    }

    public void SubmitData2SQLiteDB() {
        // Looks up productId in wishlistTable, which DBCreate creates. A match means a toast and
        // no insert, so each product appears at most once.
        String selectQuery = "SELECT product_id FROM wishlistTable WHERE product_id=?";
        Cursor cursor = SQLITEDATABASE.rawQuery(selectQuery, new String[]{String.valueOf(productId)});
        Log.d(MYTAG, "Cursor Count : " + cursor.getCount());
        if (cursor.getCount() > 0) {
            Toast.makeText(ProductActivity.this, "product already added.", Toast.LENGTH_SHORT).show();
        } else {
            SQLiteQuery = "INSERT INTO wishlistTable " +
                    "(product_id,product_title,product_price," +
                    "product_actualprice,product_discount,product_image, " +
                    "product_qty, " +
                    "product_Display_price, " +
                    "product_Display_actualprice, " +
                    "product_categoryId) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            Log.d(MYTAG, "SQLiteQuery : " + SQLiteQuery);
            // String.valueOf turns any null field into the text "null". Quantity starts at "1",
            // and the two display-price columns start equal to the price and the actual price.
            SQLITEDATABASE.execSQL(SQLiteQuery, new Object[]{
                    String.valueOf(productId),
                    String.valueOf(product_Title),
                    String.valueOf(product_Price),
                    String.valueOf(product_ActualPrice),
                    String.valueOf(product_Discount),
                    String.valueOf(product_Image),
                    "1",
                    String.valueOf(product_Price),
                    String.valueOf(product_ActualPrice),
                    String.valueOf(categoryId)});
            toast("Added to Wishlist.");
        }
        cursor.close();
    }

    public void toast(String error) {
        // Shows the message in the custom toast layout, centred at the bottom of the screen, for
        // the long duration.
        Toast toast = new Toast(ProductActivity.this);
        // Inflate the custom toast layout
        View viewToast = LayoutInflater.from(this).inflate(R.layout.image_custom, null);
        // Initiate the Views inside the custom layout
        TextView textViewToastMessage = viewToast.findViewById(R.id.custom_toast_text);
        textViewToastMessage.setText(error);
        textViewToastMessage.setTypeface(typeface);

        // Set the View to the Created Toast
        toast.setView(viewToast);
        // Set the duration of Toast to LENGTH_LONG
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    private String capitalize(final String line) {
        StringBuffer stringBuffer = new StringBuffer();
        // Rewrites each run of ASCII letters with its first letter upper case and the rest lower
        // case, copying every other character unchanged; "bASMATI rice-1kg" becomes "Basmati
        // Rice-1Kg". The replacement text contains only letters, so appendReplacement never meets
        // a "$" or "\\".
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(line);
        while (m.find()) {
            m.appendReplacement(stringBuffer, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        return m.appendTail(stringBuffer).toString();
    }

    /**
     * Product Adapter Class
     **/
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
        String searchString = "";
        String productType = "";
        List<Product> productList, filterList;
        ProductActivity context;
        CustomFilter filter;

        /**
         * productList and filterList refer to the same list object, which is the copy made in
         * parseProduct.
         */
        public ProductAdapter(List<Product> productList, ProductActivity context) {
            this.productList = productList;
            this.context = context;
            this.filterList = productList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout is chosen when a row is inflated, from isViewWithCatalog at that
            // moment.
            View view = LayoutInflater.from(parent.getContext()).inflate(isViewWithCatalog ? R.layout.rowlayout_product_list : R.layout.rowlayout_product, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            Product product = productList.get(position);
            // Binding also writes the activity-level productId and positionID, so those fields end
            // up holding whichever row was bound last.
            productId = productList.get(position).getId();
            // For "mr" it uses the Marathi title and for "hi" the Hindi title; if that title is
            // empty or the text "null", it falls back to the capitalized default title. Any other
            // language shows the capitalized default title.
            if (lastLanguage.equalsIgnoreCase("mr")) {
                if (product.getMarathiTitle().equalsIgnoreCase("") || product.getMarathiTitle().equalsIgnoreCase("null")) {
                    String capital = capitalize(product.getTitle());
                    holder.textTitle.setText(capital);
                } else {
                    holder.textTitle.setText(product.getMarathiTitle());
                }
                Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Biryani-Regular.ttf");
                holder.textTitle.setTypeface(typeface);
            } else if (lastLanguage.equalsIgnoreCase("hi")) {
                if (product.getHindiTitle().equalsIgnoreCase("") || product.getHindiTitle().equalsIgnoreCase("null")) {
                    String capital = capitalize(product.getTitle());
                    holder.textTitle.setText(capital);
                } else {
                    holder.textTitle.setText(product.getHindiTitle());
                }
            } else {
                String capital = capitalize(product.getTitle());
                holder.textTitle.setText(capital);
            }

            productType = productList.get(position).getProductType();
            // A product type that is empty or the text "null" hides the ribbon; any other value
            // becomes the ribbon's text.
            if (productType.equalsIgnoreCase("null") || productType.equalsIgnoreCase("")) {
                holder.ribbonView.setVisibility(View.GONE);
            } else {
                holder.ribbonView.setText(productType);
            }
            Log.d(MYTAG, "delivery Status : " + productType);

            positionID = productList.get(position).getId();
            // Keeps the part before the first dot, so "249.50" becomes "249"; a value with no dot
            // is kept as it is.
            numWithoutDecimal = String.valueOf(product.getSellingPrice()).split("\\.")[0];
            String actualprice = String.valueOf(product.getActualPrice()).split("\\.")[0];
            // The float is truncated to an int and grouped in the US style, so "1234.9" becomes
            // 1234 and then "1,234", shown as "₹1,234/-". The struck-through view beside it shows
            // the whole-number actual price.
            int value = (int) Float.parseFloat(product.getSellingPrice());
            /**comma separated number for selling price **/
            DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            myFormatter.applyPattern("#,###,###,###");
            String output = myFormatter.format(value);
            holder.textActualPrice.setText("\u20b9" + output + "/-");
            holder.textSellingPrice.setText(actualprice);
            holder.textSellingPrice.setBackgroundResource(R.drawable.strike_through);
            holder.textDiscount.setText(" " + product.getDiscount() + "% off");
            holder.textTitle.setTypeface(robotoRegular);
            holder.textActualPrice.setTypeface(robotoRegular);
            holder.textSellingPrice.setTypeface(robotoRegular);
            holder.textDiscount.setTypeface(robotoRegular);
            // A discount of exactly "0" hides the discount label and blanks the struck-through
            // price.
            if (product.getDiscount().equalsIgnoreCase("0")) {
                holder.textSellingPrice.setText("");
                holder.textDiscount.setVisibility(View.GONE);
            } else {
                holder.textDiscount.setVisibility(View.VISIBLE);
            }
            // Stock is parsed as an int; a value of 0 shows the out-of-stock overlay, and any
            // other value hides it.
            if (Integer.parseInt(productList.get(position).getStock()) == 0) {
                holder.imageOutofStock.setVisibility(View.VISIBLE);
            } else {
                holder.imageOutofStock.setVisibility(View.GONE);
            }
            // The image URL is a fixed uploads folder followed by the product's image name.
            String imageURL = "http://www.grocery-shop.example/uploads/product/" + product.getImage();
            Glide.with(context).load(imageURL).into(holder.imageProduct);
            // Strips brackets and parentheses from the list text, so "[12, 15]" becomes "12, 15".
            str = duplicateNumber.replaceAll("[\\[\\]\\(\\)]", "");
            // The heart is checked only when this row's id is an exact string match for an id in
            // wishlistIds.
            if (wishlistIds.contains(positionID)) {
                holder.sparkButton.setChecked(true);
            } else holder.sparkButton.setChecked(false);
        }

        @Override
        public int getItemCount() {
            // Besides returning the count, this shows the no-products layout when the list is
            // empty and makes it invisible otherwise.
            if (productList.isEmpty()) {
                layoutNoProductFound.setVisibility(View.VISIBLE);
            } else {
                layoutNoProductFound.setVisibility(View.INVISIBLE);
            }
            return productList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textTitle;
            private TextView textActualPrice, textSellingPrice, textDiscount, textSpecialPrice;
            RibbonView ribbonView;
            private ImageView imageProduct, imageOutofStock;
            private SparkButton sparkButton;
            private Button btnAddproduct;

            public ViewHolder(View itemView) {
                super(itemView);
                textTitle = itemView.findViewById(R.id.textTitle_productRowlist);
                textActualPrice = itemView.findViewById(R.id.textActualPrice_productRowlist);
                textSellingPrice = itemView.findViewById(R.id.textSellingPrice_productRowlist);
                textDiscount = itemView.findViewById(R.id.textDiscountRate_productRowlist);
                textSpecialPrice = itemView.findViewById(R.id.textSpecialPrice_productRowlist);
                textSpecialPrice.setTypeface(robotoRegular);
                ribbonView = itemView.findViewById(R.id.ribbonView_productRowlist);
                ribbonView.bringToFront();
                ribbonView.setText("");
                imageProduct = itemView.findViewById(R.id.imageThumbnail_productRowlist);
                imageOutofStock = itemView.findViewById(R.id.imageOutOfStock_productRowlist);
                sparkButton = itemView.findViewById(R.id.spark_button_product_rowList);

                // When the heart changes, the tapped row's data is copied into the activity fields
                // that the wishlist requests read. If the row is no longer in the adapter,
                // getAdapterPosition returns -1, the lookup throws, the exception is caught, and
                // the fields keep their earlier values.
                sparkButton.setEventListener(new SparkEventListener() {
                    @Override
                    public void onEvent(ImageView button, boolean buttonState) {
                        try {
                            productId = productList.get(getAdapterPosition()).getId();
                            product_Title = productList.get(getAdapterPosition()).getTitle();
                            // Takes numWithoutDecimal, which the most recent bind set, and not a
                            // value read from this row.
                            product_Price = numWithoutDecimal;
                            product_ActualPrice = productList.get(getAdapterPosition()).getActualPrice();
                            product_Discount = productList.get(getAdapterPosition()).getDiscount();
                            product_Image = productList.get(getAdapterPosition()).getImage();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // A true state means the heart is now checked, which triggers an add;
                        // false triggers a remove. When the user is not logged in, only a toast
                        // appears, and no request is sent.
                        if (buttonState) {
                            if (loginKey.equalsIgnoreCase("true")) {
                                addToWishlist("https://www.grocery-shop.example/webservices/wishlist");
                            } else Toast.makeText(ProductActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                        } else {
                            if (loginKey.equalsIgnoreCase("true")) {
                                removeProduct("https://www.grocery-shop.example/webservices/remove_wishlist");
                            } else Toast.makeText(ProductActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                    }

                    @Override
                    public void onEventAnimationStart(ImageView button, boolean buttonState) {

                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Saves the tapped row's id with a synchronous commit before the
                            // details screen opens. If the position lookup fails, the last
                            // productId written is saved instead.
                            productId = productList.get(getAdapterPosition()).getId();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        preferences.edit().putString("productId", productId).commit();
                        startActivity(new Intent(ProductActivity.this, ProductDetailsActivity.class));

                    }
                });
            }


        }
    }

    /**
     * Adapter
     **/
    public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

        List<SubCategory> subCategoryList, filterList;
        ProductActivity context;

        public SubCategoryAdapter(List<SubCategory> subCategoryList, ProductActivity context) {
            // Holds the activity's subCategoryList by reference.
            this.subCategoryList = subCategoryList;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.rowlist_subcategory, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SubCategory subCategory = subCategoryList.get(position);
        }

        @Override
        public int getItemCount() {
            // Besides returning the count, this shows the "All" label whenever there is at least
            // one sub-category.
            if (subCategoryList.isEmpty()) {
                textAllSubCategory.setVisibility(View.GONE);
            } else {
                textAllSubCategory.setVisibility(View.VISIBLE);
            }
            return subCategoryList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Saves the tapped sub-category, clears the product list, fetches that
                        // sub-category's products and scrolls the page back to the top.
                        subCategoryId = subCategoryList.get(getAdapterPosition()).getId();
                        preferences.edit().putString("subCategoryId", subCategoryId).commit();
                        productList.clear();
                        getProduct("https://www.grocery-shop.example/webservices/product");
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        }
    }

}
