/*
 * Lets a logged-in user change their display name, mobile number and profile image, each through a
 * Volley POST to the web service. init reads the user id, name and mobile from the LOGIN_KEY_PREF
 * preferences and fills the two fields; tapping a field opens an edit dialog. A name save and a
 * picked image both go through updateInfo to one endpoint, and its getParams chooses between them
 * by whether the shared bitmap field is null. A mobile change takes two calls: updateMobile asks
 * for an OTP, and when it succeeds openDialog collects the code for updateMobileNumber. Each
 * success opens MainActivity and finishes this screen.
 */
package com.example.groceryecom.edit_info;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.config.Config;
import com.example.groceryecom.validator.MyValidator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoActivity extends AppCompatActivity {

    private static final String MYTAG = "mytag";
    /**
     * Only the regular, medium and light faces are loaded in init; the other three stay null.
     */
    private Typeface typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight, typeface, typefaceRobotoBold, typefaceRobotoBlack;
    private TextView textActivityName, textOTP, textErrorOTP, textResendOTP;
    private ImageView imageActivityBack, imageDialogUsername, imageDialogUsermobile, imageEditProfile;
    private CircleImageView roundedImageView;
    private EditText etUserName, etMobileNumber, etDialogUsername, etDialogUsermobile, etOTP;
    private TextView textDialogUsername, textDialogUsermobile;
    private Button btnDialogUsername, btnDialogUsermobile, btnSubmitOTP;
    /**
     * Request code passed to startActivityForResult by the image picker and checked again in
     * onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Gallery image waiting to be sent. While it is non-null, updateInfo's getParams sends it
     * instead of the name.
     */
    private Bitmap bitmap;

    private Uri filePath;
    /**
     * Each request gets one attempt of 7000 ms with zero retries, so a slow server yields a single
     * TimeoutError after about seven seconds.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    /**
     * Reassigned each time updateUsermobile builds a dialog, so it always points at the error text
     * of the newest mobile dialog.
     */
    private TextView textError;
    /**
     * Sent as reg_id in every request. It is an empty string when no id is stored.
     */
    private String userId;
    private SharedPreferences preferences;
    /**
     * Holds the OTP dialog built by openDialog so that updateMobileNumber can cancel it. The local
     * dialogs in the two update methods shadow this name.
     */
    Dialog dialog;
    private ConnectivityManager conManager;
    private NetworkInfo wifi, mobile;
    /**
     * Filled by the username dialog before updateInfo queues its request; getParams reads it when
     * the body is built.
     */
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        init();
    }

    /**
     * Reads the login state, loads fonts, wires the back button, both fields and the image picker,
     * and finally shows the stored name and mobile.
     */
    private void init() {
        preferences = getSharedPreferences(Config.LOGIN_KEY_PREF, Context.MODE_PRIVATE);
        // A missing key gives an empty string here, not null, so later string concatenation and
        // request params still work.
        userId = preferences.getString(Config.USER_ID,  "");
        Log.d(MYTAG, "reg_id : " + userId);

        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        //                          Toolbar

        textActivityName = (TextView) findViewById(R.id.textActivityName_editUserInfoActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_editUserInfoActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //                              Cardview

        roundedImageView = (CircleImageView) findViewById(R.id.imageUserProfile_editUserInfoActivity);
        roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        etUserName = (EditText) findViewById(R.id.etuserName_editUserInfoActivity);
        etMobileNumber = (EditText) findViewById(R.id.etuserMobileNumber_editUserInfoActivity);

        // The field is not edited in place: a tap opens a dialog prefilled with its current text.
        etUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String currentName = etUserName.getText().toString();
                updateUsername(R.style.DialogAnimation, "Up - Down Animation!", currentName);

            }
        });
        etMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String currentMobile = etMobileNumber.getText().toString();
                updateUsermobile(R.style.DialogAnimation, "Up - Down Animation!", currentMobile);

            }
        });

        imageEditProfile = (ImageView) findViewById(R.id.imageChangeProfileImage_editInfoActivity);

        imageEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pic = new Intent(Intent.ACTION_PICK);
                pic.setType("image/*");

                startActivityForResult(pic,PICK_IMAGE_REQUEST );

            }
        });
        // Shows an empty field when the key has never been stored.
        etUserName.setText(preferences.getString(Config.USERNAME, ""));
        etMobileNumber.setText(preferences.getString(Config.USERMOBILE, ""));

    }
    /**
     * Builds a non-cancelable dialog prefilled with msg. A valid entry is posted through
     * updateMobile, and the dialog stays open so that a server refusal can be shown in its
     * textError.
     */
    private void updateUsermobile(int animationId, String textTitle, String msg) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_change_usermobile);

        textDialogUsermobile = (TextView) dialog.findViewById(R.id.textDialogTitle_userMobile);
        etDialogUsermobile = (EditText) dialog.findViewById(R.id.etUserMobile_dialogUserInfo);
        imageDialogUsermobile = (ImageView) dialog.findViewById(R.id.imageCloseDialog_userMobile);
        btnDialogUsermobile = (Button) dialog.findViewById(R.id.btnUpdateUsermobile);
        textError = (TextView) dialog.findViewById(R.id.textMobileDialogError);


        textDialogUsermobile.setTypeface(typefaceRobotoLight);
        etDialogUsermobile.setTypeface(typefaceRobotoLight);
        btnDialogUsermobile.setTypeface(typefaceRobotoLight);
        textError.setTypeface(typefaceRobotoLight);

        etDialogUsermobile.setText(msg);

        imageDialogUsermobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnDialogUsermobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = etDialogUsermobile.getText().toString();

                // Only text accepted by MyValidator.isValidField is sent; otherwise nothing is
                // queued.
                if (MyValidator.isValidField(etDialogUsermobile)) {
                    updateMobile("https://www.shop-api.example/webservices/change_mobile_number", mobile);
                }
            }
        });



        // Back presses and outside taps are ignored, so the close icon is the only way to dismiss
        // this dialog by hand.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = animationId;

        dialog.show();
    }


    /**
     * Works like updateUsermobile, but saving stores the entry in name and posts it through
     * updateInfo instead of starting an OTP step.
     */
    private void updateUsername(int animationId, String textTitle, String msg) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_change_username);

        textDialogUsername = (TextView) dialog.findViewById(R.id.textDialogTitle_userName);
        etDialogUsername = (EditText) dialog.findViewById(R.id.etUserInfo_dialogUserName);
        imageDialogUsername = (ImageView) dialog.findViewById(R.id.imageCloseDialog_userName);
        btnDialogUsername = (Button) dialog.findViewById(R.id.btnUpdateUserName);


        textDialogUsername.setTypeface(typefaceRobotoLight);
        etDialogUsername.setTypeface(typefaceRobotoLight);
        btnDialogUsername.setTypeface(typefaceRobotoLight);

        etDialogUsername.setText(msg);

        imageDialogUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnDialogUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyValidator.isValidField(etDialogUsername)){
                    name = etDialogUsername.getText().toString();
                    // Names and images go to the same endpoint. getParams sends the name only
                    // while bitmap is null, so an image picked earlier (whose upload did not
                    // succeed, or this screen would have closed) is dropped, not sent again instead.
                    bitmap = null;
                    updateInfo("https://www.shop-api.example/webservices/profile_image");
                }
            }
        });



        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = animationId;

        dialog.show();


    }

    /**
     * Shows a non-cancelable alert whose only button finishes this activity, so every timeout ends
     * the edit screen.
     */
    private void timeOutError(int animationId, String textTitle) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Time Out\nPlease try again or try to login");

        alertDialogBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = animationId;
        alertDialog.show();


    }
    /**
     * Shows a non-cancelable alert. Its Cancel button only dismisses it, which AlertDialog does by
     * default for its buttons.
     */
    private void networkError(int animationId, String textTitle) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("No Internet Connection Available");

        alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = animationId;
        alertDialog.show();


    }

    private void fieldValidationMobile(){

        MyValidator.isValidMobile(etMobileNumber);
    }
    /**
     * First step of a mobile change: it posts mobileno and reg_id. A "true" result opens the OTP
     * dialog for this number, and "false" writes the server's event text under the mobile dialog.
     * Any other result, unparsable JSON or a non-timeout failure only dismisses the spinner. A
     * resend from openDialog runs this again; when it succeeds, a fresh OTP dialog opens and
     * replaces the dialog field.
     */
    private void updateMobile(String url, final String mobile) {

      final ProgressDialog  pd = new ProgressDialog(EditUserInfoActivity.this);
        pd.setMessage("Loading..");
        pd.setCancelable(false);
        pd.show();


        Log.d(MYTAG, "url : " + url);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        // The spinner is dismissed before parsing, so a JSONException cannot leave
                        // it on screen.
                        pd.dismiss();

                        Log.d(MYTAG, "resp : " + response);
                        try {

                            JSONObject object = new JSONObject(response);
                            // getString throws JSONException when "result" is missing, and the
                            // catch below handles it.
                            if (object.getString("result").equalsIgnoreCase("true")) {
                                openDialog(R.style.DialogAnimation, "Up - Down Animation!",  mobile);
                            } else if (object.getString("result").equalsIgnoreCase("false")) {
                                textError.setText(object.getString("event"));
                            }

                        } catch (JSONException e1) {

                            e1.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pd.dismiss();

                        Log.d(MYTAG, "err : "+ error);

                        // Only a timeout is shown to the user; other errors are just logged.
                        // Throwable.toString gives the bare class name when the message is null,
                        // so a message-less TimeoutError matches this string, while one that
                        // carries a message would not.
                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")){
                            timeOutError(R.style.DialogAnimation, "Up - Down Animation!");
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Volley calls this when it builds the form body, after the request has been
                // queued, so userId is read at that moment.
                Map<String, String> params = new HashMap<String, String>();

                    params.put("mobileno", mobile);

                    params.put("reg_id", userId);


                Log.d(MYTAG, "param : " + params.toString());

                return params;
            }


        };
        MySingleton.getInstance(EditUserInfoActivity.this).addToRequestQueue(postRequest);

        // With zero retries the request is never resent after a timeout; the failure goes to
        // onErrorResponse once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



    }

    /**
     * Second step of a mobile change: it shows an OTP entry for the given number. Resend repeats
     * step one. Submit sends the trimmed code only if MyValidator.isValidField accepts the OTP
     * field.
     */
    private void openDialog(int animationId, String textTitle, final String mobile) {
         dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_mobile_otp_verification);


        textOTP = (TextView) dialog.findViewById(R.id.textOTP_mobileVerificationDialog);
        textErrorOTP = (TextView) dialog.findViewById(R.id.textErrorOTP);
        etOTP = (EditText) dialog.findViewById(R.id.etOTP_mobileVerificationDialog);
        textResendOTP = (TextView) dialog.findViewById(R.id.textResendOTP_mobileVerificationDialog);
        btnSubmitOTP = (Button) dialog.findViewById(R.id.btnProceedOTP_mobileVerificationDialog);


        textOTP.setTypeface(typefaceRobotoLight);
        etOTP.setTypeface(typefaceRobotoLight);
        textResendOTP.setTypeface(typefaceRobotoLight);
        btnSubmitOTP.setTypeface(typefaceRobotoLight);


        textOTP.setText("Enter OTP Received on Mobile Number : " + mobile);

        textResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMobile("https://www.shop-api.example/webservices/change_mobile_number", mobile);
            }
        });

        btnSubmitOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming keeps stray spaces around the pasted or typed code out of the request.
                String code = etOTP.getText().toString().trim();

                boolean isValidOTP = true;

                if (!MyValidator.isValidField(etOTP)) {

                    etOTP.setError("Enter OTP");
                    isValidOTP = false;
                }

                if (isValidOTP) {
                    updateMobileNumber("https://www.shop-api.example/webservices/change_mobile_number", mobile, code);

                }
            }
        });

         dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = animationId;

        dialog.show();


    }
    /**
     * Posts to the same endpoint as updateMobile, adding the code. On "true" it cancels the OTP
     * dialog, opens MainActivity and finishes. On "false" it shows the server's event text under
     * the OTP field.
     */
    private void updateMobileNumber(String url, final String mobile, final String otp){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Updating..");
        pd.setCancelable(false);
        pd.show();

        Log.d(MYTAG, "url : "+url);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        Log.d(MYTAG, "resp : " + response);
                        try {

                            JSONObject object = new JSONObject(response);
                            if (object.getString("result").equalsIgnoreCase("true")) {
                                // cancel acts only on the dialog field, the latest OTP dialog. The
                                // mobile dialog underneath goes away when the activity finishes.
                                dialog.cancel();

                                startActivity(new Intent(EditUserInfoActivity.this, MainActivity.class));
                                finish();
                                // The toast is shown after finish; it does not depend on this
                                // activity's window.
                                toast("Mobile Number Change Successfully.");



                            } else if (object.getString("result").equalsIgnoreCase("false")) {

                                textErrorOTP.setText(object.getString("event"));
                            }

                        } catch (JSONException e1) {

                            e1.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pd.dismiss();

                        Log.d(MYTAG, "err : "+ error);

                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")){
                            timeOutError(R.style.DialogAnimation, "Up - Down Animation!");
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The three params are the same as in updateMobile plus code.
                params.put("code", otp);
                params.put("mobileno", mobile);
                params.put("reg_id", userId);

                return params;
            }


        };
        MySingleton.getInstance(EditUserInfoActivity.this).addToRequestQueue(postRequest);

        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



    }






    /**
     * Shows a long toast with the custom image_custom layout, centred at the bottom, with the
     * regular typeface applied to its text.
     */
    public void toast(String msg){
        Toast toast = new Toast(EditUserInfoActivity.this);

        LayoutInflater inflater = LayoutInflater.from(EditUserInfoActivity.this);
        View view = inflater.inflate(R.layout.image_custom, null);


        TextView textToast = (TextView) view.findViewById(R.id.custom_toast_text);
        textToast.setText(msg);
        textToast.setTypeface(typefaceRobotoRegular);

        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.show();

    }


    /**
     * Runs both validators on the main fields for their effect on the views; the booleans they
     * return are discarded.
     */
    private void fieldValidation(){

        MyValidator.isValidField(etUserName);
        MyValidator.isValidMobile(etMobileNumber);
    }


    /**
     * Posts to profile_image, with getParams choosing between name and image. On a "true" result
     * it shows a short toast, opens MainActivity and finishes. A "false" or other result shows
     * nothing beyond dismissing the spinner.
     */
    private void updateInfo(String url){

        final ProgressDialog pd = new ProgressDialog(EditUserInfoActivity.this);
        pd.setMessage("Updating..");
        pd.setCancelable(false);
        pd.show();

        Log.d(MYTAG, "url : " + url);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        pd.dismiss();

                        Log.d(MYTAG, "resp : " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Unlike updateMobile, a "false" result has no branch here, so a
                            // refusal is silent.
                            if (object.getString("result").equalsIgnoreCase("true")){

                                Toast.makeText(EditUserInfoActivity.this, "Info Updated Successfully..", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(EditUserInfoActivity.this, MainActivity.class));
                                finish();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pd.dismiss();

                        Log.d(MYTAG, "err : "+ error);

                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")){
                            timeOutError(R.style.DialogAnimation, "Up - Down Animation!");
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // A picked image is sent instead of the name
                if (bitmap == null ){
                    params.put("name", name);
                    params.put("reg_id", userId);

                }else {
                    // The full-size bitmap is sent as a Base64 JPEG at quality 100, so a large
                    // photo produces a large form body.
                    params.put("image", getStringImage(bitmap));
                    params.put("reg_id", userId);

                }


                Log.d(MYTAG, "param : " + params.toString());

                return params;
            }


        };
        MySingleton.getInstance(EditUserInfoActivity.this).addToRequestQueue(postRequest);

        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



    }


    /**
     * Compresses the bitmap to JPEG at quality 100, then Base64-encodes it. Base64.DEFAULT wraps
     * lines at 76 characters and ends with a newline, and every 3 bytes become 4 characters: a 300
     * KB JPEG becomes about 400 KB of text.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // The pick is handled only when all four checks pass. A cancelled pick or a missing Uri
        // leaves the bitmap unchanged and sends nothing.
        if (requestCode == PICK_IMAGE_REQUEST &&  resultCode == RESULT_OK
                &&  result != null && result.getData() != null )
        {
            filePath = result.getData();
            try {
                // The full-size bitmap is decoded and shown, then uploaded at once. It stays in
                // the field afterwards, until a name save clears it.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                roundedImageView.setImageBitmap(bitmap);
                // The upload starts only when decoding produced a bitmap.
                if (bitmap != null){
                    updateInfo("https://www.shop-api.example/webservices/profile_image");
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

}
