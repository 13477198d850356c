/*
 * Lets a logged-in user change their password. init reads the saved user id and password from
 * "pref", and whenever the old-password field changes it keeps a SHA-1 hex of that field's text in
 * the static oldPassword. On submit, fieldValidation checks the three fields, compares that hash
 * with the saved password and checks that the new and confirm fields are equal; only then does it
 * call changePassword. A successful reply wipes all saved preferences and sends the user to
 * LoginActivity, and a timeout shows a dialog that closes the screen.
 */
package com.example.groceryecom.change_password;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.example.groceryecom.login.LoginActivity;
import com.example.groceryecom.validator.MyValidator;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    // Typeface declaration
    private Typeface typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight, typefaceRobotoBold, typefaceRobotoBlack;

    // Declaration
    private Button btnSubmit;
    private TextView textActivityName, textMatchPassword, textOldPassword;
    private ImageView imageActivityBack;
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    /**
     * Latest text of the old-password field, refreshed on every change.
     */
    private String clearString;
    /**
     * Static, so the static getSha1Hex can write it and every instance of the activity shares it.
     * It holds the hash of the old-password text last hashed, or null if nothing has been hashed
     * yet.
     */
    private static String oldPassword;
    private SharedPreferences preferences;

    /**
     * Loaded once in init; each is an empty string when nothing is saved.
     */
    private String userId, userPassword;

    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    private static final String MYTAG = "mytag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        init();
    }

    private void init() {
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        // The old-password check passes only when this value equals, ignoring case, the SHA-1 hex
        // computed from the field.
        userPassword = preferences.getString("userPassword", "");
        Log.d(MYTAG, "reg_id : " + userId);

        // Prepare Typefaces
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        // Find widiget by ids
        textActivityName = (TextView) findViewById(R.id.textActivityName_changepasswordActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_changepasswordActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        etOldPassword = (EditText) findViewById(R.id.editTextOldPassword);
        etNewPassword = (EditText) findViewById(R.id.editTextNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.editTextConfirmPassword);
        textMatchPassword = (TextView) findViewById(R.id.textMatchPasswordError);
        textOldPassword = (TextView) findViewById(R.id.textOldPasswordError);

        etOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Hashing on every change keeps oldPassword in step with the field, so
                // fieldValidation compares against the latest text.
                clearString = etOldPassword.getText().toString();
                // Stores the hash of the typed old password in oldPassword
                getSha1Hex(clearString);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        btnSubmit = (Button) findViewById(R.id.buttonUpdatePassword_changePasswordActivity);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldValidation();
            }
        });


    }

    private void fieldValidation() {

        // All three fields are checked without short-circuiting, so each invalid field shows its
        // own error in the same pass.
        boolean isValidOldPassword = false, isValidNewPassword = false, isValidConfirmPassword = false;

        if (!MyValidator.isValidPassword(etOldPassword)) {
            etOldPassword.setError("Enter Old Password");
        } else {
            isValidOldPassword = true;
        }
        if (!MyValidator.isValidPassword(etNewPassword)) {
            etNewPassword.setError("Enter New Password");
        } else {
            isValidNewPassword = true;
        }
        if (!MyValidator.isValidPassword(etConfirmPassword)) {
            etConfirmPassword.setError("Confirm New Password");
        } else {
            isValidConfirmPassword = true;
        }

        if (isValidOldPassword && isValidNewPassword && isValidConfirmPassword) {

            // If oldPassword is still null, equalsIgnoreCase returns false and the
            // wrong-old-password branch runs. Ignoring case lets upper- and lower-case hex both
            // match.
            if (userPassword.equalsIgnoreCase(oldPassword)) {
                // New and confirm values are compared exactly: case-sensitive and untrimmed.
                if (etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    textMatchPassword.setText("Matched");
                    textMatchPassword.setTextColor(Color.GREEN);
                    changePassword("https://www.grocery-api.example/webservices/change_password");
                } else {
                    Toast.makeText(this, "Password does not matched!", Toast.LENGTH_SHORT).show();
                    textMatchPassword.setText("Password does not matched!");
                    textMatchPassword.setTextColor(Color.RED);
                }
            } else {
                textOldPassword.setText("Old password does not matched");
                textOldPassword.setTextColor(Color.RED);
                Toast.makeText(this, "Wrong Old Password", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a progress dialog the user cannot cancel, then POSTs the change; both the success and
     * the error callback dismiss the dialog.
     */
    private void changePassword(String url) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Change Password");
        dialog.setMessage("Processing..");
        dialog.setCancelable(false);
        dialog.show();

        Log.d(MYTAG, "url : " + url);
        StringRequest myReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.d(MYTAG, "resp : " + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws if "result" is missing, which lands in the catch
                            // and shows no message.
                            String result = object.getString("result");
                            if (result.equalsIgnoreCase("true")) {
                                Toast.makeText(ChangePasswordActivity.this, "Password Updated successfully.", Toast.LENGTH_SHORT).show();
                                // Clearing the whole "pref" file also removes the saved id and
                                // password, so the user must log in again.
                                getSharedPreferences("pref", MODE_PRIVATE).edit().clear().commit();
                                startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                Toast.makeText(ChangePasswordActivity.this, "Try again later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Log.d(MYTAG, "err : " + error);
                // A Volley TimeoutError carries no message, so its toString is just the class
                // name; every other error is only logged.
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                    timeOutError(R.style.DialogAnimation, "Up - Down Animation!");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so the field text is read at that
                // moment and trimmed; "reg_id" is the id loaded in init.
                Map<String, String> params = new HashMap<String, String>();
                params.put("reg_id", userId);
                params.put("old_password", etOldPassword.getText().toString().trim());
                params.put("password", etNewPassword.getText().toString().trim());

                Log.d(MYTAG, "param : " + params.keySet());
                return params;
            }
        };
        // Adding request to request queue

        MySingleton.getInstance(this).addToRequestQueue(myReq);
        // One 7-second attempt with no retries.
        myReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    // Function for showing time out error message
    private void timeOutError(int style, String message) {
        // Builds a dialog the user cannot cancel; its only button finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Time Out\nPlease try again");
        builder.setPositiveButton("Proceed",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // The style argument is used as the window's animation resource and is set before show, so
        // the dialog's opening uses it.
        alertDialog.getWindow().getAttributes().windowAnimations = style;
        alertDialog.show();
    }

    /**
     * Returns the SHA-1 of the text's UTF-8 bytes as lowercase hex and also stores it in
     * oldPassword. Each byte is shifted into 256..511 and its leading hex digit dropped: 0x0a
     * gives "10a" then "0a", and 0xff gives "1ff" then "ff", so the result is always 40
     * characters. On any exception it returns null and leaves oldPassword unchanged.
     */
    public static String getSha1Hex(String clearString) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(clearString.getBytes("UTF-8"));
            byte[] bytes = messageDigest.digest();

            StringBuilder stringBuilder = new StringBuilder();
            for (byte aByte : bytes) {
                stringBuilder.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
            }

            oldPassword = stringBuilder.toString();
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
