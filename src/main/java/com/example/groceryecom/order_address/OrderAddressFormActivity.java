/*
 * Collects a delivery address for an order, prefills it from the user's record on the server, and
 * posts it back as a shipping address. On creation, init reads the saved login values and the
 * address slot from SharedPreferences, binds the fields, and sends a POST for the user's record.
 * Its response fills the city, area, flat, pincode, state and landmark fields, using the plain
 * keys or the "1"-suffixed keys depending on the slot. Tapping the send button runs validation; if
 * it passes, the trimmed field values are posted with the slot and user id behind a blocking
 * progress dialog, and the screen closes when the server answers with result true. Both requests
 * go through the shared Volley queue singleton.
 */
package com.example.groceryecom.order_address;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.example.groceryecom.validator.MyValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAddressFormActivity extends AppCompatActivity implements View.OnClickListener
{
    private Typeface typefaceRobotoRegular;
    private Button btnSendData;
    private EditText etMobileNumber, etName, etCity, etLocalityarea, etFlatNo, etLandmark,etPincode,etAlternateMobileNumber;
    private String AddressType = "";
    private static final String MYTAG = "mytag";
    private ArrayAdapter<String> adapter;
    private TextView textActivityName;
    private ImageView imageAddtoCart, imageActivityBack,imageSearch;
    private ConnectivityManager conManager;
    private NetworkInfo wifi, mobile;
    /**
     * userId comes from the preference key userId and is sent as reg_id in both the profile fetch
     * and the save request; an absent key gives an empty string.
     */
    private String userResponse, userId, userName, numberOfProduct, totalAmount, loginKey = "",userMobileNumber;
    private SharedPreferences preferences;
    private EditText etState;
    private AutoCompleteTextView textState;
    private Typeface typefaceRobotoBold;
    private Typeface typefaceRobotoLight;
    private Typeface typefaceRobotoBlack;
    private Typeface typefaceRobotoMedium;
    /**
     * Address slot from the preference key AddressType. "1" and "2" choose which set of profile
     * keys fills the form, and the value is posted unchanged as address_type; when absent it is
     * empty.
     */
    private String addressType="";

    /**
     * Socket timeout in milliseconds, used by the retry policy of both requests.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 8000;
    private static final int REQUEST_LOCATION_PERMISSION = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_address_form);
        init();
    }


    private void init() {

        // Stored values come from the private preferences file "pref". Most keys read here fall
        // back to an empty string, so the requests still send a reg_id field when nothing is
        // saved.
        preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        Log.i(MYTAG, "reg_id : " + userId);
        userResponse = preferences.getString("user_info", "");
        userName = preferences.getString("username", "");
        userMobileNumber = preferences.getString("userMobile","");

        //typeface for font family
        typefaceRobotoRegular = Typeface.createFromAsset(this.getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(this.getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(this.getAssets(), "font/OpenSans-Light.ttf");

        // The wifi and mobile NetworkInfo objects are captured once here, when the screen is
        // created.
        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The fallback is the field's current value, which is still null at this point, so a
        // missing key leaves these two fields null.
        totalAmount = preferences.getString("totalAmount", totalAmount);
        numberOfProduct = preferences.getString("numberOfProduct", numberOfProduct);


        imageActivityBack = (ImageView)findViewById(R.id.imageActivityBack_orderFormActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etState = (EditText) findViewById(R.id.etStates_FormActivity);
        etPincode = (EditText) findViewById(R.id.etPincode_formActivity);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber_formActivity);
        etAlternateMobileNumber = (EditText) findViewById(R.id.etAlternetMobileNumber_formActivity);
        etName = (EditText) findViewById(R.id.etName_formActivity);

        etCity = (EditText) findViewById(R.id.etCity_formActivity);
        etLocalityarea = (EditText) findViewById(R.id.etLocality_formActivity);
        etFlatNo = (EditText) findViewById(R.id.etFlatNo_formActivity);
        etLandmark = (EditText) findViewById(R.id.etLandmark_formActivity);

        // Name and mobile come from preferences; the profile response sets only the six address
        // fields, so it does not overwrite these two.
        etName.setText(userName);
        etMobileNumber.setText(userMobileNumber);

        btnSendData = (Button) findViewById(R.id.btnsendData_formActivity);
        btnSendData.setOnClickListener(this);


        etPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // beforeTextChanged sees the text as it was before the edit. Typing the sixth
                // digit finds length 5 and does nothing; the next edit, whether another key or a
                // delete, finds 6 and moves focus to the state field.
                if(etPincode.getText().toString().length() == 6){
                    etState.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Same pattern as the pincode: focus moves to the alternate number on the first
                // edit made while the field already holds 10 characters, not on the edit that
                // types the tenth digit.
                if(etMobileNumber.getText().toString().length() == 10){
                    etAlternateMobileNumber.requestFocus();
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPincode.setTypeface(typefaceRobotoRegular);
        etMobileNumber.setTypeface(typefaceRobotoRegular);
        etAlternateMobileNumber.setTypeface(typefaceRobotoRegular);

        // Loaded before the profile request is sent, because parseuserData reads it to pick the
        // key set when the response arrives.
        addressType = preferences.getString("AddressType", "");
        Log.i(MYTAG, "addressType : " + addressType);
        // Sent last, so every field and addressType is bound before the asynchronous response
        // writes into them.
        getUserData("https://www.grocery-backend.example/webservices/user_account");
    }

    /**
     * Posts reg_id to the account endpoint and passes the raw body to parseuserData. On error it
     * only logs, and the timeout branch has no statements, so the form keeps whatever was
     * prefilled.
     */
    private void getUserData(String url) {

        Log.d(MYTAG, "userInfo url : " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.d(MYTAG, "userInfo resp : " + s);
                parseuserData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.d(MYTAG, "userInfo err : " + volleyError);

                if(volleyError.toString().equalsIgnoreCase("com.android.volley.TimeoutError")){
                }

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

        MySingleton.getInstance(OrderAddressFormActivity.this).addToRequestQueue(stringRequest);

        // Sets an 8-second socket timeout with 0 retries, so a slow server gives one TimeoutError
        // instead of a repeated POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Expects a JSON array of user records. Each element rewrites the same six fields, so with two
     * elements the second one's values remain, and an empty array leaves the form unchanged. A
     * JSONException, such as a missing key, is printed, and the fields set before it keep their
     * new values.
     */
    private void parseuserData(String response) {

        try {

            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject;
            for(int i=0;i<jsonArray.length();i++){

                jsonObject = jsonArray.getJSONObject(i);

                // Slot "1" reads the primary keys city, landmark, area, address, pincode and
                // state; slot "2" reads the same names with a 1 suffix, for example city1.
                if (addressType.equalsIgnoreCase("1")) {
                    etCity.setText(jsonObject.getString("city"));
                    etLandmark.setText(jsonObject.getString("landmark"));
                    etLocalityarea.setText(jsonObject.getString("area"));
                    etFlatNo.setText(jsonObject.getString("address"));
                    // Setting the pincode triggers the pincode watcher, so if the field already
                    // held six characters, focus jumps to the state field.
                    etPincode.setText(jsonObject.getString("pincode"));
                    etState.setText(jsonObject.getString("state"));
                } else if(addressType.equalsIgnoreCase("2")) {
                    etCity.setText(jsonObject.getString("city1"));
                    etLandmark.setText(jsonObject.getString("landmark1"));
                    etLocalityarea.setText(jsonObject.getString("area1"));
                    etFlatNo.setText(jsonObject.getString("address1"));
                    etPincode.setText(jsonObject.getString("pincode1"));
                    etState.setText(jsonObject.getString("state1"));
                }else {
                    etCity.setText(jsonObject.getString(""));
                    etLandmark.setText(jsonObject.getString(""));
                    etLocalityarea.setText(jsonObject.getString(""));
                    etFlatNo.setText(jsonObject.getString(""));
                    etPincode.setText(jsonObject.getString(""));
                    etState.setText(jsonObject.getString(""));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-button dialog whose Cancel button only closes it.
     */
    private void networkError(int animation,String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No Internet Connection Avilable");

        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //cancelable false -> user can't touch outside
        AlertDialog alertDialog = builder.create();
        // With cancelable false, neither a touch outside nor the back key dismisses the dialog;
        // only its button does.
        alertDialog.setCancelable(false);
        //Setting animation
        alertDialog.getWindow().getAttributes().windowAnimations = animation;
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {

        // The activity listens only for the send button; the back image has its own listener that
        // calls finish.
        if (v.getId() == R.id.btnsendData_formActivity) {
            validation();

        }

    }

    /**
     * Runs every check without stopping at the first failure, so all invalid fields show their
     * errors at once. The save request is sent only when all seven checks pass.
     */
    private void validation() {

        boolean isvalid = true;

        if(!MyValidator.isValidField(etCity)){
            isvalid = false;
            etCity.setError("field required");
        }
        if(!MyValidator.isValidField(etLandmark)){
            isvalid = false;
            etLandmark.setError("field required");
        }
        if(!MyValidator.isValidField(etFlatNo)){
            isvalid = false;
            etFlatNo.setError("field required");
        }
        // The pincode uses a separate validator method but shows the same generic message.
        if(!MyValidator.isValidPincode(etPincode)){
            isvalid = false;
            etPincode.setError("field required");
        }
        if(!MyValidator.isValidField(etLocalityarea)){

            isvalid = false;
            etLocalityarea.setError("field required");
        }
        if(!MyValidator.isValidField(etState)){
            isvalid = false;
            etState.setError("field required");
        }
        // A failing mobile number blocks the save but sets no error text, so that field shows no
        // message.
        if(!MyValidator.isValidMobile(etMobileNumber)){
            isvalid = false;

        }

        if(isvalid) {
            saveAddress("https://www.grocery-backend.example/webservices/shipping_address");
        }

    }

    /**
     * Posts the form to the shipping address endpoint behind a non-cancelable progress dialog,
     * which blocks input until one of the callbacks dismisses it.
     */
    private void saveAddress(String url) {

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Processing..");
        dialog.setCancelable(false);
        dialog.show();

        Log.d(MYTAG, "url : " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Dismissing first means the dialog is gone before JSON parsing, even if parsing
                // then throws.
                dialog.dismiss();
                Log.d(MYTAG, "resp : " + s);

                try {

                    JSONObject object = new JSONObject(s);
                    String result = object.getString("result");
                    // Only a result of "true" in any letter case closes the form. Any other value
                    // keeps the form open with a toast so the user can resend. A body that is not
                    // a JSON object with a result key only prints a stack trace.
                    if(result.equalsIgnoreCase("true")){

                        // finish() only schedules the close, so the log line after it still runs.
                        finish();

                        Log.d(MYTAG, "getParams: " + addressType);
                    } else {
                        Toast.makeText(OrderAddressFormActivity.this, "Network Problem try again later.", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Log.d(MYTAG, "err : " + volleyError);
                // Matches only when the error's string form is exactly the class name, as with a
                // TimeoutError that has no message. Other errors are only logged and the form
                // stays open.
                if (volleyError.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                    timeOutError(R.style.DialogAnimation, "Up - Down Animation!");
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Values are read when Volley builds the request body, after validation, and each
                // is trimmed. The name field is not sent, and the alternate number is sent as
                // typed, even empty, because validation does not check it.
                Map<String, String> params = new HashMap<>();
                params.put("city", etCity.getText().toString().trim());
                params.put("area", etLocalityarea.getText().toString().trim());
                params.put("address", etFlatNo.getText().toString().trim());
                params.put("pincode",etPincode.getText().toString().trim());
                params.put("state", etState.getText().toString().trim());
                params.put("landmark", etLandmark.getText().toString().trim());
                params.put("mobileno",etMobileNumber.getText().toString().trim());
                params.put("alternate_mobileno",etAlternateMobileNumber.getText().toString().trim());
                // The slot read from preferences goes back to the server, so it decides which of
                // the two stored addresses this save applies to.
                params.put("address_type",addressType);
                params.put("reg_id", userId);

                Log.d(MYTAG, "param : " + params.toString());


                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

        // Same 8-second timeout with 0 retries, so one tap sends at most one save POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Shown when a save times out. Proceed closes the form and discards the entered address, and
     * because the dialog cannot be cancelled, that button is the only way out.
     */
    private void timeOutError(int animation,String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Time Out\nPlease try again or try to login");

        builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        //cancelable false -> user can't touch outside
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        //Setting animation
        alertDialog.getWindow().getAttributes().windowAnimations = animation;
        alertDialog.show();
    }

}
