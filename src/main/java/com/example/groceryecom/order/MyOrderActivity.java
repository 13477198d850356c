/*
 * Shows the signed-in user's order history as a list fetched from a web service, and lets the user
 * open an order's details or cancel an active order. onCreate calls init, which reads the user id
 * from the "pref" shared preferences, loads fonts, wires the views and then posts that id to the
 * order-history endpoint. parseOrder turns the JSON array reply into orderList, which the inner
 * OrderAdapter renders and which also decides whether the empty view shows. Row taps save the
 * chosen order's id and total in the same preferences before opening OrderDetailsActivity. A
 * confirmed cancel posts the order id and, on a "true" result, restarts this activity to reload
 * the list.
 */
package com.example.groceryecom.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.orderDetails.OrderDetailsActivity;
import com.example.groceryecom.pojo.Order;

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
 * The activity is its own click listener only for the start-shopping button; the back image and
 * the row actions use anonymous listeners.
 */
public class MyOrderActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String MYTAG = "mytag";
    /**
     * Socket timeout used by both requests; with zero retries, a silent server gives a single
     * error after about 7 seconds.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Only parseOrder adds to this list and nothing clears it, so a fresh list is obtained by
     * restarting the activity rather than by calling getOrder again.
     */
    private List<Order> orderList;
    /**
     * Filled in init from OpenSans assets and read by ViewHolder's constructor, so init must run
     * before any row is created.
     */
    private Typeface typefaceRobotoRegular, typefaceRobotoBold,
            typefaceRobotoBlack, typefaceRobotoMedium, typefaceRobotoLight;

    private TextView textEmptyView, textActivityName;

    private Button btnStartShopping;

    private RelativeLayout layoutEmptyView, layoutSearch;
    /**
     * orderId and GrandTotal are overwritten by row clicks and hold the values of the last row
     * tapped.
     */
    private String categoryId, categoryTitile, productId, orderId, GrandTotal;

    private ConnectivityManager conManager;
    private NetworkInfo wifi, mobile;
    private SharedPreferences preferences;
    private String loginKey = "", userId, couponOff;
    private RelativeLayout layoutNetworkError;
    private String grossTotal;
    private ImageView imageActivityBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_order);
        init();
    }

    /**
     * The order of steps matters: the RecyclerView and its layout manager must be set up before
     * getOrder, because the response handler attaches the adapter to recyclerView.
     */
    private void init() {

        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");
        // A missing entry yields an empty string, which is still posted as reg_id.
        userId = preferences.getString("userId", "");
        Log.d(MYTAG, "reg_id : "+userId);


        conManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(),
                "font/OpenSans-Regular.ttf");

        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(),
                "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(),
                "font/OpenSans-Light.ttf");

        orderList = new ArrayList<>();

        textActivityName = (TextView) findViewById(R.id.textActivityName_orderActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_orderActivity);

        imageActivityBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes this screen and returns to whatever started it.
                finish();
            }
        });


        textEmptyView = (TextView) findViewById(
                R.id.textEmptyView_myorderActivity);

        layoutEmptyView = (RelativeLayout) findViewById(
                R.id.layoutEmptyView_myorderActivity);

        btnStartShopping = (Button) findViewById(
                R.id.buttonStartShopping_myorderFragment);


        textEmptyView.setTypeface(typefaceRobotoRegular);

        btnStartShopping.setTypeface(typefaceRobotoRegular);


        //initializing recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_orderHistory);

        // Tells RecyclerView that changes in item count do not change its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        //***LinearLayoutManager is used to implement linearlayout
        //in case recyclerview
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setNestedScrollingEnabled(false);
        //setting buttin OnClickListner
        btnStartShopping.setOnClickListener(this);
        // Starts the only load of this screen's data; every later reload happens by restarting the
        // activity.
        getOrder("https://www.grocery.example/webservices/order_history");
    }

    //get order from server and parese and show it on UI
    private void getOrder(String url) {
        // Not cancelable, so the dialog stays until one of the two callbacks below cancels it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading..");
        dialog.show();
        Log.d(MYTAG, "myorder url : " + url);
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closed before parsing so the dialog goes away even if the reply cannot be
                // parsed.
                dialog.cancel();
                Log.d(MYTAG, "myorder resp : " + response);



                parseOrder(response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "myorder err : " + error);
                // Every Volley error, timeout or otherwise, shows the same toast and leaves the
                // list without an adapter.
                Toast.makeText(MyOrderActivity.this, "Network Problem", Toast.LENGTH_SHORT).show();
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                    // You can retry a few more times....
                } else {
                    //you can do something for other errors
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The POST form body carries only reg_id, the user id read in init.
                Map<String, String> params = new HashMap<>();
                params.put("reg_id", userId);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(strRequest);
        // Initial timeout 7000 ms and a retry count of 0, so Volley makes one attempt; the backoff
        // multiplier only matters when retries happen.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

//parse array of MYORDERS into the order list
    private void parseOrder(String response) {

        try {
            // Expects a top-level JSON array; a JSON object or invalid text throws JSONException,
            // which is caught and logged.
            JSONArray jsonArray = new JSONArray(response);

            // Orders added before a failing element stay in the list; for example, if element 2 of
            // a three-element array is not an object, getJSONObject throws there and two rows are
            // shown.
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject orderObject = jsonArray.getJSONObject(i);

                Order myorder = new Order(orderObject);

                orderList.add(myorder);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, so an empty list still gets an adapter and getItemCount
        // can show the empty view.
        adapter = new OrderAdapter(orderList, MyOrderActivity.this);

        recyclerView.setAdapter(adapter);
    }


/**
 * Only style is used, as the dialog window's animation; the message shown comes from a string
 * resource.
 */
private void confirmCancelOrder(int style, String message, final String orderId) {
        //Ask for confirmation before cancelling the order
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_delete_order);
        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only the Yes button leads to a server call; No just lets the dialog close.
                cancelOrder(orderId, "https://www.grocery.example/webservices/cancel_order");
            }
        });
        builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        final AlertDialog alert = builder.create();
        // With cancelable off, back or an outside tap cannot close the dialog, so the user must
        // choose Yes or No.
        alert.setCancelable(false);
        // The window exists once create() has run, so the animation is set between create and
        // show.
        alert.getWindow().getAttributes().windowAnimations = style;
        alert.show();


    }



    //cancel a order on server and reload this screen on success
    private void cancelOrder(final String orderId, String url) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading..");
        dialog.show();
        Log.d(MYTAG, "URL : " + url);
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.d(MYTAG, "myorder resp : " + response);

                try {
                    // The reply must be a JSON object with a "result" key; if the key is missing,
                    // getString throws, and the exception is only logged, with no toast.
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    // An exact string match, so only "true" counts; for example "True" or "1"
                    // shows the failure toast.
                    if (result.equals("true")) {
                        // Starting this activity's own intent and then finishing the current one
                        // rebuilds the screen with a new, empty orderList and a new server fetch.
                        startActivity(getIntent());
                        finish();
                    } else {
                        Toast.makeText(MyOrderActivity.this, "Order could not be cancelled.", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Log.d(MYTAG, "myorder err : " + error);
                Toast.makeText(MyOrderActivity.this, "Order could not be cancelled.", Toast.LENGTH_SHORT).show();
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                    // You can retry a few more times....
                } else {
                    //you can do something for other errors
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The order to cancel is identified only by order_id; reg_id is not sent.
                params.put("order_id", orderId);
                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(strRequest);
        strRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        //sending to home screen
        if (id == R.id.buttonStartShopping_myorderFragment) {

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * A non-static inner class, so it uses the activity's typefaces, preferences, layoutEmptyView
     * and orderId fields directly; it works on the same list object that parseOrder filled.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
        List<Order> orderList;
        Context context;

        public OrderAdapter(List<Order> orderList, Context context) {
            this.orderList = orderList;
            this.context = context;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // attachToRoot is false because RecyclerView adds the row view itself; parent is
            // passed only to resolve layout params.
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.rowlayout_orderhistory, parent, false);


            return new ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Order order = orderList.get(position);

            // Every dash becomes a comma, for example "Rice-Sugar-Oil" becomes "Rice,Sugar,Oil".
            String replaced = order.getName().replaceAll("-", ",");

            holder.textTitle.setText(replaced);
            holder.textNumberofProduct.setText("Quantity: "+order.getNumberofProduct());

            // The status is shown uppercased, and the cancel handler later reads this displayed
            // text, while the colour checks below use the raw value case-sensitively; "Active"
            // would show as ACTIVE, be cancellable, but be coloured red.
            String status=order.getOrderStatus().toUpperCase();
            holder.textDeliveryStatus.setText(status);
            String status1=holder.textDeliveryStatus.getText().toString().toUpperCase();
            if (order.getOrderStatus().equals("active")){


                holder.textDeliveryStatus.setTextColor(getResources().getColor(R.color.green));


            }
            else if (order.getOrderStatus().equals("completed")){

                holder.textDeliveryStatus.setTextColor(getResources().getColor(R.color.grey_font));

            }
            else

            {
                holder.textDeliveryStatus.setTextColor(getResources().getColor(R.color.red));
            }


            // The total is parsed as a float and truncated toward zero: "1234.75" becomes 1234, is
            // formatted as "1,234" and shown as "₹1,234/-"; a non-numeric value throws
            // NumberFormatException.
            int grandTotal = (int) Float.parseFloat(order.getGrandTotal());
            // Locale.US fixes the grouping separator to a comma whatever the device locale is.
            DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            nf.applyPattern("#,###,###,###");
            String format = nf.format(grandTotal);
            holder.textOrderAmount.setText("₹" + format + "/-");


        }

        // the size of order list; also toggles the empty view.


        @Override
        public int getItemCount() {

            // A side effect: each time RecyclerView asks for the count, the empty view is shown or
            // hidden; INVISIBLE keeps its layout space.
            if (orderList.isEmpty()) {
                layoutEmptyView.setVisibility(View.VISIBLE);
            } else {
                layoutEmptyView.setVisibility(View.INVISIBLE);

            }
            return this.orderList.size();

        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView textTitle,
                    textDeliveryStatus, textViewDetails, textOrderAmount, textNumberofProduct,
                    textorderidHading, textDateHeading, textpriceHeading,
                    textstatusHeading, textEditComment, textCancelOrder;

            public ViewHolder(View itemView) {
                super(itemView);
                textTitle = (TextView) itemView.findViewById(R.id.textTitle_orderRowlayout);
                textDeliveryStatus = (TextView) itemView
                        .findViewById(R.id.textDeliveryStatus_orderRowlayout);
                textViewDetails = (TextView) itemView.findViewById(R.id.textViewDetails_orderHistory);
                textCancelOrder = (TextView) itemView.findViewById(R.id.textCancelOrder_orderHistory);

                textOrderAmount = (TextView) itemView.findViewById(R.id.textOrderPrice_orderRowlayout);
                textNumberofProduct = (TextView) itemView.findViewById(R.id.textnumberofItem_orderRowlayout);

                // textViewDetails gets three typefaces in a row; the last one set, the semi-bold
                // font, is the one that shows.
                textNumberofProduct.setTypeface(typefaceRobotoRegular);
                textOrderAmount.setTypeface(typefaceRobotoRegular);
                textViewDetails.setTypeface(typefaceRobotoRegular);


                textViewDetails.setTypeface(typefaceRobotoLight);
                textViewDetails.setTypeface(typefaceRobotoMedium);
                textCancelOrder.setTypeface(typefaceRobotoMedium);
                textTitle.setTypeface(typefaceRobotoRegular);
                textViewDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The id and total are written to the outer fields and saved with commit,
                        // which writes synchronously, so the values are stored before the details
                        // screen starts.
                        orderId = orderList.get(getAdapterPosition()).getOrderId();
                        GrandTotal = orderList.get(getAdapterPosition()).getGrandTotal();
                        preferences.edit().putString("orderId", orderId).commit();
                        preferences.edit().putString("GrandTotal", GrandTotal).commit();


                        Intent intent = new Intent(MyOrderActivity.this, OrderDetailsActivity.class);
                        startActivity(intent);


                    }
                });

                textCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
              orderId = orderList.get(getAdapterPosition()).getOrderId();


               // Cancel is offered only when the shown status is exactly "ACTIVE"; taps on other
               // rows are ignored with no feedback.
               if (textDeliveryStatus.getText().toString().equals("ACTIVE")){

                   confirmCancelOrder(R.style.DialogAnimation,"Up - Down Animation!",orderId);


               }

                    }
                });

                // Tapping anywhere on the row does the same as the details link: it saves the id
                // and total, then opens OrderDetailsActivity.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        orderId = orderList.get(getAdapterPosition()).getOrderId();
                        GrandTotal = orderList.get(getAdapterPosition()).getGrandTotal();
                        preferences.edit().putString("orderId", orderId).commit();
                        preferences.edit().putString("GrandTotal", GrandTotal).commit();


                        Intent intent = new Intent(MyOrderActivity.this, OrderDetailsActivity.class);
                        startActivity(intent);


                    }
                });

            }
        }

    }
}
