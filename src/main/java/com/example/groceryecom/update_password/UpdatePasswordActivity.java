/*
 * Lets the user set a new password with a one-time code. After checking that the new password is
 * not empty, it POSTs the code and the password to the reset service and, on a "true" result,
 * shows a toast and finishes. A resend link POSTs the mobile number from the launching intent's
 * "mobileno" extra to ask for a fresh code. init, run from onCreate, reads stored login values
 * from the "pref" file, binds views and fonts, starts a 30-second countdown display and wires the
 * clicks. Both requests show a spinner dialog that their response and error listeners dismiss, and
 * each gets a single 7-second attempt.
 */
package com.example.groceryecom.update_password;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends AppCompatActivity {

    private static final String MYTAG = "mytag";
    /**
     * Socket timeout for both requests, which set zero retries, so each gets one attempt of up to
     * 7 seconds.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    private SharedPreferences preferences;
    private String loginKey = "";
    private Button buttonUpdatePassword;
    private RelativeLayout relativeLayoutLogout;
    private TextView
            textHeadingSetPassword,
            resendOTP,
            textViewShowTime,
            textShowPassword,
            textActivityName;
    private ImageView imageActivityBack;
    private EditText
            editTextOtp,
            editTextResetPassword;
    private Typeface
            typefaceRobotoRegular,
            typefaceRobotoMedium,
            typefaceRobotoLight,
            typefaceRobotoBold,
            typeface,
            typefaceRobotoBlack;
    private String userId;
    private NetworkInfo wifi;
    private NetworkInfo mobile;
    private ConnectivityManager conManager;
    private String userResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        init();
    }


    private void init() {
        // The same private "pref" file that the splash screen and MySharePrefLib use.
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId","");
        Log.d(MYTAG,"reg_id : "+userId);
        userResponse = preferences.getString("user_info","");
        Log.d(MYTAG,"userResponse : "+userResponse);
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
        textActivityName = (TextView) findViewById(R.id.textActivityName_updatepasswordActivity);
        textActivityName.setTypeface(typeface);
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_updatepasswordActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the screen without sending anything.
                finish();
            }
        });
        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        textViewShowTime = (TextView) findViewById(R.id.tvTimeCount);
        textHeadingSetPassword = (TextView) findViewById(R.id.textHeading_NewPasswordDialog);
        // Started once during init, so the countdown begins when the screen opens.
        startTimer();
        editTextOtp = (EditText) findViewById(R.id.editTextOtp_resetpasswordDialog);
        editTextResetPassword = (EditText) findViewById(R.id.editTextPassword_resetpasswordDialog);
        buttonUpdatePassword = (Button) findViewById(R.id.buttonprocess_resetpasswordDialog);
        textShowPassword = (TextView) findViewById(R.id.textShowPassword_updatePasswordActivity);
        resendOTP = (TextView) findViewById(R.id.textResendOTP_updatePasswordActivity);
        //setting fonts
        textShowPassword.setTypeface(typefaceRobotoRegular);
        textViewShowTime.setTypeface(typefaceRobotoRegular);
        textHeadingSetPassword.setTypeface(typefaceRobotoRegular);
        editTextOtp.setTypeface(typefaceRobotoRegular);
        buttonUpdatePassword.setTypeface(typefaceRobotoRegular);
        resendOTP.setTypeface(typefaceRobotoBold);

        buttonUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the new password field is checked before sending; the code field may be
                // empty.
                if (editTextResetPassword.getText().toString().isEmpty()) {
                    // Shows the error on the field and sends nothing.
                    editTextResetPassword.setError("Enter New Password");
                } else {
                    resetpasswordservice("https://www.storefront.example/webservices/reset_password");
                }
            }
        });

        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotpasswordservice("https://www.storefront.example/webservices/forgot_password");
            }
        });

        textShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the next action: "Hide" means the password is visible now, so a
                // click masks it and relabels it "Show". Any other label text is ignored.
                if (textShowPassword.getText().equals("Hide")) {
                    textShowPassword.setText("Show");
                    editTextResetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else if (textShowPassword.getText().equals("Show")) {
                    textShowPassword.setText("Hide");
                    // Displays the typed characters unmasked.
                    editTextResetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }

    private void startTimer() {

        // Counts down 30 seconds in 1-second ticks; the callbacks run on the main thread because
        // the timer is created there from onCreate.
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Seconds within the current minute: total seconds minus whole minutes times 60.
                // For 29,400 ms left that is 29 - 0*60 = 29, shown as "( 29 SEC )". Since the
                // timer never exceeds 30 seconds, the minutes term is always 0.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                Log.e(MYTAG, "onTick: " + seconds);


                textViewShowTime.setText(String.format("( %02d SEC )", seconds));
                // When a tick shows 01, a Handler bound to the main looper writes "( 00 SEC )"
                // 1000 ms later, so the countdown visibly reaches zero.
                if (seconds == 1) {
                    // show the last second as zero before the timer finishes
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textViewShowTime.setText("( 00 SEC )");
                        }
                    }, 1000);
                }

            }

            public void onFinish() {
                // Empties the label once the 30 seconds are up.
                textViewShowTime.setText("");

            }
        }.start();
    }

    private void resetpasswordservice(String url) {

        Log.d(MYTAG, "resetpassword Url : " + url);
        // Shown until a response or error arrives; both listeners dismiss it first, so it closes
        // on every path, including a JSON parse failure.
        final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Processing..");
        progressDialog.show();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        Log.d(MYTAG, "response resetpassword : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            // Compared case-insensitively, so "TRUE" also counts. Any other result
                            // string, such as "false", shows "Invalid OTP". A reply without
                            // "result", or one that is not JSON, lands in the catch and shows
                            // nothing.
                            if (result.equalsIgnoreCase("true")) {
                                Toast.makeText(UpdatePasswordActivity.this, "Password Updated successfully.", Toast.LENGTH_SHORT).show();
                                // LoginActivity opened this screen, so finishing returns to it.
                                finish();
                            } else {
                                Toast.makeText(UpdatePasswordActivity.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network errors and timeouts only close the dialog and log; the user sees
                        // no message and stays on the screen.
                        Log.d(MYTAG, "err resetpassword : " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body on its worker thread, so
                // both fields are read at send time rather than at the click.
                params.put("verificationcode", editTextOtp.getText().toString());
                params.put("password", editTextResetPassword.getText().toString());

                // Only the key names are logged, not the code or the password.
                Log.d(MYTAG, "resetpassword Param : " + params.keySet().toString());
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

        // Zero retries: a timeout after 7 seconds goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    // Asks for a new OTP for the mobile number LoginActivity passed in the "mobileno" extra.
    private void forgotpasswordservice(String url) {

        Log.d(MYTAG, "forgetpassword Url : " + url);
        final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Processing..");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        Log.d(MYTAG, "response forgetpassword : " + response);
                        try {
                            // Only a "true" result produces feedback. Any other value, a missing
                            // key or a non-JSON reply leaves the user with no message once the
                            // dialog closes.
                            if (new JSONObject(response).getString("result").equalsIgnoreCase("true")) {
                                Toast.makeText(UpdatePasswordActivity.this, "OTP sent", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.d(MYTAG, "err forgetpassword : " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Read when the body is built; the value comes from the intent that started this
                // screen, not from the preferences file.
                params.put("mobileno", getIntent().getStringExtra("mobileno"));
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
