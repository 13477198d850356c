/*
 * Shows either the shopping cart or a single "buy now" order, both read from local SQLite tables,
 * and lets the user change quantities, remove items, move items to a wishlist, choose addresses
 * and go on to payment. init reads the productBuyNow preference. "1" selects table TebalBuyNow
 * with RecycleAdapter_BUYNOW; any other value selects demoTable1 with RecycleAdapter. Each adapter
 * writes quantity and price changes back to its table, recomputes the total with
 * SUM(product_price) into the shared field totalAmount, and appends product data to activity-level
 * lists during binding. The payment button copies those values into SharedPreferences for the next
 * screen. The user's saved addresses come from a Volley POST parsed into two collapsible address
 * panels.
 */
package com.example.groceryecom.shopping_cart;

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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.address_option.AddressSelectionActivity;
import com.example.groceryecom.address_option.AddressSelectionActivityTwo;
import com.example.groceryecom.login.LoginActivity;
import com.example.groceryecom.payment.PaymentActivity;
import com.example.groceryecom.pojo.BuyNow;
import com.example.groceryecom.pojo.DataModel;
import com.example.groceryecom.pojo.Quantity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;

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
 * Activity that also acts as the click listener for the two address panel headers, which are
 * routed to onClick(View) below.
 */
public class CartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag shared by every log call in the activity and its inner adapters.
     */
    private static final String MYTAG = "mytag";
    /**
     * Timeout in milliseconds for both Volley requests; it is paired with zero retries, so a slow
     * response fails after one attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    private ConnectivityManager conManager;
    /**
     * Snapshots of Wi-Fi and mobile state, taken once in init and not refreshed afterwards.
     */
    private NetworkInfo wifi, mobile;

    private TextView textCartMessage, textTotalPrice, textOrderPrice, textuserName, textuserName2, textuserMobile, textuserMobile2,
            textuserAddress, textuserAddress2, textDialogHeading, textCancelDialog, textRemoveItem, textPriceDetails, textActivityName,
            textCancel_qtyDialog, textSave_qtyDialog, textItemCount, textNetworkConnection, tvPriceDetails, tvnumberofitemHeading,
            tvamountpayable, textNumberofCount, textDialogmessage, textBillingAddress, textShippingAddress;

    private ImageView imageCartIcon, imageActivityBack, imageShippingAddress, imageBillingAddress;

    private RelativeLayout layoutuserAddress, layoutEmptyView, layoutNetworkConnection, layoutShippingAddress, layoutBillingAddress,
            layoutAddress1, layoutAddress2;

    ListView LISTVIEW;
    private Button buttonStartShopping, buttonPaymentProcess, btnEditAddress, btnEditAddress2;

    private SharedPreferences preferences;
    /**
     * loginKey is compared with "true" to decide whether the user is logged in; userId is sent as
     * reg_id to the server and defaults to "" when absent.
     */
    private String loginKey = "", userId;

    /**
     * Rows of the cart table demoTable1, loaded in init when not in buy-now mode and then owned by
     * RecycleAdapter.
     */
    List<DataModel> datamodel;

    /**
     * Rows of TebalBuyNow, loaded in init only when productBuyNow is "1".
     */
    List<BuyNow> buyNowList;

    List<Quantity> quantityList;
    QuantityAdapter quantityAdapter;

    /**
     * Only one of the two adapters is created and attached, chosen by productBuyNow in init; the
     * other stays null.
     */
    RecycleAdapter recycler;

    RecycleAdapter_BUYNOW recycler_BUYNOW;
    RecyclerView recyclerView;
    private Typeface typefaceRobotoMedium , typefaceRobotoRegular, typefaceRobotoLight;
    ArrayAdapter<String> dataAdapter;
    /**
     * One writable database shared by every query, update and delete in the activity and both
     * adapters.
     */
    SQLiteDatabase SQLITEDATABASE;
    SQLiteHelper SQLITEHELPER;
    /**
     * Second helper instance used only to load the initial row lists through getdata and
     * getdata_buyNow.
     */
    SQLiteHelper database;
    Cursor cursor;
    /**
     * Overwritten by every row bind with that row's id parsed as a long, so it holds the id of the
     * most recently bound row.
     */
    private long receivedProductId;
    String SQLiteQuery, DeleteQuery;

    /**
     * Holds the last SUM(product_price) result as a decimal string. A row bind, a quantity change
     * or a removal updates it, and the payment button stores it in preferences.
     */
    String totalAmount;
    private String userEmail;
    private String alternateMobileNumber;
    /**
     * Set by a row's wishlist click just before addToWishlist runs; the request parameters and the
     * deletion after success both read it from here.
     */
    String productId;

    /**
     * "1" means buy-now mode; it decides the table, the adapter and whether the title reads "My
     * Order" or "My Cart".
     */
    String productBuyNow = "";
    String numberofItem;
    String numberOfProduct;
    /**
     * Row count of the active table; numberofItem is its string form, stored in preferences at
     * payment time.
     */
    long count;
    private EditText etQty;
    /**
     * Stock of the row being edited, parsed from the model. Both adapters overwrite it on each
     * spinner or dialog action, so it only reflects the latest one.
     */
    int stk = 0;
    /**
     * Single toggle shared by both address panels. It starts true, and each header click flips it
     * before deciding whether to show or hide that header's panel.
     */
    boolean flag = true;

    private String userName = "";
    private ScrollView scrollView;

    /**
     * The lists below are appended on every row bind and are never replaced. Their contents
     * therefore depend on how many times rows have been bound; onRestart empties them, and the
     * payment button clears some of them.
     */
    ArrayList<String> listProductId = new ArrayList<>();
    ArrayList<String> listQuantity = new ArrayList<>();
    ArrayList<String> listtotalAmount = new ArrayList<>();
    ArrayList<String> listName = new ArrayList<>();
    ArrayList<String> listPrice = new ArrayList<>();
    ArrayList<String> listImage = new ArrayList<>();
    ArrayList<String> listQty = new ArrayList<>();

    /**
     * The address fields get their defaults here; init overwrites addressType, addressType2 and
     * the two option values from preferences, using "" when a key is missing.
     */
    String address = "", address2 = "", addressCHECK1 = "", addressCHECK2 = "", addressType = "1",
            addressType2 = "2", addressOption1 = "", addressOption2 = "", selectedAddress = "",
            productSize = "";

    /**
     * All setup happens in init after the layout is set, because init looks up views from
     * activity_cart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        init();

    }

    /**
     * Reads preferences, builds fonts, opens the database and chooses cart or buy-now mode. It
     * then attaches the matching adapter, wires every screen-level button and starts the profile
     * request when online and a userId exists.
     */
    private void init() {

        Log.i(MYTAG, "Entered In to the Activity");

        //  --------- SharedPreferences -------------------
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        // Both values default to "", so a missing login reads as logged out and a missing userId
        // skips the profile request at the end of init.
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        Log.d(MYTAG, "reg_id : " + userId);
        addressType = preferences.getString("addressType", "");
        Log.i(MYTAG, "AddressType : " + addressType);
        // addressOption1 and addressOption2 decide which server address fills each panel in
        // parseuserData: "1" picks the first address, "2" the second, and any other value leaves
        // the panel as set earlier.
        addressOption1 = preferences.getString("addressOption1", "");
        Log.i(MYTAG, "addressOption1 : " + addressOption1);
        addressOption2 = preferences.getString("addressOption2", "");
        Log.i(MYTAG, "addressOption2 : " + addressOption2);
        addressType2 = preferences.getString("addressType2", "");

        // ----------- Activity Name ------------------------------
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        textActivityName = (TextView) findViewById(R.id.textActivityName_cartActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_cartActivity);

        // The back arrow only closes this screen and does not start another.
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // -------------   NetworkConnectionStatus ----------------------------
        conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // -----------------------------------------------------------------------

        //-------------  Cart IsEmpty -----------------------

        textCartMessage = (TextView) findViewById(R.id.textShopingCartMessage_cartActivity);
        textTotalPrice = (TextView) findViewById(R.id.textTotalPrice_cartActivity);
        buttonStartShopping = (Button) findViewById(R.id.buttonStartShopping_cartActivity);
        buttonPaymentProcess = (Button) findViewById(R.id.buttonPaymentProcess_cartActivity);

        imageCartIcon = (ImageView) findViewById(R.id.imageShopingCart_cartActivity);
        // The empty-cart icon gets a fixed light gray tint.
        imageCartIcon.setColorFilter(Color.parseColor("#cccccc"));

        //  --------------Spinner set the quantity ---------------------------------------------------------
        List<String> list = new ArrayList<String>();
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        list.add("More");

        // One adapter instance is shared by every row's quantity spinner.
        dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        // The database is opened writable because both adapters run UPDATE and DELETE statements
        // through this handle.
        SQLITEHELPER = new SQLiteHelper(this);
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        // ------------------------------------------------------------

        productBuyNow = preferences.getString("productBuyNow", "");
        Log.d(MYTAG, "productBuyNow : " + productBuyNow);

        // In buy-now mode the row count is taken inside a try. If it throws, count keeps its
        // previous value, which is 0 on the first run, and the title shows that value.
        if (productBuyNow.equalsIgnoreCase("1")) {
            SQLiteQuery = "SELECT * FROM TebalBuyNow";
            try {
                count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "TebalBuyNow");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            SQLiteQuery = "SELECT * FROM demoTable1";
            count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
        }
        // The raw query result is kept in the cursor field. The rows shown on screen come from the
        // helper's getdata methods, not from this cursor.
        cursor = SQLITEDATABASE.rawQuery(SQLiteQuery, null);
        Log.d(MYTAG, "query : " + SQLiteQuery);
        numberofItem = String.valueOf(count);
        // The title shows the row count, for example three rows in cart mode gives "My Cart ( 3
        // )".
        if (productBuyNow.equalsIgnoreCase("1")) {
            textActivityName.setText("My Order ( " + count + " )");
        } else {
            textActivityName.setText("My Cart ( " + count + " )");
        }
        //  ---------------check wheather the data added in to the Cart or not ---------------------------
        quantityList = new ArrayList<Quantity>();
        datamodel = new ArrayList<DataModel>();
        buyNowList = new ArrayList<>();

        // Initializing Views
        recyclerView = (RecyclerView) findViewById(R.id.listView1);
        database = new SQLiteHelper(this);

        // Rows are laid out vertically, one per product.
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(verticalLayoutManager);

        //Set animator
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list moves with the surrounding ScrollView instead
        // of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        // Mode decides both the data source and the adapter; every later count and sum in that
        // adapter uses the same table.
        if (productBuyNow.equalsIgnoreCase("1")) {
            buyNowList = database.getdata_buyNow();
            recycler_BUYNOW = new RecycleAdapter_BUYNOW(buyNowList);
            recyclerView.setAdapter(recycler_BUYNOW);
        } else {
            datamodel = database.getdata();
            recycler = new RecycleAdapter(datamodel);
            recyclerView.setAdapter(recycler);
        }

        // The empty-state layout is shown or hidden by the adapters' getItemCount, not here.
        layoutEmptyView = (RelativeLayout) findViewById(R.id.layoutEmptyView_cartActivity);

        textOrderPrice = (TextView) findViewById(R.id.textOrderPrice_cartActivity);
        textOrderPrice.setTypeface(typefaceRobotoRegular);

        tvPriceDetails = (TextView) findViewById(R.id.textPriceDetails);

        tvnumberofitemHeading = (TextView) findViewById(R.id.textNumberofItemsHeading_cartActivity);

        tvamountpayable = (TextView) findViewById(R.id.textAmountpayableHeading_cartActivity);

        textNumberofCount = (TextView) findViewById(R.id.textNumberofItem_cartActivity);

        textPriceDetails = (TextView) findViewById(R.id.textViewPriceDetails_cartActivity);

        textItemCount = (TextView) findViewById(R.id.textItemCount_cartActivity);

        textNetworkConnection = (TextView) findViewById(R.id.textNetworkConnection_cartActivity);

        textCartMessage.setTypeface(typefaceRobotoRegular);
        buttonStartShopping.setTypeface(typefaceRobotoRegular);
        buttonPaymentProcess.setTypeface(typefaceRobotoRegular);
        tvPriceDetails.setTypeface(typefaceRobotoRegular);
        tvnumberofitemHeading.setTypeface(typefaceRobotoRegular);
        tvamountpayable.setTypeface(typefaceRobotoRegular);
        textNumberofCount.setTypeface(typefaceRobotoRegular);
        textPriceDetails.setTypeface(typefaceRobotoRegular);
        textItemCount.setTypeface(typefaceRobotoRegular);
        textNetworkConnection.setTypeface(typefaceRobotoRegular);

        layoutNetworkConnection = (RelativeLayout) findViewById(R.id.layoutNetworkError_cartActivity);
        scrollView = (ScrollView) findViewById(R.id.scrollview_cartActivity);
        // Tapping the price details link scrolls the ScrollView to its bottom after a 300 ms delay
        // and shakes the price details heading for 300 ms.
        textPriceDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 300);
                YoYo.with(Techniques.Shake)
                        .duration(300)
                        .playOn(findViewById(R.id.textPriceDetails));
            }
        });

        //  --------------- On Click listener for Cart Continue Shopping Button ---------------------
        buttonStartShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CartActivity.this, MainActivity.class));
                finish();
            }
        });

        buttonPaymentProcess.setTypeface(typefaceRobotoRegular);
        // ------------user Address show Empty or not ----------

        layoutuserAddress = (RelativeLayout) findViewById(R.id.layoutUserAddress_cartActivity);
        textuserName = (TextView) findViewById(R.id.textUserName_cartActivity);
        textuserMobile = (TextView) findViewById(R.id.textUserMobile_cartActivity);
        textuserAddress = (TextView) findViewById(R.id.textUserAddress_cartActivity);
        btnEditAddress = (Button) findViewById(R.id.buttonchangeAddress_cartActivity);
        // Before the shipping address picker opens, this stores AddressType "1" and a title.
        // commit() writes synchronously, so the values are saved before the next activity starts.
        btnEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.edit().putString("AddressType", "1").commit();
                preferences.edit().putString("Title", "Shipping Address").commit();
                startActivity(new Intent(CartActivity.this, AddressSelectionActivity.class));
            }
        });
        textuserAddress.setTypeface(typefaceRobotoRegular);
        textuserName.setTypeface(typefaceRobotoRegular);
        textuserMobile.setTypeface(typefaceRobotoRegular);
        btnEditAddress.setTypeface(typefaceRobotoRegular);

        textuserName2 = (TextView) findViewById(R.id.textUserName2_cartActivity);
        textuserMobile2 = (TextView) findViewById(R.id.textUserMobile2_cartActivity);
        textuserAddress2 = (TextView) findViewById(R.id.textUserAddress2_cartActivity);
        btnEditAddress2 = (Button) findViewById(R.id.buttonchangeAddress2_cartActivity);
        // Same as the first panel but with AddressType "2" and the billing title, and it opens the
        // second picker activity.
        btnEditAddress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.edit().putString("AddressType", "2").commit();
                preferences.edit().putString("Title", "Billing Address").commit();
                startActivity(new Intent(CartActivity.this, AddressSelectionActivityTwo.class));
            }
        });
        textuserAddress2.setTypeface(typefaceRobotoRegular);
        textuserName2.setTypeface(typefaceRobotoRegular);
        textuserMobile2.setTypeface(typefaceRobotoRegular);
        btnEditAddress2.setTypeface(typefaceRobotoRegular);

        textBillingAddress = (TextView) findViewById(R.id.textBuillingAddress_cartActivity);
        textShippingAddress = (TextView) findViewById(R.id.textShippingAddress_cartActivity);
        textBillingAddress.setTypeface(typefaceRobotoMedium);
        textShippingAddress.setTypeface(typefaceRobotoMedium);

        // Each address header shows a down arrow. Clicking a header goes through onClick(View),
        // which expands or collapses the panel beneath it.
        layoutShippingAddress = (RelativeLayout) findViewById(R.id.layoutShippingAddress_cartActivity);
        layoutBillingAddress = (RelativeLayout) findViewById(R.id.layoutBillingAddress_cartActivity);
        layoutAddress1 = (RelativeLayout) findViewById(R.id.layoutAddress1_cartActivity);
        layoutAddress2 = (RelativeLayout) findViewById(R.id.layoutAddress2_cartActivity);
        imageShippingAddress = (ImageView) findViewById(R.id.imageShippingAddress_cartActivity);
        imageBillingAddress = (ImageView) findViewById(R.id.imageBillingAddress_cartActivity);
        imageShippingAddress.setImageResource(R.drawable.down_arrow);
        imageBillingAddress.setImageResource(R.drawable.down_arrow);

        layoutShippingAddress.setOnClickListener(this);
        layoutBillingAddress.setOnClickListener(this);

        // The address block is shown only when loginKey is "true"; a logged-out user sees no
        // address panels.
        if (loginKey.equalsIgnoreCase("true")) {
            layoutuserAddress.setVisibility(View.VISIBLE);
        } else {
            layoutuserAddress.setVisibility(View.GONE);
        }

        // Payment needs a login. When logged in, totals, counts and the per-row lists are always
        // written to preferences first; only if both address panels have text does PaymentActivity
        // start.
        buttonPaymentProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the text currently shown in the two address views, so an address
                // counts as selected only after parseuserData has filled it.
                String addAddress = textuserAddress.getText().toString();
                String addAddress2 = textuserAddress2.getText().toString();
                if (loginKey.equalsIgnoreCase("true")) {
                    // numberOfProduct is the adapter's row count, while numberofItem is the table
                    // row count taken in init or after a removal.
                    numberOfProduct = String.valueOf(recyclerView.getAdapter().getItemCount());
                    preferences.edit().putString("totalAmount", totalAmount).commit();
                    preferences.edit().putString("numberofItem", numberofItem).commit();
                    preferences.edit().putString("numberOfProduct", numberOfProduct).commit();
                    listQuantity.clear();

                    // Lists are stored through ArrayList.toString, so product ids 12 and 15 are
                    // saved as the string "[12, 15]".
                    preferences.edit().putString("listProductId", listProductId.toString()).commit();
                    preferences.edit().putString("listProductPrice", listtotalAmount.toString()).commit();
                    preferences.edit().putString("listName", listName.toString()).commit();
                    preferences.edit().putString("listPrice", listPrice.toString()).commit();
                    preferences.edit().putString("listImage", listImage.toString()).commit();

                    // billingAddress is taken from the first address panel and shippingAddress
                    // from the second.
                    preferences.edit().putString("billingAddress", textuserAddress.getText().toString().trim()).commit();
                    preferences.edit().putString("shippingAddress", textuserAddress2.getText().toString().trim()).commit();
                    // Both addresses must be non-empty. After PaymentActivity starts,
                    // listProductId, listName and listPrice are cleared; listtotalAmount,
                    // listImage and listQty keep their entries.
                    if ((!addAddress.equalsIgnoreCase("")) && (!addAddress2.equalsIgnoreCase(""))) {
                        startActivity(new Intent(CartActivity.this, PaymentActivity.class));
                        listProductId.clear();
                        listName.clear();
                        listPrice.clear();
                    } else {
                        Toast.makeText(CartActivity.this, "Select Both Address", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A logged-out user is sent to the login screen with a toast; nothing is saved
                    // to preferences on this path.
                    startActivity(new Intent(CartActivity.this, LoginActivity.class));
                    Toast.makeText(getApplicationContext(), R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both address panels start collapsed; the headers open them.
        layoutAddress1.setVisibility(View.GONE);
        layoutAddress2.setVisibility(View.GONE);

        // Offline means neither Wi-Fi nor mobile is reported connected. In that case the error
        // layout is shown and the profile request is skipped.
        if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
            layoutNetworkConnection.setVisibility(View.VISIBLE);
        } else {
            layoutNetworkConnection.setVisibility(View.GONE);
            // The profile request runs only when a userId is stored; otherwise the address views
            // stay empty and payment shows "Select Both Address".
            if (!userId.equalsIgnoreCase("")) {
                getUserData("https://www.storefront.example/webservices/user_account");
            }
        }
    }

    /**
     * Returning to the screen empties the lists filled by row binding, so the binds that follow
     * build them again. invalidate only asks the list to redraw.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        recyclerView.invalidate();
        listProductId.clear();
        listQuantity.clear();
        listtotalAmount.clear();
        listName.clear();
        listImage.clear();
        listQty.clear();
    }

    /**
     * Posts reg_id to the given URL and passes the body to parseuserData. Errors are only logged,
     * which leaves the address panels as they were.
     */
    private void getUserData(String URL) {

        Log.d(MYTAG, "userInfo url : " + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(MYTAG, "userInfo resp : " + response);
                        parseuserData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(MYTAG, "userInfo err : " + error);
                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("reg_id", userId);

                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        // The request is queued on the shared Volley queue, with a 7000 ms timeout, zero retries
        // and the default backoff multiplier.
        MySingleton.getInstance(CartActivity.this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Expects a JSON array of user objects and fills the name, mobile and two address panels. Each
     * element overwrites the fields, so with several elements the last one wins.
     */
    private void parseuserData(String response) {
        try {
            // The first two address strings are kept raw so that an empty value can be checked
            // before the full address is built.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                userName = jsonObject.getString("name");
                addressCHECK1 = jsonObject.getString("address");
                addressCHECK2 = jsonObject.getString("address1");

                // A non-empty first address is built as "address, area, landmark, city - pincode",
                // then a newline and the state; the second uses the same keys with a "1" suffix.
                if (!addressCHECK1.equalsIgnoreCase("")) {
                    address = jsonObject.getString("address") + ", " + jsonObject.getString("area") + ", " +
                            jsonObject.getString("landmark") + ", " + jsonObject.getString("city") + " - " + jsonObject.getString("pincode") +
                            "\n" + jsonObject.getString("state");
                }
                if (!addressCHECK2.equalsIgnoreCase("")) {
                    address2 = jsonObject.getString("address1") + ", " + jsonObject.getString("area1") + ", " +
                            jsonObject.getString("landmark1") + ", " + jsonObject.getString("city1") + " - " + jsonObject.getString("pincode1") +
                            "\n" + jsonObject.getString("state1");
                }
                // When only the first address exists, both panels show it, so the payment check
                // can pass without a second saved address.
                if (!addressCHECK1.equalsIgnoreCase("") && addressCHECK2.equalsIgnoreCase("")) {
                    textuserAddress.setText(address);
                    textuserAddress2.setText(address);
                }
                // The stored options then override the panels. With addressOption1 "2" and
                // addressOption2 "1", the first panel shows the second address and the second
                // panel the first.
                if (addressOption1.equalsIgnoreCase("1")) {
                    textuserAddress.setText(address);
                } else if (addressOption1.equalsIgnoreCase("2")) {
                    textuserAddress.setText(address2);
                }
                if (addressOption2.equalsIgnoreCase("1")) {
                    textuserAddress2.setText(address);
                } else if (addressOption2.equalsIgnoreCase("2")) {
                    textuserAddress2.setText(address2);
                }

                // Both panels show the same mobile number; the alternate number and the email are
                // kept in fields but not displayed here.
                textuserMobile.setText(jsonObject.getString("mobileno"));
                alternateMobileNumber = jsonObject.getString("alternate_mobileno");

                textuserMobile2.setText(jsonObject.getString("mobileno"));

                userEmail = jsonObject.getString("email");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textuserName.setText(userName);
        textuserName2.setText(userName);
    }

    /**
     * Accordion behaviour for the two address headers: clicking one always hides the other panel
     * and resets its arrow, then the shared flag decides whether the clicked panel opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.layoutBillingAddress_cartActivity:
                layoutAddress1.setVisibility(View.GONE);
                imageShippingAddress.setImageResource(R.drawable.down_arrow);
                // Since flag starts true, the first header click sets it false and leaves the
                // panel hidden. A second click sets it true and shows the panel with the minus
                // icon. A click on the other header in between flips the same flag.
                if (flag) {
                    flag = false;
                    imageBillingAddress.setImageResource(R.drawable.down_arrow);
                    layoutAddress2.setVisibility(View.GONE);
                } else {
                    flag = true;
                    imageBillingAddress.setImageResource(R.drawable.icon_minus);
                    layoutAddress2.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.layoutShippingAddress_cartActivity:
                layoutAddress2.setVisibility(View.GONE);
                imageBillingAddress.setImageResource(R.drawable.down_arrow);
                if (flag) {
                    flag = false;
                    imageShippingAddress.setImageResource(R.drawable.down_arrow);
                    layoutAddress1.setVisibility(View.GONE);
                } else {
                    flag = true;
                    imageShippingAddress.setImageResource(R.drawable.icon_minus);
                    layoutAddress1.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }// End of Click-Listener

    //  ---------------Product Add to Wish list by moveToWishlist ------------------------
    private void addToWishlist(final String URL) {

        // Posts the current productId and userId while a non-cancelable progress dialog blocks the
        // screen. The dialog is closed on both success and error.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing..");
        progressDialog.show();

        Log.d(MYTAG, "wishlist url : " + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.cancel();
                        Log.d(MYTAG, "wishlist resp : " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A result of "true" removes the item from the local table and reloads
                            // the screen; any other result is reported as already on the wishlist.
                            if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                                deleteProduct(productId);
                                toast("Added to Wishlist.");
                            } else {
                                toast("Product Already Added");
                            }
                        } catch (JSONException e) {
                            // An unparseable response is only logged; the dialog is already closed
                            // and the item stays in the cart.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Log.d(MYTAG, "wishlist err : " + error);
                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("product_id", productId);
                params.put("reg_id", userId);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(CartActivity.this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Deletes one product from the table of the current mode, using a bound parameter for the id,
     * then rebuilds the screen.
     */
    private void deleteProduct(String id) {
        DeleteQuery = "DELETE FROM " + (productBuyNow.equalsIgnoreCase("1") ? "TebalBuyNow" : "demoTable1") + " WHERE product_id=?;";
        // Executing query.
        SQLITEDATABASE.execSQL(DeleteQuery, new Object[]{id});

        // The cursor field is reassigned to a query on demoTable1 whatever the mode.
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);
        // Finishing and restarting the same intent reruns onCreate and init, so the count, adapter
        // rows and totals are all reloaded from the database.
        finish();
        startActivity(getIntent());
    }

    /**
     * Shows a long toast with the custom image_custom layout, centred at the bottom and using the
     * regular font.
     */
    public void toast(String message) {
        Toast toast = new Toast(CartActivity.this);
        View view = LayoutInflater.from(CartActivity.this).inflate(R.layout.image_custom, null);
        TextView text = (TextView) view.findViewById(R.id.custom_toast_text);
        text.setText(message);
        text.setTypeface(typefaceRobotoRegular);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; finish is called again afterwards.
        super.onBackPressed();
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    /**
     * BaseAdapter over a list of Quantity objects. Every position inflates a fresh layoutquanity
     * view and ignores convertView, getItem returns null and every id is 0.
     */
    public class QuantityAdapter extends BaseAdapter {
        CartActivity context;
        List<Quantity> quantityList;

        public QuantityAdapter(CartActivity context, List<Quantity> quantityList) {
            this.context = context;
            this.quantityList = quantityList;
        }

        @Override
        public int getCount() {
            return quantityList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.layoutquanity, parent, false);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    //................. Adapter Class ........................................................
    public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.Myholder> {
        /**
         * Adapter for cart mode, backed by rows of demoTable1. Each row shows product data, keeps
         * its quantity spinner in step with the table, and handles remove, wishlist and
         * open-details clicks; every change recomputes the shared total.
         */
        List<DataModel> dataModelArrayList;

        public RecycleAdapter(List<DataModel> dataModelArrayList) {
            this.dataModelArrayList = dataModelArrayList;
        }

        /**
         * Shows the given available stock in a non-cancelable alert using the given window
         * animation; its Ok button only closes it.
         */
        private void stockError(int animationStyle, String message, int availableStock) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
            builder.setMessage("Stock Status\n\nAvailable Stock is : " + availableStock);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.getWindow().getAttributes().windowAnimations = animationStyle;
            alertDialog.show();
        }

        /**
         * Recomputes the cart total from the database, not from the in-memory list. Rows priced
         * 1200 and 300 give totalAmount "1500", and both price views show the currency sign
         * followed by "1500/-" without a thousands separator.
         */
        private void sumCalculation() {

            Cursor cursor = SQLITEDATABASE.rawQuery("SELECT SUM(product_price) FROM demoTable1", null);
            if (cursor.moveToFirst()) {
                totalAmount = String.valueOf(cursor.getInt(0));

                int productPri = (int) Float.parseFloat(String.valueOf(cursor.getInt(0)));
                DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                fcurrencyIndian.applyPattern("#,###,###,###");
                String value_a = fcurrencyIndian.format(productPri);


                textTotalPrice.setText("\u20B9" + totalAmount + "/-");
                textOrderPrice.setText("\u20B9" + totalAmount + "/-");
            }
        }

        @Override
        public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so it is not attached here; RecyclerView
            // attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewdatalayout, null);
            return new Myholder(view);
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(final Myholder holder, final int position) {
            final DataModel dataModel = dataModelArrayList.get(position);
            final String stockpr = dataModel.getProductStock();
            // The product id must be a numeric string, since parseLong throws otherwise.
            receivedProductId = Long.parseLong(dataModelArrayList.get(position).getProductProductId());

            // These appends happen on every bind, including rebinds after scrolling or
            // notifyDataSetChanged, so one product can appear more than once.
            listProductId.add(String.valueOf(dataModelArrayList.get(position).getProductProductId()));
            listtotalAmount.add(String.valueOf(dataModelArrayList.get(position).getProductPrice()));
            listPrice.add(String.valueOf(dataModelArrayList.get(position).getProductDisplayPrice()));
            listImage.add(String.valueOf(dataModelArrayList.get(position).getProductImage()));
            listQty.add(String.valueOf(dataModelArrayList.get(position).getProductQuantity()));

            holder.textTitle.setText(dataModel.getProductName());

            holder.textAvailableStock.setText("Available Stock : " + dataModel.getProductStock());
            Log.i(MYTAG, "Available Stock : " + dataModel.getProductStock());

            // Size and color are hidden first because holders are reused; a row without those
            // values must not keep the previous row's.
            holder.textSize.setVisibility(View.GONE);
            holder.radioButtonColor.setVisibility(View.GONE);
            try {
                String size = dataModelArrayList.get(position).getProductSize();
                if (!size.equalsIgnoreCase("")) {
                    holder.textSize.setVisibility(View.VISIBLE);
                    holder.textSize.setText(size);
                } else {
                    holder.textSize.setVisibility(View.GONE);
                }
                //Color
                int color = Color.parseColor(dataModelArrayList.get(position).getProductColorCode());
                if (String.valueOf(color) != "") {
                    holder.radioButtonColor.setVisibility(View.VISIBLE);
                    holder.radioButtonColor.setText("Color : ");
                    holder.radioButtonColor.setButtonTintList(ColorStateList.valueOf(color));
                } else {
                    holder.radioButtonColor.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The price is truncated to an int and grouped with US separators, so "125000.50"
            // shows as "125,000". If parsing fails, value stays "" and the row shows only the
            // currency sign and "/-".
            String value = "";
            try {
                int productPri = (int) Float.parseFloat(dataModel.getProductPrice());
                DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                fcurrencyIndian.applyPattern("#,###,###,###");
                value = fcurrencyIndian.format(productPri);
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            holder.textPrice.setText("\u20B9" + value + "/-");
            holder.textActualprice.setText(dataModel.getProductActualPrice());
            holder.textDiscount.setText(dataModel.getProductDiscount());

            holder.textDeliveryStatus.setText(dataModel.getProductDeliveryStatus());

            // Spinner here
            try {
                String quantity = dataModelArrayList.get(position).getProductQuantity();
                int p = Integer.parseInt(quantity);
                String str_p = String.valueOf(p);
                if (p < 6) {

                    p = p - 1;
                    holder.spinnerQty.setSelection(p);
                }
                else {
                    holder.spinnerQty.setSelection(5);
                }
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }

            // Every bind writes the full row count into the item count view, so the last bind
            // decides the value shown.
            String numItem = String.valueOf(recyclerView.getAdapter().getItemCount());
            textNumberofCount.setText(numItem);

            String url = dataModel.getProductImage();
            // Glide loads the image by appending the row's image file name to the fixed uploads
            // path and puts it into the row's image view.
            Glide.with(getApplicationContext()).load("http://www.storefront.example/uploads/product/" + url).into(holder.imageProduct);


            // The total is recomputed from demoTable1 on every bind, so it tracks the table even
            // when no quantity handler has run.
            Cursor cursor = SQLITEDATABASE.rawQuery("SELECT SUM(product_price) FROM demoTable1", null);
            if (cursor.moveToFirst()) {
                totalAmount = String.valueOf(cursor.getInt(0));
                textTotalPrice.setText("\u20B9" + totalAmount + "/-");
                textOrderPrice.setText("\u20B9" + totalAmount + "/-");
            }


        }

        @Override
        public int getItemCount() {

            // Besides returning the size, this shows the empty-state layout when the list is
            // empty. It runs whenever RecyclerView asks for the count, so it follows removals
            // immediately.
            if (!dataModelArrayList.isEmpty()) {
                layoutEmptyView.setVisibility(View.INVISIBLE);
            } else {
                layoutEmptyView.setVisibility(View.VISIBLE);
                Log.i(MYTAG, "Data Filled in to Cart..");
            }
            return dataModelArrayList.size();
        }

        /**
         * Holds one row's views. Its constructor wires every listener once per holder; the
         * handlers find their row through getAdapterPosition at click time.
         */
        class Myholder extends RecyclerView.ViewHolder {
            TextView textTitle, textPrice, textAvailableStock, textActualprice, textDiscount, textSpecialprice_msg, textQty_msg, textDeliveryStatus;
            private ImageView imageProduct;
            private ImageView imageHeart;
            private ImageView imageDelete;
            private TextView textSize;
            private RadioButton radioButtonColor;
            private RelativeLayout layoutMovetoWishlist, layoutRemoveProduct;
            private Spinner spinnerQty;

            public Myholder(View itemView) {
                super(itemView);

                textTitle = (TextView) itemView.findViewById(R.id.textTitle_AddToCart_rowlist);
                textAvailableStock = (TextView) itemView.findViewById(R.id.textAvailableStock);
                textPrice = (TextView) itemView.findViewById(R.id.textPrice_AddToCart_rowlist);
                textActualprice = (TextView) itemView.findViewById(R.id.textActualPrice_AddToCart_rowlist);
                // The actual price view gets the strike-through drawable as its background, beside
                // the discounted price.
                textActualprice.setBackgroundResource(R.drawable.strike_through);
                textDiscount = (TextView) itemView.findViewById(R.id.textDiscount_AddToCart_rowlist);
                textSpecialprice_msg = (TextView) itemView.findViewById(R.id.textSpecialPrice_cartRowlist);
                textQty_msg = (TextView) itemView.findViewById(R.id.textQuantity_msg);
                textDeliveryStatus = (TextView) itemView.findViewById(R.id.textDeliveryStatus_cartRowList);
                imageProduct = (ImageView) itemView.findViewById(R.id.imageProduct_AddToCart_rowlist);
                imageHeart = (ImageView) itemView.findViewById(R.id.imageIconHeart_cartRowlist);
                imageDelete = (ImageView) itemView.findViewById(R.id.imageIconDelete_cartRowlist);
                textSize = (TextView) itemView.findViewById(R.id.textProductSize_cartActivity);
                radioButtonColor = (RadioButton) itemView.findViewById(R.id.radioButtonColor_cartActivity);


                imageHeart.setColorFilter(Color.parseColor("#cccccc"));
                imageDelete.setColorFilter(Color.parseColor("#cccccc"));

                layoutMovetoWishlist = (RelativeLayout) itemView.findViewById(R.id.layoutMoveToWishlist_cartRowlist);
                layoutRemoveProduct = (RelativeLayout) itemView.findViewById(R.id.layoutRemoveProduct_cartRowlist);
                spinnerQty = (Spinner) itemView.findViewById(R.id.spinnerQuantity_cartRowlist);
                // Every holder shares dataAdapter, and this call switches its dropdown layout to
                // the platform default for all spinners, replacing spinner_item set in init.
                spinnerQty.setAdapter(dataAdapter);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // The selection listener is attached through post, so it is registered after the
                // current UI-thread work and not while the holder is being constructed.
                spinnerQty.post(new Runnable() {
                    @Override
                    public void run() {
                        spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Log.i(MYTAG, "Clicked on Spinner");
                                // Positions 0 to 4 mean quantity position plus 1. With a display
                                // price of 40, an actual price of 50 and position 2, the quantity
                                // is 3, the price is "120" and the actual price is "150". These
                                // are shown, written to demoTable1 and copied into the model.
                                if (position < 5) {
                                    Log.i(MYTAG, "QTY has Changed..");
                                    String product_id = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                                    String stock = dataModelArrayList.get(getAdapterPosition()).getProductStock();
                                    stk = Integer.parseInt(stock);
                                    int spinnerPosition = spinnerQty.getSelectedItemPosition();
                                    int cMyqty = spinnerPosition + 1;
                                    // Display price and display actual price must be integer
                                    // strings, because Integer.parseInt throws on values such as
                                    // "40.5".
                                    int perUnitTot = Integer.parseInt(dataModelArrayList.get(getAdapterPosition()).getProductDisplayPrice());
                                    int perUnitActTot = Integer.parseInt(dataModelArrayList.get(getAdapterPosition()).getProductDisplayActualprice());

                                    String cTot = "";
                                    String cActTot = "";
                                    String cQty = "";
                                    // A quantity above the stored stock is not saved; the toast
                                    // shows the stock and notifyDataSetChanged rebinds every row,
                                    // resetting each spinner from its stored quantity.
                                    if (cMyqty <= stk) {
                                        Log.d(MYTAG, "Drop Down Selected Value : " + String.valueOf(cMyqty));
                                        cTot = String.valueOf(perUnitTot * cMyqty);
                                        cActTot = String.valueOf(perUnitActTot * cMyqty);
                                        cQty = String.valueOf(cMyqty);

                                        // The integer total is grouped with US separators, so
                                        // "1200" is shown as "1,200".
                                        int productPri = (int) Float.parseFloat(cTot);
                                        DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                        fcurrencyIndian.applyPattern("#,###,###,###");
                                        String value = fcurrencyIndian.format(productPri);

                                        int productPri_a = (int) Float.parseFloat(cActTot);
                                        DecimalFormat fcurrencyIndian_a = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                        fcurrencyIndian_a.applyPattern("#,###,###,###");
                                        String value_a = fcurrencyIndian_a.format(productPri_a);


                                        textPrice.setText("\u20B9 " + value + "/-");
                                        Log.d(MYTAG, "Price Change on QTY : " + value);
                                        textActualprice.setText(value_a);
                                        // Price, actual price and quantity are stored as the
                                        // computed strings, matched by product_id as a bound
                                        // parameter.
                                        SQLITEDATABASE.execSQL("UPDATE demoTable1 SET product_price=?, product_actualprice=?, product_qty=? WHERE product_id=?",
                                                new Object[]{cTot, cActTot, cQty, product_id});
                                        dataModelArrayList.get(getAdapterPosition()).setProductPrice(cTot);
                                        dataModelArrayList.get(getAdapterPosition()).setProductActualPrice(cActTot);
                                        dataModelArrayList.get(getAdapterPosition()).setProductQuantity(cQty);
                                        // The total is recomputed here and again after the branch,
                                        // so it is also refreshed when the stock check fails.
                                        sumCalculation();
                                    } else {
                                        Toast.makeText(CartActivity.this, "Available Stock = " + stk, Toast.LENGTH_SHORT).show();
                                        recycler.notifyDataSetChanged();
                                    }
                                    sumCalculation();
                                } else {
                                    // The "More" choice opens a non-cancelable dialog where any
                                    // quantity can be typed and checked against the row's stock.
                                    final Dialog dialog = new Dialog(CartActivity.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.layout_spinneroption);
                                    dialog.setCancelable(false);
                                    Log.i(MYTAG, "Dialog Open..");
                                    textDialogHeading = (TextView) dialog.findViewById(R.id.textDialogHeading_qtyDialog);
                                    textCancel_qtyDialog = (TextView) dialog.findViewById(R.id.textCancel_qtyDialog);
                                    textSave_qtyDialog = (TextView) dialog.findViewById(R.id.textSave_qtyDialog);
                                    etQty = (EditText) dialog.findViewById(R.id.etQty__qtyDialog);

                                    String stock = dataModelArrayList.get(getAdapterPosition()).getProductStock();
                                    stk = Integer.parseInt(stock);
                                    // Any text starting with "0" is cleared at once, so the field
                                    // cannot hold a leading zero; typing "0" leaves it empty.
                                    etQty.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                            if(etQty.getText().toString().startsWith("0"))
                                            {
                                                etQty.getText().clear();
                                            }
                                        }

                                        @Override
                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {

                                        }
                                    });

                                    // Cancel closes the dialog without touching the table; the
                                    // spinner stays on "More" until the next rebind.
                                    textCancel_qtyDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();

                                        }
                                    });

                                    // Save needs a non-empty field. A value above stock shows a
                                    // toast and keeps the dialog open. Otherwise, with display
                                    // price 40 and quantity 8, the row shows "320", demoTable1 is
                                    // updated and the dialog closes.
                                    textSave_qtyDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!etQty.getText().toString().isEmpty()) {
                                                int etQuantity = Integer.parseInt(etQty.getText().toString());
                                                String stock = dataModelArrayList.get(getAdapterPosition()).getProductStock();
                                                stk = Integer.parseInt(stock);

                                                Log.i(MYTAG, "Save Button Clicked..");
                                                Log.i(MYTAG, "Entered Value : "+String.valueOf(etQuantity));
                                                Log.i(MYTAG, "Available Stock : "+String.valueOf(stk));
                                                // Only values at or below stock pass here; larger
                                                // values fall to the toast at the end and nothing is
                                                // written.
                                                if (etQuantity <= stk) {
                                                    String product_id = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                                                    stk = Integer.parseInt(stock);
                                                    int etValue = Integer.parseInt(etQty.getText().toString().trim());
                                                    int perUnitTot = Integer.parseInt(dataModelArrayList.get(getAdapterPosition()).getProductDisplayPrice());
                                                    int perUnitActTot = Integer.parseInt(dataModelArrayList.get(getAdapterPosition()).getProductDisplayActualprice());

                                                    Log.i(MYTAG,"After Clicked Entered Value : "+etQty.getText().toString());
                                                    Log.i(MYTAG,"After Clicked Available Stock : "+String.valueOf(stk));

                                                    String cTot = "";
                                                    String cActTot = "";
                                                    String cQty = "";
                                                    // This compares the trimmed value with the stock
                                                    // again; when it fails, the actual price is blanked
                                                    // and the rows rebind.
                                                    if (etValue <= stk) {
                                                        Log.i(MYTAG, "Dialog Selected Value : " + String.valueOf(etValue));
                                                        Log.i(MYTAG, "Dialog Selected Stock : " + String.valueOf(stk));
                                                        cTot = String.valueOf(perUnitTot * etValue);
                                                        cActTot = String.valueOf(perUnitActTot * etValue);
                                                        cQty = String.valueOf(etValue);

                                                        int productPri = (int) Float.parseFloat(cTot);
                                                        DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                                        fcurrencyIndian.applyPattern("#,###,###,###");
                                                        String value = fcurrencyIndian.format(productPri);

                                                        int productPri_a = (int) Float.parseFloat(cActTot);
                                                        DecimalFormat fcurrencyIndian_a = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                                        fcurrencyIndian_a.applyPattern("#,###,###,###");
                                                        String value_a = fcurrencyIndian_a.format(productPri_a);

                                                        textPrice.setText("\u20B9" + value + "/-");
                                                        Log.d(MYTAG, "Dialog Price Change on QTY : " + value);
                                                        textActualprice.setText(value_a);
                                                        SQLITEDATABASE.execSQL("UPDATE demoTable1 SET product_price=?, product_actualprice=?, product_qty=? WHERE product_id=?",
                                                                new Object[]{cTot, cActTot, cQty, product_id});
                                                        dataModelArrayList.get(getAdapterPosition()).setProductPrice(cTot);
                                                        dataModelArrayList.get(getAdapterPosition()).setProductActualPrice(cActTot);
                                                        dataModelArrayList.get(getAdapterPosition()).setProductQuantity(cQty);
                                                        sumCalculation();
                                                    } else {
                                                        textActualprice.setText("");
                                                        Toast.makeText(CartActivity.this, "Avilable Stock = " + stk, Toast.LENGTH_SHORT).show();
                                                        recycler.notifyDataSetChanged();
                                                    }
                                                    Log.i(MYTAG, "Text Price : " + etQty.getText().toString());
                                                    // The same update runs again after the branch with
                                                    // the values computed above, then the total is
                                                    // recomputed and the dialog closes.
                                                    SQLITEDATABASE.execSQL("UPDATE demoTable1 SET product_price=?, product_actualprice=?, product_qty=? WHERE product_id=?",
                                                            new Object[]{cTot, cActTot, cQty, product_id});
                                                    String productQtyy = dataModelArrayList.get(getAdapterPosition()).getProductQuantity();
                                                    sumCalculation();
                                                    dialog.cancel();
                                                } else {
                                                    Toast.makeText(CartActivity.this, "Available Stock : "+stk, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                toast("Enter Quantity");
                                            }

                                        }
                                    });

                                    dialog.show();

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                });


                // Remove opens a non-cancelable confirmation dialog, whose views are kept in the
                // activity's dialog fields.
                layoutRemoveProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog dialogRemove = new Dialog(CartActivity.this);
                        dialogRemove.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogRemove.setContentView(R.layout.layout_removefromcart);
                        dialogRemove.setCancelable(false);
                        textDialogHeading = (TextView) dialogRemove.findViewById(R.id.textRemoveItem_removeDialog);
                        textDialogmessage = (TextView) dialogRemove.findViewById(R.id.textRemoveItemMessage_removeDialog);
                        textCancelDialog = (TextView) dialogRemove.findViewById(R.id.textCancel_removeItemDialoc);
                        textRemoveItem = (TextView) dialogRemove.findViewById(R.id.textRemove_removeItemDialoc);

                        textCancelDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogRemove.cancel();
                            }
                        });
                        // Confirming deletes the product's row from demoTable1, removes it from
                        // the list and notifies the adapter. It then recounts the total and the
                        // row count from the database and updates the title and item count.
                        textRemoveItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String productId = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                                DeleteQuery = "DELETE FROM demoTable1 WHERE product_id=?;";
                                // Executing query.
                                SQLITEDATABASE.execSQL(DeleteQuery, new Object[]{productId});

                                cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);
                                // The model is removed before the notifications so that the
                                // positions RecyclerView reads afterwards match the shortened
                                // list.
                                dataModelArrayList.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                notifyItemRangeChanged(getAdapterPosition(), dataModelArrayList.size());
                                Cursor sumCursor = SQLITEDATABASE.rawQuery("SELECT SUM(product_price) FROM demoTable1", null);
                                if (sumCursor.moveToFirst()) {
                                    totalAmount = String.valueOf(sumCursor.getInt(0));

                                    int productPri = (int) Float.parseFloat(String.valueOf(sumCursor.getInt(0)));
                                    DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                    fcurrencyIndian.applyPattern("#,###,###,###");
                                    String value_a = fcurrencyIndian.format(productPri);


                                    textTotalPrice.setText("\u20B9" + totalAmount + "/-");
                                    textOrderPrice.setText("\u20B9" + totalAmount + "/-");
                                    // The count is taken again from demoTable1 and shown in the
                                    // title and the item count view.
                                    count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");
                                    numberofItem = String.valueOf(count);
                                    if (productBuyNow.equalsIgnoreCase("1")) {
                                        textActivityName.setText("My Order ( " + count + " )");
                                    } else {
                                        textActivityName.setText("My Cart ( " + count + " )");
                                    }
                                    textNumberofCount.setText(numberofItem);
                                }
                                dialogRemove.cancel();
                            }
                        });
                        dialogRemove.show();

                    }
                });

                // Moving to the wishlist needs a login; the row's id goes into the productId field
                // that addToWishlist reads.
                layoutMovetoWishlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginKey.equals("true")) {
                            productId = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                            addToWishlist("https://www.storefront.example/webservices/wishlist");
                        } else {
                            Toast.makeText(CartActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Tapping a row stores its product id under "productId" and opens the product
                // details screen.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String productId = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                        preferences.edit().putString("productId", productId).commit();
                        startActivity(new Intent(CartActivity.this, ProductDetailsActivity.class));
                    }
                });

                textTitle.setTypeface(typefaceRobotoRegular);
                textPrice.setTypeface(typefaceRobotoRegular);
                textAvailableStock.setTypeface(typefaceRobotoRegular);
                textActualprice.setTypeface(typefaceRobotoRegular);
                textDiscount.setTypeface(typefaceRobotoRegular);
                textSpecialprice_msg.setTypeface(typefaceRobotoRegular);
                textQty_msg.setTypeface(typefaceRobotoRegular);
            }
        }

        //..................................CartAdapter Ends............................................
    }


    //...........................Adapter for Buy now
    public class RecycleAdapter_BUYNOW extends RecyclerView.Adapter<RecycleAdapter_BUYNOW.Myholder> {
        /**
         * Adapter for buy-now mode, backed by rows of TebalBuyNow. It repeats the cart adapter's
         * behaviour, but its binds, quantity changes and removals read and write TebalBuyNow.
         */
        List<BuyNow> dataModelArrayList;

        public RecycleAdapter_BUYNOW(List<BuyNow> dataModelArrayList) {
            this.dataModelArrayList = dataModelArrayList;
        }

        /**
         * Same non-cancelable stock alert as in the cart adapter.
         */
        private void stockError(int animationStyle, String message, int availableStock) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
            builder.setMessage("Stock Status\n\nAvailable Stock is : " + availableStock);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.getWindow().getAttributes().windowAnimations = animationStyle;
            alertDialog.show();
        }

        /**
         * This sum reads demoTable1, the cart table, not TebalBuyNow. The quantity handlers of
         * this adapter call sumCalculation_buynow instead.
         */
        private void sumCalculation() {

            Cursor cursor = SQLITEDATABASE.rawQuery("SELECT SUM(product_price) FROM demoTable1", null);
            if (cursor.moveToFirst()) {
                totalAmount = String.valueOf(cursor.getInt(0));

                int productPri = (int) Float.parseFloat(String.valueOf(cursor.getInt(0)));
                DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                fcurrencyIndian.applyPattern("#,###,###,###");
                String value_a = fcurrencyIndian.format(productPri);


                textTotalPrice.setText("\u20B9" + totalAmount + "/-");
                textOrderPrice.setText("\u20B9" + totalAmount + "/-");
            }
        }

        @Override
        public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewdatalayout, null);
            return new Myholder(view);
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(final Myholder holder, final int position) {

            // Fills one buy-now row the same way as the cart adapter, including the appends to the
            // activity lists on every bind.
            final BuyNow buyNow = dataModelArrayList.get(position);
            final String stockpr = buyNow.getProductStock();
            receivedProductId = Long.parseLong(dataModelArrayList.get(position).getProductProductId());

            listProductId.add(String.valueOf(dataModelArrayList.get(position).getProductProductId()));
            listtotalAmount.add(String.valueOf(dataModelArrayList.get(position).getProductPrice()));
            listPrice.add(String.valueOf(dataModelArrayList.get(position).getProductDisplayPrice()));
            listImage.add(String.valueOf(dataModelArrayList.get(position).getProductImage()));
            listQty.add(String.valueOf(dataModelArrayList.get(position).getProductQuantity()));

            holder.textTitle.setText(buyNow.getProductName());

            holder.textAvailableStock.setText("Available Stock : " + buyNow.getProductStock());
            // Size and color are reset first because holders are reused, then shown only when the
            // row has values that parse.
            holder.textSize.setVisibility(View.GONE);
            holder.radioButtonColor.setVisibility(View.GONE);
            try {
                String size = dataModelArrayList.get(position).getProductSize();
                if (!size.equalsIgnoreCase("")) {
                    holder.textSize.setVisibility(View.VISIBLE);
                    holder.textSize.setText(size);
                } else {
                    holder.textSize.setVisibility(View.GONE);
                }
                //Color
                int color = Color.parseColor(dataModelArrayList.get(position).getProductColorCode());
                if (String.valueOf(color) != "") {
                    holder.radioButtonColor.setVisibility(View.VISIBLE);
                    holder.radioButtonColor.setText("Color : ");
                    holder.radioButtonColor.setButtonTintList(ColorStateList.valueOf(color));
                } else {
                    holder.radioButtonColor.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same int truncation and US grouping as in cart mode; a parse failure leaves the
            // price as the currency sign and "/-".
            String value = "";
            try {
                int productPri = (int) Float.parseFloat(buyNow.getProductPrice());
                DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                fcurrencyIndian.applyPattern("#,###,###,###");
                value = fcurrencyIndian.format(productPri);
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            holder.textPrice.setText("\u20B9" + value + "/-");
            holder.textActualprice.setText(buyNow.getProductActualPrice());
            holder.textDiscount.setText(buyNow.getProductDiscount());

            holder.textDeliveryStatus.setText(buyNow.getProductDeliveryStatus());

            // Spinner here
            try {
                // Stored quantities 1 to 5 select positions 0 to 4; 6 or more select "More".
                String quantity = dataModelArrayList.get(position).getProductQuantity();
                int p = Integer.parseInt(quantity);
                String str_p = String.valueOf(p);
                if (p < 6) {

                    p = p - 1;
                    holder.spinnerQty.setSelection(p);
                }
                else {
                    holder.spinnerQty.setSelection(5);
                }
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }

            String numItem = String.valueOf(recyclerView.getAdapter().getItemCount());
            textNumberofCount.setText(numItem);

            String url = buyNow.getProductImage();
            Glide.with(getApplicationContext()).load("http://www.storefront.example/uploads/product/" + url).into(holder.imageProduct);


            // The total shown after each bind comes from TebalBuyNow.
            Cursor cursor = SQLITEDATABASE.rawQuery("SELECT SUM(product_price) FROM TebalBuyNow", null);
            if (cursor.moveToFirst()) {
                totalAmount = String.valueOf(cursor.getInt(0));
                textTotalPrice.setText("\u20B9" + totalAmount + "/-");
                textOrderPrice.setText("\u20B9" + totalAmount + "/-");
            }


        }

        @Override
        public int getItemCount() {

            // Shows the empty-state layout when the buy-now list is empty.
            if (!dataModelArrayList.isEmpty()) {
                layoutEmptyView.setVisibility(View.INVISIBLE);
            } else {
                layoutEmptyView.setVisibility(View.VISIBLE);
            }
            return dataModelArrayList.size();
        }

        /**
         * Holds one buy-now row's views and wires its listeners once per holder, using
         * getAdapterPosition at click time.
         */
        class Myholder extends RecyclerView.ViewHolder {
            TextView textTitle, textPrice, textAvailableStock, textActualprice, textDiscount, textSpecialprice_msg, textQty_msg, textDeliveryStatus;
            private ImageView imageProduct;
            private ImageView imageHeart;
            private ImageView imageDelete;
            private TextView textSize;
            private RadioButton radioButtonColor;
            private RelativeLayout layoutMovetoWishlist, layoutRemoveProduct;
            private Spinner spinnerQty;

            public Myholder(View itemView) {
                super(itemView);

                textTitle = (TextView) itemView.findViewById(R.id.textTitle_AddToCart_rowlist);
                textAvailableStock = (TextView) itemView.findViewById(R.id.textAvailableStock);
                textPrice = (TextView) itemView.findViewById(R.id.textPrice_AddToCart_rowlist);
                textActualprice = (TextView) itemView.findViewById(R.id.textActualPrice_AddToCart_rowlist);
                textActualprice.setBackgroundResource(R.drawable.strike_through);
                textDiscount = (TextView) itemView.findViewById(R.id.textDiscount_AddToCart_rowlist);
                textSpecialprice_msg = (TextView) itemView.findViewById(R.id.textSpecialPrice_cartRowlist);
                textQty_msg = (TextView) itemView.findViewById(R.id.textQuantity_msg);
                textDeliveryStatus = (TextView) itemView.findViewById(R.id.textDeliveryStatus_cartRowList);
                imageProduct = (ImageView) itemView.findViewById(R.id.imageProduct_AddToCart_rowlist);
                imageHeart = (ImageView) itemView.findViewById(R.id.imageIconHeart_cartRowlist);
                imageDelete = (ImageView) itemView.findViewById(R.id.imageIconDelete_cartRowlist);
                textSize = (TextView) itemView.findViewById(R.id.textProductSize_cartActivity);
                radioButtonColor = (RadioButton) itemView.findViewById(R.id.radioButtonColor_cartActivity);


                imageHeart.setColorFilter(Color.parseColor("#cccccc"));
                imageDelete.setColorFilter(Color.parseColor("#cccccc"));

                layoutMovetoWishlist = (RelativeLayout) itemView.findViewById(R.id.layoutMoveToWishlist_cartRowlist);
                layoutRemoveProduct = (RelativeLayout) itemView.findViewById(R.id.layoutRemoveProduct_cartRowlist);
                spinnerQty = (Spinner) itemView.findViewById(R.id.spinnerQuantity_cartRowlist);
                // The shared spinner adapter is set here too, and its dropdown layout is switched
                // to the platform default.
                spinnerQty.setAdapter(dataAdapter);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // As in cart mode, the selection listener is registered from a posted runnable,
                // not during construction.
                spinnerQty.post(new Runnable() {
                    @Override
                    public void run() {
                        spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Log.i(MYTAG, "Clicked on Spinner");
                                // Positions 0 to 4 set the quantity to position plus 1 when stock
                                // allows, write the new price, actual price and quantity to
                                // TebalBuyNow and recompute its total.
                                if (position < 5) {
                                    Log.i(MYTAG, "QTY has Changed..");
                                    String product_id = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                                    String stock = dataModelArrayList.get(getAdapterPosition()).getProductStock();
                                    stk = Integer.parseInt(stock);
                                    int spinnerPosition = spinnerQty.getSelectedItemPosition();
                                    int cMyqty = spinnerPosition + 1;
                                    int perUnitTot = Integer.parseInt(dataModelArrayList.get(getAdapterPosition()).getProductDisplayPrice());
                                    int perUnitActTot = Integer.parseInt(dataModelArrayList.get(getAdapterPosition()).getProductDisplayActualprice());

                                    String cTot = "";
                                    String cActTot = "";
                                    String cQty = "";
                                    if (cMyqty <= stk) {
                                        Log.d(MYTAG, "Drop Down Selected Value : " + String.valueOf(cMyqty));
                                        cTot = String.valueOf(perUnitTot * cMyqty);
                                        cActTot = String.valueOf(perUnitActTot * cMyqty);
                                        cQty = String.valueOf(cMyqty);

                                        int productPri = (int) Float.parseFloat(cTot);
                                        DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                        fcurrencyIndian.applyPattern("#,###,###,###");
                                        String value = fcurrencyIndian.format(productPri);

                                        int productPri_a = (int) Float.parseFloat(cActTot);
                                        DecimalFormat fcurrencyIndian_a = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                        fcurrencyIndian_a.applyPattern("#,###,###,###");
                                        String value_a = fcurrencyIndian_a.format(productPri_a);


                                        textPrice.setText("\u20B9 " + value + "/-");
                                        Log.d(MYTAG, "Price Change on QTY : " + value);
                                        textActualprice.setText(value_a);
                                        SQLITEDATABASE.execSQL("UPDATE TebalBuyNow SET product_price=?, product_actualprice=?, product_qty=? WHERE product_id=?",
                                                new Object[]{cTot, cActTot, cQty, product_id});
                                        dataModelArrayList.get(getAdapterPosition()).setProductPrice(cTot);
                                        dataModelArrayList.get(getAdapterPosition()).setProductActualPrice(cActTot);
                                        dataModelArrayList.get(getAdapterPosition()).setProductQuantity(cQty);
                                        sumCalculation_buynow();
                                    } else {
                                        Toast.makeText(CartActivity.this, "Available Stock = " + stk, Toast.LENGTH_SHORT).show();
                                        recycler_BUYNOW.notifyDataSetChanged();
                                    }
                                    sumCalculation_buynow();
                                } else {
                                    // "More" opens the buy-now quantity dialog built from
                                    // qty_dialog_buynow and its ids.
                                    final Dialog dialog = new Dialog(CartActivity.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.qty_dialog_buynow);
                                    dialog.setCancelable(false);
                                    textDialogHeading = (TextView) dialog.findViewById(R.id.textDialogHeading_qtyDialog_buynow);
                                    textCancel_qtyDialog = (TextView) dialog.findViewById(R.id.textCancel_qtyDialog_buynow);
                                    textSave_qtyDialog = (TextView) dialog.findViewById(R.id.textSave_qtyDialog_buynow);
                                    etQty = (EditText) dialog.findViewById(R.id.etQty__qtyDialog_buynow);
                                    String stock = dataModelArrayList.get(getAdapterPosition()).getProductStock();
                                    stk = Integer.parseInt(stock);
                                    etQty.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        // The same leading-zero rule: any text starting with "0"
                                        // is cleared immediately.
                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            if(etQty.getText().toString().startsWith("0"))
                                            {
                                                etQty.getText().clear();
                                            }

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {

                                        }
                                    });

                                    textCancel_qtyDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();

                                        }
                                    });

                                    // Save follows the cart rules but updates TebalBuyNow: empty
                                    // text asks for a quantity, a value above stock keeps the
                                    // dialog open, and an accepted value is multiplied by the
                                    // per-unit prices.
                                    textSave_qtyDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!etQty.getText().toString().isEmpty()) {
                                                int etQuantity = Integer.parseInt(etQty.getText().toString());
                                                String stock = dataModelArrayList.get(getAdapterPosition()).getProductStock();
                                                stk = Integer.parseInt(stock);
                                                if (etQuantity <= stk) {
                                                    String product_id = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                                                    stk = Integer.parseInt(stock);
                                                    Log.i(MYTAG,"Stock ; "+stk);
                                                    Log.i(MYTAG,"etValue ; "+etQuantity);

                                                    int etValue = Integer.parseInt(etQty.getText().toString().trim());
                                                    int perUnitTot = Integer.parseInt(dataModelArrayList.get(getAdapterPosition()).getProductDisplayPrice());
                                                    int perUnitActTot = Integer.parseInt(dataModelArrayList.get(getAdapterPosition()).getProductDisplayActualprice());

                                                    String cTot = "";
                                                    String cActTot = "";
                                                    String cQty = "";
                                                    if (etValue <= stk) {
                                                        cTot = String.valueOf(perUnitTot * etValue);
                                                        cActTot = String.valueOf(perUnitActTot * etValue);
                                                        cQty = String.valueOf(etValue);

                                                        int productPri = (int) Float.parseFloat(cTot);
                                                        DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                                        fcurrencyIndian.applyPattern("#,###,###,###");
                                                        String value = fcurrencyIndian.format(productPri);

                                                        int productPri_a = (int) Float.parseFloat(cActTot);
                                                        DecimalFormat fcurrencyIndian_a = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                                        fcurrencyIndian_a.applyPattern("#,###,###,###");
                                                        String value_a = fcurrencyIndian_a.format(productPri_a);


                                                        textPrice.setText("\u20B9" + value + "/-");
                                                        textActualprice.setText(value_a);
                                                        SQLITEDATABASE.execSQL("UPDATE TebalBuyNow SET product_price=?, product_actualprice=?, product_qty=? WHERE product_id=?",
                                                                new Object[]{cTot, cActTot, cQty, product_id});
                                                        dataModelArrayList.get(getAdapterPosition()).setProductPrice(cTot);
                                                        dataModelArrayList.get(getAdapterPosition()).setProductActualPrice(cActTot);
                                                        dataModelArrayList.get(getAdapterPosition()).setProductQuantity(cQty);
                                                        sumCalculation_buynow();
                                                    } else {
                                                        textPrice.setText("\u20B9" + "" + "/-");
                                                        textActualprice.setText("");
                                                        Toast.makeText(CartActivity.this, "Avilable Stock = " + stk, Toast.LENGTH_SHORT).show();
                                                        recycler_BUYNOW.notifyDataSetChanged();
                                                    }
                                                    // The update is written a second time with the
                                                    // computed values, then the buy-now total is
                                                    // recomputed and the dialog closes.
                                                    SQLITEDATABASE.execSQL("UPDATE TebalBuyNow SET product_price=?, product_actualprice=?, product_qty=? WHERE product_id=?",
                                                            new Object[]{cTot, cActTot, cQty, product_id});
                                                    String productQtyy = dataModelArrayList.get(getAdapterPosition()).getProductQuantity();
                                                    sumCalculation_buynow();
                                                    dialog.cancel();
                                                } else {
                                                    Toast.makeText(CartActivity.this, "Available Stock : "+stk, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                toast("Enter Quantity");
                                            }

                                        }
                                    });

                                    dialog.show();

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                });


                // Remove confirms in a non-cancelable dialog. Confirming deletes the row from
                // TebalBuyNow, removes it from the list and refreshes the total, count and title.
                layoutRemoveProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(CartActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layout_removefromcart);
                        dialog.setCancelable(false);
                        textDialogHeading = (TextView) dialog.findViewById(R.id.textRemoveItem_removeDialog);
                        textDialogmessage = (TextView) dialog.findViewById(R.id.textRemoveItemMessage_removeDialog);
                        textCancelDialog = (TextView) dialog.findViewById(R.id.textCancel_removeItemDialoc);
                        textRemoveItem = (TextView) dialog.findViewById(R.id.textRemove_removeItemDialoc);

                        textCancelDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        textRemoveItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String productId = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                                DeleteQuery = "DELETE FROM TebalBuyNow WHERE product_id=?;";
                                // Executing query.
                                SQLITEDATABASE.execSQL(DeleteQuery, new Object[]{productId});

                                cursor = SQLITEDATABASE.rawQuery("SELECT * FROM TebalBuyNow", null);
                                dataModelArrayList.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                notifyItemRangeChanged(getAdapterPosition(), dataModelArrayList.size());

                                Cursor sumCursor = SQLITEDATABASE.rawQuery("SELECT SUM(product_price) FROM TebalBuyNow", null);
                                if (sumCursor.moveToFirst()) {
                                    totalAmount = String.valueOf(sumCursor.getInt(0));

                                    int productPri = (int) Float.parseFloat(String.valueOf(sumCursor.getInt(0)));
                                    DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                    fcurrencyIndian.applyPattern("#,###,###,###");
                                    String value_a = fcurrencyIndian.format(productPri);


                                    textTotalPrice.setText("\u20B9" + totalAmount + "/-");
                                    textOrderPrice.setText("\u20B9" + totalAmount + "/-");
                                    // The count comes from TebalBuyNow. This adapter is attached
                                    // only when productBuyNow is "1", so the title branch here
                                    // shows "My Order".
                                    count = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "TebalBuyNow");
                                    numberofItem = String.valueOf(count);
                                    if (productBuyNow.equalsIgnoreCase("1")) {
                                        textActivityName.setText("My Order ( " + count + " )");
                                    } else {
                                        textActivityName.setText("My Cart ( " + count + " )");
                                    }
                                    textNumberofCount.setText(numberofItem);
                                }
                                dialog.cancel();
                            }

                        });
                        dialog.show();
                    }
                });

                // Wishlist and row clicks behave as in cart mode. A successful wishlist call
                // deletes from TebalBuyNow, because deleteProduct chooses the table by mode.
                layoutMovetoWishlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginKey.equals("true")) {
                            productId = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                            addToWishlist("https://www.storefront.example/webservices/wishlist");
                        } else {
                            Toast.makeText(CartActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String productId = dataModelArrayList.get(getAdapterPosition()).getProductProductId();
                        preferences.edit().putString("productId", productId).commit();
                        startActivity(new Intent(CartActivity.this, ProductDetailsActivity.class));
                    }
                });

                textTitle.setTypeface(typefaceRobotoRegular);
                textPrice.setTypeface(typefaceRobotoRegular);
                textAvailableStock.setTypeface(typefaceRobotoRegular);
                textActualprice.setTypeface(typefaceRobotoRegular);
                textDiscount.setTypeface(typefaceRobotoRegular);
                textSpecialprice_msg.setTypeface(typefaceRobotoRegular);
                textQty_msg.setTypeface(typefaceRobotoRegular);
            }
        }

        /**
         * Sums product_price over TebalBuyNow into totalAmount and shows it unformatted in both
         * price views, for example "950" appears after the currency sign as "950/-".
         */
        private void sumCalculation_buynow() {

            Cursor cursor = SQLITEDATABASE.rawQuery("SELECT SUM(product_price) FROM TebalBuyNow", null);
            if (cursor.moveToFirst()) {
                totalAmount = String.valueOf(cursor.getInt(0));

                int productPri = (int) Float.parseFloat(String.valueOf(cursor.getInt(0)));
                DecimalFormat fcurrencyIndian = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                fcurrencyIndian.applyPattern("#,###,###,###");
                String value_a = fcurrencyIndian.format(productPri);


                textTotalPrice.setText("\u20B9" + totalAmount + "/-");
                textOrderPrice.setText("\u20B9" + totalAmount + "/-");
            }
        }

    }
    //..................................CartAdapter_BUYNOW Ends............................................
}//............................ Activity Ends...........................................
