/*
 * Shows a full-screen splash for about 2.2 seconds, then opens MainActivity and closes itself. In
 * onCreate, init starts a background thread whose run method does the wait and the navigation.
 * When Wi-Fi or mobile data is connected, the logo URL comes from a POST to the logo service;
 * otherwise it comes from the URL cached under "SplashResponse". A successful reply stores the new
 * URL in that same key before Glide loads it, so the next offline start reuses it. The language
 * saved under "lastLanguage" is applied to the resources configuration along the way.
 */
package com.example.groceryecom.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements Runnable{

    private Typeface typeface;
    ImageView imageSplash;
    /**
     * Used with zero retries, so the logo request gets a single attempt of up to 8 seconds, which
     * is longer than the 2200 ms the splash waits.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 8000;
    private SharedPreferences preferences;
    private static final String MYTAG = "mytag";
    private TextView textSplashTitle, textTagline, textDevelopedBy;
    private Thread thread;
    Locale mylocale;
    private String lastLanguage="";
    private Typeface
            typefaceRobotoRegular,
            typefaceRobotoMedium,
            typefaceRobotoLight,
            typefaceRobotoBold,
            typefaceRobotoBlack;
    private NetworkInfo wifi;
    private NetworkInfo mobile;
    private ConnectivityManager conManager;
    String imageURL ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        preferences = getSharedPreferences("pref",MODE_PRIVATE);
        lastLanguage = preferences.getString("lastLanguage","");
        Log.d(MYTAG,"lastLanguage : "+lastLanguage);

        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either result may be null on devices without that network type, which is why both are
        // null-checked before isConnected.
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        init();
        // get logo from server when online, otherwise use the cached one
        if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
            getLogo("https://www.grocery-shop.example/webservices/logo");
        } else {
            imageURL = preferences.getString("SplashResponse","");
        }

        //set language at splash screen if another language is selected earlier
        setLanguage(lastLanguage);
        try {
            // Loads whatever imageURL holds at this point; when online, the POST reply can only be
            // delivered after onCreate returns, and its listener loads the logo again.
            Glide.with(this).load(imageURL).into(imageSplash);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
        // Started before the views are looked up; run touches no views, it only waits and then
        // navigates.
        thread = new Thread(this, "");
        thread.start();
        imageSplash = (ImageView) findViewById(R.id.splashLogo);
        textSplashTitle = (TextView) findViewById(R.id.textSplashTitle);
        textTagline = (TextView) findViewById(R.id.textSplashTagline);
        textDevelopedBy = (TextView) findViewById(R.id.textDevelopedBy_splashActivity);
        textSplashTitle.setTypeface(typefaceRobotoBold);
        textTagline.setTypeface(typefaceRobotoRegular);
        textDevelopedBy.setTypeface(typefaceRobotoMedium);
    }

    // This method is used to set language at runtime
    private void setLanguage(String language) {
        // Changes this activity's resources configuration, so it affects resource lookups made
        // after this call, not text that setContentView already inflated.
        mylocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = mylocale;
        res.updateConfiguration(conf, dm);
    }

    private void getLogo(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    //=========================================== successful response ============================================================
                    public void onResponse(String response) {
                        Log.d(MYTAG, "product resp : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Throws JSONException when the reply is not JSON or has no "image"
                            // key; the catch then leaves imageURL and the cache unchanged, and the
                            // load below reuses the old value.
                            imageURL = jsonObject.getString("image");
                            Log.d(MYTAG,"Image url : "+imageURL);
                            // commit writes synchronously and runs before the load, so the URL is
                            // kept even if the activity finishes or the Glide load below fails.
                            preferences.edit().putString("SplashResponse", imageURL).commit();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Glide can throw if the activity was already destroyed when the reply
                            // arrives, for example after the splash finished; the catch keeps that
                            // from crashing.
                            Glide.with(SplashActivity.this).load(imageURL).into(imageSplash);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //================================================= error ================================================================
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Errors are only logged; the splash still leaves on the timer thread's
                        // schedule.
                        Log.d(MYTAG, "product err : " + error);
                        if(error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")){

                        }
                    }
                });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    @Override
    public void run() {
        try {
            // sleep is static and acts on the calling thread, so this pauses the background
            // thread, not the UI; the 2200 ms sets how long the splash stays.
            thread.sleep(2200);
            Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
            startActivity(mainIntent);
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        } catch (InterruptedException e) {
            // If interrupted, neither the navigation nor finish happens.
            e.printStackTrace();
        }
    }
}
