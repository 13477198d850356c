/*
 * Runs the checkout screen: it reads cart rows from one of two SQLite tables, picked by the
 * "productBuyNow" preference, and joins each column into a comma-separated string. Those strings
 * go into one JSON order object, jsonobj, which the stock-check, coupon and place-order requests
 * all send as their "cart" parameter. Shipping and coupon responses arrive later on the main
 * thread, recompute the payable amount and write grand_total, shipping_cost and coupon fields back
 * into that same object. Placing an order posts the object directly for cash on delivery. For net
 * banking it first fetches payment hashes in the background, opens the payment SDK screen, and
 * posts the order only when that screen returns RESULT_OK for request 100. A successful order
 * deletes the cart table and restarts the main task, while the stock dialog's update button writes
 * returned stock values into the cart table and reopens the cart.
 */
package com.example.groceryecom.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.DataModel;
import com.example.groceryecom.pojo.Quantity;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.shopping_cart.CartActivity;
import com.example.groceryecom.validator.MyValidator;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own click listener only for the stock dialog's update button, which
 * openDialog(String) registers; every other button here uses an anonymous listener.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout layoutPayment, layoutCouponOff, layoutTotalAmount, layoutShippingCharges;
    private RadioGroup rgPayment;
    private RadioButton rbNetBanking, rbCashOnDelivery;
    private Button buttonPaymentProcess, buttonCouponcode, buttonNetBanking, btnNetbanking;
    private TextView textPriceDetails, textItemCount, textOrderPrice, textpaymentSecurity,
            textPayableAmount, textProductCount, textTotalAmountHeading, textTotalAmount,
            textCouponOffHeading, textCouponOff, textCouponcodeError, textShippingCharges,
            textShippingChargesHeading, tvPriceDetails,
            tvnumberofitemHeading, tvamountpayable, textActivityName;

    private Typeface typefaceRobotoRegular, typefaceRobotoLight, typefaceRobotoMedium, typefaceRobotoBold, typefaceRobotoBlack;

    private NetworkInfo wifi, mobile;

    private ConnectivityManager conManager;
    private PaymentParams mPaymentParams;
    private PayuConfig payuConfig;

    private String merchantKey, userCredentials;

    /**
     * These start as "" instead of null so that the equalsIgnoreCase tests and JSON puts made
     * before any response arrives do not hit null; couponId and couponOff are sent as "" until a
     * coupon is accepted.
     */
    private String loginKey = "", billAmount = "", totalAmount = "", couponOff = "",
            couponId = "", billingAddress = "", shippingAddress = "";
    /**
     * The default of "cash on delivery" sends a click on the process button down the direct
     * order-posting path unless the net banking radio button has been checked.
     */
    private String address1 = "", address2 = "", paymentOption = "cash on delivery";
    private String userId;
    private String coupontotalPrice;

    String productBuyNow = "";
    private ImageView imageActivityBack;
    private String numberofItem;
    private EditText etCouponCode;
    List<Quantity> quantityList;
    private Button btnUpdateRecords;
    ListView listview;
    private SharedPreferences preferences;
    /**
     * grandTotal is the amount sent as "grand_total" and charged through net banking. It starts as
     * the stored total and is replaced by the shipping and coupon handlers, so it already includes
     * any shipping or discount applied so far.
     */
    String grandTotal = "";
    private String shippingLimit = "";
    /**
     * An empty shippingCharges means the shipping response has not set a value yet; both the
     * shipping handler and the coupon handler skip shipping math while it is "".
     */
    private String shippingCharges = "";

    SQLiteHelper SQLITEHELPER;
    SQLiteDatabase SQLITEDATABASE;
    String SQLiteQuery;
    Cursor cursor;
    String sqlQuantity, sqlName, sqlAmount, sqlActualPrice, sqlProductId,
           sqlAtribute, sqlColor;

    //strings are fetch from db//
    private String strId, strQuantity, strImage, strName, strPrice, strActualPrice, strQty,
            strProductId, strProductAtribute, strProductColor;

    //parameter are used for products//
    String parameter_Quantity, parameter_Name, parameter_Amount, parameter_Actualprice,
            parameter_ProductId, parameter_ProductAtribute, parameter_Color;

    private String listImage, listQuantity,
            listName, listPrice, listProductPrice, listProductId, listtotalAmount, listQty;

    /**
     * These are whole-number forms of the string amounts: tamount is the order total, samount the
     * free-shipping limit and scharges the shipping charge, all set by the shipping handler.
     * total_Amount, Coupon_off and sum belong to the coupon handler. Each stays 0 until its
     * response is processed, so a coupon applied before shipping arrives compares against a limit
     * of 0.
     */
    int total_Amount, Coupon_off, sum, samount, tamount, scharges;

    SQLiteHelper database;

    MyAdapter myAdapter;

    /**
     * Holds the stock-check dialog built in openDialog(String), so the adapter can hide it and
     * onDestroy can cancel it. The request methods declare a local final ProgressDialog with the
     * same name, which hides this field inside them.
     */
    Dialog dialog;

    JSONObject jsonobj1, jsonobj_coupon;

    /**
     * These seven lists run in parallel: index i in every list describes the same cart row, in
     * cursor order. They must be filled together, or the joined strings sent to the server stop
     * lining up.
     */
    ArrayList<String> Quantitylist = new ArrayList<>();
    ArrayList<String> Namelist = new ArrayList<>();
    ArrayList<String> Amountlist = new ArrayList<>();
    ArrayList<String> ActualPricelist = new ArrayList<>();
    ArrayList<String> Productidlist = new ArrayList<>();
    ArrayList<String> Atributelist = new ArrayList<>();
    ArrayList<String> Colorlist = new ArrayList<>();
    String sizeValue = "", colorValue = "";

    JSONObject JSONData, JSONData1, JSONData_coupon, jsonObjectAtribute, jsonObjectcolor, jsonObjectSize;
    JSONObject jsonobj;
    private JSONObject jsonObject;

    List<DataModel> dataModelArrayList;

    private static final String MYTAG = "mytag";

    String resultqtylist, resultpidlist, dataqtylist, datapidlist;

    /**
     * qtylist and pidlist are filled by MyAdapter.getView with one stock value and one product id
     * per drawn row. onClick writes them into the cart table and then clears them.
     */
    ArrayList<String> qtylist = new ArrayList<>();
    ArrayList<String> pidlist = new ArrayList<>();

    /**
     * Every Volley request in this activity uses this 7 second timeout with zero retries, so a
     * slow server produces one error callback and no resend.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        // The "pref" file is shared with other screens; a value of "1" means the checkout comes
        // from a buy-now action, and init uses it to choose the source table.
        productBuyNow = preferences.getString("productBuyNow", "");
        Log.d("mytag", "productBuyNow : " + productBuyNow);

        init();
    }

    private void init() {
        Payu.setInstance(this); // You should have to do this before using sdk

        preferences = getSharedPreferences("pref", MODE_PRIVATE);

        SQLITEHELPER = new SQLiteHelper(this);
        // The same writable database handle is reused later to delete rows after an order and to
        // update stock from the dialog, so it stays open for the life of the activity.
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();

        //Get cart value using SQLite//
        if (productBuyNow.equalsIgnoreCase("1")) {
            // "1" reads TebalBuyNow and anything else, including the "" default, reads demoTable1.
            // The same choice is repeated in the order-success dialog and in onClick, so all three
            // places must agree on table names.
            cursor = SQLITEDATABASE.rawQuery("SELECT * FROM TebalBuyNow", null);
        } else {
            cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);
        }

        // On an empty table moveToFirst returns false, the loop body never runs, all lists stay
        // empty, and each joined parameter below becomes "".
        if (cursor.moveToFirst()) {
            do {

                sqlQuantity = cursor.getString(cursor.getColumnIndex("product_qty"));
                sqlName = cursor.getString(cursor.getColumnIndex("product_title"));
                // Commas inside titles become hyphens because names are later joined with commas.
                // For example, "Rice, Basmati" becomes "Rice- Basmati" and still counts as one
                // entry on the server side.
                String name = sqlName.replaceAll(",", "-");
                sqlAmount = cursor.getString(cursor.getColumnIndex("product_price"));
                sqlActualPrice = cursor.getString(cursor.getColumnIndex("product_Display_price"));
                sqlProductId = cursor.getString(cursor.getColumnIndex("product_id"));
                // sizeValue and colorValue are overwritten on every row, so after the loop they
                // hold only the last row's values. They are used for logging; the per-row values
                // are kept in Atributelist and Colorlist.
                sizeValue = cursor.getString(cursor.getColumnIndex("product_atribute"));
                colorValue = cursor.getString(cursor.getColumnIndex("product_color"));

                sqlAtribute = cursor.getString(cursor.getColumnIndex("product_atribute"));
                sqlColor = cursor.getString(cursor.getColumnIndex("product_color"));

                Quantitylist.add(sqlQuantity);
                Namelist.add(name);
                Amountlist.add(sqlAmount);
                ActualPricelist.add(sqlActualPrice);
                Productidlist.add(sqlProductId);
                Atributelist.add(sqlAtribute);
                Colorlist.add(sqlColor);

            } while (cursor.moveToNext());
        }

        Log.d(MYTAG, "atributeValue: " + sizeValue);

        // String.valueOf on an ArrayList gives "[a, b, c]", and the regexes below turn it into a
        // plain list. For example, quantities "2" and "1" give "[2, 1]", which becomes "2,1" once
        // brackets and whitespace are removed.
        strQty = String.valueOf(Quantitylist);
        strName = String.valueOf(Namelist);
        strPrice = String.valueOf(Amountlist);
        strActualPrice = String.valueOf(ActualPricelist);
        strProductId = String.valueOf(Productidlist);

        strProductAtribute = String.valueOf(Atributelist);
        strProductColor = String.valueOf(Colorlist);

        //removing [ ] and , seprater from array//
        parameter_Quantity = strQty.replaceAll("\\[|\\]", "").replaceAll("\\s+", "");
        // Only the brackets are stripped from names, because removing whitespace would also join
        // words inside titles. Names therefore stay separated by ", ", as in "Milk, Brown Bread".
        parameter_Name = strName.replaceAll("\\[|\\]", "");
        parameter_Amount = strPrice.replaceAll("\\[|\\]", "").replaceAll("\\s+", "");
        parameter_Actualprice = strActualPrice.replaceAll("\\[|\\]", "").replaceAll("\\s+", "");
        parameter_ProductId = strProductId.replaceAll("\\[|\\]", "").replaceAll("\\s+", "");

        parameter_ProductAtribute = strProductAtribute.replaceAll("\\[|\\]", "").replaceAll("\\s+", "");
        parameter_Color = strProductColor.replaceAll("\\[|\\]", "").replaceAll("\\s+", "");


        //from shared pref//
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        totalAmount = preferences.getString("totalAmount", "");
        // A stored total of exactly "0" closes the screen, but finish() does not return from init.
        // The rest of the setup, including the network requests below, still runs before the
        // activity goes away.
        if (totalAmount.equalsIgnoreCase("0")){
            finish();
            Toast.makeText(this, "Please Check Total Amount", Toast.LENGTH_SHORT).show();

        }
        address1 = preferences.getString("billingAddress", "");
        address2 = preferences.getString("shippingAddress", "");
        // Newlines in the stored addresses are replaced with ", " so each address fits on one line
        // inside the order JSON string.
        shippingAddress = address1.replace("\n", ", ");
        billingAddress = address2.replace("\n", ", ");

        Log.d(MYTAG, "atributeValue : " + sizeValue);
        Log.d(MYTAG, "sqlAtribute : " + sqlAtribute);


        // The stored item count is shown as-is; it is not checked against the number of rows read
        // from the cursor.
        numberofItem = preferences.getString("numberofItem", "");

        quantityList = new ArrayList<>();

        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(this.getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(this.getAssets(), "font/OpenSans-Light.ttf");

        textActivityName = (TextView) findViewById(R.id.textActivityName_paymentActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_paymentActivity);
        imageActivityBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //check NETWORK CONNECTION//
        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is only a first snapshot. The place-order click reads both network states again,
        // because connectivity may change while the screen is open.
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        layoutPayment = (RelativeLayout) findViewById(R.id.layoutPaymentOption);

        rgPayment = (RadioGroup) findViewById(R.id.radioGroup_payment);
        rbNetBanking = (RadioButton) findViewById(R.id.radiobuttonNetBanking);
        rbCashOnDelivery = (RadioButton) findViewById(R.id.radiobuttonCashOnDelivery);
        btnNetbanking = (Button) findViewById(R.id.radiobuttonNetBanking);

        //TextView INIT//
        tvPriceDetails = (TextView) findViewById(R.id.textPriceDetails_paymentActivity);
        tvnumberofitemHeading = (TextView) findViewById(R.id.textNumberofItemsHeading_paymentActivity);
        tvamountpayable = (TextView) findViewById(R.id.textAmountpayableHeading_paymentActivity);
        textPriceDetails = (TextView) findViewById(R.id.textViewPriceDetails_paymentActivity);
        textItemCount = (TextView) findViewById(R.id.textItemCount_paymentActivity);
        textOrderPrice = (TextView) findViewById(R.id.textOrderPrice_paymentActivity);
        textpaymentSecurity = (TextView) findViewById(R.id.textSecurity_paymentActivity);
        textPayableAmount = (TextView) findViewById(R.id.textPayableAmount_paymentActivity);
        textProductCount = (TextView) findViewById(R.id.textProductCount_paymentActivity);
        textTotalAmountHeading = (TextView) findViewById(R.id.textTotalAmountHeading_paymentActivity);
        textTotalAmount = (TextView) findViewById(R.id.textTotalAmount_paymentActivity);
        textCouponOffHeading = (TextView) findViewById(R.id.textCouponoffHeading_paymentActivity);
        textCouponOff = (TextView) findViewById(R.id.textCouponoff_paymentActivity);
        textCouponcodeError = (TextView) findViewById(R.id.text_couponCodeError);
        textShippingCharges = (TextView) findViewById(R.id.textShippingCharges_paymentActivity);
        textShippingChargesHeading = (TextView) findViewById(R.id.textShippingchargesHeading_paymentActivity);

        //EditText INIT//
        etCouponCode = (EditText) findViewById(R.id.editTextCouponCode_paymentActivity);

        //Button INIT//
        buttonPaymentProcess = (Button) findViewById(R.id.buttonPaymentProcess_paymentActivity);
        buttonCouponcode = (Button) findViewById(R.id.buttonCouponCode_paymentActivity);
        buttonNetBanking = (Button) findViewById(R.id.buttonNet_banking);
        // The separate net banking button is hidden; net banking is picked through the radio
        // group, which sets paymentOption.
        buttonNetBanking.setVisibility(View.GONE);
        buttonNetBanking.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        layoutCouponOff = (RelativeLayout) findViewById(R.id.layoutCOUPONOFF);
        layoutTotalAmount = (RelativeLayout) findViewById(R.id.layoutTOTALAMOUNT);
        layoutShippingCharges = (RelativeLayout) findViewById(R.id.layoutSHIPPINGCHARGES);

        // The coupon, shipping and total rows start hidden. The shipping response and an accepted
        // coupon make them visible when they change the payable amount.
        layoutCouponOff.setVisibility(View.GONE);
        layoutShippingCharges.setVisibility(View.GONE);
        layoutTotalAmount.setVisibility(View.GONE);

        //execute typeface//
        buttonPaymentProcess.setTypeface(typefaceRobotoRegular);
        etCouponCode.setTypeface(typefaceRobotoBold);
        buttonCouponcode.setTypeface(typefaceRobotoRegular);
        tvPriceDetails.setTypeface(typefaceRobotoRegular);
        tvnumberofitemHeading.setTypeface(typefaceRobotoRegular);
        tvamountpayable.setTypeface(typefaceRobotoBold);
        textPriceDetails.setTypeface(typefaceRobotoRegular);
        textItemCount.setTypeface(typefaceRobotoRegular);
        textpaymentSecurity.setTypeface(typefaceRobotoRegular);
        textProductCount.setTypeface(typefaceRobotoRegular);
        textTotalAmountHeading.setTypeface(typefaceRobotoBold);
        textTotalAmount.setTypeface(typefaceRobotoLight);
        textCouponOffHeading.setTypeface(typefaceRobotoRegular);
        textCouponOff.setTypeface(typefaceRobotoLight);
        textCouponcodeError.setTypeface(typefaceRobotoRegular);
        textOrderPrice.setTypeface(typefaceRobotoLight);
        textPayableAmount.setTypeface(typefaceRobotoLight);

        //TEXT SET//

        //format amount with grouping separators//
        int bill = (int) Float.parseFloat(totalAmount);
        grandTotal = totalAmount;
        Log.d(MYTAG, "grandTotal : " + grandTotal);

        // A fixed US locale keeps comma grouping whatever the device language is, so 125000 is
        // shown as "125,000".
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        decimalFormat.applyPattern("#,###,###,###");

        String billValue = decimalFormat.format(bill);

        textOrderPrice.setText("₹" + billValue + "/-");
        textPayableAmount.setText("₹" + billValue + "/-");
        textProductCount.setText(numberofItem);

        //ANIMATION SET//
        textPriceDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.Shake)
                        .duration(300)
                        .playOn(findViewById(R.id.textPriceDetails_paymentActivity));
            }
        });

        // The shipping request is queued before jsonobj is created further down. Volley delivers
        // responses on the main thread, and init runs on that thread, so the response handler
        // cannot run until init has returned and jsonobj exists.
        getShippingCharges("https://www.grocery-backend.example/webservices/shipping_charges");

        // Makes the process button clickable again when cash on delivery is checked;
        // onActivityResult turns it off after a failed net banking attempt.
        rbCashOnDelivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonPaymentProcess.setClickable(true);
                }
            }
        });


        // Keeps paymentOption and the order JSON's "payment_option" in step whenever the selection
        // changes. Any choice other than net banking is treated as cash on delivery.
        rgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.radiobuttonNetBanking) {
                    paymentOption = "netbanking";
                } else {
                    buttonPaymentProcess.setClickable(true);
                    paymentOption = "cash on delivery";
                }
                try {
                    jsonobj.put("payment_option", paymentOption);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        buttonPaymentProcess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network state is read again on each click rather than trusting the snapshot
                // taken in init.
                wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Either a connected Wi-Fi network or a connected mobile network allows the order;
                // if both NetworkInfo objects are null or disconnected, only the error toast is
                // shown.
                if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
                    if (!strQty.equals("")) {
                        // Net banking does not post the order here. The order is posted in
                        // onActivityResult once the payment screen reports success, while cash on
                        // delivery posts it at once.
                        if (paymentOption.equalsIgnoreCase("netbanking")) {
                            navigateToBaseActivity(v);
                        } else {
                            buttonPaymentProcess.setClickable(true);
                            passData("https://www.grocery-backend.example/webservices/place_order");
                        }
                    } else {
                        Toast.makeText(PaymentActivity.this, "Cart must be fill.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    toast("Network Error");
                }
            }
        });

        //THIS CODE IS USED FOR JSON ORDER PLACE//

        JSONArray jsonarraycart = new JSONArray();
        JSONArray jsonarraycart2 = new JSONArray();

        // jsonobj is the order payload shared by the stock-check, coupon and place-order requests.
        // Later handlers overwrite grand_total, shipping_cost, couponid, couponoff and
        // payment_option in place, and each request serializes its state at the moment the request
        // body is built.
        jsonobj = new JSONObject();
        jsonObjectAtribute = new JSONObject();
        jsonObjectSize = new JSONObject();
        jsonObjectcolor = new JSONObject();
        jsonObjectSize = new JSONObject();
        jsonobj1 = new JSONObject();
        jsonobj_coupon = new JSONObject();


        try {

            // Both the joined colors and the joined sizes go into one nested object under "color"
            // and "size", and that object is attached to the order as "atribute".
            jsonObjectcolor.put("color", parameter_Color);
            jsonObjectcolor.put("size", parameter_ProductAtribute);

            jsonobj.put("reg_id", userId);
            // grandTotal still equals the stored total here; the shipping and coupon handlers put
            // their recomputed totals under the same key later.
            jsonobj.put("grand_total",grandTotal);
            jsonobj.put("productId", parameter_ProductId);
            jsonobj.put("calculate_Amount", parameter_Amount);
            jsonobj.put("quantity", parameter_Quantity);
            jsonobj.put("name", parameter_Name);
            jsonobj.put("couponid", couponId);
            jsonobj.put("couponoff", couponOff);
            jsonobj.put("payment_option", paymentOption);
            jsonobj.put("selling_Price", parameter_Actualprice);
            jsonobj.put("billing_address", billingAddress);
            jsonobj.put("shipping_address", shippingAddress);
            jsonobj.put("atribute", jsonObjectcolor);
            // shippingCharges is still "" at this point, because the shipping response cannot be
            // handled before init returns; that handler writes the real charge when it applies.
            jsonobj.put("shipping_cost",shippingCharges);


            // jsonobj1 copies part of the order; the shown code only places it in jsonarraycart2,
            // and later handlers do not update it.
            jsonobj1.put("quantity", parameter_Quantity);
            jsonobj1.put("productId", parameter_ProductId);
            jsonobj1.put("productId", parameter_ProductId);
            jsonobj1.put("paymentoption", paymentOption);
            jsonobj1.put("name", parameter_Name);
            jsonobj1.put("shipping_cost",shippingCharges);
            jsonobj1.put("atribute", jsonObjectcolor);

        } catch (
                JSONException e)

        {
            e.printStackTrace();

        }

        /**
         * this code is used for jsonarray for order placed through JSON
         */
        jsonarraycart.put(jsonobj);
        jsonarraycart2.put(jsonobj1);
        /**
         * Json Object for order placed
         */
        JSONData = new JSONObject();
        JSONData1 = new JSONObject();

        try

        {
            // The key includes the spaces and the equals sign exactly as written, "cart = ".
            JSONData.put("cart = ", jsonarraycart);
            JSONData1.put("cart = ", jsonarraycart2);

        } catch (
                JSONException e)

        {
            e.printStackTrace();
        }

        buttonCouponcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldvalidation();
            }
        });

        // The stock check is queued last, after jsonobj is fully built, because its getParams
        // serializes jsonobj as the "cart" parameter.
        passQuantity("https://www.grocery-backend.example/webservices/check_stock");

    }

    /**
     * Posts with no parameters and expects a JSON object with "charges" and "limit". The charge is
     * added only when the order total is below the limit. For example, total "450", limit "500"
     * and charges "40" make 450 < 500 true, so the payable amount becomes 490 and the shipping row
     * shows "+ 40". A total of 600 changes nothing, and the order JSON keeps an empty
     * shipping_cost.
     */
    private void getShippingCharges(String url) {

        Log.d(MYTAG, "sch url :" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(MYTAG, "shipping Charges response : " + response);
                        if (response != null) {
                            try {
                                // The local jsonObject hides the field with the same name; a
                                // response without "charges" or "limit" throws JSONException,
                                // which is caught and logged, leaving the totals unchanged.
                                JSONObject jsonObject = new JSONObject(response);
                                shippingCharges = jsonObject.getString("charges");
                                shippingLimit = jsonObject.getString("limit");


                                if(shippingCharges.equalsIgnoreCase("")){}
                                else {
                                    // The amounts must be whole-number strings here.
                                    // Integer.parseInt rejects a value such as "450.5" with
                                    // NumberFormatException, which the JSONException catch below
                                    // does not handle.
                                    scharges = Integer.parseInt(shippingCharges);
                                    tamount = Integer.parseInt(totalAmount);
                                    samount = Integer.parseInt(shippingLimit);

                                    Log.d(MYTAG, "total Amount : " + totalAmount + ", limit amoutn : " + shippingLimit);
                                    Log.d(MYTAG, "total Amount : " + tamount + ", limit amoutn : " + samount);

                                    if (tamount < samount) {

                                        layoutCouponOff.setVisibility(View.VISIBLE);
                                        layoutShippingCharges.setVisibility(View.VISIBLE);
                                        textShippingCharges.setText("+ " + shippingCharges);

                                        // totalA includes shipping, but totalAmount itself is left
                                        // unchanged. This lets the coupon handler start again from
                                        // the pre-shipping total and decide on shipping without
                                        // adding it twice.
                                        int totalA = tamount + scharges;
                                        billAmount = String.valueOf(totalA);
                                        grandTotal = String.valueOf(totalA);

                                        // totalA is already an int, so the float round trip leaves
                                        // the value as it is before formatting.
                                        int mybill = (int) Float.parseFloat(String.valueOf(totalA));
                                        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
                                        decimalFormat.applyPattern("#,###,###,###");

                                        String billValue = decimalFormat.format(mybill);

                                        textPayableAmount.setText("₹" + billValue + "/-");
                                        textOrderPrice.setText("₹" + billValue + "/-");
                                        // The total row shows the amount before shipping, while
                                        // the payable and order price rows show the amount with
                                        // shipping.
                                        textTotalAmount.setText("₹" + totalAmount + "/-");

                                        // Writing these back means any later stock, coupon or
                                        // order request sends the shipping-inclusive total and the
                                        // actual charge.
                                        jsonobj.put("grand_total",grandTotal);
                                        jsonobj.put("shipping_cost",shippingCharges);

                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(MYTAG, "err shipping Charges  : " + volleyError);
            }
        });

        MySingleton.getInstance(PaymentActivity.this).addToRequestQueue(stringRequest);
        // The 7 second timeout with zero retries is attached to the request object after it has
        // been queued.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    //field validations//
    private void fieldvalidation() {
        // The coupon request is sent only when MyValidator accepts the field; otherwise the field
        // shows an error and nothing is posted.
        boolean bCoupon = false;

        if (!MyValidator.isValidField(etCouponCode)) {
            etCouponCode.setError("Enter Coupon Code");
        } else {
            bCoupon = true;
        }

        if (bCoupon) {
            postCouponcode("https://www.grocery-backend.example/webservices/apply_coupon");
        }

    }


    /**
     * Sends the code, user id, current totalAmount and the serialized order. When "result" is
     * "true", the discount is subtracted locally and shipping is checked again. For example, total
     * 450 with coupon_off 50 gives sum 400. With charges 40 and limit 500, 400 < 500 adds 40, so
     * 440 becomes the new totalAmount and grandTotal.
     */
    private void postCouponcode(String url) {

        Log.d(MYTAG, "URL coupon : " + url);

        // The progress dialog cannot be cancelled, so the user waits for one of the two listeners,
        // each of which dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Proccessing..");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.d(MYTAG, "response coupon : " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("result").equalsIgnoreCase("true")) {

                                layoutCouponOff.setVisibility(View.VISIBLE);
                                layoutTotalAmount.setVisibility(View.VISIBLE);

                                textCouponcodeError.setVisibility(View.GONE);

                                couponId = jsonObject.getString("coupon_id");
                                couponOff = jsonObject.getString("coupon_off");

                                buttonCouponcode.setText("Applied");

                                // A server value of the text "null" is treated as no discount, so
                                // Coupon_off becomes 0 on the next lines and the coupon row shows
                                // "- ".
                                if (couponOff.equalsIgnoreCase("null")) {
                                    couponOff = "";
                                }

                                etCouponCode.getText().clear();
                                // The server's total_price is stored, but the amounts shown and
                                // sent are computed locally from totalAmount and couponOff.
                                coupontotalPrice = jsonObject.getString("total_price");

                                // totalAmount and a non-empty couponOff must be whole numbers;
                                // Integer.parseInt throws NumberFormatException for values such as
                                // "99.5", and the JSONException catch does not handle it.
                                total_Amount = Integer.parseInt(totalAmount);
                                Coupon_off = couponOff.equalsIgnoreCase("") ? 0 : Integer.parseInt(couponOff);
                                sum = total_Amount - Coupon_off;

                                // Shipping is decided again on the discounted sum, using the
                                // samount and scharges saved by the shipping handler. For example,
                                // a total of 550 with limit 500 had no shipping, but a coupon of
                                // 100 gives 450 < 500, so 40 is added and the result is 490.
                                if (shippingCharges.equalsIgnoreCase("")){}
                                else {
                                    if (sum < samount) {
                                        layoutShippingCharges.setVisibility(View.VISIBLE);
                                        textShippingCharges.setText("+ " + String.valueOf(scharges));
                                        sum = sum + scharges;
                                    }
                                }

                                int total = (int) Float.parseFloat(String.valueOf(sum));

                                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
                                decimalFormat.applyPattern("#,###,###,###");
                                String sum_value = decimalFormat.format(total);

                                //Formate Total amout and coupon off textview//
                                int total_amount = (int) Float.parseFloat(totalAmount);

                                DecimalFormat decimalFormat1 = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
                                decimalFormat1.applyPattern("#,###,###,###");
                                String totalAmountdata = decimalFormat1.format(total_amount);

                                textCouponOff.setText("- " + couponOff);
                                textTotalAmount.setText("₹" + totalAmountdata + "/-");

                                textPayableAmount.setText("₹" + sum_value + "/-"); //set total amount
                                textOrderPrice.setText("₹" + sum_value + "/-");  //set total amount

                                // totalAmount now holds the discounted, possibly
                                // shipping-inclusive figure, so a second coupon request sends this
                                // new total and subtracts its discount from it.
                                totalAmount = String.valueOf(sum);
                                grandTotal = String.valueOf(sum);
                                Log.d(MYTAG, "grandTotal sum: " + grandTotal);

                                jsonobj.put("couponid",couponId);
                                jsonobj.put("couponoff",couponOff);
                                jsonobj.put("grand_total",grandTotal);
                                jsonobj.put("shipping_cost",shippingCharges);

                                Log.d(MYTAG, "shippingCost : " + shippingCharges);

                            } else {
                                layoutCouponOff.setVisibility(View.GONE);
                                layoutTotalAmount.setVisibility(View.GONE);
                                textCouponcodeError.setVisibility(View.GONE);
                            }

                            // This is checked separately from the if/else above. Any result other
                            // than "true" hides the coupon rows, and "false" also shows the
                            // server's "event" message. A response without "result" throws
                            // JSONException, which is logged and leaves the display unchanged.
                            if (jsonObject.getString("result").equalsIgnoreCase("false")) {
                                textCouponcodeError.setVisibility(View.VISIBLE);
                                layoutCouponOff.setVisibility(View.GONE);
                                layoutTotalAmount.setVisibility(View.GONE);
                                textCouponcodeError.setText(jsonObject.getString("event"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Log.d(MYTAG, "err coupon : " + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // getParams runs when Volley builds the request body, so it reads the coupon field
                // and jsonobj as they are at send time rather than at click time.
                Map<String, String> params = new HashMap<>();
                params.put("coupon_code", etCouponCode.getText().toString());
                params.put("user_id", userId);
                params.put("total", totalAmount);
                params.put("cart", String.valueOf(jsonobj));

                Log.d(MYTAG, "param : " + params);

                return params;
            }

        };

        MySingleton.getInstance(PaymentActivity.this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Posts the serialized order as "cart" and passes whatever the server returns to
     * openDialog(String). On a network error only the progress dialog closes and no stock dialog
     * appears.
     */
    private void passQuantity(String url) {
        Log.d(MYTAG, "URL CHECKSTOCK : " + url);

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Proccessing..");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is cancelled before the stock dialog is built, so
                        // the two never stay on screen together.
                        dialog.cancel();
                        Log.d(MYTAG, "response CHECKSTOCK : " + response);
                        openDialog(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.cancel();
                Log.d(MYTAG, "err CHECKSTOCK : " + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("cart", String.valueOf(jsonobj));

                Log.d(MYTAG, "param : " + params);
                return params;
            }
        };
        MySingleton.getInstance(PaymentActivity.this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    //show Dialog Method//
    private void openDialog(String response) {
        // The dialog is stored in the field, not a local, because MyAdapter.getCount and onDestroy
        // both reach it there.
        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Setting dialogview
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layoutshow_quatity);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        listview = (ListView) dialog.findViewById(R.id.mListView);
        btnUpdateRecords = (Button) dialog.findViewById(R.id.buttonUpdateRecords);
        // Wiring the update button to the activity sends its click to onClick, which writes the
        // listed stock values into the cart table.
        btnUpdateRecords.setOnClickListener(this);

        // Parsing runs before the result check. If the response is a JSON object rather than an
        // array, the JSONArray constructor throws, the list stays empty, and an empty adapter is
        // still attached.
        parseResponse(response);

        try {
            // If the response is a JSON array, this JSONObject parse throws; the exception is
            // caught and the method goes on to show the dialog.
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getString("result").equals("true")) {
                dialog.hide();
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        dialog.show();

    }

    /**
     * Each array element becomes one Quantity appended to quantityList. That list is created once
     * in init, so calling this method again would add to the earlier entries rather than replace
     * them.
     */
    private void parseResponse(String response) {
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Quantity quantity = new Quantity(jsonObject);
                quantityList.add(quantity);

                Log.d(MYTAG, "quantity response : " + quantity.getName());

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        myAdapter = new MyAdapter(this, quantityList);
        listview.setAdapter(myAdapter);

    }

    /**
     * Lists the stock rows returned by the server. Besides drawing rows, getView records each
     * row's stock and id into qtylist and pidlist, which the update button later writes to the
     * database.
     */
    public class MyAdapter extends BaseAdapter {
        private TextView textQuantity, textName;


        PaymentActivity paymentActivity;
        List<Quantity> quantityList;

        public MyAdapter(PaymentActivity paymentActivity, List<Quantity> quantityList) {
            this.paymentActivity = paymentActivity;
            this.quantityList = quantityList;
        }


        @Override
        public int getCount() {
            // getCount is asked by the ListView after the adapter is attached; an empty list hides
            // the stock dialog held in the activity's field.
            if (quantityList.isEmpty()) {
                dialog.hide();
            }
            return quantityList.size();
        }

        @Override
        public Object getItem(int position) {
            // The rows are read straight from quantityList by position in getView, so getItem and
            // getItemId return fixed values.
            return null;
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaymentActivity.this.getLayoutInflater();

            // A fresh row view is inflated on every call instead of reusing convertView.
            View v = LayoutInflater.from(paymentActivity).inflate(R.layout.layoutquanity, parent, false);

            Quantity quantity = quantityList.get(position);


            textQuantity = (TextView) v.findViewById(R.id.textQuantityValue);
            textName = (TextView) v.findViewById(R.id.textQuantityName);

            Log.d(MYTAG, "value value value ; " + quantity.getName());

            textQuantity.setText(quantity.getStock());
            textName.setText(quantity.getName());

            // ListView can call getView more than once for the same position, for example on
            // relayout or scrolling, so an id may be appended more than once. onClick then runs
            // the same UPDATE again with the same values.
            qtylist.add(quantity.getStock());
            pidlist.add(quantity.getId());

            dataqtylist = String.valueOf(qtylist);
            datapidlist = String.valueOf(pidlist);

            // The joined strings are built the same way as the cart parameters in init and are
            // used only for logging.
            resultqtylist = dataqtylist.replaceAll("\\[|\\]", "").replaceAll("\\s+", "");
            resultpidlist = datapidlist.replaceAll("\\[|\\]", "").replaceAll("\\s+", "");

            Log.d(MYTAG, "resultqtylist : " + resultqtylist + ", resultpidlist : " + resultpidlist);


            return v;
        }

    }

    /**
     * Posts the serialized order as "cart" to place it. A "result" of "true" opens the success
     * dialog. Any other result, an unparsable body or a network error shows "Order not placed.",
     * followed by the server's "event" text when there is one.
     */
    private void passData(String url) {


        Log.d(MYTAG, "URL : " + url);

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Proccessing..");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.d(MYTAG, "response Login : " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("result").equals("true")) {
                                openDialog(R.style.DialogAnimation, "Up - Down Animation!");
                            } else {
                                // optString returns "" when "event" is absent, so the toast then
                                // shows only the fixed prefix.
                                toast("Order not placed. " + jsonObject.optString("event"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast("Order not placed.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Log.d(MYTAG, "err Login : " + volleyError);
                toast("Order not placed.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("cart", String.valueOf(jsonobj));

                Log.d(MYTAG, "param : " + params);
                return params;
            }

        };

        MySingleton.getInstance(PaymentActivity.this).addToRequestQueue(stringRequest);
        //this is use when timeout occurs//
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * The dialog field stays null if the stock response never arrived; the catch absorbs the
     * NullPointerException that cancel() would then throw.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the order-success dialog. Its close button clears the price labels, deletes every row
     * from the same table that init read, and restarts the app at the main screen. AnimationType
     * is a style resource applied as the window's animation.
     */
    private void openDialog(int AnimationType, String animationName) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_placeorder);

        dialog.setCancelable(false);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final TextView textPlaceOrderStatus = (TextView) dialog.findViewById(R.id.textPlaceOrderStatus);
        final TextView textDialogHeading = (TextView) dialog.findViewById(R.id.textPaymentDialogHeading);

        Button btnCloseDialog = (Button) dialog.findViewById(R.id.buttonCloseDialog_placeorder);

        //set typeface on dialog view//
        textPlaceOrderStatus.setTypeface(typefaceRobotoRegular);
        btnCloseDialog.setTypeface(typefaceRobotoRegular);
        textDialogHeading.setTypeface(typefaceRobotoBold);


        btnCloseDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCart();

                //sqlite check from cart activity//
                if (productBuyNow.equalsIgnoreCase("1")) {
                    // These table names must match the ones chosen in init, or the cart the user
                    // just ordered from would keep its rows.
                    SQLITEDATABASE.execSQL("delete from TebalBuyNow");

                } else {
                    SQLITEDATABASE.execSQL("delete from demoTable1");

                }

                dialog.cancel();

                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                ComponentName cn = i.getComponent();
                // makeRestartActivityTask builds an intent that clears the task and starts the
                // main screen as its new root; finishAffinity then closes this activity and the
                // ones below it in the same affinity.
                Intent mainIntent = Intent.makeRestartActivityTask(cn);
                PaymentActivity.this.startActivity(mainIntent);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityCompat.finishAffinity(PaymentActivity.this);

            }
        });

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // windowAnimations takes a style resource id, here the value passed in from passData.
        wmlp.windowAnimations = AnimationType;

        dialog.show();
    }

    private void clearCart() {
        textOrderPrice.setText("");
        textPayableAmount.setText("");
        textProductCount.setText("");


    }

    /**
     * Builds a long toast from a custom layout, anchored bottom-center, using the regular typeface
     * loaded in init.
     */
    public void toast(String str) {
        Toast toast = new Toast(this);
        View view = LayoutInflater.from(this).inflate(R.layout.image_custom, null);

        TextView tvtoast = (TextView) view.findViewById(R.id.custom_toast_text);
        tvtoast.setText(str);
        tvtoast.setTypeface(typefaceRobotoRegular);

        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Only the stock dialog's update button is registered here. Each recorded stock value is
     * written to product_stock for its product_id in the table chosen in init. If any rows were
     * recorded, the lists are cleared and the cart screen reopens; with none recorded, nothing
     * happens and this screen stays.
     */
    @Override
    public void onClick(View view) {

        for (int i = 0; i < qtylist.size(); i++) {
            // Only the table name is built by concatenation, from two fixed literals; the stock
            // and id values are passed as bound "?" arguments.
            String UPDATE_SQL_QUERY = "UPDATE " + (productBuyNow.equalsIgnoreCase("1") ? "TebalBuyNow" : "demoTable1") + " SET product_stock = ? WHERE product_id = ?";
            SQLITEDATABASE.execSQL(UPDATE_SQL_QUERY, new Object[]{qtylist.get(i), pidlist.get(i)});
        }

        if (!qtylist.isEmpty()) {
            pidlist.clear();
            qtylist.clear();
            startActivity(new Intent(this, CartActivity.class));
            finish();
        }


    }

/**
 * -------------------------------------------------------------------------------------------------------------------------
 * Code From Here for Net banking integration
 */

    public void navigateToBaseActivity(View view) {
        // The millisecond clock gives a different transaction id for each attempt made at least
        // one millisecond apart, which the SDK comment below asks for.
        String txnId = "" + System.currentTimeMillis();
        merchantKey = "YOUR_MERCHANT_KEY";
        // This local hides the billAmount field and uses grandTotal, so the charged amount
        // includes any shipping and coupon changes received so far.
        String billAmount = grandTotal;
        // The key and user id are joined with ':' in the "merchant_key:user_id" form that the
        // store-card comment below describes.
        userCredentials = merchantKey + ":" + "merchant@payments.example";

        mPaymentParams = new PaymentParams();
        mPaymentParams.setKey(merchantKey);
        mPaymentParams.setAmount(billAmount);
        mPaymentParams.setProductInfo("product_info");
        mPaymentParams.setFirstName("firstname");
        mPaymentParams.setEmail("merchant@payments.example");
        /*
        * Transaction Id should be kept unique for each transaction.
        * */
        mPaymentParams.setTxnId(txnId);
       /*
       * Surl --> Success url is where the transaction response is posted by PayU on successful transaction
       * Furl --> Failre url is where the transaction response is posted by PayU on failed transaction
       * */
        mPaymentParams.setSurl(" https://payuresponse.firebaseapp.com/success");
        mPaymentParams.setFurl("https://payuresponse.firebaseapp.com/failure");
        /*
         * udf1 to udf5 are options params where you can pass additional information related to transaction.
         * If you don't want to use it, then send them as empty string like, udf1=""
         * */
        mPaymentParams.setUdf1("udf1");
        mPaymentParams.setUdf2("udf2");
        mPaymentParams.setUdf3("udf3");
        mPaymentParams.setUdf4("udf4");
        mPaymentParams.setUdf5("udf5");

        /**
         * These are used for store card feature. If you are not using it then user_credentials = "default"
         * user_credentials takes of the form like user_credentials = "merchant_key : user_id"
         * here merchant_key = your merchant key,
         * user_id = unique id related to user like, email, phone number, etc.
         * */
        mPaymentParams.setUserCredentials(userCredentials);

        payuConfig = new PayuConfig();
        payuConfig.setEnvironment(2);


        /*
        * Hash should always be generated from your server side.
        * */
        generateHashFromServer(mPaymentParams);

    }

    /**
     * Sends the merchant key and user credentials in the body and expects a JSON object whose
     * "data" array holds two-element arrays. These are turned into a map from the first element to
     * the second. It yields null when the array is empty or any step fails, then puts the map in
     * the intent and starts it with request code 100.
     */
    private void fetchMerchantHashes(final Intent intent) {
        // lets create the post params
        final String postParams = "merchant_key=" + merchantKey + "&user_credentials=" + userCredentials;

        new AsyncTask<Void, Void, HashMap<String, String>>() {
            @Override
            protected HashMap<String, String> doInBackground(Void... params) {
                try {
                    URL url = new URL("https://payu.herokuapp.com/get_merchant_hashes");

                    byte[] postParamsByte = postParams.getBytes("UTF-8");

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(postParamsByte);

                    InputStream responseInputStream = conn.getInputStream();
                    StringBuffer responseStringBuffer = new StringBuffer();
                    byte[] byteContainer = new byte[1024];
                    for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                        responseStringBuffer.append(new String(byteContainer, 0, i));
                    }

                    JSONObject response = new JSONObject(responseStringBuffer.toString());

                    HashMap<String, String> cardTokens = new HashMap<String, String>();

                    JSONArray oneClickCardsArray = response.getJSONArray("data");
                    int arrayLength;
                    if ((arrayLength = oneClickCardsArray.length()) >= 1) {
                        for (int i = 0; i < arrayLength; i++) {
                            // Each element of "data" is itself an array: index 0 becomes the map
                            // key and index 1 the stored value.
                            cardTokens.put(oneClickCardsArray.getJSONArray(i).getString(0), oneClickCardsArray.getJSONArray(i).getString(1));
                        }
                        return cardTokens;
                    }

                    return null; //"No Saved Cards"

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(HashMap<String, String> oneClickTokens) {
                super.onPostExecute(oneClickTokens);

                intent.putExtra("one_click_card_tokens", oneClickTokens);
                startActivityForResult(intent, 100);
            }
        }.execute();
    }


    /**
     * Builds a form body of "name=value&" pairs from the payment parameters. Null email, name and
     * udf values become "", and null user credentials become "default". Values are not
     * URL-encoded, so a value containing '&' or '=' would split into extra fields. The trailing
     * '&' is then removed and the body is passed to the background hash task.
     */
    public void generateHashFromServer(PaymentParams mPaymentParams) {
        // lets create the post params
        StringBuffer postParamsBuffer = new StringBuffer();
        postParamsBuffer.append(concatParams("key", mPaymentParams.getKey()));
        postParamsBuffer.append(concatParams("amount", mPaymentParams.getAmount()));
        postParamsBuffer.append(concatParams("txnid", mPaymentParams.getTxnId()));
        postParamsBuffer.append(concatParams("email", null == mPaymentParams.getEmail() ? "" : mPaymentParams.getEmail()));
        postParamsBuffer.append(concatParams("productinfo", mPaymentParams.getProductInfo()));
        postParamsBuffer.append(concatParams("firstname", null == mPaymentParams.getFirstName() ? "" : mPaymentParams.getFirstName()));
        postParamsBuffer.append(concatParams("udf1", mPaymentParams.getUdf1() == null ? "" : mPaymentParams.getUdf1()));
        postParamsBuffer.append(concatParams("udf2", mPaymentParams.getUdf2() == null ? "" : mPaymentParams.getUdf2()));
        postParamsBuffer.append(concatParams("udf3", mPaymentParams.getUdf3() == null ? "" : mPaymentParams.getUdf3()));
        postParamsBuffer.append(concatParams("udf4", mPaymentParams.getUdf4() == null ? "" : mPaymentParams.getUdf4()));
        postParamsBuffer.append(concatParams("udf5", mPaymentParams.getUdf5() == null ? "" : mPaymentParams.getUdf5()));
        postParamsBuffer.append(concatParams("user_credentials", mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials()));

        // for offer_key
        if (null != mPaymentParams.getOfferKey())
            postParamsBuffer.append(concatParams("offer_key", mPaymentParams.getOfferKey()));

        // concatParams always ends with '&', so the last character is '&' and is cut off. For
        // example, "key=k&amount=490&" becomes "key=k&amount=490".
        String postParams = postParamsBuffer.charAt(postParamsBuffer.length() - 1) == '&' ? postParamsBuffer.substring(0, postParamsBuffer.length() - 1).toString() : postParamsBuffer.toString();

        // lets make an api call
        GetHashesFromServerTask getHashesFromServerTask = new GetHashesFromServerTask();
        getHashesFromServerTask.execute(postParams);
    }

    /**
     * The value is inserted as-is, so a null value would be written as the text "null"; the
     * callers above replace nulls before calling.
     */
    protected String concatParams(String key, String value) {
        return key + "=" + value + "&";
    }

    /**
     * This AsyncTask generates hash from server.
     */
    private class GetHashesFromServerTask extends AsyncTask<String, String, PayuHashes> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PaymentActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected PayuHashes doInBackground(String... postParams) {

            PayuHashes payuHashes = new PayuHashes();
            try {

                URL url = new URL(MySingleton.rewrite("https://payu.herokuapp.com/get_hash"));

                byte[] postParamsByte = postParams[0].getBytes("UTF-8");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                conn.setDoOutput(true);
                conn.getOutputStream().write(postParamsByte);

                InputStream responseInputStream = conn.getInputStream();
                StringBuffer responseStringBuffer = new StringBuffer();
                byte[] byteContainer = new byte[1024];
                // The loop reads up to 1024 bytes at a time until read() returns -1 at the end of
                // the stream, appending each chunk as text.
                for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                    responseStringBuffer.append(new String(byteContainer, 0, i));
                }

                JSONObject response = new JSONObject(responseStringBuffer.toString());


                Iterator<String> payuHashIterator = response.keys();
                while (payuHashIterator.hasNext()) {
                    String key = payuHashIterator.next();
                    // Switching on the key name lets the server return the hashes in any order and
                    // include extra fields without causing an error.
                    switch (key) {
                        /**
                         * This hash is mandatory and needs to be generated from merchant's server side
                         *
                         */
                        case "payment_hash":
                            payuHashes.setPaymentHash(response.getString(key));
                            break;
                        /**
                         * This hash is mandatory and needs to be generated from merchant's server side
                         * Required for Payment related details api call, Used in Payment related details, vas and offer details.
                         *
                         */
                        case "payment_related_details_for_mobile_sdk_hash":
                            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(response.getString(key));
                            break;
                        /**
                         * This hash is mandatory and needs to be generated from merchant's server side
                         * Required for VAS api call
                         */
                        case "vas_for_mobile_sdk_hash":
                            payuHashes.setVasForMobileSdkHash(response.getString(key));
                            break;
                        /**
                         * This hash is mandatory and needs to be generated from merchant's server side
                         */
                        case "delete_user_card_hash":
                            payuHashes.setDeleteCardHash(response.getString(key));
                            break;
                        /**
                         * This assign is mandatory and needs to be generated from merchamt's server side
                         */
                        case "get_user_cards_hash":
                            payuHashes.setStoredCardsHash(response.getString(key));
                            break;
                        /**
                         * This assign is mandatory and needs to be generated from merchant's server side
                         */
                        case "edit_user_card_hash":
                            payuHashes.setEditCardHash(response.getString(key));
                            break;
                        /**
                         * This assign is mandatory and needs to be generated from merchant's server side
                         */
                        case "save_user_card_hash":
                            payuHashes.setSaveCardHash(response.getString(key));
                            break;
                        /**
                         * This assign is mandatory and needs to be generated from merchant's server side
                         */
                        case "check_offer_status_hash":
                            payuHashes.setCheckOfferStatusHash(response.getString(key));
                            break;
                    }
                }
                return payuHashes;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return payuHashes;
        }

        @Override
        protected void onPostExecute(PayuHashes payuHashes) {
            super.onPostExecute(payuHashes);
            progressDialog.dismiss();
            // The progress dialog is dismissed before the payment screen starts, whether or not
            // the hash request succeeded.
            launchSdkUI(payuHashes);
        }
    }

    /**
     * Passes the config, payment parameters and hashes as extras under the keys the SDK screen
     * reads. Request code 100 is the one onActivityResult checks.
     */
    public void launchSdkUI(PayuHashes payuHashes) {

        Intent intent = new Intent(this, PayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", payuHashes);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /**
         * Here, data.getStringExtra("payu_response") ----> Implicit response sent by PayU
         * data.getStringExtra("result")     ----> Response sent by surl or furl
         */
            if(requestCode == 100){
                // Only request 100 with a non-null result and RESULT_OK places the order, reusing
                // the cash-on-delivery posting path. Cancelling or failing shows a toast and makes
                // the process button unclickable until cash on delivery is selected, whose
                // listeners turn it back on.
                if(data != null && resultCode == RESULT_OK){

                    Log.d(MYTAG,"card Payment Details : "+data.getStringExtra("payu_response")+"\n\n\n Merchant's Data: "+data.getStringExtra("result"));
                    buttonPaymentProcess.setClickable(true);

                    passData("https://www.grocery-backend.example/webservices/place_order");
                } else {
                    Toast.makeText(this, getString(R.string.could_not_receive_data), Toast.LENGTH_LONG).show();
                    buttonPaymentProcess.setClickable(false);
                }
            }
        }
    }
