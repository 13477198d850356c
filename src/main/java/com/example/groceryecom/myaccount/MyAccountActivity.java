/*
 * Shows the user's account screen. On creation it reads the login flag, user id and notification
 * setting from the "pref" SharedPreferences and styles and wires the views. When Wi-Fi or mobile
 * data is connected, it posts the user id to the account service and fills the name, mobile,
 * email, address and GST number from the JSON array that comes back. Taps go through one onClick
 * to other screens, to a GST dialog whose submit posts the number and then reloads the account
 * data, or to a logout confirmation that clears preferences, signs out of Google and returns to
 * MainActivity. The notification switch posts its new state to the server through the shared
 * Volley queue.
 */
package com.example.groceryecom.myaccount;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.example.groceryecom.change_password.ChangePasswordActivity;
import com.example.groceryecom.edit_info.EditUserInfoActivity;
import com.example.groceryecom.order_address.OrderAddressFormActivity;
import com.example.groceryecom.pojo.User;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.reviews.ReviewsActivity;
import com.example.groceryecom.validator.MyValidator;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for several views, so one onClick switches on the view id. It also
 * serves as the connection-failure listener that enableAutoManage needs.
 */
public class MyAccountActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private static final String MYTAG = "mytag";
    private Typeface typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight, typefaceRobotoBold, typefaceRobotoBlack;
    private ImageView imageActivityBack, imageChangeInfo;
    private TextView textActivityName, textuserName, textMobileNumber, textEmailId, textAddress, etAddress, textChangeAddress, textLogout, textReview, textChangePassword,textChangeGst,textGstNumber;
    private ConnectivityManager conManager;
    private NetworkInfo wifi, mobile;
    private String userName, image, userId, userMobileNumber, userPassword, userResponse;
    /**
     * Each parsed User is appended here on every load; no code in this class removes entries.
     */
    List<User> userList;
    /**
     * Kept open after init so the logout callback can delete rows through the same database
     * handle.
     */
    SQLiteDatabase SQLITEDATABASE;
    SQLiteHelper SQLITEHELPER;
    String SQLiteQuery;
    Cursor cursor;
    String existdata;
    private GoogleApiClient mGoogleApiClient;
    private RelativeLayout relativeLayoutLogout,layoutChangeGST;
    private Switch aSwitch;
    private ProgressDialog mProgressDialog;

    //socket timeout control
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;

    /**
     * Only the value "true", compared case-insensitively, lets the edit-info icon and logout
     * through; the empty default blocks both.
     */
    private String loginKey = "";
    /**
     * "0" means notifications are off; any other value, including the empty default, shows the
     * switch as on. The switch listener overwrites it before each post because getParams reads
     * this field.
     */
    private String notificationStatus = "";
    /**
     * Empty means no GST number is known. It is filled by parseuserData, prefills the GST dialog,
     * and decides which message updateGST shows.
     */
    private String GSTNUMBER = "";
    private TextView textNotificationSettings, textEditUserInfo;
    private SharedPreferences preferences;
    private Button btnGst;
    private EditText etGst;
    private ImageView imageCloseDialog;
    /**
     * Holds the GST dialog so that updateGST's success path can close it, even though that method
     * has its own local progress dialog with the same name.
     */
    Dialog dialog;
    /**
     * Reset to true at the start of each submit click; a failed validation clears it so no request
     * is sent.
     */
    boolean flag =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        init();
    }

    /**
     * Runs once from onCreate. It must read preferences before the switch is set and before
     * getUserData runs, because both use notificationStatus and userId.
     */
    private void init() {

        //SharedPreferences
        preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings, so later equals calls on these fields do not
        // meet null.
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        Log.d(MYTAG, "reg_id : " + userId);
        notificationStatus = preferences.getString("notificationStatus", "");
        Log.d(MYTAG, "notificationStatus : " + notificationStatus);

        //typeface
        typefaceRobotoRegular = Typeface.createFromAsset(this.getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(this.getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(this.getAssets(), "font/OpenSans-Light.ttf");

        //TextView
        textActivityName = (TextView) findViewById(R.id.textActivityName_myaccountActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);
        textActivityName.setText("My Account");

        //ImageView
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_myaccountActivity);
        //OnClickListener on ImageView
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //ConnectivityManager and NetworkInfo to check internet connection
        conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null for a network type, which is why each later connectivity
        // check tests for null before isConnected.
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        userList = new ArrayList<>();

        //SQLite get Data
        SQLITEHELPER = new SQLiteHelper(this);
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM TABLE_RV", null);

        //TextView init
        textuserName = (TextView) findViewById(R.id.textUserName_myAccountActivity);
        textMobileNumber = (TextView) findViewById(R.id.textMobileNumber_myAccountActivity);
        textEmailId = (TextView) findViewById(R.id.textEmailId_myAccountActivity);
        textAddress = (TextView) findViewById(R.id.textMyAddress_myAccountActivity);
        textChangeAddress = (TextView) findViewById(R.id.textChagneAddress_myAccountActivity);
        textLogout = (TextView) findViewById(R.id.textLogout_myAccountActivity);
        textReview = (TextView) findViewById(R.id.textReviews_myAccountActivity);
        textChangePassword = (TextView) findViewById(R.id.textChangePassword_myAccountActivity);
        textNotificationSettings = (TextView) findViewById(R.id.textNotificationSettings_myAccountActivity);
        textEditUserInfo = (TextView) findViewById(R.id.textEditUsermyAccountActivity);
        textChangeGst=(TextView)findViewById(R.id.textChangeGST_myAccountActivity);
        textGstNumber=(TextView)findViewById(R.id.textGstNumber_myAccountActivity);
        //TextView setTypeface
        textuserName.setTypeface(typefaceRobotoRegular);
        textMobileNumber.setTypeface(typefaceRobotoRegular);
        textAddress.setTypeface(typefaceRobotoRegular);
        textChangeAddress.setTypeface(typefaceRobotoRegular);
        textLogout.setTypeface(typefaceRobotoRegular);
        textReview.setTypeface(typefaceRobotoLight);
        textNotificationSettings.setTypeface(typefaceRobotoLight);
        textChangePassword.setTypeface(typefaceRobotoLight);
        textEditUserInfo.setTypeface(typefaceRobotoLight);
        textEmailId.setTypeface(typefaceRobotoLight);
        textChangeGst.setTypeface(typefaceRobotoLight);
        textGstNumber.setTypeface(typefaceRobotoLight);


        //OnclickListener on changeAddress, review, changePassword, editUserInfo, changeGst
        textChangeAddress.setOnClickListener(this);
        textReview.setOnClickListener(this);
        textChangePassword.setOnClickListener(this);
        textEditUserInfo.setOnClickListener(this);
        textChangeGst.setOnClickListener(this);
        //address TextView init
        etAddress = (TextView) findViewById(R.id.etMyAddress_myAccountActivity);
        etAddress.setTypeface(typefaceRobotoLight);
        imageChangeInfo = (ImageView) findViewById(R.id.imageChangeInfo_cartActivity);
        imageChangeInfo.setOnClickListener(this);
        imageChangeInfo.setColorFilter(Color.parseColor("#848484"));

        //Layout and OnClickListener on Logout
        relativeLayoutLogout = (RelativeLayout) findViewById(R.id.layoutLogoutUser_myAccountActivity);
        relativeLayoutLogout.setOnClickListener(this);

        //switch to set Notification Status
        aSwitch = (Switch) findViewById(R.id.switchNotificationStatus);

        // Sets the initial state before the listener is attached, so loading the stored value does
        // not fire a server post.
        if (notificationStatus.equals("0")) {
            aSwitch.setChecked(false);

        } else {
            aSwitch.setChecked(true);
        }

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Both branches post to the same endpoint; only the status parameter, "1" or "0",
                // differs, and it is stored in the field first so getParams sends it.
                if (isChecked) {
                    notificationStatus = "1";
                    postNotificationStatus("https://www.shop-api.example/webservices/deactivateNotification");
                } else {
                    notificationStatus = "0";
                    postNotificationStatus("https://www.shop-api.example/webservices/deactivateNotification");
                }
            }
        });

        //google init
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports unresolved failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        //check for network status
        if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
            getUserData("https://www.shop-api.example/webservices/user_account");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
            getUserData("https://www.shop-api.example/webservices/user_account");
        }
    }


    /**
     * Shows a progress dialog that cannot be cancelled and closes it in both the success and error
     * callbacks. The response is only logged, and the switch is not moved back if the post fails.
     */
    private void postNotificationStatus(String url) {

        //ProgressDialog
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Processing..");
        dialog.show();

        Log.d(MYTAG, "NotificatinoStatus url : " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                //ProgressDialog
                dialog.cancel();
                Log.d(MYTAG, "NotificatinoStatus resp : " + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //ProgressDialog
                dialog.cancel();
                Log.d(MYTAG, "NotificatinoStatus err : " + volleyError);
                if (volleyError.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                    // Here you can perform retry to load data
                }
            }
        }) {
            // Volley calls this when it builds the POST body, so it sends the field values as they
            // stand at that moment, not when the request was created.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                param.put("reg_id", userId);
                param.put("status", notificationStatus);
                Log.d(MYTAG, "param : " + param.toString());

                return param;
            }
        };
        // The request is queued and given a 7000 ms timeout with zero retries and the default
        // backoff multiplier.
        MySingleton.getInstance(this).addToRequestQueue(request);

        //Timeout control, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Loads the account without a progress dialog. The raw response string goes to parseuserData,
     * and errors, including timeouts, are only logged.
     */
    private void getUserData(String url) {

        Log.d(MYTAG, "userInfo url : " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.d(MYTAG, "userInfo resp : " + s);
                parseuserData(s);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.d(MYTAG, "userInfo err : " + volleyError);

                if (volleyError.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                    // Here you can perform retry to load data
                }
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("reg_id", userId);

                Log.d(MYTAG, "param : " + param.toString());

                return param;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);

        //Timeout control, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Expects a JSON array of user objects. Every element writes to the same views, so with two
     * elements the second one's values are what stay shown. An empty array changes nothing. A
     * JSONException stops the loop, and views already set by earlier elements keep their values.
     */
    private void parseuserData(String resp) {

        try {
            JSONArray jsonArray = new JSONArray(resp);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                //parse through User POJO
                User user = new User(jsonObject);
                userList.add(user);

                // getString throws JSONException when the key is absent, which ends parsing for
                // this and any later element.
                String address = jsonObject.getString("address");
                Log.d(MYTAG, "adress : " + address);
                if (address.equals("")) {
                    etAddress.setText("");
                    textChangeAddress.setText("Add Address");
                } else {
                    // Joins the five fields with commas and a dash. For example, address "12 Main
                    // St", area "North", landmark "Park", city "Springfield" and pincode "12345"
                    // give "12 Main St, North, Park, Springfield - 12345".
                    etAddress.setText(jsonObject.getString("address") + ", " + jsonObject.getString("area") +
                            ", " + jsonObject.getString("landmark") + ", " + jsonObject.getString("city") +
                            " - " + jsonObject.getString("pincode"));

                    textChangeAddress.setText("Change Address");
                }
                textuserName.setText(user.getName());
                textMobileNumber.setText(user.getMobile());


                textEmailId.setText(user.getEmail());

                // The password from the response is written to the "userPassword" preference;
                // commit writes it synchronously before the loop continues.
                userPassword = user.getPassword();
                //store password in SharedPreferences
                preferences.edit().putString("userPassword", userPassword).commit();

                GSTNUMBER=user.getGstNumber();
                // When the GST number is empty, the label is left untouched and keeps whatever
                // text it had before.
                if(!GSTNUMBER.equalsIgnoreCase("")){
                    textGstNumber.setText("GST Number: "+user.getGstNumber()
                    );
                }



            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imageChangeInfo_cartActivity:

                //intent for change user Info
                if (loginKey.equalsIgnoreCase("true")) {

                    startActivity(new Intent(MyAccountActivity.this, EditUserInfoActivity.class));

                } else {
                    Toast.makeText(MyAccountActivity.this, "Login First", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.textChagneAddress_myAccountActivity:

                //use addressType in same from address to store and update address Information
                preferences.edit().putString("AddressType", "1").commit();

                //intent to change Address Information
                startActivity(new Intent(MyAccountActivity.this, OrderAddressFormActivity.class));

                break;

            case R.id.textChangePassword_myAccountActivity:

                startActivity(new Intent(MyAccountActivity.this, ChangePasswordActivity.class));
                break;

            case R.id.layoutLogoutUser_myAccountActivity:

                if (loginKey.equalsIgnoreCase("true")) {
                    logout(R.style.DialogAnimation, "Up - Down Animation!");
                } else {
                    Toast.makeText(MyAccountActivity.this, "You are not Loged In.", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.textEditUsermyAccountActivity:


                startActivity(new Intent(MyAccountActivity.this, EditUserInfoActivity.class));
                break;
            case R.id.textReviews_myAccountActivity:
                startActivity(new Intent(MyAccountActivity.this, ReviewsActivity.class));
                break;

            case R.id.textChangeGST_myAccountActivity:
                changeGST(R.style.DialogAnimation, "Up - Down Animation!");

                break;

        }
    }

    /**
     * Builds a GST dialog that cannot be cancelled and keeps it in the dialog field. It closes
     * only through the close icon or through updateGST's success path. Each tap creates a new
     * dialog.
     */
    private void changeGST(int dialogAnimation, String s) {
        dialog = new Dialog(this);
        dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layoutgst);
        dialog.setCancelable(false);



        //declaring the ImageView
        imageCloseDialog = dialog.findViewById(R.id.imageCloseDialog_gst);
        imageCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        btnGst=(Button)dialog.findViewById(R.id.btnSubmitGSTNumber);
        etGst=(EditText)dialog.findViewById(R.id.editText_GSTNUMBER);
        // Prefills the field with the GST number from the last successful load, if there is one.
        if(!GSTNUMBER.equalsIgnoreCase("")){
            etGst.setText(GSTNUMBER);
        }

        btnGst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag =true;
                // MyValidator decides whether the field counts as filled; the value is trimmed
                // only after it passes, just before it is sent.
                if(!MyValidator.isValidField(etGst)){
                    flag =false;
                    etGst.setError("Enter GST Number");
                }

                if(flag){

                    String gstnumber=etGst.getText().toString().trim();
                    updateGST("https://www.shop-api.example/webservices/updategst",gstnumber);


                }


            }
        });



        dialog.setCancelable(false);
        // The animation style is set on the window attributes before show so it applies to the
        // opening animation.
        dialog.getWindow().getAttributes().windowAnimations = dialogAnimation;
        dialog.show();
    }
    /**
     * Posts reg_id and gstnumber behind a progress dialog that cannot be cancelled. Only a JSON
     * reply whose "result" equals "true" closes the GST dialog, reloads the account and shows a
     * message. Any other result leaves the dialog open with no message, and a parse error is only
     * printed.
     */
    private void updateGST(String url, String gstNumber) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Processing..");
        dialog.show();

        Log.d(MYTAG, "url : " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {

                //ProgressDialog
                dialog.cancel();
                Log.d(MYTAG, "resp : " + s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");

                    if (result.equalsIgnoreCase("true")) {

                        //close the GST dialog
                        MyAccountActivity.this.dialog.cancel();
                        // getUserData is asynchronous, so GSTNUMBER still holds the value from
                        // before this submit. If it was "" the user sees "GST Number Submitted.";
                        // if it was already set, for example "ABC123", the user sees "GST Number
                        // Updated."
                        if(!GSTNUMBER.equalsIgnoreCase("")){


                            getUserData("https://www.shop-api.example/webservices/user_account");

                            toast("GST Number Updated.");

                        }
                        else{

                            getUserData("https://www.shop-api.example/webservices/user_account");
                            toast("GST Number Submitted.");
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //ProgressDialog
                dialog.cancel();
                Log.d(MYTAG, "err : " + volleyError);
                if (volleyError.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                    // Here you can perform retry to load data
                }
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                param.put("reg_id", userId);
                param.put("gstnumber", gstNumber);
                Log.d(MYTAG, "param : " + param.toString());

                return param;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);

        //Timeout control, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }



    /**
     * Inflates the custom toast layout, sets the text and font, and shows it for the long duration
     * at the bottom centre of the screen.
     */
    public void toast(String message) {
        //Creates a new Toast
        Toast toast = new Toast(this);
        View myView = LayoutInflater.from(this).inflate(R.layout.image_custom, null);

        //inflate view
        TextView txtView = (TextView) myView.findViewById(R.id.custom_toast_text);
        txtView.setText(message);
        txtView.setTypeface(typefaceRobotoRegular);
        toast.setView(myView);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * The confirmation cannot be dismissed without choosing a button. Yes clears the preferences,
     * starts the Google sign-out, and then, without waiting for its result, opens MainActivity and
     * finishes the affinity stack.
     */
    private void logout(int dialogAnimation, String animstring) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.logout);

        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //clear SharedPreferences
                SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                // clear removes every key in "pref", including loginkey, userId and
                // notificationStatus; commit writes synchronously before sign-out begins.
                editor.clear().commit();

                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                // When the sign-out result reports success, this clears the same
                                // preferences again, deletes every row of demoTable1, and opens
                                // MainActivity once more.
                                if (status.isSuccess()) {

                                    //clear SharedPreferences
                                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                                    editor.clear().commit();

                                    SQLITEDATABASE.delete("demoTable1", null, null);


                                    //intent to MainActivity
                                    startActivity(new Intent(MyAccountActivity.this, MainActivity.class));

                                    //finish current activity
                                    finish();
                                }

                            }
                        });
                //intent to MainActivity
                startActivity(new Intent(MyAccountActivity.this, MainActivity.class));
                // Finishes this activity and the activities below it in the task that share its
                // affinity, so Back from MainActivity does not lead back to the account screens.
                ActivityCompat.finishAffinity(MyAccountActivity.this);

            }
        });

        // The empty handler relies on AlertDialog closing itself when a button is pressed.
        builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // Applies the animation style passed by onClick to the confirmation window before it is
        // shown.
        alertDialog.getWindow().getAttributes().windowAnimations = dialogAnimation;
        alertDialog.show();

    }


    /**
     * Required by enableAutoManage; connection failures are not acted on here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
