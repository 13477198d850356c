/*
 * Loads the current user's reviews and lets the user edit one. On creation it reads the login flag
 * and user id from the private "pref" preferences and sets up the list. If Wi-Fi or mobile data is
 * connected, it posts the user id to the review endpoint. The response is parsed as a JSON array
 * into userReviewList, which the inner ReviewAdapter shows. Tapping a row stores product and
 * category ids in preferences and opens product details. Tapping a row's edit text opens a
 * prefilled dialog. A valid submit posts the edited fields to the update endpoint, and a "true"
 * result restarts the activity so the list reloads.
 */
package com.example.groceryecom.reviews;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.UserReview;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.validator.MyValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsActivity extends AppCompatActivity {

    private static final String MYTAG = "mytag";
    private ImageView imageActivityBack;
    private TextView textActivityName, textDialoguserName, textRatingCount;
    private Typeface typefaceRobotoMedium, typefaceRobotoLight;
    private SharedPreferences preferences;
    private String productId;
    private RecyclerView recyclerView;
    private Button btnSubmitReview;
    private EditText etReviewArea, etTitle;
    /**
     * Defaults to empty; the edit dialog only submits when this equals "true" ignoring case.
     */
    private String loginKey = "";
    private String categoryId = "";
    /**
     * Timeout in milliseconds for both requests, which are also set to zero retries, so each
     * request makes a single attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    /**
     * Captured once in init and never refreshed, so the connectivity check reflects the state at
     * creation only.
     */
    private NetworkInfo wifi, mobile;
    private ConnectivityManager conManager;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String userId;
    private String totalAmount, numberofItem;
    private TextView textCloseDialog;
    private RatingBar ratingBar;
    /**
     * Kept as a field so postReview's success handler can close the dialog that started the
     * request.
     */
    Dialog dialogReview;
    private Typeface typefaceRobotoBold;
    RelativeLayout layoutEmptyView;
    Button buttonGoBack;
    /**
     * One list shared with the adapter: parseData appends to it and never clears it, and the same
     * instance is passed to ReviewAdapter.
     */
    List<UserReview> userReviewList;
    private Typeface typefaceRobotoRegular, typefaceRobotoBlack;
    /**
     * Filled when the edit dialog opens, using the pattern two-digit day, abbreviated month,
     * four-digit year, and sent as the "date" parameter.
     */
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        init();
    }

    /**
     * Preferences are read before the request is sent because userId becomes its only parameter.
     * The RecyclerView is configured before the request so parseData can attach the adapter.
     */
    private void init() {
        // Any missing key reads as an empty string, so userId can be "" and the request still goes
        // out.
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");
        userId = preferences.getString("userId", "");
        categoryId = preferences.getString("categoryId", "");
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
        textActivityName = (TextView) findViewById(R.id.textActivityName_reviewActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_reviewActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutEmptyView = (RelativeLayout) findViewById(R.id.layoutEmptyView_reviewActivity);
        buttonGoBack = (Button) findViewById(R.id.buttonStartShopping_reviewActivity);
        buttonGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        userReviewList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_reviewActivity);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(ReviewsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // A null NetworkInfo counts as disconnected. The request runs only if at least one of
        // Wi-Fi or mobile is connected; otherwise a toast appears and no adapter is ever set.
        if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
            Toast.makeText(this, "Network Problem", Toast.LENGTH_SHORT).show();
        } else {
            userReview("https://api.shop.example/webservices/user_review");
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then posts reg_id to the given URL. Both the success
     * and error listeners cancel the dialog, so it is dismissed whichever way the request ends.
     */
    private void userReview(String url) {
        final ProgressDialog dialog = new ProgressDialog(ReviewsActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading..");
        dialog.show();

        Log.d(MYTAG, "review url : " + url);
        StringRequest dataReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        Log.d(MYTAG, "review resp : " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("result");
                            if (status.equalsIgnoreCase("true")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the object parse above succeeded; parseData does its
                        // own array parsing of the same raw text.
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.cancel();
                        Log.d(MYTAG, "review err : " + error);

                        if (error.toString().equalsIgnoreCase(TimeoutError.class.getName())) {

                        }
                    }
                }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("reg_id", userId);

                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(ReviewsActivity.this).addToRequestQueue(dataReq);
        // Initial timeout of 7000 ms with 0 retries, so the backoff multiplier never comes into
        // play.
        dataReq.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Treats the whole response as a top-level JSON array and turns each element into a
     * UserReview. For example, a two-element array adds two rows. If parsing fails partway,
     * elements added before the failure stay in the list. The adapter is created and attached even
     * after a failure, so getItemCount's empty-view handling still runs.
     */
    private void parseData(String response) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                UserReview userReview = new UserReview(jsonObject);
                userReviewList.add(userReview);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new ReviewAdapter(userReviewList, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a non-cancelable dialog prefilled with the tapped review's title, text and score. id
     * and productid are captured by the submit listener and passed to postReview. score must parse
     * as a float, or opening the dialog throws NumberFormatException.
     */
    private void addReviewDialog(int animationSource, String animationSourceName, String title, String review, String id, String productid, String score) {
        dialogReview = new Dialog(ReviewsActivity.this);
        dialogReview.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReview.setCancelable(false);
        dialogReview.setContentView(R.layout.layout_add_review);
        // Starts from the dialog window's current attributes and overrides size and gravity. These
        // are applied to the window just before show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogReview.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        textCloseDialog = (TextView) dialogReview.findViewById(R.id.textCacelwindow_Addreview_SummaryFragment);
        textCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReview.cancel();
            }
        });
        textRatingCount = (TextView) dialogReview.findViewById(R.id.textRatingCount_SummaryFragment);
        ratingBar = (RatingBar) dialogReview.findViewById(R.id.ratingBar);
        ratingBar.setRating(Float.parseFloat(score));
        // Prefixes a zero to the raw score string: "4" shows "04", and "3.5" shows "03.5". This
        // text is what postReview later sends as the score.
        textRatingCount.setText("0" + score);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // a rating below one star is not allowed
                if (v < 1.0f) {
                    // setRating notifies this same listener again with 1.0, which passes the
                    // check, so the nested call ends there.
                    ratingBar.setRating(1.0f);
                }
                // The rating is truncated before display: 4.0 shows "04" and 2.5 shows "02", and
                // that truncated form is what gets submitted.
                textRatingCount.setText("0" + (int) ratingBar.getRating());
            }
        });
        textDialoguserName = (TextView) dialogReview.findViewById(R.id.textUserNameAddReviewDialog_SummaryFragment);
        textDialoguserName.setText("Review by : " + preferences.getString("username", ""));
        etReviewArea = (EditText) dialogReview.findViewById(R.id.etReviewArea_SummaryFragment);
        etTitle = (EditText) dialogReview.findViewById(R.id.etTitle_reviewDialog);
        btnSubmitReview = (Button) dialogReview.findViewById(R.id.buttonSubmitReview_SummaryFragment);
        etTitle.setText(title);
        etReviewArea.setText(review);

        textDialoguserName.setTypeface(typefaceRobotoRegular);
        etReviewArea.setTypeface(typefaceRobotoRegular);
        btnSubmitReview.setTypeface(typefaceRobotoRegular);
        textRatingCount.setTypeface(typefaceRobotoRegular);
        textCloseDialog.setTypeface(typefaceRobotoRegular);
        etTitle.setTypeface(typefaceRobotoRegular);

        // The date is fixed when the dialog opens, not when the user presses submit.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        date = dateFormat.format(cal.getTime());
        btnSubmitReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked without short-circuiting, so both can show an error at
                // the same time.
                boolean isReviewValid = true;
                if (!MyValidator.isValidField(etReviewArea)) {
                    etReviewArea.setError("Please Enter Some Text");
                    isReviewValid = false;
                }
                if (!MyValidator.isValidField(etTitle)) {
                    etTitle.setError("Please Enter Title");
                    isReviewValid = false;
                }
                if (isReviewValid) {
                    // When the login flag is not "true", a valid submit does nothing and the
                    // dialog stays open.
                    if (loginKey.equalsIgnoreCase("true")) {
                        postReview("https://api.shop.example/webservices/update_review", id, productid);
                    }
                }
            }
        });
        dialogReview.getWindow().setAttributes(lp);
        dialogReview.getWindow().getAttributes().windowAnimations = animationSource;
        dialogReview.show();
    }

    /**
     * Shows a non-cancelable progress dialog and posts the edited review. The form values are read
     * from the dialog's views inside getParams, so they reflect the text at the moment Volley
     * builds the body.
     */
    private void postReview(String url, String id, String productid) {

        final ProgressDialog dialog = new ProgressDialog(ReviewsActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Proccessing..");
        dialog.show();

        Log.d(MYTAG, "update_review url : " + url);
        StringRequest dataReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        Log.d(MYTAG, "update_review resp : " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            // Exact, case-sensitive match, so "True" takes the else branch and its
                            // toast.
                            if (result.equals("true")) {
                                dialogReview.cancel();
                                adapter.notifyDataSetChanged();
                                // restart the activity to reload the reviews
                                finish();
                                startActivity(getIntent());
                                Toast.makeText(ReviewsActivity.this, "Review Addedd Successfully..", Toast.LENGTH_SHORT).show();
                            } else {
                                // Any result other than "true" shows this message. A response
                                // without a "result" key throws JSONException instead, and no
                                // toast appears.
                                Toast.makeText(ReviewsActivity.this, "already given a review.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.cancel();
                        Log.d(MYTAG, "update_review err : " + error);

                        if (error.toString().equalsIgnoreCase(TimeoutError.class.getName())) {

                        }
                    }
                }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // productid and id come from the row the edit was opened from.
                params.put("product_id", productid);
                params.put("date", date);
                params.put("review_id", id);
                params.put("title", etTitle.getText().toString().trim());
                params.put("review", etReviewArea.getText().toString().trim());
                // Sends the zero-prefixed display text, for example "04" for four stars, rather
                // than the RatingBar's float value.
                params.put("score", textRatingCount.getText().toString().trim());


                Log.d(MYTAG, "param : " + params.toString());
                return params;
            }
        };
        MySingleton.getInstance(ReviewsActivity.this).addToRequestQueue(dataReq);
        dataReq.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Declared as an inner class so it can reach the activity's recyclerView, layoutEmptyView,
     * preferences and addReviewDialog. It reads the same list the activity fills.
     */
    public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {

        List<UserReview> userReviewList;
        ReviewsActivity context;

        public ReviewAdapter(List<UserReview> userReviewList, ReviewsActivity context) {
            this.userReviewList = userReviewList;
            this.context = context;
        }

        @Override
        public ReviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.rowlist_review, parent, false);
            return new ReviewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReviewAdapter.ViewHolder holder, int position) {

            UserReview userReview = userReviewList.get(position);
            holder.textTitle.setText(userReview.getTitle());
            // Splits on runs of whitespace and shows only the first token, so a date followed by a
            // time shows just the date part. An empty date shows "".
            String[] date = userReview.getDate().split("\\s+");
            holder.textDate.setText(date[0]);

            holder.textReview.setText(userReview.getReview());
            holder.textCount.setText("" + userReview.getScore());
            // The score must parse as a float, or binding this row throws NumberFormatException.
            float rating = Float.parseFloat(userReview.getScore());
            if (!(rating > 4.0f)) {
                if (!(rating > 3.0f)) {
                    if (rating > 2.0f) {
                    } else if (rating == 2.0f) {
                    }
                }
            }
            // Colour bands: 3 or more is green, from 2 up to 3 is yellow, below 2 is red. For
            // example, 2.5 is yellow and 1.5 is red.
            if (rating >= 3.0f) {
                holder.layoutRatingCount.setBackgroundColor(getResources().getColor(R.color.green));
            } else if (rating >= 2.0f) {
                holder.layoutRatingCount.setBackgroundColor(getResources().getColor(R.color.yellow));
            } else {
                holder.layoutRatingCount.setBackgroundColor(getResources().getColor(R.color.red));
            }

        }

        @Override
        public int getItemCount() {
            // The RecyclerView calls this during layout, so visibility is updated each time the
            // count is queried. With items, the empty view is hidden but keeps its space
            // (INVISIBLE). With no items, both views are visible.
            if (!userReviewList.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                layoutEmptyView.setVisibility(View.INVISIBLE);

            } else {
                recyclerView.setVisibility(View.VISIBLE);
                layoutEmptyView.setVisibility(View.VISIBLE);
            }
            return userReviewList.size();
        }

        /**
         * Looks up the row's views once. The click listeners read getAdapterPosition at click
         * time, so they act on whichever item the row currently shows.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textTitle;
            private TextView textReview;
            private TextView textCount, textEditReview;
            private TextView textDate;
            private RelativeLayout layoutRatingCount;

            public ViewHolder(View itemView) {
                super(itemView);
                textTitle = (TextView) itemView.findViewById(R.id.textTitle_reviewRowlist);
                textReview = (TextView) itemView.findViewById(R.id.textReview_reviewRowlist);
                textCount = (TextView) itemView.findViewById(R.id.textRatingCount_reviewRowlist);
                textEditReview = (TextView) itemView.findViewById(R.id.textEditReview_reviewRowlayout);
                textDate = (TextView) itemView.findViewById(R.id.textReviewDate_reviewRowlist);
                layoutRatingCount = (RelativeLayout) itemView.findViewById(R.id.layoutRatingcount_reviewRowlist);

                textEditReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Collects the row's title, text, rate id, product id and score, and opens
                        // the edit dialog with them using the DialogAnimation style.
                        String title = userReviewList.get(getAdapterPosition()).getTitle();
                        String reviewRow = userReviewList.get(getAdapterPosition()).getReview();
                        String id = userReviewList.get(getAdapterPosition()).getRateId();
                        String productid = userReviewList.get(getAdapterPosition()).getProductId();
                        String score = userReviewList.get(getAdapterPosition()).getScore();
                        addReviewDialog(R.style.DialogAnimation, "Up - Down Animation!", title, reviewRow, id, productid, score);
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent carries no extras, so the product and category ids reach the
                        // next screen only through the "pref" preferences. Each commit writes
                        // synchronously, so the values are stored before startActivity runs.
                        productId = userReviewList.get(getAdapterPosition()).getProductId();
                        preferences.edit().putString("productId", productId).commit();
                        preferences.edit().putString("categoryId", categoryId).commit();
                        startActivity(new Intent(ReviewsActivity.this, ProductDetailsActivity.class));
                    }
                });
            }
        }
    }
}
