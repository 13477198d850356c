/*
 * Signs a user in by posting a mobile number or e-mail and a password to the login web service. On
 * success it saves the returned user in the "pref" preferences and restarts MainActivity in a new
 * task. The forgot-password link posts only the mobile number and opens UpdatePasswordActivity
 * when the server answers "true". Both requests go through the shared MySingleton queue and show a
 * progress dialog until the answer or error arrives. saveUser and showEvent are static and take
 * their preferences or context as arguments, so they depend on no state of this screen.
 */
package com.example.groceryecom.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.example.groceryecom.config.Config;
import com.example.groceryecom.update_password.UpdatePasswordActivity;
import com.example.groceryecom.validator.MyValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String MYTAG = "mytag";
    /**
     * Passed to DefaultRetryPolicy with zero retries, so a request makes one attempt with a 7000
     * ms timeout before the error listener runs.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;

    private EditText etMobileNumber, etPassword;
    private Button buttonLogin;
    private TextView textForgotPassword;
    /**
     * Opened in init on the "pref" file and written only through saveUser after a successful
     * login.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();
    }

    private void init() {
        // Must be set before a login answer can arrive, because the response listener hands this
        // field to saveUser.
        preferences = getSharedPreferences("pref", MODE_PRIVATE);

        etMobileNumber = (EditText) findViewById(R.id.editTextMobile_loginActivity);
        etPassword = (EditText) findViewById(R.id.editTextPassword_loginActivity);
        buttonLogin = (Button) findViewById(R.id.buttonLogin_loginActivity);
        textForgotPassword = (TextView) findViewById(R.id.textForgotPassword_loginActivity);

        // This activity listens for both views, and onClick tells them apart by view id.
        buttonLogin.setOnClickListener(this);
        textForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.buttonLogin_loginActivity:
                fieldValidation();
                break;
            case R.id.textForgotPassword_loginActivity:
                // Unlike login, this path accepts only a mobile number, because the server is sent
                // the field as "mobileno" and UpdatePasswordActivity receives it under that key.
                if (MyValidator.isValidMobile(etMobileNumber))
                    forgotPassword("https://www.storefront.example/webservices/forgot_password");
                else
                    etMobileNumber.setError("Enter Valid Mobile Number");
                break;
        }
    }

    private void fieldValidation() {
        // Both checks always run, so an empty form shows an error on both fields at once rather
        // than stopping at the first.
        boolean isValidate = true;

        // The field is flagged only when it is neither a valid mobile number nor a valid e-mail
        // address.
        if (!MyValidator.isValidMobile(etMobileNumber) && !MyValidator.isValidEmail(etMobileNumber)) {
            isValidate = false;
            etMobileNumber.setError("Enter Valid Mobile Number");
        }
        if (!MyValidator.isValidPassword(etPassword)) {
            isValidate = false;
            etPassword.setError("Enter Password");
        }

        if (isValidate) {
            login("https://www.storefront.example/webservices/login");
        }
    }

    private void login(String url) {
        Log.d(MYTAG, "login Url : " + url);

        // Both listeners dismiss this dialog, so it closes on either outcome.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing..");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d(MYTAG, "login response : " + response);

                        try {
                            // A refusal is a JSON object rather than an array, so saveUser throws
                            // before anything is written and control jumps to the catch, skipping
                            // the restart.
                            saveUser(preferences, response);

                            // Same restart as LanguageActivity: every screen reads loginkey and
                            // userId when it is created, so MainActivity is rebuilt in a new task.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            // The refusal's "event" text is shown as a toast, and the user stays
                            // on this screen.
                            showEvent(LoginActivity.this, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Only the dialog is closed and the error logged; the user sees no message
                        // and the fields keep their values.
                        Log.d(MYTAG, "err login : " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The identifier is trimmed, but the password is sent exactly as typed, including
                // any spaces.
                params.put("mobileno", etMobileNumber.getText().toString().trim());
                params.put("password", etPassword.getText().toString());

                // Only the key names are logged, so the typed values do not reach the log.
                Log.d(MYTAG, "login Param : " + params.keySet());
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void forgotPassword(String url) {
        Log.d(MYTAG, "forgetpassword Url : " + url);

        // Read once before the request, so the posted parameter and the extra passed to
        // UpdatePasswordActivity are the same value even if the field is edited while waiting.
        final String mobileNo = etMobileNumber.getText().toString().trim();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing..");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d(MYTAG, "forgetpassword response : " + response);

                        try {
                            // "result" is compared ignoring case, so "TRUE" also passes. An answer
                            // without that key throws, and the catch only prints the trace, so the
                            // user sees nothing.
                            if (new JSONObject(response).getString("result").equalsIgnoreCase("true")) {
                                Intent intent = new Intent(LoginActivity.this, UpdatePasswordActivity.class);
                                intent.putExtra("mobileno", mobileNo);
                                // This screen is not finished, so Back from the password update
                                // returns here.
                                startActivity(intent);
                            } else {
                                Toast.makeText(LoginActivity.this, "Contact Number Does Not Exist.", Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("mobileno", mobileNo);
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Stores the user of a login or registration answer (the user_account array) in "pref", as
     * the other screens expect to find it. A refusal ({"result":"false","event":...}) is not an
     * array, so it throws and nothing is written.
     */
    public static void saveUser(SharedPreferences preferences, String response) throws JSONException {
        // An empty array makes getJSONObject(0) throw, and so does a missing key on any getString
        // below. Each throw happens before commit, so nothing is written.
        JSONObject user = new JSONArray(response).getJSONObject(0);
        // For an image "a.jpg", personPhotoUrl becomes Config.IMAGE_BASEURL_PROFILE + "a.jpg". For
        // "" it stays "", so there is no bare base URL to load.
        String image = user.getString("image");

        // commit writes synchronously, so the values are stored before the caller starts
        // MainActivity. The name is stored under both "personName" and Config.USERNAME.
        preferences.edit()
                .putString("loginkey", "true")
                .putString(Config.USER_ID, user.getString("id"))
                .putString("personName", user.getString("name"))
                .putString("personPhotoUrl", image.isEmpty() ? "" : Config.IMAGE_BASEURL_PROFILE + image)
                .putString(Config.USERNAME, user.getString("name"))
                .putString(Config.USERMOBILE, user.getString("mobileno"))
                .putString(Config.USER_RESPONSE, response)
                .commit();
    }

    /** Shows the server's "event" message of a refused login or registration. */
    public static void showEvent(Context context, String response) {
        try {
            // If the answer is not an object with an "event" key, the JSONException is caught and
            // no toast appears.
            Toast.makeText(context, new JSONObject(response).getString("event"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
