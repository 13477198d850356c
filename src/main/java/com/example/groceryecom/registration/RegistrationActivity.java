/*
 * Collects name, email, mobile number and password, checks them locally, and posts them to the
 * registration web service through the shared Volley queue. A tap runs fieldValidation, which
 * marks every failing field and calls register only when all four pass. The answer goes to
 * LoginActivity.saveUser, which stores the user in the "pref" preferences; on success the screen
 * opens mobile verification and closes. An answer saveUser cannot parse is shown through
 * LoginActivity.showEvent, while a network failure only closes the progress dialog and logs.
 */
package com.example.groceryecom.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.login.LoginActivity;
import com.example.groceryecom.mobile_verification.MobileVerificationActivity;
import com.example.groceryecom.validator.MyValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RegistrationActivity extends AppCompatActivity {

    private static final String MYTAG = "mytag";
    /**
     * Socket timeout in milliseconds, applied with zero retries so each tap makes one attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;

    private EditText etName, etEmail, etMobileNumber, etPassword;
    private Button buttonRegister;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        init();
    }

    private void init() {
        preferences = getSharedPreferences("pref", MODE_PRIVATE);

        etName = (EditText) findViewById(R.id.editTextName_registrationActivity);
        etEmail = (EditText) findViewById(R.id.editTextEmail_registrationActivity);
        etMobileNumber = (EditText) findViewById(R.id.editTextMobile_registrationActivity);
        etPassword = (EditText) findViewById(R.id.editTextPassword_registrationActivity);
        buttonRegister = (Button) findViewById(R.id.buttonRegister_registrationActivity);

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldValidation();
            }
        });
    }

    private void fieldValidation() {
        // Every check runs even after one fails, so all bad fields show their errors at once
        // instead of one per tap.
        boolean isValidate = true;

        if (!MyValidator.isValidField(etName)) {
            isValidate = false;
            etName.setError("Enter Full Name");
        }
        if (!MyValidator.isValidEmail(etEmail)) {
            isValidate = false;
            etEmail.setError("Enter valid email");
        }
        if (!MyValidator.isValidMobile(etMobileNumber)) {
            isValidate = false;
            etMobileNumber.setError("Enter Valid Mobile Number");
        }
        if (!MyValidator.isValidPassword(etPassword)) {
            isValidate = false;
            etPassword.setError("Enter Password");
        }

        if (isValidate) {
            register("https://www.storefront.example/webservices/registration");
        }
    }

    private void register(String url) {
        Log.d(MYTAG, "registration Url : " + url);

        // Shown before the request and dismissed first in both listeners, so it never stays up
        // after an answer or an error.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing..");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d(MYTAG, "registration response : " + response);

                        try {
                            // Throws JSONException when the answer is not the expected user JSON;
                            // that skips the navigation and shows the raw answer instead.
                            LoginActivity.saveUser(preferences, response);

                            startActivity(new Intent(RegistrationActivity.this, MobileVerificationActivity.class));
                            // finish removes the form from the back stack, so going back from
                            // verification does not return to it.
                            finish();
                        } catch (JSONException e) {
                            LoginActivity.showEvent(RegistrationActivity.this, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Only logged: the form keeps its text and the button stays usable, so the
                        // user can simply tap again.
                        Log.d(MYTAG, "err registration : " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name", etName.getText().toString().trim());
                params.put("email", etEmail.getText().toString().trim());
                params.put("mobileno", etMobileNumber.getText().toString().trim());
                // The password goes as typed, without trim, unlike the other three values.
                params.put("password", etPassword.getText().toString());

                Log.d(MYTAG, "registration Param : " + params.keySet());
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // Zero retries with the 7000 ms timeout means a slow server ends in onErrorResponse after
        // a single attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
