/*
 * Runs a two-step phone check before the welcome screen: the user enters a mobile number, which is
 * validated and posted to the OTP web service, then enters the received code, which is posted
 * along with the same number. The number accepted in the first step is kept in mobileNo, so the
 * OTP submit and resend actions send it again. A "true" reply to the first post swaps the number
 * panel for the OTP panel. A successful OTP check, or an "already registered" reply for the number
 * stored as userMobile, writes VERIFICATION_MOBILE to the "pref" preferences and opens
 * WelcomeActivity, and on later launches that key makes onCreate skip straight there.
 */
package com.example.groceryecom.mobile_verification;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.example.groceryecom.introscreen.WelcomeActivity;
import com.example.groceryecom.network.Netconnection;
import com.example.groceryecom.validator.MyValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every tap itself through onClick, which dispatches on the view id of the two buttons and
 * the resend text.
 */
public class MobileVerificationActivity extends AppCompatActivity implements View.OnClickListener
{

    private EditText etMobileNumber, etOTP;
    private TextView textActivityName, textMessageHint, textResendOTP;
    private Button buttonProceedMobile, buttonSubmitOTP;
    private RelativeLayout layoutMobile, layoutOTP;
    private SharedPreferences preferences;

    private static final String MYTAG = "mytag";

    // Network
    private ConnectivityManager conManager;
    private NetworkInfo wifi, mobile;

    private RelativeLayout relativeLayoutLogout;

    private Typeface typeface;
    private Typeface typefaceRobotoBold;
    private Typeface typefaceRobotoBlack;
    private Typeface typefaceRobotoMedium;
    private Typeface typefaceRobotoRegular;
    private Typeface typefaceRobotoLight;

    private String userId, userResponse, loginKey = "";
    /**
     * mobileNo is set only by fieldValidation once the number passes validation, and OTP only when
     * the OTP field is filled; the request parameter builders read these fields, so they send the
     * last accepted values rather than whatever the text fields hold at that moment.
     */
    private String mobileNo = "", OTP = "";

