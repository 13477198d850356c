/*
 * Shows one product, whose id and category come from shared preferences, and lets the user pick a
 * size and colour, put the product in a local cart, buy it at once, add it to the wishlist and
 * review it. init wires the views and, when a network is connected, queues Volley POST requests
 * for reviews, product details, wishlist ids and related products; each response handler parses
 * its body into fields or a list and hands it to views or a RecyclerView adapter. The inner
 * OptionAdapter and ColorAdapter record the user's pick in shared activity fields
 * (highlightedPosition, colorposition, selectedSize, selectedColorCode and the stock counters),
 * and onClick reads those fields when it inserts or updates rows in the SQLite tables demoTable1
 * or TebalBuyNow before opening CartActivity. A viewed product is added once to TABLE_RV, and the
 * newest six rows are shown again on every onResume. Another product is opened by writing its id
 * to preferences and then finishing and restarting this activity.
 */
package com.example.groceryecom.product_details;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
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
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.allreview.AllReviewActivity;
import com.example.groceryecom.image_details.ImageDetailsActivity;
import com.example.groceryecom.pojo.PDetails;
import com.example.groceryecom.pojo.Product;
import com.example.groceryecom.pojo.ProductDetailsModel;
import com.example.groceryecom.pojo.ReviewData;
import com.example.groceryecom.pojo.Wishlist;
import com.example.groceryecom.retrofit.APIClient;
import com.example.groceryecom.retrofit.APIInterface;
import com.example.groceryecom.search.SearchActivity;
import com.example.groceryecom.shopping_cart.CartActivity;
import com.example.groceryecom.validator.MyValidator;
import com.jaedongchicken.ytplayer.YoutubePlayerView;
import com.jaedongchicken.ytplayer.model.YTParams;
import com.mohan.ribbonview.RibbonView;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as click listener for the header icons, the image thumbnails and both bottom buttons
 * registered in init, as SparkEventListener for this product's own wishlist heart, and as the
 * Retrofit callback for the getSizeColor call that init enqueues after the Volley requests.
 */
public class ProductDetailsActivity extends AppCompatActivity implements View.OnClickListener, SparkEventListener, retrofit2.Callback<List<ProductDetailsModel>> {

