/*
 * Shows the user's saved delivery addresses, at most two, and lets them choose one before going to
 * the cart. On start and on each resume, it checks connectivity and POSTs the stored user id to a
 * user-account web service. parseuserData fills the two address cards from the JSON reply and
 * records whether each address slot is filled. Two radio buttons set addressType to "1" or "2",
 * and the select button stores it as "addressOption1" in shared preferences, then opens
 * CartActivity if that slot holds an address. The Edit and Add Address actions write "AddressType"
 * to the preferences and open the address form, and the reply is fetched again when the user
 * returns.
 */
package com.example.groceryecom.address_option;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.order_address.OrderAddressFormActivity;
import com.example.groceryecom.pojo.User;
import com.example.groceryecom.shopping_cart.CartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectionActivity extends AppCompatActivity {


    private static final String MYTAG = "mytag";
    /**
     * Used in getUserData as the request timeout, with no retries.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 8000;
    private RelativeLayout layoutAddress1,layoutAddress2,layoutAddAddress;
    private NetworkInfo wifi, mobile;
    private ConnectivityManager conManager;
    private SharedPreferences preferences;
    private String loginKey = "";
    private TextView textActivityName, textUsername1, textAddress1, textEdit1, textUsername2, textAddress2, textEdit2,textAddAddress;
    private RadioButton radioButton1, radioButton2;
    private Typeface typefaceRobotoBlack, typefaceRobotoMedium, typefaceRobotoBold,typefaceRobotoLight,typefaceRobotoRegular;
    /**
     * address holds the first saved address and address1 the second, as of the last parsed reply;
     * an empty value means that slot is unset. The Add Address and Select checks depend on these.
     */
    private String userId,address1 ="",address = "";
    private ImageView imageActivityBack, imageSearch, imageAddtoCart, imageAddAddress;
    private String userResponse;
    private Button buttonSelectAddress;
    /**
     * "1" for the first address card and "2" for the second; it decides which Edit link is visible
     * and what is stored on select.
     */
    private String addressType = "1";
    List<User> userList;
    private String Activitytitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_selection);
        init();
    }

    private void init() {
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        Log.d(MYTAG, "reg_id : " + userId);
        Activitytitle = preferences.getString("Title","");
        // AddressType is written by the edit and add actions below; any value other than "1", such
        // as "address1", makes the else branch check the second radio.
        addressType = preferences.getString("AddressType", "1");
        Log.i(MYTAG, "addressType : " + addressType);
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
        //Initialize ConnectionManager
        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A snapshot of connectivity; onResume takes a fresh one before fetching again.
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        textActivityName = (TextView)findViewById(R.id.textActivityName_selectAddressActivity);
        textActivityName.setText(Activitytitle);
        textActivityName.setTypeface(typefaceRobotoRegular);
        // Tapping the title closes the screen, just like the back arrow.
        textActivityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_selectAddressActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userList = new ArrayList<>();
        textUsername1 = (TextView) findViewById(R.id.textusername1_selectAddressActivity);
        textAddress1 = (TextView) findViewById(R.id.textAddress1_selectAddressActivity);
        textEdit1 = (TextView) findViewById(R.id.textChagneAddress1_selectAddressActivity);
        textUsername2 = (TextView) findViewById(R.id.textusername2_selectAddressActivity);
        textAddress2 = (TextView) findViewById(R.id.textAddress2_selectAddressActivity);
        textEdit2 = (TextView) findViewById(R.id.textChagneAddress2_selectAddressActivity);
        radioButton1 = (RadioButton) findViewById(R.id.radioButtonAddressOne_selectAddressActivity);
        radioButton2 = (RadioButton) findViewById(R.id.radioButtonAddressTwo_selectAddressActivity);
        buttonSelectAddress = (Button) findViewById(R.id.buttonSelectAddress);
        layoutAddress1 = (RelativeLayout) findViewById(R.id.layoutAddress1);
        layoutAddress2 = (RelativeLayout) findViewById(R.id.layoutAddress2);
        layoutAddAddress = (RelativeLayout) findViewById(R.id.layoutAddAddress);
        imageAddAddress = (ImageView) findViewById(R.id.imageAddAddress);
        int color = Color.parseColor("#116fff");
        imageAddAddress.setColorFilter(color);
        textAddAddress = (TextView) findViewById(R.id.textAddAddress);
        // The second card stays hidden until a parsed reply has a non-empty address1.
        layoutAddress2.setVisibility(View.GONE);
        // onResume runs right after onCreate, so on first start the user data is requested here
        // and again there, and each reply is parsed.
        if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
            getUserData("https://www.grocery-shop.example/webservices/user_account");
        } else {
            finish();
            Toast.makeText(AddressSelectionActivity.this, "Network Error!", Toast.LENGTH_SHORT).show();
        }
        layoutAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressSelectionActivity.this, OrderAddressFormActivity.class));
            }
        });
        // A new address may be added only while the second slot is empty; otherwise a toast
        // reports the two-address limit.
        textAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(address1.equalsIgnoreCase("")){
                    startActivity(new Intent(AddressSelectionActivity.this, OrderAddressFormActivity.class));
                    preferences.edit().putString("AddressType", "address1").commit();
                }else{
                    Toast.makeText(AddressSelectionActivity.this, "Two Address Limit Only.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // These defaults are overridden at once by the addressType branch below.
        textEdit1.setVisibility(View.VISIBLE);
        textEdit2.setVisibility(View.INVISIBLE);
        if (addressType.equalsIgnoreCase("1")) {
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
            textEdit1.setVisibility(View.VISIBLE);
            textEdit2.setVisibility(View.INVISIBLE);
        } else {
            radioButton1.setChecked(false);
            radioButton2.setChecked(true);
            textEdit1.setVisibility(View.INVISIBLE);
            textEdit2.setVisibility(View.VISIBLE);
        }
        // Each listener unchecks the other radio by hand to keep them mutually exclusive. The
        // uncheck fires the other listener with isChecked false, which does nothing, so the calls
        // don't loop.
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addressType = "1";
                    radioButton2.setChecked(false);
                    textEdit1.setVisibility(View.VISIBLE);
                    textEdit2.setVisibility(View.INVISIBLE);
                }
            }
        });
        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addressType = "2";
                    radioButton1.setChecked(false);
                    textEdit1.setVisibility(View.INVISIBLE);
                    textEdit2.setVisibility(View.VISIBLE);
                }
            }
        });
        buttonSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored before the address check, so it is saved even when the
                // toast asks to add an address.
                preferences.edit().putString("addressOption1", addressType).commit();
                Log.i(MYTAG, "addressOption1 : " + addressType);
                // Type "2" checks the second address and any other type checks the first; for
                // example, type "1" with address "" shows the toast and stays here.
                if((addressType.equals("2") ? address1 : address).equalsIgnoreCase("")){
                    Toast.makeText(AddressSelectionActivity.this, "Add Address", Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(AddressSelectionActivity.this, CartActivity.class));
                    finish();
                }
            }
        });
        textEdit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the address form, and this screen's initial radio on its next start, that
                // the first slot is being edited.
                preferences.edit().putString("AddressType", "1").commit();
                startActivity(new Intent(AddressSelectionActivity.this, OrderAddressFormActivity.class));

            }
        });
        textEdit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as above for the second slot.
                preferences.edit().putString("AddressType", "2").commit();

                startActivity(new Intent(AddressSelectionActivity.this, OrderAddressFormActivity.class));

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connectivity is read again because it may have changed while the screen was in the
        // background.
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
            getUserData("https://www.grocery-shop.example/webservices/user_account");
        } else {
            finish();
            Toast.makeText(AddressSelectionActivity.this, "Network Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends reg_id as a form parameter through getParams. A successful reply goes to parseuserData
     * on the main thread, and errors are only logged, so the cards keep whatever they last showed.
     */
    private void getUserData(String url) {
        Log.d(MYTAG, "userInfo url : " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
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
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("reg_id", userId);
                Log.d(MYTAG, "param : " + map.toString());
                return map;
            }
        };

        // The request goes through the app-wide queue from MySingleton, which is built with this
        // activity as context.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // An 8000 ms timeout with a retry count of 0 means one attempt per call.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Expects a JSON array of user objects. Each element overwrites address, address1 and the card
     * texts, so the last element wins, while userList keeps growing across fetches. A missing key
     * makes getString throw, and parsing stops with the views as set so far.
     */
    private void parseuserData(String response) {
        try {
            JSONArray jsonArrayAll = new JSONArray(response);
            for (int i = 0; i < jsonArrayAll.length(); i++) {
                JSONObject uObj = jsonArrayAll.getJSONObject(i);
                User user = new User(uObj);
                userList.add(user);
                address = uObj.getString("address");
                address1 = uObj.getString("address1");
                Log.d(MYTAG, "adress : " + address);
                // An empty first address leaves its card blank but still visible.
                if(address.equalsIgnoreCase("")){
                    textAddress1.setText("");
                }else{
                    // Formats as "address, area, landmark, city - pincode", then the state on a
                    // new line.
                    textAddress1.setText(uObj.getString("address")+", "+uObj.getString("area")+", "+uObj.getString("landmark")+", "+uObj.getString("city")+" - "+uObj.getString("pincode")+"\n"+uObj.getString("state"));
                }
                if(address1.equalsIgnoreCase("")){
                    layoutAddress2.setVisibility(View.GONE);
                }else{
                    layoutAddress2.setVisibility(View.VISIBLE);
                    // Uses the same format with the keys suffixed "1" for the second address.
                    textAddress2.setText(uObj.getString("address1")+", "+uObj.getString("area1")+", "+uObj.getString("landmark1")+", "+uObj.getString("city1")+" - "+uObj.getString("pincode1")+"\n"+uObj.getString("state1"));
                }
                // Both cards show the same user's name from the current element.
                textUsername1.setText(user.getName());
                textUsername2.setText(user.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
