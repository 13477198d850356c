/*
 * Shows a contact form and the shop's contact details, and sends the form to the server. onCreate
 * calls init, which reads the login flag and user id from the "pref" SharedPreferences and binds
 * the views. If Wi-Fi or mobile data is connected, init requests the owner's address, email and
 * mobile for the info fields. When the user is logged in, it also requests the user's name, mobile
 * and email to prefill the form. The send button runs checkField, which validates the form, checks
 * the network again and calls postData. All three requests go through the MySingleton Volley
 * queue, each with a 7-second timeout and no retries.
 */
package com.example.groceryecom.nav_fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.validator.MyValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity {
    private static final String MYTAG = "mytag";
    private Typeface typefaceRobotoRegular,typefaceRobotoMedium,typefaceRobotoBlack,typefaceRobotoBold,typefaceRobotoLight,typefaceWorkSansRegular,typefaceBold;
    /**
     * loginKey counts as logged in only when it holds exactly "true". A missing key reads as "",
     * which skips the prefill request.
     */
    String categoryId,productId,loginKey = "";
    private TextView textActivityName,textFullname,textContact,textEmail,textMessage,textAddress,textEmailowner,textContactowner,textuserAddress,textAddressHeading,textEmailHeading,textContactHeading,textContactUs;
    private ImageView imageActivityBack,imageCartIcon;
    private Button buttonStartShopping,btnSendMsg,btnEditAddress;
    /**
     * Used as the initial timeout of every DefaultRetryPolicy here. With zero retries, a request
     * gets one attempt of about 7 s before its error listener runs.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    private EditText etName,etEmail,etMobile,etMessage;
    private ConnectivityManager conManager;
    /**
     * Connectivity snapshots, taken in init and taken again in checkField. Either may be null when
     * the device has no network of that type, so every check tests for null first.
     */
    private NetworkInfo wifi,mobile;
    String userId;
    private RelativeLayout layoutEmptyView;
    private SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run after setContentView, because its findViewById calls need the inflated
        // layout.
        setContentView(R.layout.activity_contact);
        init();
    }

    private void init() {
        // Missing keys come back as "", so userId can be empty even when loginKey is "true".
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        Log.d(MYTAG,"reg_id : "+userId);
        conManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        textActivityName = (TextView)findViewById(R.id.textActivityName_contactActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);
        imageActivityBack = (ImageView)findViewById(R.id.imageActivityBack_contactActivity);
        // Raises the back icon above overlapping siblings so it is drawn on top and gets the
        // clicks.
        imageActivityBack.bringToFront();
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        textFullname = (TextView)findViewById(R.id.textFullName_contactFragment);
        textContact = (TextView)findViewById(R.id.editTextContact_contactFragment);
        textEmail = (TextView)findViewById(R.id.textEmail_contactFragment);
        textMessage = (TextView)findViewById(R.id.textMessage_contactFragment);
        textAddress = (TextView)findViewById(R.id.textOwnerAddress);
        textEmailowner = (TextView)findViewById(R.id.textOwnerEmail);
        textContactowner = (TextView)findViewById(R.id.textOwnerContact);
        textAddressHeading = (TextView)findViewById(R.id.textOwnerAddressHeading);
        textEmailHeading = (TextView)findViewById(R.id.textOwnerEmailHeading);
        textContactHeading = (TextView)findViewById(R.id.textOwnerContactHeading);
        textContactUs = (TextView)findViewById(R.id.textcontactus);
        // EditText
        etName = (EditText)findViewById(R.id.etName_contactFragment);
        etMobile = (EditText)findViewById(R.id.editTextContact_contactFragment);
        etEmail = (EditText)findViewById(R.id.editTextEmail_contactFragment);
        etMessage = (EditText)findViewById(R.id.editTextMessage_contactFragment);
        btnSendMsg = (Button)findViewById(R.id.buttonsignup_contactFragment);
        btnSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkField();
            }
        });

        textFullname.setTypeface(typefaceWorkSansRegular);
        textContact.setTypeface(typefaceWorkSansRegular);
        textEmail.setTypeface(typefaceWorkSansRegular);
        textMessage.setTypeface(typefaceWorkSansRegular);
        textAddress.setTypeface(typefaceWorkSansRegular);
        textEmailowner.setTypeface(typefaceWorkSansRegular);
        textContactowner.setTypeface(typefaceWorkSansRegular);
        textAddressHeading.setTypeface(typefaceWorkSansRegular);
        textEmailHeading.setTypeface(typefaceWorkSansRegular);
        textContactHeading.setTypeface(typefaceWorkSansRegular);
        textContactUs.setTypeface(typefaceBold);

        // Requests start only if a snapshot shows a connection. Offline, the owner fields keep
        // their layout text and no dialog is shown here.
        if((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())){
            if(loginKey.equals("true")){
                getUserData("https://www.shop.example/webservices/user_account");
            }
            // Runs alongside the user-data request. The two fill different views, so the order in
            // which they return does not matter.
            ownerDetails("https://www.shop.example/webservices/contact");
        }
    }

    /**
     * Every check runs even after one fails, so all invalid fields show their error at once. For
     * example, an empty name and a bad email are flagged together.
     */
    private void checkField() {
       // The first check sets flag either way; the later ones can only clear it. flag stays true
       // only if all four pass.
       boolean flag = true;
        if(MyValidator.isValidField(etName)){
            flag = true;
        }else{
            flag = false;
            etName.setError("Enter Full Name");
        }
        if(!MyValidator.isValidEmail(etEmail)){
            flag = false;
            etEmail.setError("Enter valid email");
        }
        if(!MyValidator.isValidMobile(etMobile)){
            flag = false;
            etMobile.setError("Enter Valid Mobile");
        }
        if(!MyValidator.isValidField(etMessage)){
            flag = false;
            etMessage.setError("Enter some feedback");
        }

        if(flag){
            // Snapshots are read again because connectivity may have changed since init.
            wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // The no-network dialog appears only when both snapshots are null or disconnected;
            // otherwise the form is posted.
            if((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())){
                networkError(R.style.DialogAnimation, "Up - Down Animation!");
            }else{
                postData("https://www.shop.example/webservices/contactus");
            }
        }
    }

    private void postData(String updateurl) {
        // This non-cancelable dialog blocks the form until Volley calls back. Both listeners
        // dismiss it first.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Processing..");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Log.d("mytag","url : "+updateurl);

        StringRequest postRequest = new StringRequest(Request.Method.POST, updateurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        Log.d("mytag","resp : "+response);
                        String result = "";
                        try {
                            // Expects a JSON object with a "result" key, compared ignoring case.
                            // Any other value leaves the activity open with no message. Malformed
                            // JSON or a missing key is only printed.
                            JSONObject postResponse = new JSONObject(response);
                            result = postResponse.getString("result");
                            if(result.equalsIgnoreCase("true")){
                                Toast.makeText(ContactActivity.this,"Message Send Successfully.",Toast.LENGTH_SHORT).show();
                                etMessage.getText().clear();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Log.d("mytag","err : "+error);
                        String volleyErrorresult = error.toString();
                        // Only a timeout opens a dialog. Throwable.toString returns just the class
                        // name when the message is null, so a TimeoutError with a message would
                        // not match. Other errors are only logged.
                        if(volleyErrorresult.equalsIgnoreCase("com.android.volley.TimeoutError")){
                            timeOutError(R.style.DialogAnimation, "Up - Down Animation!");

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("name", etName.getText().toString().trim());
                params.put("email", etEmail.getText().toString().trim());
                params.put("mobile", etMobile.getText().toString().trim());
                params.put("message", etMessage.getText().toString().trim());
                Log.d("mytag","param reg. : "+params.toString());
                return params;
            }
        };

        // The policy allows zero retries, so a slow server reaches the error listener after one
        // attempt instead of resending the message.
        MySingleton.getInstance(this).addToRequestQueue(postRequest);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * A modal alert whose only button just closes it. The activity stays open, so the user can
     * send again once connected. The style is set on the window attributes before show so the
     * enter and exit animation apply.
     */
    private void networkError(int dialogAnimation, String label) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No Internet Connection Available");
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = dialogAnimation;
        dialog.show();
    }

    /**
     * Unlike the no-network dialog, Proceed here closes the activity, dropping whatever the form
     * holds.
     */
    private void timeOutError(int dialogAnimation, String label) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Time Out\nPlease try again or try to login");
        builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = dialogAnimation;
        dialog.show();
    }

    /**
     * A POST with no parameters and no progress dialog. The owner fields fill in whenever the
     * response arrives, and errors are only logged.
     */
    private void ownerDetails(String updateurl) {

        Log.d("mytag","ownerINfo url : "+updateurl);

        StringRequest postRequest = new StringRequest(Request.Method.POST, updateurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("mytag","ownerINfo resp : "+response);
                        parseOwnerData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("mytag","ownerINfo err : "+error);
                        String volleyErrorresult = error.toString();
                        volleyErrorresult.equalsIgnoreCase("com.android.volley.TimeoutError");
                    }
                }
        );

        MySingleton.getInstance(this).addToRequestQueue(postRequest);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void parseOwnerData(String response) {
        try {
            // Expects a JSON array of objects with address, email and mobile. Each element
            // overwrites the same three views, so the last one wins: with two entries, only the
            // second shows. An empty array changes nothing.
            JSONArray ownerDetailsArray = new JSONArray(response);
            for (int i = 0; i < ownerDetailsArray.length(); i++) {
                JSONObject jsonObject = ownerDetailsArray.getJSONObject(i);
                // A missing key throws and ends parsing at that point. Views already set in this
                // pass keep their new text.
                String ownerAddress = jsonObject.getString("address");
                textAddress.setText(""+ownerAddress);
                String ownerEmail = jsonObject.getString("email");
                textEmailowner.setText(""+ownerEmail);
                String ownerMobile = jsonObject.getString("mobile");
                textContactowner.setText(""+ownerMobile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only called from init when logged in. The result prefills the form fields, which the user
     * can still edit before sending.
     */
    private void getUserData(String updateurl) {

        Log.d(MYTAG,"userInfo url : "+updateurl);

        StringRequest postRequest = new StringRequest(Request.Method.POST, updateurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(MYTAG,"userInfo resp : "+response);
                        parseuserData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(MYTAG,"userInfo err : "+error);
                        String volleyErrorresult = error.toString();
                        volleyErrorresult.equalsIgnoreCase("com.android.volley.TimeoutError");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

               // The server identifies the user by reg_id. An empty userId is sent as an empty
               // value.
               params.put("reg_id", userId);
               Log.d(MYTAG,"param : "+params.toString());
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(postRequest);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * The same last-element-wins rule as parseOwnerData applies. The server's key for the phone is
     * "mobileno", not "mobile".
     */
    private void parseuserData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String mobile = jsonObject.getString("mobileno");
                String email = jsonObject.getString("email");
                // The values go into the editable fields, so the user can change them and
                // checkField validates the edited text.
                etName.setText(name);
                etMobile.setText(mobile);
                etEmail.setText(email);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
