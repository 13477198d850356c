/*
 * Shows a policy text, fetched from a web service, in a WebView whose language follows a saved
 * preference. onCreate sets the layout and calls init, which reads the saved language, sets up the
 * header and WebView, and checks connectivity before calling getPolicy. getPolicy shows a blocking
 * progress dialog and queues a Volley POST request. On success, parsePolicyData picks the
 * description for the saved language and loads it as HTML. A network failure or a parse failure
 * closes the activity with a toast.
 */
package com.example.groceryecom.policy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.Policy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    /**
     * Read once in init. parsePolicyData compares it case-insensitively with "mr" and "hi"; any
     * other value, including the default used when nothing is stored, selects the plain
     * description.
     */
    private String lastLanguage = "";

    //Variables
    private static final String MYTAG = "mytag";
    /**
     * With the zero retries set in getPolicy, a request that has no response within 8000 ms fails
     * once and goes straight to the error listener.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 8000;
    private final int REQ_CODE_SPEECH_INPUT = 100;

    // Textview
    private TextView textActivityName;
    private TextView textCartCount;

    // Imageview
    private ImageView imageActivityBack;
    private ImageView imageSwitchList;
    private ImageView imageSearch;
    private ImageView imageAddtoCart;

    // All Fonts
    private Typeface typefaceRobotoRegular;
    private Typeface typefaceRobotoMedium;
    private Typeface typefaceRobotoLight;
    private Typeface typefaceRobotoBold;
    private Typeface typefaceRobotoBlack;
    private Typeface typeface;

    // Webview
    private WebView webView;
    String result = "";

    //Network Variables
    private ConnectivityManager conManager;
    private NetworkInfo wifi;
    private NetworkInfo mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        init();
    }

    private void init() {
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        lastLanguage = preferences.getString("lastLanguage", "");

        //Fonts
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        /*Header Layout*/
        // TextView
        textActivityName = (TextView) findViewById(R.id.textActivityName_policyActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);


        // ImageView
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_policyActivity);
        imageActivityBack.bringToFront();

        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Network Variable
        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        webView = (WebView) findViewById(R.id.webviewPolicy);
        // Scripts inside the loaded policy HTML will not run.
        webView.getSettings().setJavaScriptEnabled(false);

        //To disable copy paste text
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so the WebView's own text
                // selection does not start.
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);


        // getNetworkInfo returns null for a network type the device lacks, so each type counts as
        // offline if it is null or not connected. The request is made only if at least one type is
        // connected.
        if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
            finish();
            // finish() only schedules the close, so the toast still shows while the activity goes
            // away.
            Toast.makeText(this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
        } else {

            getPolicy("https://www.shop.example/webservices/policy");

        }
    }

    private void getPolicy(String url) {

        final ProgressDialog pDialog = new ProgressDialog(PolicyActivity.this);
        pDialog.setTitle("Policy");

        // The user cannot dismiss the dialog; each listener cancels it before doing anything else.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading..");
        pDialog.show();


        Log.d(MYTAG, "URL : " + url);
        // The request sends no form parameters; the response body is passed as a string to
        // parsePolicyData.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.cancel();
                        Log.d(MYTAG, "RESP : " + response);
                        parsePolicyData(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.cancel();
                        Log.d(MYTAG, "ERROR : " + error);
                        finish();
                        // This matches only when the error's string form is exactly the timeout
                        // class name, as Throwable.toString gives for an exception with no
                        // message. Every other error falls through to the generic message.
                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {
                            Toast.makeText(PolicyActivity.this, "Time Out\nPlease try again", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PolicyActivity.this, "Network Problem try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        MySingleton.getInstance(PolicyActivity.this).addToRequestQueue(stringRequest);
        // The request gets an 8000 ms timeout and 0 retries; the backoff multiplier has no effect
        // when there are no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void parsePolicyData(String policyData) {
        try {
            // The body must be a top-level JSON array; an object or malformed text throws
            // JSONException, which closes the activity.
            JSONArray policyArray = new JSONArray(policyData);
            for (int i = 0; i < policyArray.length(); i++) {

                JSONObject policyObject = policyArray.getJSONObject(i);
                Policy policy = new Policy(policyObject);
                // "MR" or "Mr" also select the Marathi text because the comparison ignores case.
                if (lastLanguage.equalsIgnoreCase("mr")) {
                    result = policy.getMarathi_description();
                } else if (lastLanguage.equalsIgnoreCase("hi")) {
                    result = policy.getHindi_description();
                } else {
                    result = policy.getDescription();
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            Toast.makeText(this, "Network Problem try again later.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every array element overwrites result, so only the last element's text is shown; on an
        // empty array result keeps whatever it held before.
        webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);

    }
}