    /**
     * Seven seconds per attempt; both retry policies below pass zero retries, so each request gets
     * a single try.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);

        // The same private "pref" store is read for userMobile and written with
        // VERIFICATION_MOBILE further down.
        preferences = getSharedPreferences("pref", MODE_PRIVATE);

        // Only the presence of the key is tested, not its value, so any stored number skips
        // verification; finish removes this screen from the back stack so Back does not return to
        // it.
        if (preferences.contains("VERIFICATION_MOBILE"))
        {
            startActivity(new Intent(MobileVerificationActivity.this, WelcomeActivity.class));
            finish();
        }
        else
            init();
    }

    /**
     * Sets up views and listeners only on the unverified path, so none of these fields are
     * assigned when onCreate forwards straight to the welcome screen.
     */
    private void init()
    {
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        // NETWORKING
        conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        textActivityName = findViewById(R.id.textActivityName_verificationActivity);
        textActivityName.setTypeface(typeface);

        etMobileNumber = findViewById(R.id.etPassword_verificationActivity);
        etOTP = findViewById(R.id.etOTP_verificationActivity);
        textMessageHint = findViewById(R.id.textOTP_verificationActivity);
        textResendOTP = findViewById(R.id.textResendOTP_verificationActivity);

        buttonProceedMobile = findViewById(R.id.btnProceed_verificationActivity);
        buttonSubmitOTP = findViewById(R.id.btnProceedOTP_verificationActivity);

        layoutMobile = findViewById(R.id.laoyoutMobileNumber_verificationActivity);
        layoutOTP = findViewById(R.id.laoyoutOTP_verificationActivity);
        // Starts with only the number panel showing; postMobile reveals the OTP panel and hides
        // this one once the server accepts the number.
        layoutOTP.setVisibility(View.GONE);

        buttonProceedMobile.setOnClickListener(this);
        buttonSubmitOTP.setOnClickListener(this);
        textResendOTP.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnProceed_verificationActivity:
                // Connectivity is checked only for this first step; OTP submit and resend post
                // without the check, and a failure there only reaches the error listener's log.
                if (Netconnection.isOnline(this))
                    fieldValidation();
                else
                    networkError(R.style.DialogAnimation, "Up - Down Animation!");

                break;
            case R.id.btnProceedOTP_verificationActivity:
                boolean isOtpCorrect = true;

                // The only requirement here is that MyValidator accepts the OTP field as filled;
                // no length or digit rule is applied in this class.
                if (!MyValidator.isValidField(etOTP))
                {
                    isOtpCorrect = false;
                    etOTP.setError("Enter OTP");
                }


                if (isOtpCorrect)
                {
                    OTP = etOTP.getText().toString().trim();
                    // Both steps post to the same endpoint; the two request bodies differ only in
                    // that this one also carries the code parameter.
                    postOTP("https://www.api-host.example/webservices/otp_for_mobile");
                }
                break;
            case R.id.textResendOTP_verificationActivity:
                // Resend posts the stored mobileNo, which is the last number that passed
                // fieldValidation, or the initial empty string if none has.
                postMobile("https://www.api-host.example/webservices/otp_for_mobile");
                break;
        }
    }

    /**
     * Shows a progress dialog, posts mobileNo and OTP as form fields, and on a "true" result
     * records the device as verified and moves on.
     */
    private void postOTP(String postUrl)
    {
        Log.d(MYTAG, "otp Url : " + postUrl);

        final ProgressDialog progressDialog = new ProgressDialog(MobileVerificationActivity.this,
                0);
        progressDialog.setMessage("Processing..");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, postUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        progressDialog.dismiss();
                        Log.d(MYTAG, "otp response : " + response);

                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);

                            // If "result" is missing, getString throws JSONException, which lands
                            // in the catch below and shows the same Invalid OTP toast as a false
                            // result.
                            if (jsonObject.getString("result").equalsIgnoreCase("true"))
                            {
                                // commit writes synchronously before the activity switch, so the
                                // key is already saved if the app is closed right after.
                                preferences.edit().putString("VERIFICATION_MOBILE", etMobileNumber.getText().
                                        toString().trim()).commit();
                                startActivity(new Intent(MobileVerificationActivity.this, WelcomeActivity.class));
                                finish();
                            }
                            else
                                Toast.makeText(MobileVerificationActivity.this, "Invalid OTP", Toast.LENGTH_SHORT).show();

                        }
                        catch (JSONException e)
                        {
                            Toast.makeText(MobileVerificationActivity.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network or HTTP failures only dismiss the dialog and log, so the user sees no
                // message and stays on the OTP panel to try again.
                progressDialog.dismiss();
                Log.d(MYTAG, "err otp : " + error);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley calls getParams when it builds the request body, so mobileNo and OTP are
                // read at send time, not when the request object is created.
                Map<String, String> params = new HashMap<>();
                params.put("mobileno", mobileNo);
                params.put("code", OTP);
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // Initial timeout of 7000 ms, zero retries, and the library's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Only a number accepted by MyValidator.isValidMobile is copied into mobileNo and posted;
     * otherwise the field shows an error and nothing is sent.
     */
    private void fieldValidation()
    {
        boolean isValidate = true;

        if (!MyValidator.isValidMobile(etMobileNumber))
        {
            isValidate = false;
            etMobileNumber.setError("Enter Valid Mobile Number");
        }

        if (isValidate)
        {
            mobileNo = etMobileNumber.getText().toString().trim();
            postMobile("https://www.api-host.example/webservices/otp_for_mobile");
        }
    }

    /**
     * Sends just the mobile number to request a code, then branches on the reply to show the OTP
     * panel, finish verification at once, or report an error.
     */
    private void postMobile(String postUrl)
    {
        Log.d(MYTAG, "forgetpassword Url : " + postUrl);

        final ProgressDialog progressDialog = new ProgressDialog(MobileVerificationActivity.this,
                0);
        progressDialog.setMessage("Processing..");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, postUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        progressDialog.dismiss();
                        Log.d(MYTAG, "response : " + response);

                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);

                            // The branches are tried in order. For example, result "false" with
                            // reason "1062" and mobileNo "9876543210" equal to the stored
                            // userMobile marks the device verified without an OTP, while the same
                            // reason with any other number only shows the toast.
                            if (jsonObject.getString("result").equalsIgnoreCase("true"))
                            {
                                layoutOTP.setVisibility(View.VISIBLE);
                                layoutMobile.setVisibility(View.GONE);
                                // Echoes the number the code was requested for, taken from
                                // mobileNo rather than the text field.
                                textMessageHint.setText("Enter OTP received on Mobile Number : " + mobileNo);
                            }
                            // "1062": the number is verified already; it is this user's only if it is the account's own
                            else if (jsonObject.getString("reason").equalsIgnoreCase("1062")
                                    && mobileNo.equals(preferences.getString("userMobile", "")))
                            {
                                preferences.edit().putString("VERIFICATION_MOBILE", etMobileNumber.getText().
                                        toString().trim()).commit();
                                startActivity(new Intent(MobileVerificationActivity.this, WelcomeActivity.class));
                                finish();
                            }
                            else if (jsonObject.getString("reason").equalsIgnoreCase("1062"))
                            {
                                Toast.makeText(MobileVerificationActivity.this, "Mobile number already registered", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(MobileVerificationActivity.this, "Contact Number Does Not Exist.", Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (JSONException e)
                        {
                            // Also reached when result is not "true" and the reply has no "reason"
                            // key, because getString throws for a missing key.
                            Toast.makeText(MobileVerificationActivity.this, "Contact Number Does Not Exist.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.dismiss();
                // As with the OTP request, a failed send leaves the number panel showing and tells
                // the user nothing beyond dismissing the dialog.
                Log.d(MYTAG, "err forgetpassword : " + error);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                // Only the number is sent here; the absence of the code parameter is what
                // separates this request from the OTP check.
                params.put("mobileno", mobileNo);
                Log.d(MYTAG, "Param : " + params.toString());
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Builds an alert whose single button closes it, and applies the given style resource as the
     * window's enter and exit animation.
     */
    private void networkError(int myAnimation, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No Internet Connection Avilable");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        AlertDialog alert = builder.create();
        // Back presses are ignored, so the button is the only way to close the alert.
        alert.setCancelable(false);
        alert.getWindow().getAttributes().windowAnimations = myAnimation;
        alert.show();
    }
}