    private ImageView imageHeading;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private TextView textActivityName;
    private TextView textProductTitle;
    private TextView textDiscountPrice;
    private TextView textActualPrice;
    private TextView textDiscount;
    private TextView textSpecialPrice;
    private TextView textSize;
    private TextView textColor;
    private TextView textMaterial;
    private TextView textWeight;
    private TextView textCartCount;
    private TextView textDescriptionHeading;
    private TextView textRelatedProducts;
    private TextView textProductDetails;
    private TextView textProductRating;
    private TextView textRatingCount;
    private TextView textDialogTitle;
    private static final String MYTAG = "mytag";
    /**
     * Preference file "pref". It supplies the login flag, user id, language and the product and
     * category ids, and it receives the productBuyNow flag, the image data for the image screen
     * and the option choices saved by the attribute dialog.
     */
    private SharedPreferences preferences;
    private String userId;
    /**
     * Id of the product on screen. init loads it from preferences and every product, review and
     * wishlist request sends it. ProductAdapter's heart handler swaps it to a related product's id
     * for one request and then restores it from preferences.
     */
    private String productId = "";
    private String categoryId;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManagerOption;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.LayoutManager layoutManagerReview;
    private ImageView imageSearch;
    private ImageView imageAddtoCart;
    private ImageView imageActivityBack;
    private ImageView imageCloseDialog;
    private RelativeLayout layoutRelatedProducts;
    private RelativeLayout layoutButtons;
    private Button buttonBuyNow;
    private Button buttonAddtoCart;
    private Button buttonAddReview;
    private List<String> imageList1;
    private SparkButton sparkButton;
    private List<Product> relatedproductList;
    /**
     * Integer parts of the prices as text, cut at the first dot in parseProduct, so a selling
     * price of "1249.50" becomes "1249". These strings, not the raw prices, are what the cart rows
     * and the recently viewed row store.
     */
    String sellingPriceWithoutDecimal = "";
    String actualPriceWithoutDecimal = "";
    /**
     * Written by ProductAdapter on every bind with the bound row's selling price cut at the dot,
     * and read by the same adapter's heart handler.
     */
    String relatedSellingPriceWithoutDecimal = "";
    String resultscore = "";
    /**
     * Login flag from preferences. Only the text "true", in any case, counts as logged in for the
     * review and wishlist actions.
     */
    String loginKey = "";
    /**
     * Number of reviews per star value, read from count5 down to count1 in parseProduct and used
     * as progress bar values. A count that is missing or not an integer stops the reading, so the
     * counts after it keep 0.
     */
    private int score1;
    private int score2;
    private int score3;
    private int score4;
    private int score5;
    String productType = "";
    private List<PDetails> productList;
    private TextView textAllReviewCount;
    private TextView textSelectColor;
    TextView textAverageRating;
    private List<String> imageList;
    private List<ReviewData> reviewData_List;
    private RibbonView ribbonView;
    private LinearLayout layoutDescription;
    private RelativeLayout layoutViewAllReview;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    private ProgressBar progressBar4;
    private ProgressBar progressBar5;
    private TextView textseemoreDescription;
    private TextView textoutofstock;
    int count = 1;
    /**
     * Whole-number stock of the product, set in parseProduct. While it is below 1, both cart
     * buttons show "Out of Stock" instead of acting. It also seeds the per-option stock counters
     * in parseProduct and onRestart.
     */
    int stock = 0;
    /**
     * Text form of wishlistIds, e.g. "[12, 15]", built in parseData.
     */
    String duplicateNumber = "";
    String productBuyNow = "";
    /**
     * Product ids from the wishlist response. parseData checks it for this product, and
     * ProductAdapter checks it for each related product to set the heart buttons.
     */
    ArrayList<String> wishlistIds = new ArrayList<>();
    ArrayList<String> allWishlistIds = new ArrayList<>();
    private RecyclerView recyclerViewReview;
    private RecyclerView.Adapter adapterReview;
    private TextView textRatingAndReviews;
    private TextView textAtributeItem;
    private Typeface typefaceRobotoRegular;
    private Typeface typefaceRobotoMedium;
    private Typeface typefaceRobotoLight;
    private TextView textRatingandReveiwCount;
    private RelativeLayout layoutimageCount;
    String Discount;
    String ActualPrice;
    String Price;
    String Stock;
    String productID;
    /**
     * Same newest-six query that ShowSQLiteDBdata runs inline.
     */
    String GetSQliteQuery;
    /**
     * Horizontal list of recently viewed products. ShowSQLiteDBdata gives it a new adapter on
     * every onResume.
     */
    RecyclerView LISTVIEW;
    SQLiteListAdapter ListAdapter;
    private Button btnSubmitReview;
    private String recentImage;
    private String recentPrice;
    private String recentActualPrice;
    private String recentDiscount;
    private String shareImage;
    Cursor cursor;
    String SQLiteQuery;
    Boolean CheckEditTextEmpty;
    String DeleteQuery;
    String Image;
    String Title;
    String Discount1;
    /**
     * SQLITEDATABASE is the handle that the cart, buy-now and recently viewed queries in this
     * class go through. init and ShowSQLiteDBdata take it from SQLITEHELPER, while DBCreate and
     * DBCreate_option replace it with a handle opened by the name DB_CART.
     */
    SQLiteHelper SQLITEHELPER;
    SQLiteDatabase SQLITEDATABASE;
    private SQLiteDatabase writableDatabase;
    private RelativeLayout layoutRecentViewed;
    private ImageView imageClearRecentViewed;
    private String lastLanguage = "";
    Cursor cursor1;
    /**
     * Second helper instance. It is used only for the insertdata and insertdata_buyNow calls in
     * onClick.
     */
    SQLiteHelper databaseHelper;
    private EditText etTitle;
    private EditText etReviewArea;
    private TextView textOptionPosition;
    private TextView textOptionBottomHeading;
    /**
     * Review date text. It is filled when the review dialog opens and is sent by postReview.
     */
    String date;
    /**
     * Connectivity state is read once in init and is not refreshed afterwards.
     */
    private ConnectivityManager conManager;
    private NetworkInfo wifi;
    private NetworkInfo mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        init();
    }


    /**
     * Eight index-aligned lists, one per column of the recently viewed rows: entry i of each list
     * belongs to the same row. ShowSQLiteDBdata clears and refills them together, and
     * SQLiteListAdapter reads them by the same position, so they must change together.
     */
    ArrayList<String> ID_ArrayList = new ArrayList<String>();
    ArrayList<String> TITLE_ArrayList = new ArrayList<String>();
    ArrayList<String> IMAGE_ArrayList = new ArrayList<String>();
    ArrayList<String> PRICE_ArrayList = new ArrayList<String>();
    ArrayList<String> ACTUALPRICE_ArrayList = new ArrayList<String>();
    ArrayList<String> DISCOUNT_ArrayList = new ArrayList<String>();
    ArrayList<String> PRODUCTID_ArrayList = new ArrayList<String>();
    ArrayList<String> CATEGORYID_ArrayList = new ArrayList<String>();

    /**
     * Builds the screen in a fixed order. Preference values come first, because the ids and the
     * login flag feed the listeners and requests. Views, listeners, adapters and the local
     * database follow. The network requests come last and start only when a connection is present.
     */
    private void init() {
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");

        userId = preferences.getString("userId", "");
        Log.d(MYTAG, "reg_id : " + userId);
        lastLanguage = preferences.getString("lastLanguage", "");

        // A null NetworkInfo for a network type counts as disconnected in the check at the end of
        // init.
        conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        apiInterface = APIClient.getClient().create(APIInterface.class);


        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        // These keys are written before this activity starts. The recently viewed and related
        // product lists in this class also write productId before they restart the activity.
        productId = preferences.getString("productId", "");
        categoryId = preferences.getString("categoryId", "");
/// log
        Log.d(MYTAG, "productId : " + productId + ", categoryId : " + categoryId);

        // These lists are created before any request is queued, because the response handlers
        // append to them.
        relatedproductList = new ArrayList<>();
        productList = new ArrayList<>();
        imageList1 = new ArrayList<>();
        imageList = new ArrayList<>();
        reviewData_List = new ArrayList<>();
        wishlistList = new ArrayList<>();
        modelList = new ArrayList<>();
        /// title
        textActivityName = (TextView) findViewById(R.id.textActivityName_productDetailsActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        textActivityName.setText(R.string.app_name);

        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_productDetailsActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageHeading = (ImageView) findViewById(R.id.imageHeading_productDetails);
        imageView1 = (ImageView) findViewById(R.id.imageView1_productDetails);
        imageView2 = (ImageView) findViewById(R.id.imageView2_productDetails);
        imageView3 = (ImageView) findViewById(R.id.imageView3_productDetails);
        imageView4 = (ImageView) findViewById(R.id.imageView4_productDetails);
        imageView5 = (ImageView) findViewById(R.id.imageView5_productDetails);
        imageSearch = (ImageView) findViewById(R.id.imageSearch_productDetailsActivity);
        imageAddtoCart = (ImageView) findViewById(R.id.imageAddToCart_productDetailsActivity);

        imageSearch.setColorFilter(Color.parseColor("#ffffff"));
        imageAddtoCart.setColorFilter(Color.parseColor("#ffffff"));

        layoutimageCount = (RelativeLayout) findViewById(R.id.layoutImageCount);
        layoutRelatedProducts = (RelativeLayout) findViewById(R.id.layoutRelatedProduct_productDetailsActivity);
        layoutButtons = (RelativeLayout) findViewById(R.id.layoutByProduct_addtocart_productDetailsActivity);
        layoutViewAllReview = (RelativeLayout) findViewById(R.id.layoutViewAllReview);

        layoutOptions = (RelativeLayout) findViewById(R.id.relativeLayout_sizeOptions);

        layoutProductColor = (RelativeLayout) findViewById(R.id.layoutColor_productDetailsActivity);


        // All three stay hidden until data asks for them. parseModel shows the size and colour
        // sections when the product has those attributes, and ReviewAdapter shows the view-all
        // link once three reviews are bound.
        layoutViewAllReview.setVisibility(View.GONE);
        layoutProductColor.setVisibility(View.GONE);
        layoutOptions.setVisibility(View.GONE);


        // Taps on these views go to this activity's onClick, which switches on the view id.
        imageHeading.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageSearch.setOnClickListener(this);
        imageAddtoCart.setOnClickListener(this);
        layoutViewAllReview.setOnClickListener(this);

        buttonBuyNow = (Button) findViewById(R.id.buttonBuyNow_productDetailsActivity);
        buttonAddtoCart = (Button) findViewById(R.id.buttonAddtoCart_productDetailsActivity);
        buttonBuyNow.setOnClickListener(this);
        buttonAddtoCart.setOnClickListener(this);
//// spark button
        sparkButton = (SparkButton) findViewById(R.id.spark_button_productDetailsActivity);
        sparkButton.setEventListener(this);

/// textviews view

        textProductTitle = (TextView) findViewById(R.id.textProductTitle_productDetails);
        textDiscountPrice = (TextView) findViewById(R.id.textProductDiscountPrice_productDetails);
        textActualPrice = (TextView) findViewById(R.id.textProductActualPrice_productDetails);
        textDiscount = (TextView) findViewById(R.id.textProductDiscount_productDetails);
        textSpecialPrice = (TextView) findViewById(R.id.textSpecialPrice_productDetails);
        textSize = (TextView) findViewById(R.id.textproductSize_productDetails);
        textColor = (TextView) findViewById(R.id.textproductColor_productDetails);
        textMaterial = (TextView) findViewById(R.id.textproductMaterial_productDetails);
        textWeight = (TextView) findViewById(R.id.textproductWeight_productDetails);
        textCartCount = (TextView) findViewById(R.id.textCartItemcount_cartActivity);
        textDescriptionHeading = (TextView) findViewById(R.id.textProductDescriptionHeading_productDetails);
        textRelatedProducts = (TextView) findViewById(R.id.textRelatedProduts_productDetailsActivity);
        textProductDetails = (TextView) findViewById(R.id.textProductDetails_cardview);
        textRatingandReveiwCount = (TextView) findViewById(R.id.textRatingandReviewCount_productDetails);
        textAverageRating = (TextView) findViewById(R.id.textAvrageRating_productDetails);
        textAllReviewCount = (TextView) findViewById(R.id.textAllReviewCount);
        textProductRating = (TextView) findViewById(R.id.textRatingCount_productDetails);
        textRatingAndReviews = (TextView) findViewById(R.id.textRatingAdnReviews);
        textoutofstock = (TextView) findViewById(R.id.textoutofstock_pd);
        textseemoreDescription = (TextView) findViewById(R.id.textSeeMoreDescription);
        textAtributeItem = (TextView) findViewById(R.id.textAtributePositinoname);
        textOptionPosition = (TextView) findViewById(R.id.textOptionPosition);
        textOptionBottomHeading = (TextView) findViewById(R.id.textOptionBottomHeading);
        textSelectColor = (TextView) findViewById(R.id.textSelectColor);
        // Opens the size chart sheet. parseModel sets this heading to the attribute name plus "
        // chart", and chartImage holds the size_chart file name from the product response, so
        // before that response it is still "".
        textOptionBottomHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getTitle = textOptionBottomHeading.getText().toString().trim();
                bottomDialog(getTitle, chartImage);
            }
        });
        wv = (WebView) findViewById(R.id.webviewDescription);
        // The description is loaded as HTML with scripts turned off.
        wv.getSettings().setJavaScriptEnabled(false);

        // Returning true consumes the long press, and together with the two calls below this keeps
        // the text selection menu from appearing over the description.
        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        wv.setLongClickable(false);
        wv.setHapticFeedbackEnabled(false);
        scrollView = (ScrollView) findViewById(R.id.scrolViewProductDetails);
        // Hides the buy and cart buttons once the page is scrolled to its end. The first child's
        // bottom is compared with the visible height plus the scroll offset. With a bottom of
        // 2400, a height of 1800 and a scroll of 600, 2400 <= 2400, so the buttons go. Scrolling
        // back to 500 makes 2400 > 2300 and shows them again.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    if ((scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY()))) {
                        layoutButtons.setVisibility(View.GONE);
                        //scroll view is at bottom
                    } else {
                        layoutButtons.setVisibility(View.VISIBLE);
                        //scroll view is not at bottom
                    }
                }
            }
        });


        buttonAddReview = (Button) findViewById(R.id.buttonAddReview_productDetails);
        buttonAddReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a review needs login. When the user is logged in, the server is asked
                // first whether this user may review the product, and only a "true" result opens
                // the dialog.
                if (loginKey.equalsIgnoreCase("true") == true) {
                    checkReview("https://www.storefront.example/webservices/check_review");

                } else {
                    Toast.makeText(ProductDetailsActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                }

            }
        });
        textProductTitle.setTypeface(typefaceRobotoRegular);
        textseemoreDescription.setTypeface(typefaceRobotoRegular);
        textSpecialPrice.setTypeface(typefaceRobotoRegular);
        textDiscountPrice.setTypeface(typefaceRobotoLight);
        textActualPrice.setTypeface(typefaceRobotoLight);
        textDiscount.setTypeface(typefaceRobotoRegular);
        textSize.setTypeface(typefaceRobotoRegular);
        textColor.setTypeface(typefaceRobotoRegular);
        textMaterial.setTypeface(typefaceRobotoRegular);
        textWeight.setTypeface(typefaceRobotoRegular);
        textCartCount.setTypeface(typefaceRobotoLight);
        textDescriptionHeading.setTypeface(typefaceRobotoRegular);
        textRelatedProducts.setTypeface(typefaceRobotoRegular);
        textProductDetails.setTypeface(typefaceRobotoRegular);
        textAllReviewCount.setTypeface(typefaceRobotoRegular);
        textRatingandReveiwCount.setTypeface(typefaceRobotoRegular);
        textAverageRating.setTypeface(typefaceRobotoRegular);
        textProductRating.setTypeface(typefaceRobotoRegular);
        textRatingAndReviews.setTypeface(typefaceRobotoRegular);
        textoutofstock.setTypeface(typefaceRobotoRegular);
        textSelectColor.setTypeface(typefaceRobotoRegular);
        // Tapping the see-more label only hides the label itself.
        textseemoreDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textseemoreDescription.setVisibility(View.GONE);
            }
        });


        // Opens the helper's writable database. The cart count, the cart-row check and the later
        // queries in this class run through SQLITEDATABASE.
        SQLITEHELPER = new SQLiteHelper(this);

        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        // Each assignment replaces cursor. The try only guards these two queries, e.g. when a
        // table does not exist yet.
        try {
            cursor = SQLITEDATABASE.rawQuery("SELECT * FROM " + "demoTable1", null);
            cursor = SQLITEDATABASE.rawQuery("SELECT * FROM " + "TebalBuyNow", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cart badge shows the number of rows in demoTable1, so three rows show "3". This
        // local count hides the int field of the same name.
        long count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM " + "TABLE_RV", null);
        textCartCount.setText(String.valueOf(count));
        // The button label records whether this product already has a cart row. onClick branches
        // on this exact label text, and the option adapters switch it back to "ADD TO CART"
        // whenever a size or colour is picked.
        String checkING = "SELECT product_id FROM demoTable1 WHERE product_id=?";
        Cursor c1 = SQLITEDATABASE.rawQuery(checkING, new String[]{productId});
        if (c1.getCount() > 0) {
            buttonAddtoCart.setText("GO TO CART");
        } else {
            buttonAddtoCart.setText("ADD TO CART");
        }
        c1.close();

        TextView txtViewHeading = (TextView) findViewById(R.id.textRecentViewedHeading);
        txtViewHeading.setTypeface(typefaceRobotoRegular);
        GetSQliteQuery = "SELECT * FROM TABLE_RV ORDER BY rvId DESC LIMIT 6;";
        LISTVIEW = (RecyclerView) findViewById(R.id.listview_homeFragment);
        LISTVIEW.setHasFixedSize(true);
        // Declared final so the arrow click handlers below can scroll it.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(ProductDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LISTVIEW.setLayoutManager(mLayoutManager);
        LISTVIEW.setNestedScrollingEnabled(false);
        imageShowMoreProduct = (ImageView) findViewById(R.id.imageShowMoreProduct);
        imageShowMoreProduct_left = (ImageView) findViewById(R.id.imageShowMoreProduct_left);
        // Swaps the arrows by scroll direction. A scroll to the right (dx > 0) shows only the left
        // arrow, and any other scroll shows only the right arrow.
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
                // Jumps to the last recently viewed entry; with six entries that is position 5.
                int lastvisibleitemposition = ID_ArrayList.size() - 1;
                mLayoutManager.scrollToPosition(lastvisibleitemposition);
            }
        });
        imageShowMoreProduct_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
        layoutRecentViewed = (RelativeLayout) findViewById(R.id.layoutClearRecentViewed);
        layoutRecentViewed.setVisibility(View.GONE);
        imageClearRecentViewed = (ImageView) findViewById(R.id.imageClearRecentViewed_homeFragment);
        // Any item of this popup menu leads to the confirmation dialog in deleteRecords.
        imageClearRecentViewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(ProductDetailsActivity.this, R.style.popup);
                PopupMenu popup = new PopupMenu(ctw, imageClearRecentViewed);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.menu_clearrecentviewed, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        deleteRecords(R.style.DialogAnimation, "Up - Down Animation!");
                        //Shows an alert dialog on clicking

                        return true;
                    }
                });

                popup.show();

            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_relatedProduct_productDetailsActivity);
        recyclerView.setHasFixedSize(true);
        // Related products fill a two-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        layoutManager = new LinearLayoutManager(ProductDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Hides the bottom buttons when the related list reports that a nested scroll has started.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.startNestedScroll(dx)) {
                    layoutButtons.setVisibility(View.GONE);
                }


            }
        });


        ribbonView = (RibbonView) findViewById(R.id.ribbonView_productDetails);
        ribbonView.bringToFront();
        // Cleared here. parseProduct then sets the product type text or hides the ribbon.
        ribbonView.setText("");

        //// review details
        recyclerViewReview = (RecyclerView) findViewById(R.id.recyclerviewReview_productDetails);
        recyclerViewReview.setHasFixedSize(true);

        // layoutManager is reassigned here, so from now on it belongs to the review list.
        layoutManager = new LinearLayoutManager(ProductDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewReview.setLayoutManager(layoutManager);
        recyclerViewReview.setNestedScrollingEnabled(false);
        // parseDataReview adds at most three reviews, so three cached item views cover the whole
        // list.
        recyclerViewReview.setItemViewCacheSize(3);


        // Horizontal lists for the size and colour choices. Their adapters are created in
        // parseModel once the product response arrives.
        recyclerViewOption = (RecyclerView) findViewById(R.id.recyclerivewOption);
        recyclerViewOption.setHasFixedSize(true);

        layoutManagerOption = new LinearLayoutManager(ProductDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewOption.setLayoutManager(layoutManagerOption);
        recyclerViewOption.setNestedScrollingEnabled(false);


        recyclerViewColor = (RecyclerView) findViewById(R.id.recyclerviewColor_produtDetailsActivity);
        recyclerViewColor.setHasFixedSize(true);

        layoutManagerColor = new LinearLayoutManager(ProductDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewColor.setLayoutManager(layoutManagerColor);
        recyclerViewColor.setNestedScrollingEnabled(false);


        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
        progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);
        progressBar5 = (ProgressBar) findViewById(R.id.progressBar5);


        // Used only by onClick to insert cart rows and buy-now rows.
        databaseHelper = new SQLiteHelper(this);
        youtubePlayerView = (YoutubePlayerView) findViewById(R.id.youtubePlayerView);
        YTParams ytParams = new YTParams();
        youtubePlayerView.setAutoPlayerHeight(this);

        layoutVideoView = (RelativeLayout) findViewById(R.id.video_layout);
        layoutProductImageView = (RelativeLayout) findViewById(R.id.layoutImage_productDetails);
        imageVideothumbnail = (ImageView) findViewById(R.id.imageVideoViewThumbnail_productDetails);
        // The video area starts hidden and the image area shown. Tapping the video thumbnail swaps
        // them, and tapping any image thumbnail swaps them back.
        layoutVideoView.setVisibility(View.INVISIBLE);
        // Shows the player in place of the main image and moves the selection border from the five
        // image thumbnails to the video thumbnail.
        imageVideothumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutVideoView.setVisibility(View.VISIBLE);
                layoutProductImageView.setVisibility(View.INVISIBLE);
                imageVideothumbnail.setBackgroundResource(R.drawable.selectable_image);
                imageView1.setBackgroundResource(R.drawable.layoutbg);
                imageView2.setBackgroundResource(R.drawable.layoutbg);
                imageView3.setBackgroundResource(R.drawable.layoutbg);
                imageView4.setBackgroundResource(R.drawable.layoutbg);
                imageView5.setBackgroundResource(R.drawable.layoutbg);
            }
        });
        // The Retrofit call is built here but is only enqueued when a network is present. Its
        // result comes back to this activity's onResponse or onFailure.
        Call<List<ProductDetailsModel>> call = apiInterface.getSizeColor();


        // With neither Wi-Fi nor mobile data connected, the screen closes at once with a toast.
        // Otherwise the Volley requests are queued one after another. Each shows its own
        // non-cancelable progress dialog and parses its own response, so none of them waits for
        // another.
        if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
            finish();
            Toast.makeText(this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
        } else {

            getReview("https://www.storefront.example/webservices/review_detail");
            getProduct("https://www.storefront.example/webservices/product_detail");
            // Wishlist ids are fetched only for a logged-in user; without them the heart stays
            // unchecked.
            if (loginKey.equalsIgnoreCase("true") == true) {
                getWishlistData("https://www.storefront.example/webservices/wishlist_data");

            }
            getRelatedProduct("https://www.storefront.example/webservices/related_product");

            call.enqueue(this);
        }
        textProductTitle.setOnClickListener(this);
        youtubePlayerView.pause();
        youtubePlayerView.play();
    }

    ImageView imageChart;

    /**
     * Shows a bottom sheet with the given title and the size chart image loaded by file name. The
     * chart can be pinch-zoomed through ImageMatrixTouchHandler.
     */
    private void bottomDialog(String title, String chartImageName) {
        final BottomSheetDialog dialog = new BottomSheetDialog(ProductDetailsActivity.this);
        dialog.setContentView(R.layout.layout_bottomdialog_option);
        textDialogTitle = (TextView) dialog.findViewById(R.id.textDialogHeading_bottomDialog);
        textDialogTitle.setText(title);
        imageChart = (ImageView) dialog.findViewById(R.id.imageChart);
        imageChart.setOnTouchListener(new ImageMatrixTouchHandler(this));
        imageCloseDialog = (ImageView) dialog.findViewById(R.id.imagecloseDialog_bottomSheet);
        imageCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() leaves this dialog object alive. Each tap on the chart heading builds a
                // new sheet.
                dialog.hide();

            }
        });
        // Glide reports a failed download asynchronously, so this catch only covers errors raised
        // while the load is being started.
        try {
            Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product/size_chart/" + chartImageName).into(imageChart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    YoutubePlayerView youtubePlayerView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        youtubePlayerView.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pauses the video when the screen leaves the foreground, so it does not keep playing behind
     * another activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        youtubePlayerView.pause();

    }

    /**
     * Asks the server whether this user may review the product, sending product_id and user_id. A
     * "true" result opens addReviewDialog and anything else shows a toast. A body that is not a
     * JSON object with a result field is only logged.
     */
    private void checkReview(String URL) {
        final ProgressDialog dialog = new ProgressDialog(ProductDetailsActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Proccessing..");
        dialog.show();
        Log.d(MYTAG, "check review url : " + URL);
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "check review resp : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    if (result.equals("true")) {
                        addReviewDialog(R.style.DialogAnimation, "Up - Down Animation!");
                    } else {
                        Toast.makeText(ProductDetailsActivity.this, "Haven't purchased this product?", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "check review err : " + error);
                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
            }
        }) {
            // Volley sends these pairs as form fields of the POST body. Each request in this class
            // builds its own map in the same way.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", productId);
                params.put("user_id", userId);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        // MySingleton's shared queue sends the request. The retry policy gives each attempt
        // MY_SOCKET_TIMEOUT_MS and allows no retries.
        MySingleton.getInstance(ProductDetailsActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Per-attempt timeout in milliseconds for every request in this class. With the retry count of
     * 0 used everywhere, a single timeout ends the request with an error and closes its progress
     * dialog.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 8000;

    /**
     * Runs when the user returns to this activity, e.g. from the cart. It empties the buy-now
     * table and recomputes the cart badge and button label from demoTable1. It also resets the
     * per-option stock counters, so a later pick starts from the product stock again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        productBuyNow = "";
        try {
            SQLITEDATABASE.delete("TebalBuyNow", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM " + "demoTable1", null);
        long count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
        textCartCount.setText(String.valueOf(count));
        String checkING = "SELECT product_id FROM demoTable1 WHERE product_id=?";
        Cursor c1 = SQLITEDATABASE.rawQuery(checkING, new String[]{productId});
        if (c1.getCount() > 0) {
            buttonAddtoCart.setText("GO TO CART");
        } else {
            buttonAddtoCart.setText("ADD TO CART");
        }
        // With a product stock of 10, both counters become 10 and sub_stock becomes 0 until the
        // user picks a size or colour again.
        color_Stock = stock;
        size_Stock = stock;
        sub_stock = 0;
    }

    /**
     * Confirms before the recently viewed table is cleared. Because the dialog is not cancelable,
     * only its buttons close it, not the back key or a tap outside.
     */
    private void deleteRecords(int anim, String animName) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProductDetailsActivity.this);
        alertDialogBuilder.setMessage(R.string.dialog_remove_record_fromrecent_viewed);
        alertDialogBuilder.setPositiveButton("Proceed",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Empties TABLE_RV and restarts this activity with the same intent, so the
                        // recently viewed list is rebuilt empty.
                        SQLITEDATABASE.delete("TABLE_RV", null, null);
                        finish();
                        startActivity(getIntent());

                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialogBuilder.setCancelable(true);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        // Window animation style passed in by the caller.
        alertDialog.getWindow().getAttributes().windowAnimations = anim;
        alertDialog.show();
    }

    /**
     * Rebuilds the recently viewed list each time the screen becomes visible. A row added by
     * parseProduct therefore appears on the next resume, not at once.
     */
    @Override
    protected void onResume() {
        ShowSQLiteDBdata();
        super.onResume();
    }

    /**
     * Loads the newest six recently viewed rows into the eight parallel lists and sets a new
     * SQLiteListAdapter on the horizontal list.
     */
    private void ShowSQLiteDBdata() {

        // Takes the handle from the helper again, replacing any handle that DBCreate or
        // DBCreate_option stored in the field.
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        // Newest first by rvId: with rows 1 to 9 stored, rows 9, 8, 7, 6, 5 and 4 are shown.
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM TABLE_RV ORDER BY rvId DESC LIMIT 6;", null);
        ID_ArrayList.clear();
        TITLE_ArrayList.clear();
        IMAGE_ArrayList.clear();
        PRICE_ArrayList.clear();
        ACTUALPRICE_ArrayList.clear();
        DISCOUNT_ArrayList.clear();
        PRODUCTID_ArrayList.clear();
        CATEGORYID_ArrayList.clear();

        // With no rows, moveToFirst returns false and the lists stay empty; the adapter's
        // getItemCount then hides the clear header.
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
        // The adapter receives the same list objects that were just refilled, not copies.
        ListAdapter = new SQLiteListAdapter(ProductDetailsActivity.this,
                ID_ArrayList,
                TITLE_ArrayList,
                IMAGE_ArrayList,
                PRICE_ArrayList, ACTUALPRICE_ArrayList, DISCOUNT_ArrayList, PRODUCTID_ArrayList, CATEGORYID_ArrayList);

        // Setting up SQLiteListAdapter into LISTVIEW.
        LISTVIEW.setAdapter(ListAdapter);

        // Closing the cursor.
        cursor.close();

    }

    @Override
    public void onResponse(Call<List<ProductDetailsModel>> call, retrofit2.Response<List<ProductDetailsModel>> response) {
        parseResponse_forColor_Size(response.body());
    }

    @Override
    public void onFailure(Call<List<ProductDetailsModel>> call, Throwable t) {

    }

    /**
     * Fetches the user's wishlist, sending the user id as reg_id, and hands the raw body to
     * parseData, which sets this product's heart.
     */
    private void getWishlistData(String URL) {

        final ProgressDialog dialog = new ProgressDialog(ProductDetailsActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Processing..");
        dialog.show();
        Log.d(MYTAG, "Wishlist URL : " + URL);
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "Wishlist RESP : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    if (result.equalsIgnoreCase("true")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached whether or not the object parse above succeeded. parseData reads the
                // same body as a JSON array.
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "Wishlist ERR : " + error);
                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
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
        MySingleton.getInstance(ProductDetailsActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    private List<Wishlist> wishlistList;

    /**
     * Reads each array element as a Wishlist and collects its id, then checks the heart when the
     * current productId is among them. A parse error stops the loop but keeps the ids already
     * read, and the heart check still runs.
     */
    private void parseData(String response) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Wishlist w = new Wishlist(object);
                wishlistList.add(w);
                wishlistIds.add(w.getId());
                wishlistIds.add(w.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Text form of the id list, e.g. "[12, 15]".
        duplicateNumber = String.valueOf(wishlistIds);
        String replaced = duplicateNumber.replaceAll("[\\[\\]\\(\\)]", "");
        if (wishlistIds.contains(productId)) {
            sparkButton.setChecked(true);
        } else {
            sparkButton.setChecked(false);
        }
        // Appended on every call, so allWishlistIds grows with each wishlist load.
        allWishlistIds.addAll(wishlistIds);
    }

    /**
     * Fetches the reviews for productId and passes the body to parseDataReview.
     */
    private void getReview(String URL) {
        final ProgressDialog dialog = new ProgressDialog(ProductDetailsActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Proccessing..");
        dialog.show();
        Log.d(MYTAG, "relatedproduct url : " + URL);
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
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
                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", productId);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(ProductDetailsActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Takes at most the first three reviews. With fewer elements, getJSONObject throws
     * JSONException at the first missing index and the catch ends the loop, so one review gives a
     * one-item list. The adapter is set even when nothing was read.
     */
    private void parseDataReview(String response) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < 3; i++) {
                JSONObject object = array.getJSONObject(i);
                ReviewData reviewData = new ReviewData(object);
                reviewData_List.add(reviewData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapterReview = new ReviewAdapter(reviewData_List, ProductDetailsActivity.this);
        recyclerViewReview.setAdapter(adapterReview);
    }

    /**
     * Kept as fields so that postReview can close the dialog after a successful submit.
     */
    Dialog dialogReview;
    RatingBar ratingBar;

    /**
     * Builds the add-review dialog full width and centred, with title and review fields, a star
     * bar and a submit button. The current date is captured when the dialog opens.
     */
    private void addReviewDialog(int anim, String animName) {
        dialogReview = new Dialog(ProductDetailsActivity.this);
        dialogReview.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReview.setCancelable(false);
        dialogReview.setContentView(R.layout.layout_add_review);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogReview.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        textCloseDialog = (TextView) dialogReview.findViewById(R.id.textCacelwindow_Addreview_SummaryFragment);
        textCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReview.cancel();
            }
        });
        textRatingCount = (TextView) dialogReview.findViewById(R.id.textRatingCount_SummaryFragment);
        ratingBar = (RatingBar) dialogReview.findViewById(R.id.ratingBar);
        // Keeps the rating at 1 or more and shows it as "0" plus the whole stars. A drag to 0.5 is
        // set back to 1 and shows "01", and 4 stars show "04". postReview sends this text as the
        // score.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                if (rating < 1.0f) {
                    ratingBar.setRating(1.0f);
                }
                textRatingCount.setText("0" + (int) ratingBar.getRating());

            }
        });
        // The reviewer name comes from the username preference.
        textDialoguserName = (TextView) dialogReview.findViewById(R.id.textUserNameAddReviewDialog_SummaryFragment);
        textDialoguserName.setText("Review by : " + preferences.getString("username", ""));
        etReviewArea = (EditText) dialogReview.findViewById(R.id.etReviewArea_SummaryFragment);
        etTitle = (EditText) dialogReview.findViewById(R.id.etTitle_reviewDialog);
        btnSubmitReview = (Button) dialogReview.findViewById(R.id.buttonSubmitReview_SummaryFragment);
        textDialoguserName.setTypeface(typefaceRobotoRegular);
        etReviewArea.setTypeface(typefaceRobotoRegular);
        btnSubmitReview.setTypeface(typefaceRobotoRegular);
        textRatingCount.setTypeface(typefaceRobotoRegular);
        textCloseDialog.setTypeface(typefaceRobotoRegular);
        etTitle.setTypeface(typefaceRobotoRegular);

        // Day-month-year with an abbreviated month name, in the device's default locale. The date
        // is fixed when the dialog opens, not when the review is sent.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar c = Calendar.getInstance();
        date = sdf.format(c.getTime());
        btnSubmitReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked before deciding, so an empty title and an empty text
                // each get their own error at the same time.
                boolean check = true;
                if (!MyValidator.isValidField(etReviewArea)) {
                    etReviewArea.setError("Please Enter Some Text");
                    check = false;
                }
                if (!MyValidator.isValidField(etTitle)) {
                    etTitle.setError("Please Enter Title");
                    check = false;
                }
                if (check == true) {
                    // Login is checked again here; when the flag is not "true", submit does
                    // nothing.
                    if (loginKey.equalsIgnoreCase("true")) {
                        postReview("https://www.storefront.example/webservices/add_review");
                    }

                }

            }
        });
        // The layout params are applied after the content is set, which makes the dialog full
        // width and centred.
        dialogReview.getWindow().setAttributes(lp);
        dialogReview.getWindow().getAttributes().windowAnimations = anim;
        dialogReview.show();
    }

    /**
     * Sends the review as form fields. A "true" result closes the dialog and restarts this
     * activity, so the reviews and rating totals are fetched again. Any other result shows that a
     * review already exists.
     */
    private void postReview(String URL) {
        final ProgressDialog dialog = new ProgressDialog(ProductDetailsActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Proccessing..");
        dialog.show();
        Log.d(MYTAG, "relatedproduct url : " + URL);
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "review resp : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    if (result.equals("true")) {
                        dialogReview.cancel();
                        adapterReview.notifyDataSetChanged();
                        // finish followed by startActivity(getIntent()) reopens the same product,
                        // because productId is still stored in preferences.
                        finish();
                        startActivity(getIntent());
                        Toast.makeText(ProductDetailsActivity.this, "Review Addedd Successfully..", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProductDetailsActivity.this, "already given a review.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "review err : " + error);
                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", productId);
                params.put("reg_id", userId);
                params.put("date", date);
                params.put("title", etTitle.getText().toString().trim());
                params.put("review", etReviewArea.getText().toString().trim());
                params.put("score", textRatingCount.getText().toString().trim());
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(ProductDetailsActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Fetches products related by category, sending product_id and category_id, and fills the
     * two-column grid.
     */
    private void getRelatedProduct(String URL) {
        final ProgressDialog dialog = new ProgressDialog(ProductDetailsActivity.this);
        dialog.setTitle("Product");
        dialog.setCancelable(false);
        dialog.setMessage("Loading products..");
        dialog.show();
        Log.d(MYTAG, "relatedproduct url : " + URL);
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "relatedproduct resp : " + response);
                parseData_RelatedProduct(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "relatedproduct err : " + error);
                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", productId);
                params.put("category_id", categoryId);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(ProductDetailsActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parses each element into a Product. A bad element stops the loop, but the products already
     * read are still shown. The adapter's getItemCount shows or hides the related section
     * depending on whether the list is empty.
     */
    private void parseData_RelatedProduct(String response) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Product p = new Product(object);
                relatedproductList.add(p);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new ProductAdapter(relatedproductList, ProductDetailsActivity.this);
        recyclerView.setAdapter(adapter);
    }

    public SQLiteDatabase getWritableDatabase() {
        return writableDatabase;
    }

    /**
     * Removes a product from the user's wishlist. The id is copied into pid when the method is
     * called, so getParams sends that id even if the field changes before Volley builds the body.
     * ProductAdapter relies on this when it borrows the field for a related product.
     */
    private void removeProduct(String URL) {
        final String pid = productId;
        final ProgressDialog dialog = new ProgressDialog(ProductDetailsActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Deleting..");
        dialog.show();
        Log.d(MYTAG, "wishlist Delete url : " + URL);
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "wishlist Delete resp : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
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
                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("reg_id", userId);
                params.put("product_id", pid);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(ProductDetailsActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Adds a product to the wishlist, capturing the id at call time the same way removeProduct
     * does. A "true" result means the product was added; any other result means it was already
     * there.
     */
    private void addToWishlist(String URL) {
        final String pid = productId;
        final ProgressDialog dialog = new ProgressDialog(ProductDetailsActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Processing..");
        dialog.show();
        Log.d(MYTAG, "wishlist url : " + URL);
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "wishlist resp : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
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
                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", pid);
                params.put("reg_id", userId);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(ProductDetailsActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Shows a message through the custom toast layout, centred at the bottom for the long
     * duration.
     */
    public void toast(String message) {
        Toast toast = new Toast(ProductDetailsActivity.this);
        LayoutInflater inflater = LayoutInflater.from(ProductDetailsActivity.this);
        @SuppressLint("WrongViewCast") View layout = inflater.inflate(R.layout.image_custom, null);
        TextView txt = (TextView) layout.findViewById(R.id.custom_toast_text);
        txt.setText(message);
        txt.setTypeface(typefaceRobotoRegular);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);  //setting location
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Fetches the full product record for productId and passes the body to parseProduct.
     */
    private void getProduct(String URL) {
        final ProgressDialog dialog = new ProgressDialog(ProductDetailsActivity.this);
        dialog.setTitle("Product");
        dialog.setCancelable(false);
        dialog.setMessage("Loading products..");
        dialog.show();
        Log.d(MYTAG, "product URL : " + URL);
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "product RESP : " + response);
                parseProduct(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "product err : " + error);
                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", productId);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(ProductDetailsActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    WebView wv;
    private ScrollView scrollView;
    private RecyclerView recyclerViewOption;
    private RecyclerView.Adapter adapterOption;
    private PDetails pDetails;

    private RelativeLayout layoutProductColor, layoutOptions;
    private RecyclerView recyclerViewColor;
    private RecyclerView.Adapter adapterColor;
    private RecyclerView.LayoutManager layoutManagerColor;
    private List<Model> modelList;
    private RecyclerView recyclerViewAtribute;
    private RecyclerView.Adapter adapterAtribute;
    private RecyclerView.LayoutManager layoutManagerAtribute;

    /**
     * size_chart file name from the product response; it stays "" until the response arrives.
     */
    private String chartImage = "";
    String shareMSg = "";
    /**
     * Kept as fields because onClick later reads jsonArray for the image file names that
     * parseProduct filled in.
     */
    JSONObject jsonObject = null;
    JSONArray jsonArray = null;
    /**
     * YouTube id that parseProduct takes from the product's video link.
     */
    String videoUrl = "";
    String mvideourl = "";

    /**
     * Fills the whole screen from one product JSON object: rating texts, video, options, ribbon,
     * thumbnails, star counts, localized title and description, prices and stock. It also sets the
     * fields that onClick later writes to the cart, and it ends by adding the product to the
     * recently viewed table once. Parts sit in separate try blocks, so a missing field in one part
     * leaves the others working.
     */
    private void parseProduct(String response) {
        try {
            jsonObject = new JSONObject(response);
            pDetails = new PDetails(jsonObject);
            productList.add(pDetails);
            // image is a string that holds a JSON array of file names. It is kept raw here and
            // parsed into jsonArray below.
            imagearray = jsonObject.getString("image");
            imageList.add(String.valueOf(jsonObject.getString("image")));

            jsonArray = new JSONArray(String.valueOf(jsonObject.getString("image")));

            // The rating fields have their own try, so a missing one skips only the rating texts.
            // With 120 ratings and 35 reviews, the summary reads "120 rating and" with "35
            // reviews" on the next line.
            try {
                resultscore = jsonObject.getString("Avgscore");
                totalScore = jsonObject.getString("Totalscore");
                ratingCount = jsonObject.getString("count");
                Log.d(MYTAG, "total Scrore" + totalScore + ", count : " + ratingCount);
                textProductRating.setText(resultscore);
                textAverageRating.setText(resultscore);
                textRatingandReveiwCount.setText(totalScore + " rating and\n" + ratingCount + " reviews");
                textAllReviewCount.setText("All " + ratingCount + " reviews");
                textRatingAndReviews.setText(totalScore + " rating and " + ratingCount + " reviews");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            chartImage = jsonObject.getString("size_chart");
            String url = jsonObject.getString("video");

            // extract the YouTube video id from the link
            Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
            // The pattern keeps the text after watch?v=, /videos/ or embed/, up to the first #, &
            // or ?, so a link ending in watch?v=abc123&t=5s gives abc123. Without a match,
            // videoUrl keeps its earlier value, which is "" on the first load.
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                videoUrl = matcher.group();
            }
            // The player gets the extracted id. All of its listener callbacks are left empty.
            youtubePlayerView.initialize(videoUrl, new YoutubePlayerView.YouTubeListener() {
                @Override
                public void onReady() {
                }

                @Override
                public void onStateChange(YoutubePlayerView.STATE state) {
                }

                @Override
                public void onPlaybackQualityChange(String s) {

                }

                @Override
                public void onPlaybackRateChange(String s) {

                }

                @Override
                public void onError(String s) {

                }

                @Override
                public void onApiChange(String s) {

                }

                @Override
                public void onCurrentSecond(double v) {

                }

                @Override
                public void onDuration(double v) {

                }

                @Override
                public void logs(String s) {

                }
            });

            // An empty video field hides the video thumbnail, so the player can only be opened for
            // products that have a video.
            if (url.equalsIgnoreCase("")) {
                imageVideothumbnail.setVisibility(View.GONE);
            } else {
                imageVideothumbnail.setVisibility(View.VISIBLE);
            }

            // option holds a JSON array of attribute entries, which parseModel turns into the size
            // and colour lists.
            String option = jsonObject.getString("option");
            Log.d(MYTAG, "option : " + option);
            parseModel(option);
            productType = jsonObject.getString("product_type");
            // org.json's getString returns the text "null" for a JSON null, so that text is
            // treated like an empty value here and in the checks below.
            if (productType.equalsIgnoreCase("null") || productType.equalsIgnoreCase("")) {
                ribbonView.setVisibility(View.GONE);
            } else {
                ribbonView.setText(productType);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each of image1 to image5 that is empty or "null" hides its thumbnail. A missing key
        // throws and skips the remaining checks.
        try {
            if (jsonObject.getString("image1").equalsIgnoreCase("") || jsonObject.getString("image1").equalsIgnoreCase("null")) {
                imageView1.setVisibility(View.GONE);
            }
            if (jsonObject.getString("image2").equalsIgnoreCase("") || jsonObject.getString("image2").equalsIgnoreCase("null")) {
                imageView2.setVisibility(View.GONE);
            }
            if (jsonObject.getString("image3").equalsIgnoreCase("") || jsonObject.getString("image3").equalsIgnoreCase("null")) {
                imageView3.setVisibility(View.GONE);
            }
            if (jsonObject.getString("image4").equalsIgnoreCase("") || jsonObject.getString("image4").equalsIgnoreCase("null")) {
                imageView4.setVisibility(View.GONE);
            }
            if (jsonObject.getString("image5").equalsIgnoreCase("") || jsonObject.getString("image5").equalsIgnoreCase("null")) {
                imageView5.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first file is in the product folder and files 1 to 4 are in the gallery folder. All
        // the loads share one try, so with only two names, get(2) throws and thumbnails 3 to 5 get
        // no image.
        try {
            shareImage = "http://www.storefront.example/uploads/product/" + jsonArray.get(0);
            recentImage = "http://www.storefront.example/uploads/product/" + jsonArray.get(0);


            Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product/" + jsonArray.get(0)).error(R.drawable.default_image).into(imageHeading);
            Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product/" + jsonArray.get(0)).into(imageView1);
            Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(1)).into(imageView2);
            Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(2)).into(imageView3);
            Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(3)).into(imageView4);
            Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(4)).into(imageView5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counts are read from five down to one. If one is missing or not an integer, the ones
        // after it keep 0; e.g. a bad count3 leaves score3, score2 and score1 at 0.
        try {
            try {
                score5 = Integer.parseInt(jsonObject.getString("count5"));
                score4 = Integer.parseInt(jsonObject.getString("count4"));
                score3 = Integer.parseInt(jsonObject.getString("count3"));
                score2 = Integer.parseInt(jsonObject.getString("count2"));
                score1 = Integer.parseInt(jsonObject.getString("count1"));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
        progressBar1.setProgress(score1);
        progressBar2.setProgress(score2);
        progressBar3.setProgress(score3);
        progressBar4.setProgress(score4);
        progressBar5.setProgress(score5);
        // Title and description depend on the saved language. For "mr" and "hi", the localized
        // text is used when it is neither empty nor "null"; otherwise the capitalized English
        // title and the plain description are used. Any other language uses English. Only the
        // Marathi branch switches the title font.
        String desc = "";
        try {
            String last;
            if (lastLanguage.equalsIgnoreCase("mr")) {
                if (pDetails.getMarathiTitle().equalsIgnoreCase("") || pDetails.getMarathiTitle().equalsIgnoreCase("null")) {
                    String title = pDetails.getTitle();
                    last = capitalize(title);
                    textProductTitle.setText(last);
                } else {
                    textProductTitle.setText(pDetails.getMarathiTitle());
                }

                if (pDetails.getMarathiDescription().equalsIgnoreCase("") || pDetails.getMarathiDescription().equalsIgnoreCase("null")) {
                    desc = pDetails.getDescription();
                } else {
                    desc = pDetails.getMarathiDescription();

                }
                Typeface font = Typeface.createFromAsset(getAssets(), "font/Biryani-Regular.ttf");
                textProductTitle.setTypeface(font);
            } else if (lastLanguage.equalsIgnoreCase("hi")) {
                if (pDetails.getHindiTitle().equalsIgnoreCase("") || pDetails.getHindiTitle().equalsIgnoreCase("null")) {
                    String title = pDetails.getTitle();
                    last = capitalize(title);
                    textProductTitle.setText(last);
                } else {
                    textProductTitle.setText(pDetails.getHindiTitle());
                }
                if (pDetails.getHindiDescription().equalsIgnoreCase("") || pDetails.getHindiDescription().equalsIgnoreCase("null")) {
                    desc = pDetails.getDescription();
                } else {
                    desc = pDetails.getHindiDescription();
                }
            } else {
                String title = pDetails.getTitle();
                last = capitalize(title);
                textProductTitle.setText(last);
                desc = pDetails.getDescription();
            }

            // Shown in the size row. shareMSg keeps the untranslated title.
            textSize.setText(pDetails.getSizeUnit());
            shareMSg = pDetails.getTitle();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // If the block above threw before desc was set, desc is still "" and the description area
        // loads empty.
        wv.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
        // Splitting on the dot keeps the integer part; a price with no dot, e.g. "499", is kept
        // whole.
        sellingPriceWithoutDecimal = pDetails.getSellingPrice().split("\\.")[0];
        actualPriceWithoutDecimal = String.valueOf(pDetails.getActualPrice()).split("\\.")[0];
        String iNRFormtNumber = null;


        // convert string to float
        float value = 0;
        // Formats the selling price in whole rupees with comma groups of three. "1249.50" parses
        // to 1249.5, truncates to 1249 and formats as "1,249", shown as ₹1,249/-; 1234567 gives
        // "1,234,567". Locale.US keeps the comma as separator whatever the device locale.
        try {
            value = Float.parseFloat(pDetails.getSellingPrice());
            int i = (int) value;
            // convert int to String and set text to TextView.
            DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            decim.applyPattern("#,###,###,###");
            iNRFormtNumber = decim.format(i);
        } catch (NumberFormatException e) {
            // selling price is not a valid float
            e.printStackTrace();
        }

        textDiscountPrice.setText("\u20B9" + iNRFormtNumber + "/-");
        textActualPrice.setText(actualPriceWithoutDecimal);
        textActualPrice.setBackgroundResource(R.drawable.strike_through);


        // A discount rate of exactly "0" hides the discount label and makes the struck-through
        // price invisible. Any other text, e.g. "15", shows " 15% off".
        if (pDetails.getDiscountRate().equalsIgnoreCase("0")) {

            textDiscount.setVisibility(View.GONE);
        } else {
            textDiscount.setVisibility(View.VISIBLE);
            textDiscount.setText(" " + pDetails.getDiscountRate() + "% off");
        }
        if (pDetails.getDiscountRate().equalsIgnoreCase("0")) {
            textActualPrice.setVisibility(View.INVISIBLE);
        }

        // Stock may arrive with decimals: "7.00" parses to 7.0 and truncates to 7.
        stock = (int) Float.parseFloat(pDetails.getStock());

        Stock = String.valueOf(stock);
        // Both option counters start at the product stock, so a size-only pick compares the size's
        // stock with the whole product stock.
        color_Stock = size_Stock = stock;
        // Below 1, the out-of-stock label shows its layout text. From 1 to 5 the text is
        // rewritten, e.g. 3 gives "Only 3 products are left". At 6 or more the label is hidden.
        if (stock < 1) {
            textoutofstock.setVisibility(View.VISIBLE);
        } else if (stock > 0 && stock < 6) {
            textoutofstock.setVisibility(View.VISIBLE);
            String stockValue = String.valueOf(stock);
            String txt = "Only " + stockValue + " products are left";
            textoutofstock.setText(txt);
        } else {
            textoutofstock.setVisibility(View.GONE);
        }

        totalAmount = sellingPriceWithoutDecimal;

        try {
            // The delivery period goes into every cart and buy-now row that onClick inserts.
            productDeliveryStatus = jsonObject.getString("delivery_period");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ProductAdapter's heart handler also writes these fields, using a related product's
        // values.
        product_Title = pDetails.getTitle();
        product_Price = sellingPriceWithoutDecimal;
        product_ActualPrice = actualPriceWithoutDecimal;
        product_Discount = pDetails.getDiscountRate();


        // Runs of whitespace collapse to one space and apostrophes are dropped, so "Mom's  Best
        // Jam" is stored as "Moms Best Jam".
        recentTitle = pDetails.getTitle().replaceAll("\\s+", " ").replaceAll("'", "");
        recentPrice = sellingPriceWithoutDecimal;
        recentActualPrice = actualPriceWithoutDecimal;
        recentDiscount = pDetails.getDiscountRate();
        try {
            product_Image = String.valueOf(jsonArray.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a product that is not yet in TABLE_RV is added, so viewing it again neither
        // duplicates it nor moves it up the list. DBCreate runs first so the table exists before
        // the insert.
        String checkING = "SELECT rvproductId FROM TABLE_RV WHERE rvproductId=?";
        Cursor c1 = SQLITEDATABASE.rawQuery(checkING, new String[]{productId});

        if (c1.getCount() > 0) {

        } else {
            // Adding the product to the recently viewed list.
            DBCreate();
            SubmitData2SQLiteDB();
        }

    }

    String atributetitle = "";
    String atributeValue = "";
    String atributeColor = "";
    String atributeSize = "";

    String imagearray = "";

    /**
     * Turns the option JSON into Model entries. For each entry whose attribute is size, colour or
     * color (in any case), it shows that section and gives it an adapter built from
     * comma-separated parallel lists. Other attributes are ignored, and an entry with an empty
     * option string hides its section again.
     */
    private void parseModel(String response) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Model m = new Model(object);
                modelList.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String atribute = "";
        String options = "";
        for (int i = 0; i < modelList.size(); i++) {
            atribute = modelList.get(i).getAttribute().toLowerCase();
            Log.d(MYTAG, "atribute : " + atribute);
            switch (atribute) {
                case "size":
                    layoutOptions.setVisibility(View.VISIBLE);
                    textAtributeItem.setText("Select Size");
                    // For the attribute "Size", the heading reads "Size chart", which also becomes
                    // the title of the size chart sheet.
                    textOptionBottomHeading.setText(modelList.get(i).getAttribute() + " chart");
                    options = modelList.get(i).getOption();
                    if (!options.equalsIgnoreCase("")) {
                        layoutOptions.setVisibility(View.VISIBLE);
                        // Options, stock and option ids are split on commas into lists that the
                        // adapter reads by the same index. For example, "S,M,L" with stock "4,0,9"
                        // and ids "11,12,13" makes M the second choice, with stock 0 and id 12.
                        List<String> optionList = Arrays.asList(options.split(","));

                        String option_In_Stock_Or_OutOfStock = modelList.get(i).getStock();
                        String option_Size_Id = modelList.get(i).getOptionId();
                        String attribute_title = modelList.get(i).getAttribute();
                        List<String> stockList = Arrays.asList(option_In_Stock_Or_OutOfStock.split(","));
                        List<String> idList = Arrays.asList(option_Size_Id.split(","));
                        List<String> titleList = Arrays.asList(attribute_title.split(","));
                        adapterOption = new OptionAdapter(this, optionList, stockList, titleList, idList);
                        recyclerViewOption.setAdapter(adapterOption);
                    } else {
                        layoutOptions.setVisibility(View.GONE);
                    }
                    break;
                case "colour":
                case "color":
                    Log.d(MYTAG, "color switch : ");
                    layoutProductColor.setVisibility(View.VISIBLE);
                    textSelectColor.setText("Select Color");
                    options = modelList.get(i).getOption();
                    if (!options.equalsIgnoreCase("")) {
                        layoutProductColor.setVisibility(View.VISIBLE);
                        List<String> optionList = Arrays.asList(options.split(","));
                        String option_In_Stock_Or_OutOfStock = modelList.get(i).getStock();
                        String option_Size_Id = modelList.get(i).getOptionId();
                        String attribute_title = modelList.get(i).getAttribute();
                        List<String> stockList = Arrays.asList(option_In_Stock_Or_OutOfStock.split(","));
                        List<String> idList = Arrays.asList(option_Size_Id.split(","));
                        List<String> titleList = Arrays.asList(attribute_title.split(","));
                        // colorList is split from the same option string as optionList.
                        // ColorAdapter takes idList in its optionId slot and colorList as the
                        // colour codes it parses.
                        List<String> colorList = Arrays.asList(modelList.get(i).getOption().split(","));
                        adapterColor = new ColorAdapter(this, optionList, stockList, titleList, idList, colorList);
                        recyclerViewColor.setAdapter(adapterColor);
                    } else {
                        layoutProductColor.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


    /**
     * Opens the database named DB_CART into SQLITEDATABASE and creates the recently viewed table
     * if it is missing. Later queries through the field use this handle until ShowSQLiteDBdata
     * replaces it.
     */
    private void DBCreate() {
        SQLITEDATABASE = openOrCreateDatabase("DB_CART", MODE_PRIVATE, null);
        SQLITEDATABASE.execSQL("CREATE TABLE IF NOT EXISTS " + "TABLE_RV" + " (rvId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, rvTitle VARCHAR, rvImage VARCHAR, rvPrice VARCHAR, rvActualPrice VARCHAR, rvDiscount VARCHAR, rvproductId VARCHAR, rvcategoryId VARCHAR);");

    }

    String product_Title;
    String product_Price;
    String product_ActualPrice;
    String product_Discount;
    String product_Image;


    /**
     * The values are bound to ? placeholders, so quotes in a title cannot break the statement.
     */
    private void SubmitData2SQLiteDB() {
        SQLiteQuery = "INSERT INTO " + "TABLE_RV" + " (rvTitle, rvImage, rvPrice, rvActualPrice, rvDiscount, rvproductId, rvcategoryId) VALUES(?, ?, ?, ?, ?, ?, ?);";

        SQLITEDATABASE.execSQL(SQLiteQuery, new Object[]{recentTitle, recentImage, recentPrice, recentActualPrice, recentDiscount, productId, categoryId});
    }

    /**
     * Wishlist heart for this product. Turning it on adds the product and turning it off removes
     * it; both actions need a logged-in user.
     */
    @Override
    public void onEvent(ImageView view, boolean buttonState) {
        if (buttonState) {
            if (loginKey.equalsIgnoreCase("true") == true) {
                addToWishlist("https://www.storefront.example/webservices/wishlist");
            } else {
                Toast.makeText(this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (loginKey.equalsIgnoreCase("true") == true) {
                removeProduct("https://www.storefront.example/webservices/remove_wishlist");
            } else {
                Toast.makeText(this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEventAnimationEnd(ImageView view, boolean buttonState) {

    }

    @Override
    public void onEventAnimationStart(ImageView view, boolean buttonState) {

    }

    /**
     * Clears the buy-now table whenever the screen starts, so a buy-now row left from an earlier
     * visit is not reused.
     */
    @Override
    protected void onStart() {
        super.onStart();
        productBuyNow = "";
        try {
            SQLITEDATABASE.delete("TebalBuyNow", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String productDeliveryStatus;
    String totalAmount;
    String ratingCount;
    String totalScore;

    /**
     * Dispatches taps on the views that init registered with this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonAddtoCart_productDetailsActivity:
                // productBuyNow "0" marks the cart path and "1" marks the buy-now path. The value
                // is stored before the cart screen opens.
                preferences.edit().putString("productBuyNow", "0").commit();
                if (stock > 0) {

                    preferences.edit().putString("productBuyNow", "0").commit();
                    // The label decides the path. "ADD TO CART" inserts or updates this product's
                    // row, and "GO TO CART" mostly updates the row and opens the cart. Because the
                    // option adapters reset the label to "ADD TO CART" on each pick, choosing a
                    // new size after adding comes through here and updates the existing row.
                    if (buttonAddtoCart.getText().equals("ADD TO CART")) {

                        if (lastLanguage.equalsIgnoreCase("mr")) {
                            Title = pDetails.getMarathiTitle();
                        } else {
                            if (lastLanguage.equalsIgnoreCase("hi")) {
                                if (pDetails.getHindiTitle().equalsIgnoreCase("") || pDetails.getHindiTitle().equalsIgnoreCase("null")) {
                                    String title = pDetails.getTitle();
                                    Title = capitalize(title);
                                } else {
                                    Title = pDetails.getHindiTitle();
                                }
                            } else {
                                String title = pDetails.getTitle();
                                Title = capitalize(title);
                            }
                        }
                        ActualPrice = actualPriceWithoutDecimal;
                        Discount = (pDetails.getDiscountRate() + "% off");
                        Price = sellingPriceWithoutDecimal;
                        // The title computed above is replaced by the displayed title text, so the
                        // cart stores exactly what the screen shows.
                        Title = textProductTitle.getText().toString().trim();
                        try {
                            Image = String.valueOf(jsonArray.get(0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // c1 tells whether this product already has a row in demoTable1.
                        String checkING = "SELECT product_id FROM demoTable1 WHERE product_id=?";
                        Cursor c1 = SQLITEDATABASE.rawQuery(checkING, new String[]{productId});

                        if (c1.getCount() > 0) {
                            // selectedSize and selectedColor leave their initial value as soon as
                            // the adapters bind a row, so they show which options the product has.
                            // highlightedPosition and colorposition stay -1 until the user taps an
                            // option, so they show whether a choice was made.
                            if (selectedSize != "" && selectedColor != "") {
                                Log.d(MYTAG, "CART both clicked");
                                if (highlightedPosition == -1) {
                                    Toast.makeText(this, "Select Size", Toast.LENGTH_SHORT).show();
                                } else if (colorposition == -1) {
                                    Toast.makeText(this, "Select Color", Toast.LENGTH_SHORT).show();
                                } else {

                                    // atributeSize has the form "Size : M", as set by
                                    // OptionAdapter, and selectedColorCode is the tapped colour's
                                    // code.
                                    String checkING1 = "SELECT * FROM demoTable1 WHERE product_id=? AND (product_size=? OR product_color=?)";
                                    Log.d(MYTAG, "Query : " + checkING1);
                                    Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                                    if (c2.getCount() > 0) {
                                        // The row gets the smaller of the two option stocks:
                                        // colour 5 and size 3 give 3, and equal values take the
                                        // colour stock.
                                        if (color_Stock > size_Stock) {
                                            sub_stock = size_Stock;
                                        } else {
                                            sub_stock = color_Stock;
                                        }
                                        Stock = String.valueOf(sub_stock);
                                        Log.i(MYTAG, "SelectedStock : " + Stock);
                                        // The found and not-found branches write the same update
                                        // before opening the cart.
                                        String Updat = "UPDATE demoTable1 SET product_size=?, product_ColorCode=?, product_atribute=?, product_color=?, product_stock=? WHERE product_id=?";
                                        SQLITEDATABASE.execSQL(Updat, new Object[]{atributeSize, selectedColorCode, atributeValue, atributeColor, Stock, productId});
                                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                    } else {
                                        if (color_Stock > size_Stock) {
                                            sub_stock = size_Stock;
                                        } else {
                                            sub_stock = color_Stock;
                                        }
                                        Stock = String.valueOf(sub_stock);
                                        Log.i(MYTAG, "SelectedStock : " + Stock);
                                        Log.d(MYTAG, "CLICKED ELSE");
                                        String Updat = "UPDATE demoTable1 SET product_size=?, product_ColorCode=?, product_atribute=?, product_color=?, product_stock=? WHERE product_id=?";
                                        SQLITEDATABASE.execSQL(Updat, new Object[]{atributeSize, selectedColorCode, atributeValue, atributeColor, Stock, productId});
                                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));

                                    }
                                }
                            } else if (selectedSize != "") {
                                // Size-only product: color_Stock still equals the product stock,
                                // so the minimum is the size stock capped by the product stock; a
                                // product stock of 10 and a size stock of 4 give 4.
                                Log.d(MYTAG, "buynow size clicked");
                                if (highlightedPosition == -1) {
                                    Toast.makeText(this, "Select Size", Toast.LENGTH_SHORT).show();
                                } else {

                                    String checkING1 = "SELECT * FROM demoTable1 WHERE product_id=? AND (product_size=? OR product_color=?)";
                                    Log.d(MYTAG, "Query : " + checkING1);
                                    Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                                    if (c2.getCount() > 0) {
                                        if (color_Stock > size_Stock) {
                                            sub_stock = size_Stock;
                                        } else {
                                            sub_stock = color_Stock;
                                        }
                                        Stock = String.valueOf(sub_stock);
                                        Log.i(MYTAG, "SelectedStock : " + Stock);
                                        String Updat = "UPDATE demoTable1 SET product_size=?, product_atribute=?, product_stock=? WHERE product_id=?";
                                        SQLITEDATABASE.execSQL(Updat, new Object[]{atributeSize, atributeValue, Stock, productId});
                                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                        Log.d(MYTAG, "found");
                                    } else {
                                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                        Log.d(MYTAG, "not found");
                                    }
                                }
                            } else if (selectedColor != "") {
                                Log.d(MYTAG, "buynow color clicked");
                                if (colorposition == -1) {
                                    Toast.makeText(this, "Select Color", Toast.LENGTH_SHORT).show();
                                } else {

                                    String checkING1 = "SELECT * FROM demoTable1 WHERE product_id=? AND (product_size=? OR product_color=?)";
                                    Log.d(MYTAG, "Query : " + checkING1);
                                    Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                                    if (c2.getCount() > 0) {

                                        // The colour-only update stores colorStock, the stock that
                                        // ColorAdapter recorded for the picked colour.
                                        String Updat = "UPDATE demoTable1 SET product_ColorCode=?, product_color=?, product_stock=? WHERE product_id=?";

                                        SQLITEDATABASE.execSQL(Updat, new Object[]{selectedColorCode, atributeColor, String.valueOf(colorStock), productId});
                                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                        Log.d(MYTAG, "found");
                                    } else {
                                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                        Log.d(MYTAG, "not found");
                                    }
                                }
                            } else {
                                // No options: the product is already in the cart, so only the cart
                                // opens.
                                Log.d(MYTAG, "both Empty");
                                Toast.makeText(this, "Product already in CART", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                            }
                            if (buttonAddtoCart.getText().equals("GO TO CART")) {

                            }
                        } else {
                            /// ADD TO CART

                            if (selectedSize != "" && selectedColor != "") {
                                // No cart row yet. After the same option checks, a new row is
                                // inserted through databaseHelper, unless a row matching the size
                                // or colour already exists, in which case the cart simply opens.
                                Log.d(MYTAG, "buynow both clicked");
                                if (highlightedPosition == -1) {
                                    Toast.makeText(this, "Select Size", Toast.LENGTH_SHORT).show();
                                } else if (colorposition == -1) {
                                    Toast.makeText(this, "Select Color", Toast.LENGTH_SHORT).show();
                                } else {

                                    String checkING1 = "SELECT * FROM demoTable1 WHERE product_id=? AND (product_size=? OR product_color=?)";
                                    Log.d(MYTAG, "Query : " + checkING1);
                                    Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                                    if (c2.getCount() > 0) {
                                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                        Log.d(MYTAG, "found");
                                    } else {
                                        if (color_Stock > size_Stock) {
                                            sub_stock = size_Stock;
                                        } else {
                                            sub_stock = color_Stock;
                                        }
                                        Stock = String.valueOf(sub_stock);
                                        Log.i(MYTAG, "SelectedStock : " + Stock);
                                        // Passes the price and the actual price twice each, the
                                        // literal "1", the first image name, the chosen stock, the
                                        // delivery period, and the option id, colour id, size text
                                        // and colour code captured by the adapters.
                                        databaseHelper.insertdata(Title, productId, categoryId, Price, Price, ActualPrice, ActualPrice, Discount, "1", Image, Stock, productDeliveryStatus, atributeValue, atributeColor, atributeSize, selectedColorCode);
                                        // The label switch makes the next tap take the GO TO CART
                                        // path.
                                        buttonAddtoCart.setText("GO TO CART");
                                        toast("Product Added In Cart");
                                        Log.d(MYTAG, "not found");
                                    }
                                }
                            } else if (selectedSize != "") {
                                Log.d(MYTAG, "buynow size clicked");
                                if (highlightedPosition == -1) {
                                    Toast.makeText(this, "Select Size", Toast.LENGTH_SHORT).show();
                                } else {

                                    String checkING1 = "SELECT * FROM demoTable1 WHERE product_id=? AND (product_size=? OR product_color=?)";
                                    Log.d(MYTAG, "Query : " + checkING1);
                                    Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                                    if (c2.getCount() > 0) {
                                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                        Log.d(MYTAG, "found");
                                    } else {
                                        if (color_Stock > size_Stock) {
                                            sub_stock = size_Stock;
                                        } else {
                                            sub_stock = color_Stock;
                                        }
                                        Stock = String.valueOf(sub_stock);
                                        Log.i(MYTAG, "SelectedStock : " + Stock);
                                        databaseHelper.insertdata(Title, productId, categoryId, Price, Price, ActualPrice, ActualPrice, Discount, "1", Image, Stock, productDeliveryStatus, atributeValue, atributeColor, atributeSize, selectedColorCode);
                                        buttonAddtoCart.setText("GO TO CART");
                                        toast("Product Added In Cart");
                                        Log.d(MYTAG, "not found");
                                    }
                                }
                            } else if (selectedColor != "") {
                                Log.d(MYTAG, "buynow color clicked");
                                if (colorposition == -1) {
                                    Toast.makeText(this, "Select Color", Toast.LENGTH_SHORT).show();
                                } else {

                                    String checkING1 = "SELECT * FROM demoTable1 WHERE product_id=? AND (product_size=? OR product_color=?)";
                                    Log.d(MYTAG, "Query : " + checkING1);
                                    Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                                    if (c2.getCount() > 0) {
                                        Log.d(MYTAG, "found");
                                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                    } else {
                                        if (color_Stock > size_Stock) {
                                            sub_stock = size_Stock;
                                        } else {
                                            sub_stock = color_Stock;
                                        }
                                        colorStock = String.valueOf(sub_stock);
                                        Log.i(MYTAG, "SelectedStock : " + colorStock);
                                        databaseHelper.insertdata(Title, productId, categoryId, Price, Price, ActualPrice, ActualPrice, Discount, "1", Image, colorStock, productDeliveryStatus, atributeValue, atributeColor, atributeSize, selectedColorCode);
                                        buttonAddtoCart.setText("GO TO CART");
                                        toast("Product Added In Cart");
                                        Log.d(MYTAG, "not found");
                                    }
                                }
                            } else {
                                // Product without options: Stock is the product stock from
                                // parseProduct, unless an adapter bind has changed it.
                                Log.d(MYTAG, "both Empty");
                                Log.i(MYTAG, "SelectedStock : " + Stock);
                                databaseHelper.insertdata(Title, productId, categoryId, Price, Price, ActualPrice, ActualPrice, Discount, "1", Image, Stock, productDeliveryStatus, atributeValue, atributeColor, atributeSize, selectedColorCode);
                                buttonAddtoCart.setText("GO TO CART");
                                toast("Product Added In Cart");
                            }
                        }
                        c1.close();

                    } else if (buttonAddtoCart.getText().equals("GO TO CART")) {
                        // GO TO CART path. With both options present, the row is updated only when
                        // the lookup finds it and both picks are made; otherwise the cart opens
                        // unchanged.
                        if (selectedSize != "" && selectedColor != "") {
                            Log.d(MYTAG, "Both Clicked");
                            // This lookup matches the colour code against product_ColorCode, while
                            // the other lookups compare it with product_color.
                            String checkING1 = "SELECT * FROM demoTable1 WHERE product_id=? AND (product_size=? OR product_ColorCode=?)";
                            Log.d(MYTAG, "Query : " + checkING1);
                            Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                            if (c2.getCount() > 0) {

                                if (highlightedPosition == -1) {
                                    Toast.makeText(this, "Select Size", Toast.LENGTH_SHORT).show();
                                } else if (colorposition == -1) {
                                    Toast.makeText(this, "Select Color", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (color_Stock > size_Stock) {
                                        sub_stock = size_Stock;
                                    } else {
                                        sub_stock = color_Stock;
                                    }
                                    Stock = String.valueOf(sub_stock);
                                    Log.i(MYTAG, "SelectedStock : " + Stock);
                                    String Updat = "UPDATE demoTable1 SET product_size=?, product_ColorCode=?, product_atribute=?, product_color=?, product_stock=? WHERE product_id=?";
                                    SQLITEDATABASE.execSQL(Updat, new Object[]{atributeSize, selectedColorCode, atributeValue, atributeColor, Stock, productId});
                                    startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                }
                            } else {
                                startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                Log.d(MYTAG, "not found");

                            }


                        } else if (selectedSize != "") {
                            Log.d(MYTAG, "size cart clicked");
                            String checkING1 = "SELECT * FROM demoTable1 WHERE product_id=? AND (product_size=? OR product_color=?)";
                            Log.d(MYTAG, "Query : " + checkING1);
                            Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                            if (c2.getCount() > 0) {

                                // The size update stores sizeStock, the picked size's stock as
                                // OptionAdapter last set it.
                                String Updat = "UPDATE demoTable1 SET product_size=?, product_atribute=?, product_stock=? WHERE product_id=?";
                                SQLITEDATABASE.execSQL(Updat, new Object[]{atributeSize, atributeValue, String.valueOf(sizeStock), productId});
                                startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                Log.d(MYTAG, "found");

                            } else {
                                startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                Log.d(MYTAG, "not found");


                            }
                        } else if (selectedColor != "") {
                            Log.d(MYTAG, "color cart clicked");
                            String checkING1 = "SELECT * FROM demoTable1 WHERE product_id=? AND (product_size=? OR product_color=?)";
                            Log.d(MYTAG, "Query : " + checkING1);
                            Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                            if (c2.getCount() > 0) {

                                String Updat = "UPDATE demoTable1 SET product_ColorCode=?, product_color=?, product_stock=? WHERE product_id=?";

                                SQLITEDATABASE.execSQL(Updat, new Object[]{selectedColorCode, atributeColor, String.valueOf(colorStock), productId});
                                startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                Log.d(MYTAG, "found");

                            } else {
                                startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                Log.d(MYTAG, "not found");


                            }

                        } else {
                            startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                        }
                    }


                    // Recounts the badge after any of the paths above, e.g. 2 rows become 3 after
                    // an insert.
                    long count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
                    textCartCount.setText(String.valueOf(count));
                } else {
                    Toast.makeText(this, "Out of Stock", Toast.LENGTH_SHORT).show();
                }
                break;
            // Buy now writes to the separate TebalBuyNow table and opens the cart with
            // productBuyNow "1". It checks the same options and stock as add to cart but never
            // touches demoTable1.
            case R.id.buttonBuyNow_productDetailsActivity:

                // Kept in a try because pDetails is set only once the product response has been
                // parsed.
                try {
                    ActualPrice = actualPriceWithoutDecimal;
                    Discount = (pDetails.getDiscountRate() + "% off");
                    Price = sellingPriceWithoutDecimal;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Title = textProductTitle.getText().toString().trim();
                preferences.edit().putString("productBuyNow", "1").commit();
                if (stock > 0) {
                    try {
                        Image = String.valueOf(jsonArray.get(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (selectedSize != "" && selectedColor != "") {
                        Log.d(MYTAG, "buynow both clicked");
                        if (highlightedPosition == -1) {
                            Toast.makeText(this, "Select Size", Toast.LENGTH_SHORT).show();
                        } else if (colorposition == -1) {
                            Toast.makeText(this, "Select Color", Toast.LENGTH_SHORT).show();
                        } else {

                            // Here the table is not cleared first: a row matching the size or
                            // colour is kept, and otherwise one is inserted.
                            String checkING1 = "SELECT * FROM TebalBuyNow WHERE product_id=? AND (product_size=? OR product_color=?)";
                            Log.d(MYTAG, "Query : " + checkING1);
                            Cursor c2 = SQLITEDATABASE.rawQuery(checkING1, new String[]{productId, atributeSize, selectedColorCode});
                            if (c2.getCount() > 0) {
                                startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                                Log.d(MYTAG, "found");
                            } else {
                                if (color_Stock > size_Stock) {
                                    sub_stock = size_Stock;
                                } else {
                                    sub_stock = color_Stock;
                                }
                                Stock = String.valueOf(sub_stock);
                                Log.i(MYTAG, "SelectedStock : " + Stock);
                                databaseHelper.insertdata_buyNow(Title, productId, categoryId, Price, Price, ActualPrice, ActualPrice, Discount, "1", Image, Stock, productDeliveryStatus, atributeValue, atributeColor, atributeSize, selectedColorCode);
                                Log.d(MYTAG, "not found");
                            }
                            preferences.edit().putString("productBuyNow", "1").commit();
                            startActivity(new Intent(this, CartActivity.class));
                        }
                    } else if (selectedSize != "") {
                        Log.d(MYTAG, "buynow size clicked");
                        if (highlightedPosition == -1) {
                            Toast.makeText(this, "Select Size", Toast.LENGTH_SHORT).show();
                        } else {

                            // Clearing first leaves only the row inserted next in the buy-now
                            // table.
                            try {
                                SQLITEDATABASE.delete("TebalBuyNow", null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (color_Stock > size_Stock) {
                                sub_stock = size_Stock;
                            } else {
                                sub_stock = color_Stock;
                            }
                            sizeStock = String.valueOf(sub_stock);
                            Log.i(MYTAG, "SelectedStock : " + sizeStock);
                            databaseHelper.insertdata_buyNow(Title, productId, categoryId, Price, Price, ActualPrice, ActualPrice, Discount, "1", Image, sizeStock, productDeliveryStatus, atributeValue, atributeColor, atributeSize, selectedColorCode);
                            Log.d(MYTAG, "not found");
                            startActivity(new Intent(this, CartActivity.class));

                        }
                    } else if (selectedColor != "") {
                        Log.d(MYTAG, "buynow color clicked");
                        if (colorposition == -1) {
                            Toast.makeText(this, "Select Color", Toast.LENGTH_SHORT).show();
                        } else {

                            try {
                                SQLITEDATABASE.delete("TebalBuyNow", null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (color_Stock > size_Stock) {
                                sub_stock = size_Stock;
                            } else {
                                sub_stock = color_Stock;
                            }
                            colorStock = String.valueOf(sub_stock);
                            Log.i(MYTAG, "SelectedStock : " + colorStock);
                            databaseHelper.insertdata_buyNow(Title, productId, categoryId, Price, Price, ActualPrice, ActualPrice, Discount, "1", Image, colorStock, productDeliveryStatus, atributeValue, atributeColor, atributeSize, selectedColorCode);
                            Log.d(MYTAG, "not found");
                            startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                        }

                    } else {
                        Log.d(MYTAG, "both Empty");
                        try {
                            SQLITEDATABASE.delete("TebalBuyNow", null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        databaseHelper.insertdata_buyNow(Title, productId, categoryId, Price, Price, ActualPrice, ActualPrice, Discount, "1", Image, Stock, productDeliveryStatus, atributeValue, atributeColor, atributeSize, selectedColorCode);
                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                    }

                } else {
                    Toast.makeText(this, "Out of Stock", Toast.LENGTH_SHORT).show();
                }
                break;
            // The header cart icon opens the cart in cart mode.
            case R.id.imageAddToCart_productDetailsActivity:
                preferences.edit().putString("productBuyNow", "0").commit();
                startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));

                break;
            // Passes the current main image and the full image name array through preferences to
            // ImageDetailsActivity. strmainimage stays null until a thumbnail has been tapped.
            case R.id.imageHeading_productDetails:
                preferences.edit().putString("headImage", strmainimage).commit();
                preferences.edit().putString("imageArray", String.valueOf(jsonArray)).commit();
                startActivity(new Intent(ProductDetailsActivity.this, ImageDetailsActivity.class));

                break;

            case R.id.imageSearch_productDetailsActivity:
                startActivity(new Intent(ProductDetailsActivity.this, SearchActivity.class));
                break;

            // Each thumbnail tap shows the image area, hides the video, marks that thumbnail,
            // resets the others and loads its image as the main picture. Thumbnail 1 uses the
            // product folder, and thumbnails 2 to 5 use the gallery folder with indexes 1 to 4. A
            // missing index throws after the borders change, which leaves the main image as it
            // was.
            case R.id.imageView1_productDetails:
                try {
                    layoutProductImageView.setVisibility(View.VISIBLE);
                    imageView1.setBackgroundResource(R.drawable.selectable_image);
                    imageView2.setBackgroundResource(R.drawable.layoutbg);
                    imageView3.setBackgroundResource(R.drawable.layoutbg);
                    imageView4.setBackgroundResource(R.drawable.layoutbg);
                    imageView5.setBackgroundResource(R.drawable.layoutbg);
                    imageVideothumbnail.setBackgroundResource(R.drawable.layoutbg);
                    layoutVideoView.setVisibility(View.GONE);
                    strmainimage = "http://www.storefront.example/uploads/product/" + jsonArray.get(0);
                    Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product/" + jsonArray.get(0)).into(imageHeading);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imageView2_productDetails:
                try {
                    layoutProductImageView.setVisibility(View.VISIBLE);
                    imageView2.setBackgroundResource(R.drawable.selectable_image);
                    imageView1.setBackgroundResource(R.drawable.layoutbg);
                    imageView3.setBackgroundResource(R.drawable.layoutbg);
                    imageView4.setBackgroundResource(R.drawable.layoutbg);
                    imageView5.setBackgroundResource(R.drawable.layoutbg);
                    imageVideothumbnail.setBackgroundResource(R.drawable.layoutbg);
                    layoutVideoView.setVisibility(View.GONE);
                    strmainimage = "http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(1);
                    Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(1)).into(imageHeading);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imageView3_productDetails:


                try {
                    layoutProductImageView.setVisibility(View.VISIBLE);
                    imageView3.setBackgroundResource(R.drawable.selectable_image);
                    imageView1.setBackgroundResource(R.drawable.layoutbg);
                    imageView2.setBackgroundResource(R.drawable.layoutbg);
                    imageView4.setBackgroundResource(R.drawable.layoutbg);
                    imageView5.setBackgroundResource(R.drawable.layoutbg);
                    imageVideothumbnail.setBackgroundResource(R.drawable.layoutbg);
                    layoutVideoView.setVisibility(View.GONE);
                    strmainimage = "http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(2);
                    Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(2)).into(imageHeading);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imageView4_productDetails:
                try {
                    layoutProductImageView.setVisibility(View.VISIBLE);
                    imageView4.setBackgroundResource(R.drawable.selectable_image);
                    imageView1.setBackgroundResource(R.drawable.layoutbg);
                    imageView2.setBackgroundResource(R.drawable.layoutbg);
                    imageView3.setBackgroundResource(R.drawable.layoutbg);
                    imageView5.setBackgroundResource(R.drawable.layoutbg);
                    imageVideothumbnail.setBackgroundResource(R.drawable.layoutbg);
                    layoutVideoView.setVisibility(View.GONE);
                    strmainimage = "http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(3);
                    Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(3)).into(imageHeading);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imageView5_productDetails:
                try {
                    layoutProductImageView.setVisibility(View.VISIBLE);
                    imageView5.setBackgroundResource(R.drawable.selectable_image);
                    imageView1.setBackgroundResource(R.drawable.layoutbg);
                    imageView2.setBackgroundResource(R.drawable.layoutbg);
                    imageView3.setBackgroundResource(R.drawable.layoutbg);
                    imageView4.setBackgroundResource(R.drawable.layoutbg);
                    imageVideothumbnail.setBackgroundResource(R.drawable.layoutbg);
                    layoutVideoView.setVisibility(View.GONE);
                    strmainimage = "http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(4);
                    Glide.with(ProductDetailsActivity.this).load("http://www.storefront.example/uploads/product_gallery/" + jsonArray.get(4)).into(imageHeading);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Opens the full review list. No extras are added to the intent here.
            case R.id.layoutViewAllReview:
                startActivity(new Intent(this, AllReviewActivity.class));
                break;
        }
    }

    /**
     * Upper-cases the first letter of each run of letters and lower-cases the rest, leaving other
     * characters in place. "fresh RED apples 1kg" becomes "Fresh Red Apples 1Kg", and
     * "ready-to-eat" becomes "Ready-To-Eat".
     */
    private String capitalize(String title) {
        StringBuffer fileTitle = new StringBuffer();
        //making pattern to take first character of each word
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(title);
        while (m.find()) {
            m.appendReplacement(fileTitle, m.group(1).toUpperCase()
                    + m.group(2).toLowerCase());
        }
        return m.appendTail(fileTitle).toString();
    }

    private ImageView imageShowMoreProduct, imageShowMoreProduct_left;

    TextView textCloseDialog, textDialoguserName;
    private String sizeStock;
    private String colorStock;
    private String recentTitle;
    private ImageView imageVideothumbnail;

    ListView listviewoptin;

    String optionSQLiteQuery = "";

    /**
     * Inserts one product, key and value row into table_option. AtributeAdapter's close handler
     * calls it right after DBCreate_option.
     */
    private void SubmitData2SQLiteDB_option(String optionTitle, String optionValue, String productID) {

        optionSQLiteQuery = "INSERT INTO " + "table_option" + " (product_id, product_key, product_value) VALUES(?, ?, ?);";

        SQLITEDATABASE.execSQL(optionSQLiteQuery, new Object[]{productID, optionTitle, optionValue});
    }


    /**
     * When a row for this product and key exists, updates the key and value for the product.
     * Otherwise it only opens DB_CART and creates table_option if it is missing.
     */
    private void DBCreate_option(String optionTitle, String optionValue, String productID) {


        String checkING = "select * from " + "table_option" + " where product_id=? and product_key =?";
        Log.d(MYTAG, "query : " + checkING);
        Cursor c1 = SQLITEDATABASE.rawQuery(checkING, new String[]{productID, optionTitle});


        if (c1.getCount() > 0) {

            String Updat = "UPDATE table_option SET product_key =?, product_value=? WHERE product_id=?";
            SQLITEDATABASE.execSQL(Updat, new Object[]{optionTitle, optionValue, productID});
            Log.d(MYTAG, "Cursor Count if : " + c1.getCount());
        } else {
            Log.d(MYTAG, "Cursor Count else : " + c1.getCount());
            SQLITEDATABASE = openOrCreateDatabase("DB_CART", MODE_PRIVATE, null);

            SQLITEDATABASE.execSQL("CREATE TABLE IF NOT EXISTS " + "table_option" + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, product_id VARCHAR, product_key VARCHAR, product_value VARCHAR);");
        }

        c1.close();


    }

    APIInterface apiInterface;
    /**
     * -1 means no size has been tapped. OptionAdapter stores the tapped position, and onClick asks
     * the user to select a size while it is -1; colorposition works the same way for colours.
     */
    private int highlightedPosition = -1;
    private int colorposition = -1;
    int selectedPosition;

    /**
     * Set by the adapters' binds. selectedColorCode is the code string of the tapped colour.
     */
    private String selectedSize = "";
    private String selectedColor = "";
    private String selectedColorCode = "";
    private String positionID;

    /**
     * Stocks of the picked colour and size. parseProduct and onRestart reset both to the product
     * stock, and sub_stock holds their minimum when a row is written.
     */
    private int color_Stock = 0;
    private int size_Stock = 0;
    private int sub_stock = 0;

    private void parseResponse_forColor_Size(final List<ProductDetailsModel> body) {
    }

    private void sizeCode() {
    }



    /**
     * Colour choices drawn as tinted radio buttons. A tap stores the position in colorposition and
     * rebinds every row, and the bind of the tapped row records the colour code, option id and
     * stock in the activity fields.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
        ProductDetailsActivity context;
        List<String> arraylist, stockList, titleList, optionlist, optionId;

        public ColorAdapter(ProductDetailsActivity context, List<String> arraylist, List<String> stock, List<String> titleList, List<String> optionId, List<String> optionlist) {
            this.context = context;
            this.arraylist = arraylist;
            this.stockList = stock;
            this.titleList = titleList;
            this.optionlist = optionlist;
            this.optionId = optionId;

        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            RadioButton radioButton;
            LinearLayout layoutcolor;

            public ViewHolder(View itemView) {
                super(itemView);
                radioButton = (RadioButton) itemView.findViewById(R.id.radioButtonColor_rowlist);
                layoutcolor = (LinearLayout) itemView.findViewById(R.id.layoutColorRowlsit);
                layoutcolor.bringToFront();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorposition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public ColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.rowlayout_color, parent, false);
            ColorAdapter.ViewHolder viewHolder = new ColorAdapter.ViewHolder(view);
            return viewHolder;
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(final ColorAdapter.ViewHolder holder, int position) {

            // Color.parseColor accepts codes such as "#ff0000". An unparsable code throws, and the
            // row keeps its default tint.
            if (optionlist.get(position) != "") {
                try {
                    int color = Color.parseColor(optionlist.get(position)); //The color code
                    selectedColor = optionlist.get(position);
                    Log.d(MYTAG, "color : " + selectedColor);
                    holder.radioButton.setButtonTintList(ColorStateList.valueOf(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Tapped row: marks it and stores the option id in atributeColor, the code in
            // selectedColorCode, and its stock in colorStock, Stock and color_Stock, so stock text
            // "4" becomes 4. The label goes back to ADD TO CART so that the next tap writes the
            // new colour.
            if (colorposition == position) {
                holder.layoutcolor.setBackgroundResource(R.drawable.selectable_text_bg);
                atributeColor = optionId.get(position);
                selectedColorCode = optionlist.get(position);
                int optionStock = Integer.parseInt(stockList.get(position));
                Stock = String.valueOf(optionStock);
                colorStock = String.valueOf(optionStock);

                selectedPosition = position;
                color_Stock = Integer.parseInt(Stock);
                Log.i(MYTAG, "Color Available Stock : " + Stock);
                if (buttonAddtoCart.getText().toString().equalsIgnoreCase("GO TO CART")) {
                    buttonAddtoCart.setText("ADD TO CART");
                }
            } else {
                holder.layoutcolor.setBackgroundResource(R.drawable.text_bg);
            }

        }

        @Override
        public int getItemCount() {
            return arraylist.size();
        }

    }


    //option adapter
    private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
        ProductDetailsActivity context;
        List<String> arraylist, stockList, titleList, optionId;

        /**
         * Receives the size names, their stock texts, the attribute name list and the option ids;
         * the lists are read by the same index.
         */
        public OptionAdapter(ProductDetailsActivity context, List<String> arraylist, List<String> stock, List<String> titleList, List<String> optionId) {
            this.context = context;
            this.arraylist = arraylist;
            this.stockList = stock;
            this.titleList = titleList;
            this.optionId = optionId;

        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll;

            private TextView textOption;

            public ViewHolder(View itemView) {
                super(itemView);

                textOption = (TextView) itemView.findViewById(R.id.textOption_rowlist);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped position and rebinds every row, so only that row is
                        // drawn as selected.
                        highlightedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public OptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.rowlayout_option, parent, false);
            OptionAdapter.ViewHolder viewHolder = new OptionAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final OptionAdapter.ViewHolder holder, int position) {
            holder.textOption.setText(arraylist.get(position));
            // Assigned for every bound row, so it is set as soon as any size is shown; onClick
            // uses this to know that the product has sizes.
            selectedSize = arraylist.get(position);
            Log.d(MYTAG, "size : " + selectedSize);
            // Tapped row: records the option id, the size, "Size : " plus the size (e.g. "Size :
            // M") and its stock in sizeStock, Stock and size_Stock. It also shows the size beside
            // the heading and resets the label to ADD TO CART.
            if (highlightedPosition == position) {
                holder.textOption.setBackgroundResource(R.drawable.selectable_text_bg);
                holder.textOption.setTextColor(getResources().getColor(R.color.colorPrimary));
                atributeValue = optionId.get(position);
                selectedSize = arraylist.get(position);
                atributeSize = "Size : " + arraylist.get(position);
                int optionStock = Integer.parseInt(stockList.get(position));
                sizeStock = String.valueOf(optionStock);
                Stock = String.valueOf(optionStock);
                selectedPosition = position;
                Log.i(MYTAG, "Size Available Stock : " + Stock);
                size_Stock = Integer.parseInt(Stock);
                textOptionPosition.setText(arraylist.get(position));
                if (buttonAddtoCart.getText().toString().equalsIgnoreCase("GO TO CART")) {
                    buttonAddtoCart.setText("ADD TO CART");
                }
            } else {
                holder.textOption.setTextColor(getResources().getColor(R.color.textcolor));
                holder.textOption.setBackgroundResource(R.drawable.text_bg);
            }

        }

        @Override
        public int getItemCount() {
            return arraylist.size();
        }

    }


    /**
     * Lists each attribute as "Select <name>" and opens an option dialog for the tapped one. The
     * dialog's close button saves the current choice under the attribute name.
     */
    private class AtributeAdapter extends RecyclerView.Adapter<AtributeAdapter.ViewHolder> {
        List<Model> modelList;
        ProductDetailsActivity context;
        RecyclerView listView;
        TextView textView;
        TextView textHeading;
        TextView texttitle;
        ImageView imageSelect;
        ImageView imageCloseDialog;
        RecyclerView.LayoutManager layoutManagerDialog;

        public AtributeAdapter(List<Model> modelList, ProductDetailsActivity context) {
            this.modelList = modelList;
            this.context = context;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView textAtribute;

            public ViewHolder(View itemView) {
                super(itemView);

                textAtribute = (TextView) itemView.findViewById(R.id.textAtribute_rowlist);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();

                        String option = modelList.get(getAdapterPosition()).getOption();
                        String attribute = modelList.get(getAdapterPosition()).getAttribute();
                        String stock = modelList.get(getAdapterPosition()).getStock();
                        addOptions(R.style.DialogAnimation, "Up - Down Animation!", option, attribute, stock, position);
                    }
                });
            }
        }

        @Override
        public AtributeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.rowlist_atribute, parent, false);
            AtributeAdapter.ViewHolder viewHolder = new AtributeAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final AtributeAdapter.ViewHolder holder, int position) {
            final Model model = modelList.get(position);
            holder.textAtribute.setText("Select " + model.getAttribute());
        }

        @Override
        public int getItemCount() {
            return modelList.size();
        }

        /**
         * Builds a full-width, centred dialog headed with the attribute name and stores that name
         * in atributetitle for the close handler.
         */
        private void addOptions(int anim, String animName, String option, String attribute, String stock, final int position) {
            Dialog dialogAddOption;
            dialogAddOption = new Dialog(context);
            dialogAddOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAddOption.setCancelable(false);
            dialogAddOption.setContentView(R.layout.layout_option_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogAddOption.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            List<String> optionList = Arrays.asList(option.split(","));
            List<String> stockList = Arrays.asList(stock.split(","));
            List<String> titleList = Arrays.asList(attribute.split(","));
            textHeading = (TextView) dialogAddOption.findViewById(R.id.textDialogHeading);

            texttitle = (TextView) dialogAddOption.findViewById(R.id.textDialogHeading_title);
            textHeading.setText("Select " + attribute);
            texttitle.setText(attribute);
            atributetitle = attribute;
            imageSelect = (ImageView) dialogAddOption.findViewById(R.id.imageSelectOption);
            imageCloseDialog = (ImageView) dialogAddOption.findViewById(R.id.imageCloseDialog);
            int colors = Color.parseColor("#cccccc");
            imageSelect.setColorFilter(colors);
            Map<String, Object> items = null;

            // Closing saves atributetitle and atributeValue, first to table_option through
            // DBCreate_option and SubmitData2SQLiteDB_option, then as a preference keyed by the
            // attribute name, e.g. "Size" maps to the picked option id.
            imageCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogAddOption.cancel();
                    DBCreate_option(atributetitle, atributeValue, productId);
                    SubmitData2SQLiteDB_option(atributetitle, atributeValue, productId);
                    preferences.edit().putString(atributetitle, atributeValue).commit();

                }
            });
            listView = (RecyclerView) dialogAddOption.findViewById(R.id.listView);
            listView.setHasFixedSize(true);

            layoutManagerDialog = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            listView.setLayoutManager(layoutManagerDialog);
            listView.setNestedScrollingEnabled(false);

            textView = (TextView) dialogAddOption.findViewById(R.id.textView);

            dialogAddOption.getWindow().setAttributes(lp);
            dialogAddOption.getWindow().getAttributes().windowAnimations = anim;
            dialogAddOption.show();
        }
    }


    /**
     * Shows each review with a capitalized title, name and text, its score in a coloured band, and
     * the date part of its timestamp.
     */
    private class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {
        List<ReviewData> reviewData_list;
        ProductDetailsActivity context;

        public ReviewAdapter(List<ReviewData> reviewData_list, ProductDetailsActivity context) {
            this.reviewData_list = reviewData_list;
            this.context = context;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textTitle;
            private TextView textname;
            private TextView textReview;
            private TextView textCount;
            private TextView textDate;
            private RelativeLayout layoutRatingCount;

            public ViewHolder(View itemView) {
                super(itemView);

                textTitle = (TextView) itemView.findViewById(R.id.textTitle_reviewRowlayout);
                textname = (TextView) itemView.findViewById(R.id.textUserName_reviewRowlayout);
                textReview = (TextView) itemView.findViewById(R.id.textReview_reviewRowlayout);
                textCount = (TextView) itemView.findViewById(R.id.textRatingCount_reviewRowlayout);
                textDate = (TextView) itemView.findViewById(R.id.textReviewDate_reviewRowlayout);
                layoutRatingCount = (RelativeLayout) itemView.findViewById(R.id.layoutRatingcount_ratingRowlayout);
            }
        }

        @Override
        public ReviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.layoutreview_rowlist, parent, false);
            ReviewAdapter.ViewHolder viewHolder = new ReviewAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ReviewAdapter.ViewHolder holder, int position) {
            final ReviewData reviewData = reviewData_list.get(position);
            String title = reviewData.getTitle();
            String Title = capitalize(title);
            String name = reviewData.getName();
            String capitalizedName = capitalize(name);
            String review = reviewData.getReview();
            String capitalizedReview = capitalize(review);
            holder.textTitle.setText(Title);
            holder.textname.setText(capitalizedName);
            holder.textReview.setText(capitalizedReview);

            holder.textCount.setText(reviewData.getCount());
            // Band colour by score: 3 or more is green, 2 is yellow, and anything lower is red.
            int getRatingCount = Integer.parseInt(reviewData.getCount());

            if (getRatingCount >= 3) {

                holder.layoutRatingCount.setBackgroundColor(getResources().getColor(R.color.green));
            } else if (getRatingCount >= 2) {
                holder.layoutRatingCount.setBackgroundColor(getResources().getColor(R.color.yellow));
            } else {
                holder.layoutRatingCount.setBackgroundColor(getResources().getColor(R.color.red));
            }

            String date = reviewData.getDate();
            // Keeps the text before the first whitespace, so a timestamp with a date and a time
            // shows only the date.
            String[] splitTextArray = date.split("\\s+");
            holder.textDate.setText(splitTextArray[0]);

            holder.textTitle.setTypeface(typefaceRobotoRegular);
            holder.textname.setTypeface(typefaceRobotoRegular);
            holder.textReview.setTypeface(typefaceRobotoRegular);
            holder.textCount.setTypeface(typefaceRobotoRegular);
            holder.textDate.setTypeface(typefaceRobotoRegular);
            // The view-all link appears once the list holds three reviews, which is the most that
            // parseDataReview adds.
            int count = recyclerViewReview.getAdapter().getItemCount();
            String countValue = String.valueOf(count);

            if (recyclerViewReview.getAdapter().getItemCount() >= 3) {
                layoutViewAllReview.setVisibility(View.VISIBLE);
            } else {
                layoutViewAllReview.setVisibility(View.GONE);

            }
        }

        /**
         * Same per-word capitalizing as the activity's capitalize.
         */
        private String capitalize(String title) {
            StringBuffer fileTitle = new StringBuffer();
            //making pattern to take first character of each word
            Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(title);
            while (m.find()) {
                m.appendReplacement(fileTitle, m.group(1).toUpperCase()
                        + m.group(2).toLowerCase());
            }
            return m.appendTail(fileTitle).toString();
        }

        @Override
        public int getItemCount() {
            return reviewData_list.size();
        }
    }

    /**
     * Recently viewed strip. Each item is a third of the screen wide and shows a title and an
     * image; tapping it reopens this activity for that product.
     */
    public class SQLiteListAdapter extends RecyclerView.Adapter<SQLiteListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(
                    R.layout.rowlayout_recentviewd, null);

            ViewHolder viewHolder = new ViewHolder(v);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // A screen 1080 pixels wide gives items 360 pixels wide, so three fit across.
            v.setLayoutParams(new RecyclerView.LayoutParams((width / 3), ViewGroup.LayoutParams.WRAP_CONTENT));

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder Vholder, int position) {
            Vholder.textviewTitle.setText(title.get(position));
            Glide.with(context).load(image.get(position)).into(Vholder.imageView);

            // Both arrows show only when there are more than three items, i.e. more than fit on
            // screen.
            int sizecount = LISTVIEW.getAdapter().getItemCount();
            Log.d(MYTAG, "itemsize ; " + sizecount);
            if (sizecount > 3) {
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

            // Toggles the header that holds the clear button: it is visible when there is at least
            // one item.
            if (!id.isEmpty()) {
                layoutRecentViewed.setVisibility(View.VISIBLE);
            } else {
                layoutRecentViewed.setVisibility(View.GONE);
            }
            return id.size();
        }

        ProductDetailsActivity context;
        ArrayList<String> id;
        ArrayList<String> title;
        ArrayList<String> image, productID, categoryId;
        ArrayList<String> price, actualprice, discount;

        public SQLiteListAdapter(ProductDetailsActivity context, ArrayList<String> id, ArrayList<String> title, ArrayList<String> image, ArrayList<String> price, ArrayList<String> actualprice, ArrayList<String> discount, ArrayList<String> productId, ArrayList<String> categoryId) {

            this.context = context;
            this.id = id;
            this.title = title;
            this.image = image;
            this.price = price;
            this.actualprice = actualprice;
            this.discount = discount;
            this.productID = productId;
            this.categoryId = categoryId;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {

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
                        // Writes the tapped product and category ids, then starts a fresh instance
                        // of this activity, which reads them in init, and finishes this one.
                        String getProductID = productID.get(getAdapterPosition());
                        String getcatId = categoryId.get(getAdapterPosition());
                        preferences.edit().putString("productId", getProductID).commit();
                        preferences.edit().putString("categoryId", getcatId).commit();
                        Log.d(MYTAG, "productId : " + productId);
                        startActivity(new Intent(ProductDetailsActivity.this, ProductDetailsActivity.class));
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Related product grid. It binds the localized title, ribbon, prices, stock badge and heart
     * state per product, and the heart and item taps act on that product.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
        List<Product> relatedproductList;
        ProductDetailsActivity context;
        private String relatedProductType = "";

        public ProductAdapter(List<Product> relatedproductList, ProductDetailsActivity context) {
            this.relatedproductList = relatedproductList;
            this.context = context;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textTitle;
            private TextView textActualPrice;
            private TextView textSellingPrice;
            private TextView textDiscount;
            private TextView textSpecialPrice;
            RibbonView ribbonView;
            private ImageView imageProduct;
            private SparkButton sparkButton;
            private Button btnAddproduct;
            private ImageView imageOutofStock;

            public ViewHolder(View itemView) {
                super(itemView);

                textTitle = (TextView) itemView.findViewById(R.id.textTitle_relatedproductRowlist);
                textActualPrice = (TextView) itemView.findViewById(R.id.textActualPrice_relatedproductRowlist);
                textSellingPrice = (TextView) itemView.findViewById(R.id.textSellingPrice_relatedproductRowlist);
                textDiscount = (TextView) itemView.findViewById(R.id.textDiscountRate_relatedproductRowlist);
                textSpecialPrice = (TextView) itemView.findViewById(R.id.textSpecialPrice_relatedproductRowlist);
                textSpecialPrice.setTypeface(typefaceRobotoRegular);
                ribbonView = (RibbonView) itemView.findViewById(R.id.ribbonView_relatedproductRowlist);
                ribbonView.bringToFront();
                ribbonView.setText("");
                imageProduct = (ImageView) itemView.findViewById(R.id.imageThumbnail_relatedproductRowlist);
                sparkButton = (SparkButton) itemView.findViewById(R.id.spark_button_relatedProductRowlist);
                imageOutofStock = (ImageView) itemView.findViewById(R.id.imageOutOfStock_productdetailsRowlist);

                sparkButton.setEventListener(new SparkEventListener() {
                    @Override
                    public void onEvent(ImageView button, boolean buttonState) {
                        // Borrows productId and the product_ fields for the tapped product, queues
                        // the add or remove request, then restores productId from preferences.
                        // addToWishlist and removeProduct copy the id before queuing, so the
                        // restore does not change the request.
                        productId = relatedproductList.get(getAdapterPosition()).getId();
                        product_Title = relatedproductList.get(getAdapterPosition()).getTitle();
                        product_Price = relatedSellingPriceWithoutDecimal;
                        product_ActualPrice = relatedproductList.get(getAdapterPosition()).getActualPrice();
                        product_Discount = relatedproductList.get(getAdapterPosition()).getDiscount();
                        product_Image = relatedproductList.get(getAdapterPosition()).getImage();
                        if (buttonState) {
                            if (loginKey.equalsIgnoreCase("true") == true) {
                                addToWishlist("https://www.storefront.example/webservices/wishlist");
                            } else {
                                Toast.makeText(ProductDetailsActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loginKey.equalsIgnoreCase("true") == true) {
                                removeProduct("https://www.storefront.example/webservices/remove_wishlist");
                            } else {
                                Toast.makeText(ProductDetailsActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                            }
                        }
                        productId = preferences.getString("productId", "");
                    }

                    @Override
                    public void onEventAnimationEnd(ImageView view, boolean buttonState) {

                    }

                    @Override
                    public void onEventAnimationStart(ImageView view, boolean buttonState) {

                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the related product's id and restarts this activity with the same
                        // intent; categoryId is left unchanged.
                        productId = relatedproductList.get(getAdapterPosition()).getId();
                        preferences.edit().putString("productId", productId).commit();
                        finish();
                        startActivity(getIntent());
                    }
                });

            }
        }

        @Override
        public ProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.rowlayout_relatedproduct, parent, false);
            ProductAdapter.ViewHolder viewHolder = new ProductAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ProductAdapter.ViewHolder holder, int position) {
            final Product r = relatedproductList.get(position);
            // The title follows the same language rules as parseProduct: the localized title
            // unless it is empty or "null", otherwise the capitalized English title.
            if (lastLanguage.equalsIgnoreCase("mr")) {
                if (r.getMarathiTitle().equalsIgnoreCase("") || r.getMarathiTitle().equalsIgnoreCase("null")) {

                    String title = r.getTitle();
                    String last = capitalize(title);
                    holder.textTitle.setText(last);
                } else {
                    holder.textTitle.setText(r.getMarathiTitle());
                }
                Typeface font = Typeface.createFromAsset(getAssets(), "font/Biryani-Regular.ttf");
                holder.textTitle.setTypeface(font);
            } else if (lastLanguage.equalsIgnoreCase("hi")) {
                if (r.getHindiTitle().equalsIgnoreCase("") || r.getHindiTitle().equalsIgnoreCase("null")) {
                    String title = r.getTitle();
                    String last = capitalize(title);
                    holder.textTitle.setText(last);
                } else {
                    holder.textTitle.setText(r.getHindiTitle());
                }
            } else {
                /// english

                String title = r.getTitle();
                String last = capitalize(title);
                holder.textTitle.setText(last);
            }
            relatedProductType = relatedproductList.get(position).getProductType();

            if (relatedProductType.equalsIgnoreCase("null") || relatedProductType.equalsIgnoreCase("")) {
                holder.ribbonView.setVisibility(View.GONE);
            } else {
                holder.ribbonView.setText(relatedProductType);
            }
            Log.d(MYTAG, "delivery Status : " + relatedProductType);
            positionID = relatedproductList.get(position).getId();
            // textActualPrice gets the formatted selling price, so "1249.50" shows "₹ 1,249/-",
            // and textSellingPrice gets the integer part of the actual price with a strike-through
            // background.
            relatedSellingPriceWithoutDecimal = String.valueOf(r.getSellingPrice()).split("\\.")[0];
            String relatedActualPriceWithoutDecimal = String.valueOf(r.getActualPrice()).split("\\.")[0];
            int i = (int) (Float.parseFloat(r.getSellingPrice()));
            String iNRFormtNumber = "";
            // convert int to String and set text to TextView.
            DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            decim.applyPattern("#,###,###,###");
            iNRFormtNumber = decim.format(i);
            holder.textActualPrice.setText("\u20B9 " + iNRFormtNumber + "/-");
            holder.textSellingPrice.setText(relatedActualPriceWithoutDecimal);
            holder.textSellingPrice.setBackgroundResource(R.drawable.strike_through);
            holder.textDiscount.setText(" " + r.getDiscount() +"% off");
            // A discount of "0" blanks the struck price and hides the discount label.
            if (r.getDiscount().equalsIgnoreCase("0")) {
                holder.textSellingPrice.setText("");
                holder.textDiscount.setVisibility(View.GONE);
            } else {
                holder.textDiscount.setVisibility(View.VISIBLE);
            }
            holder.textTitle.setTypeface(typefaceRobotoRegular);
            holder.textActualPrice.setTypeface(typefaceRobotoLight);
            holder.textSellingPrice.setTypeface(typefaceRobotoLight);
            holder.textDiscount.setTypeface(typefaceRobotoRegular);

            // Stock must be integer text here; "0" shows the out-of-stock badge.
            if (Integer.parseInt(relatedproductList.get(position).getStock()) == 0) {
                holder.imageOutofStock.setVisibility(View.VISIBLE);
            } else {
                holder.imageOutofStock.setVisibility(View.GONE);
            }

            Glide.with(context).load("http://www.storefront.example/uploads/product/" + r.getImage()).into(holder.imageProduct);
            String replacedString = duplicateNumber.replaceAll("[\\[\\]\\(\\)]", "");
            // The heart is checked when the row's id is in wishlistIds.
            if (wishlistIds.contains(positionID)) {
                holder.sparkButton.setChecked(true);
            } else {
                holder.sparkButton.setChecked(false);
            }

        }

        @Override
        public int getItemCount() {

            // Shows the related section only when at least one related product exists.
            if (!relatedproductList.isEmpty()) {
                layoutRelatedProducts.setVisibility(View.VISIBLE);
            } else {
                layoutRelatedProducts.setVisibility(View.GONE);
            }
            return relatedproductList.size();
        }
    }

    /**
     * URL of the image last chosen by a thumbnail tap. The main image tap passes it to
     * ImageDetailsActivity.
     */
    String strmainimage;
    private RelativeLayout layoutVideoView, layoutProductImageView;
}
