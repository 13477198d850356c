/*
 * Shows one order: its id, a three-step delivery timeline, price totals, shipping address, an
 * optional coupon line and a list of cart items. init reads the order and user ids from the "pref"
 * shared preferences, checks for a Wi-Fi or mobile connection and POSTs the order id with Volley;
 * without a connection the screen closes with a toast. The response arrives in a Volley callback,
 * and parseOrder fills every view and only then attaches the RecyclerView adapter, so the item
 * list appears after the network reply. The invoice icon opens BillActivity with the same order
 * id.
 */
package com.example.groceryecom.orderDetails;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alorma.timeline.RoundTimelineView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.OrderDetails;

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

public class OrderDetailsActivity extends AppCompatActivity {

    private TextView textActivityName,
            textSubTotal, textShippingcost, textTotalAmount, textviewDelivered, textCouponOff;
    private Typeface typefaceRobotoBlack, typefaceRobotoBold, typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight;
    private static final String MYTAG = "mytag";
    private ImageView imageActivityBack, imageInvoice;
    /**
     * Copied from preferences in init. orderId keys both the detail request and the invoice
     * screen, and userId is sent as reg_id by getUserData.
     */
    private String orderId, GrandTotal, grossTotal, userId;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Filled by parseOrder and handed by reference to OrderAdapter, which reads it for every bind.
     */
    private List<OrderDetails> orderList;
    private RoundTimelineView roundTimelineView1, roundTimelineView2, roundTimelineView3;
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    private android.net.ConnectivityManager conManager;
    private NetworkInfo wifi, mobile;
    private SharedPreferences preferences;
    private TextView textOrderid, textuserName, textuserAddress, textShippingDetails, textpriceDetails;
    /**
     * Raw coupon_off text from the response; an empty value or "null" keeps the coupon row hidden.
     */
    private String couponOff = "";
    private RelativeLayout layoutTotalAmount, layoutCouponOff;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        init();
    }

    private void init() {

        // Missing keys fall back to "", so the request would then send an empty order_id.
        preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        orderId = preferences.getString("orderId", "");
        GrandTotal = preferences.getString("GrandTotal", "");
        grossTotal = preferences.getString("grossTotal", "");
        userId = preferences.getString("userId", "");

        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        orderList = new ArrayList<>();

        conManager = (android.net.ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on devices without that network type, which is why the check
        // below tests for null before isConnected.
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        textActivityName = (TextView)findViewById(R.id.textActivityName_orderdetailsActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack = (ImageView)findViewById(R.id.imageActivityBack_orderdetailsActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        textOrderid = (TextView) findViewById(R.id.textOrderid);
        textuserName = (TextView)findViewById(R.id.textUserName_orderDetails);
        textuserAddress = (TextView)findViewById(R.id.textUserAddress_orderDetails);
        textShippingDetails = (TextView)findViewById(R.id.textShippingDetails);
        textpriceDetails = (TextView)findViewById(R.id.textPriceDetails_Orderdetails);
        textSubTotal = (TextView)findViewById(R.id.textSubTotal_orderDetails);
        textShippingcost = (TextView)findViewById(R.id.textShippingCost_orderDetails);
        textTotalAmount = (TextView)findViewById(R.id.textTotalAmount_orderDetails);
        imageInvoice = (ImageView)findViewById(R.id.imageInvoice_orderdetailsActivity);
        imageInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OrderDetailsActivity.this, BillActivity.class);
                // BillActivity reads this value through getExtras() under the same key.
                i.putExtra("orderId", orderId);
                startActivity(i);
            }
        });

        textSubTotal = (TextView)findViewById(R.id.textSubTotal_orderDetails);
        textShippingcost = (TextView)findViewById(R.id.textShippingCost_orderDetails);
        textTotalAmount = (TextView)findViewById(R.id.textTotalAmount_orderDetails);
        textviewDelivered = (TextView)findViewById(R.id.textViewDelivered);
        textCouponOff = (TextView)findViewById(R.id.textCouponoff_orderdetails);

        roundTimelineView1 = (RoundTimelineView)findViewById(R.id.timeline1);
        roundTimelineView2 = (RoundTimelineView)findViewById(R.id.timeline2);
        roundTimelineView3 = (RoundTimelineView)findViewById(R.id.timeline3);

        textOrderid.setTypeface(typefaceRobotoBlack);
        textpriceDetails.setTypeface(typefaceRobotoBlack);
        textuserName.setTypeface(typefaceRobotoRegular);
        textuserAddress.setTypeface(typefaceRobotoLight);
        textShippingDetails.setTypeface(typefaceRobotoBlack);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview_orderdetailsActivity);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not handle scroll gestures itself, so it moves
        // with its surrounding layout.
        recyclerView.setNestedScrollingEnabled(false);

        layoutCouponOff = (RelativeLayout)findViewById(R.id.layoutCOUPONOFF_orderDetails);
        // Stays hidden until parseOrder finds a usable coupon value.
        layoutCouponOff.setVisibility(View.GONE);

        // Connectivity is checked once, from the NetworkInfo snapshots taken above. The request is
        // made only if either network is connected.
        if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {

            getOrder("https://www.grocery-shop.example/webservices/order_detail");
        }
        else {

            // finish() only schedules closing, so the toast below is still shown.
            finish();
            Toast.makeText(this, "Network Problem" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * POSTs reg_id=userId as a form field and passes the raw body to parseuserData. The error
     * listener only logs.
     */
    private void getUserData(String url) {

        Log.d(MYTAG, "userInfo url : "+url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(MYTAG, "userInfo resp : "+response);

                        parseuserData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d(MYTAG, "userInfo err : "+error);
                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("reg_id", userId);

                Log.d(MYTAG, "param : "+params.toString());
                return params;
            }
        };
        MySingleton.getInstance(OrderDetailsActivity.this).addToRequestQueue(stringRequest);
        // 7000 ms socket timeout with 0 retries gives a single attempt. The backoff multiplier has
        // no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Expects a JSON array of objects, each with an "address" key. A JSONException stops the loop
     * and is only printed.
     */
    private void parseuserData(String response) {

        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String address = jsonObject.getString("address");

                if (address.equals("")) {


                } else {


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getOrder(String url) {

        // Non-cancelable, so the screen is blocked until either Volley callback dismisses the
        // dialog.
        final ProgressDialog progressDialog = new ProgressDialog(OrderDetailsActivity.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Log.d(MYTAG, "url : "+url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, in both the success and the error path.
                        progressDialog.dismiss();
                        Log.d(MYTAG, "RESP : "+response);

                        parseOrder(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.d(MYTAG, "err : "+error);
                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as a form field, so the server receives order_id=<id from preferences>.
                params.put("order_id", orderId);

                Log.d(MYTAG, "param : "+params.toString());
                return params;
            }
        };
        MySingleton.getInstance(OrderDetailsActivity.this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Expects a JSON object with order_id, delivery_status, subtotal, grand_total, shipping_cost,
     * coupon_off, a user_details string holding a JSON object and a cart_details string holding a
     * JSON array. The two nested strings are parsed again below. A missing key throws a
     * JSONException that skips the remaining view updates, but the adapter is still attached
     * afterwards with whatever items were added.
     */
    private void parseOrder(String response) {

        try {
            JSONObject mainObject = new JSONObject(response);

            String cartDetails = mainObject.getString("cart_details");
            String userDetails = mainObject.getString("user_details");
            String orderID = mainObject.getString("order_id");
            String deliveryStatus = mainObject.getString("delivery_status");
            textOrderid.setText("Order Id: "+orderID);

            String subTotal = mainObject.getString("subtotal");
            String amount_paid = "", shippingCostValue="0", couponoff_price ="";

            // Timeline: an undrawn interior marks a step as reached
            if (deliveryStatus.equalsIgnoreCase("pending")) {

                roundTimelineView1.setDrawInternal(false);
                roundTimelineView2.setDrawInternal(true);
                roundTimelineView3.setDrawInternal(true);
            }
            else if (deliveryStatus.equalsIgnoreCase("dispatched")) {

                roundTimelineView1.setDrawInternal(false);
                roundTimelineView2.setDrawInternal(false);
                roundTimelineView3.setDrawInternal(true);
            }
            else if (deliveryStatus.equalsIgnoreCase("delivered")) {

                roundTimelineView1.setDrawInternal(false);
                roundTimelineView2.setDrawInternal(false);
                roundTimelineView3.setDrawInternal(false);
            }
            else if (deliveryStatus.equalsIgnoreCase("cancelled")) {

                roundTimelineView1.setDrawInternal(false);
                roundTimelineView2.setDrawInternal(false);
                roundTimelineView3.setDrawInternal(false);
                textviewDelivered.setText("Cancelled");
                roundTimelineView3.setIndicatorColor(Color.RED);

            }

            try {

                // Each value is parsed as a Double and truncated toward zero, e.g. "1234.75"
                // becomes "1234". If one of them fails, the later ones keep their defaults:
                // shipping "0", coupon "".
                amount_paid = String.valueOf(new Double(mainObject.getString("grand_total")).longValue());
                shippingCostValue = String.valueOf(new Double(mainObject.getString("shipping_cost")).longValue());
                couponoff_price = String.valueOf(new Double(mainObject.getString("coupon_off")).longValue());

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                int amount_paidd = Integer.parseInt(amount_paid);
                int shippingCost = Integer.parseInt(shippingCostValue);
                int couponoff_pricee = Integer.parseInt(couponoff_price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Grand total is truncated to an int and grouped with US separators, e.g. "12345.6"
            // gives 12345, then "12,345", then "₹12,345".
            final float amt = Float.parseFloat(mainObject.getString("grand_total"));
            int amountt = (int) amt;
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            String pricefinal = formatter.format(amountt);
            textTotalAmount.setText("₹" + pricefinal);

            final float suttotal = Float.parseFloat(subTotal);
            int amountsubtot = (int) suttotal;
            DecimalFormat formatter1 = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter1.applyPattern("#,###,###,###");
            String subtotlafinal = formatter1.format(amountsubtot);
            textSubTotal.setText("₹" + subtotlafinal);

            // shippingCostValue is already truncated above, or still "0" if that parse failed.
            final float shiptotal = Float.parseFloat(shippingCostValue);
            int amountship = (int) shiptotal;
            DecimalFormat formatter2 = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter2.applyPattern("#,###,###,###");
            String shipfinal = formatter2.format(amountship);
            textShippingcost.setText(" ₹" + shipfinal);

            JSONObject userObj = new JSONObject(userDetails);
            textuserName.setText(userObj.getString("name"));
            // Address and mobile number are shown on two lines of one view.
            textuserAddress.setText(userObj.getString("shipping_address")+"\n"+userObj.getString("mobileno"));

            couponOff = mainObject.getString("coupon_off");
            // org.json's getString returns the text "null" for a JSON null, so both that and an
            // empty string mean there is no coupon.
            if (couponOff.equalsIgnoreCase("") || couponOff.equalsIgnoreCase("null")) {

                layoutCouponOff.setVisibility(View.GONE);
            }
            else {

                layoutCouponOff.setVisibility(View.VISIBLE);
                // Shows the truncated coupon value, e.g. coupon_off "50.5" is displayed as "- 50".
                textCouponOff.setText("- "+couponoff_price);
            }


            JSONArray jsonArray = new JSONArray(cartDetails);

            // Items are appended without clearing orderList, each array element wrapped in an
            // OrderDetails.
            for (int i = 0 ; i<jsonArray.length(); i++) {

                JSONObject object = jsonArray.getJSONObject(i);

                OrderDetails orderDetails = new OrderDetails(object);
                orderList.add(orderDetails);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed outside the try so the list is attached even when parsing stopped partway.
        adapter = new OrderAdapter(orderList, OrderDetailsActivity.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * An inner, non-static class, so its ViewHolder can use the activity's typeface fields.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

        List<OrderDetails> orderList;
        Context context;

        public OrderAdapter(List<OrderDetails> orderList, Context context) {

            this.orderList = orderList;
            this.context = context;
        }

        @Override
        public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater
                    .from(context)
                    .inflate(R.layout.rowlayout_orderdetails, parent, false);
            OrderAdapter.ViewHolder viewHolder = new OrderAdapter.ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OrderAdapter.ViewHolder viewHolder, int position) {

            OrderDetails orderDetails = orderList.get(position);

            // Every hyphen in the item name becomes a comma, e.g. "Rice-5kg" is shown as
            // "Rice,5kg".
            String title = orderDetails.getName().replaceAll("-" , ",");

            viewHolder.textTitle.setText(title);
            Log.d(MYTAG, "titkel : "+orderDetails.getName());
            viewHolder.textQty.setText("Quantity : "+orderDetails.getQuantity());

            try {
                // The item subtotal is truncated and grouped the same way as the order totals. If
                // it is not numeric, the exception is printed and the price view is left
                // untouched.
                final float amt = Float.parseFloat(orderDetails.getSubTotal());
                int amount = (int) amt;
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                formatter.applyPattern("#,###,###,###");
                String pricefinal = formatter.format(amount);

                viewHolder.textAmount.setText("₹"+pricefinal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The size of the list shared with the activity, read at the time RecyclerView asks.
            return orderList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView textTitle, textQty, textAmount;

            /**
             * Typefaces are applied once when a row view is created, not on every bind.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                textTitle = (TextView) itemView.findViewById(R.id.textTitle_orderDetailsRowlist);
                textQty = (TextView) itemView.findViewById(R.id.textQty_orderDetailsRowlist);
                textAmount = (TextView) itemView.findViewById(R.id.textPrice_orderDetailsRowlist);

                textTitle.setTypeface(typefaceRobotoRegular);
                textQty.setTypeface(typefaceRobotoRegular);
                textAmount.setTypeface(typefaceRobotoRegular);

            }
        }
    }
}
