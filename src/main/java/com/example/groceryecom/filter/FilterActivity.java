/*
 * Lets the shopper pick product filters (price range, discount band, product type, minimum star
 * rating and one brand) and passes them to ProductActivity as Intent extras. init wires the views,
 * restores the choices saved in the FILTERPREF preferences by simulating clicks, then POSTs for
 * the brand list with Volley. parseData turns the JSON array into Brand objects shown by the inner
 * BrandAdapter. onClick is the one handler for section toggles, radio buttons, the clear link and
 * the apply button, and it stores each choice both as a code in FILTERPREF and in a field that
 * later becomes an extra. The adapter shares strBrand, brandId and the preferences with the
 * activity, so a brand pick is stored and restored the same way.
 */
package com.example.groceryecom.filter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.Brand;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.retrofit.APIClient;
import com.example.groceryecom.retrofit.APIInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * One instance serves as the click and checked-change listener for every view registered in init.
 */
public class FilterActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, retrofit2.Callback<List<Brand>> {

    private static final String MYTAG = "mytag";
    CrystalRangeSeekbar rangeSeekbar;
    private RadioGroup radioGroupPercentage, radioGroupStarFilter, radioGroupTrending;
    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4,
            radioButton_below30, radioButton_below60, radioButton_above60,
    radioButtonFeature, radioButtonSale, radioButtonHot, radioButtonNew;
    private TextView textActivityName, textMinValue, textMaxValue, textMinPrice, textMaxPrice, textPlusSign, textClearFields;
    private ImageView imageActivityBack, imageOffers, imageRating, imageProductType, imageBrand;
    private Button btnFilter;
    private LinearLayout layoutOffers, layoutRating, layoutProductType, layoutBrand;
    private Typeface typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoBold,
            typefaceRobotoLight, typefaceRobotoBlack;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    List<Brand> brandList;
    private APIInterface apiInterface;
    /**
     * Socket timeout in milliseconds for the brand request, set on its retry policy together with
     * zero retries.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;

    private SharedPreferences preferences, preferencesFilterCredentials;
    /**
     * Price bounds as strings. Both stay null unless the slider's valueChanged has run, and that
     * is what the apply button sends.
     */
    private String strminValue, strmaxValue;
    /**
     * A starRatingValue of "0" means no minimum rating. brandId stays empty until a brand is
     * picked, either by a checkbox click or by binding the saved row.
     */
    private String brandId="",starRatingValue = "0";
    /**
     * Discount range in percent, filled by the offer radio buttons; both are empty when no band is
     * chosen.
     */
    private String minValueOffer="", maxValueOffer="";
    private String trend = "";
    private String brand = "";
    private ScrollView scrollView;
    /**
     * Collapse state read and flipped by each section toggle in onClick. While it is true, the
     * next toggle tap hides its section.
     */
    boolean flag = true;

    /**
     * Codes last saved in FILTERPREF, read once in init: offers 1 to 3, type 1 to 4, rating 1 to
     * 4, and brand as a row index.
     */
    private String strOffer = "", strProductType = "", strCustomerRating = "", strBrand = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        init();
    }

    private void init() {
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        // FILTERPREF keeps the last choices so that reopening this screen shows them again; the
        // clear link empties it.
        preferencesFilterCredentials = getSharedPreferences("FILTERPREF", MODE_PRIVATE);

        strOffer = preferencesFilterCredentials.getString("offers", "");
        strProductType = preferencesFilterCredentials.getString("type", "");
        strCustomerRating = preferencesFilterCredentials.getString("rating", "");
        strBrand = preferencesFilterCredentials.getString("brand", "");
        Log.d(MYTAG, "brand : " + strBrand);


        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        textActivityName = (TextView) findViewById(R.id.textActivityName_filterActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_filterActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.rangeSeekbar1);

        brandList = new ArrayList<>();
        // brandList is the same list object that every BrandAdapter built in parseData receives.
        apiInterface = APIClient.getClient().create(APIInterface.class);

        textMaxPrice = (TextView) findViewById(R.id.textMaxPriceHeading);
        textMinPrice = (TextView) findViewById(R.id.textMinPriceHeading);
        textMaxValue = (TextView) findViewById(R.id.textMaxValue);
        textMinValue = (TextView) findViewById(R.id.textMinValue);
        textPlusSign = (TextView) findViewById(R.id.textMaxPricePlusSign);
        textClearFields = (TextView) findViewById(R.id.textClearFields_filterActivity);

        layoutOffers = (LinearLayout) findViewById(R.id.layoutOffers_filterActivity);
        layoutRating = (LinearLayout) findViewById(R.id.layoutRating_filterActivity);
        layoutProductType = (LinearLayout) findViewById(R.id.layoutProductType_filterActivity);
        layoutBrand = (LinearLayout) findViewById(R.id.layoutBrand);

        scrollView = (ScrollView) findViewById(R.id.scrollviewFilter);

        imageOffers = (ImageView) findViewById(R.id.imageOffers_filterActivity);
        imageRating = (ImageView) findViewById(R.id.imageRating_filterActivity);
        imageProductType = (ImageView) findViewById(R.id.imageproductType_type_filterActivity);
        imageBrand = (ImageView) findViewById(R.id.imageBrand_filterActivity);

        btnFilter = (Button) findViewById(R.id.buttonApply_filterActivity);

        textMaxPrice.setTypeface(typefaceRobotoRegular);
        textMinPrice.setTypeface(typefaceRobotoRegular);
        textMaxValue.setTypeface(typefaceRobotoRegular);
        textMinValue.setTypeface(typefaceRobotoRegular);
        btnFilter.setTypeface(typefaceRobotoRegular);
        textPlusSign.setTypeface(typefaceRobotoRegular);
        textClearFields.setTypeface(typefaceRobotoRegular);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_brandsFilterActivity);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Turns off the list's own nested scrolling so it scrolls with the enclosing ScrollView,
        // which the brand toggle scrolls to the bottom.
        recyclerView.setNestedScrollingEnabled(false);


        imageOffers.setOnClickListener(this);
        imageRating.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        imageProductType.setOnClickListener(this);
        textClearFields.setOnClickListener(this);
        imageBrand.setOnClickListener(this);

        // Mirrors the slider into the two labels and into strminValue and strmaxValue, which the
        // apply button sends.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                textMinValue.setText("\u20B9 " + minValue);
                textMaxValue.setText("\u20B9 " + maxValue);
                strminValue = String.valueOf(minValue);
                strmaxValue = String.valueOf(maxValue);
                // Example: dragging to 200 and 5000 shows 200 and 5000 plus the plus sign, but
                // sends "200" and "1000000", so the top stop acts as no upper limit. At 4000 the
                // plus sign is hidden and "4000" is sent.
                if (Integer.parseInt(strmaxValue) >= 5000) {
                    textPlusSign.setVisibility(View.VISIBLE);
                    strmaxValue = "1000000";
                } else {
                    textPlusSign.setVisibility(View.INVISIBLE);
                }
            }
        });


        radioGroupPercentage = (RadioGroup) findViewById(R.id.radioGroup_Percentage);
        radioGroupStarFilter = (RadioGroup) findViewById(R.id.radioGroup_StarFilter);
        radioGroupTrending = (RadioGroup) findViewById(R.id.radioGroup_Trend);

        radioButton1 = (RadioButton) findViewById(R.id.radiobutton1);
        radioButton2 = (RadioButton) findViewById(R.id.radiobutton2);
        radioButton3 = (RadioButton) findViewById(R.id.radiobutton3);
        radioButton4 = (RadioButton) findViewById(R.id.radiobutton4);

        radioButton_below30 = (RadioButton) findViewById(R.id.radiobutton_10Percent);
        radioButton_below60 = (RadioButton) findViewById(R.id.radiobutton_20Percent);
        radioButton_above60 = (RadioButton) findViewById(R.id.radiobutton_50Percent);

        radioButtonFeature = (RadioButton) findViewById(R.id.radiobutton_Fetured);
        radioButtonNew = (RadioButton) findViewById(R.id.radiobutton_New);
        radioButtonHot = (RadioButton) findViewById(R.id.radiobutton_Hot);
        radioButtonSale = (RadioButton) findViewById(R.id.radiobutton_Sale);


        radioGroupPercentage.setOnCheckedChangeListener(this);
        radioGroupStarFilter.setOnCheckedChangeListener(this);
        radioGroupTrending.setOnCheckedChangeListener(this);

        // Radio buttons also get the click listener, because onClick, not onCheckedChanged,
        // records each choice and writes it to FILTERPREF.
        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton3.setOnClickListener(this);
        radioButton4.setOnClickListener(this);

        radioButtonFeature.setOnClickListener(this);
        radioButtonNew.setOnClickListener(this);
        radioButtonHot.setOnClickListener(this);
        radioButtonSale.setOnClickListener(this);

        radioButton_below30.setOnClickListener(this);
        radioButton_below60.setOnClickListener(this);
        radioButton_above60.setOnClickListener(this);
        // Every section starts expanded with the minus icon, which matches flag starting as true.
        imageRating.setImageResource(R.drawable.icon_minus);

        imageOffers.setImageResource(R.drawable.icon_minus);
        imageProductType.setImageResource(R.drawable.icon_minus);
        imageBrand.setImageResource(R.drawable.icon_minus);


        // Restores the saved choices. performClick checks the button and runs onClick, so
        // minValueOffer, trend and starRatingValue are set again as well.
        if (!strOffer.equalsIgnoreCase("")) {
            if (strOffer.equalsIgnoreCase("1")) {
                radioButton_below30.performClick();
            }
            if (strOffer.equalsIgnoreCase("2")) {
                radioButton_below60.performClick();
            }
            if (strOffer.equalsIgnoreCase("3")) {
                radioButton_above60.performClick();
            }
        }
        if (!strProductType.equalsIgnoreCase("")) {
            if (strProductType.equalsIgnoreCase("1")) {
                radioButtonNew.performClick();
            }
            if (strProductType.equalsIgnoreCase("2")) {
                radioButtonSale.performClick();
            }
            if (strProductType.equalsIgnoreCase("3")) {
                radioButtonFeature.performClick();
            }
            if (strProductType.equalsIgnoreCase("4")) {
                radioButtonHot.performClick();
            }
        }
        if (!strCustomerRating.equalsIgnoreCase("")) {
            if (strCustomerRating.equalsIgnoreCase("1")) {
                radioButton1.performClick();
            }
            if (strCustomerRating.equalsIgnoreCase("2")) {
                radioButton2.performClick();
            }
            if (strCustomerRating.equalsIgnoreCase("3")) {
                radioButton3.performClick();
            }
            if (strCustomerRating.equalsIgnoreCase("4")) {
                radioButton4.performClick();
            }

        }

        // Runs after the restoring clicks, each of which shows the link. The link is hidden only
        // when nothing at all was saved, brand included.
        if (strOffer.equalsIgnoreCase("") && strProductType.equalsIgnoreCase("") &&
                strCustomerRating.equalsIgnoreCase("") && strBrand.equalsIgnoreCase("")) {

            textClearFields.setVisibility(View.GONE);
        } else {
            textClearFields.setVisibility(View.VISIBLE);
        }

        // The brands are requested last, after strBrand has been read, so the saved brand row is
        // known when the adapter first binds.
        getData("https://www.shop.example/webservices/brands");
    }

    /**
     * Shows a modal progress dialog and POSTs to the url. The response goes to parseData, and an
     * error only closes the dialog, so the brand list stays as it was.
     */
    private void getData(String url) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Log.d(MYTAG, "url : " + url);
        // The request sends no body parameters; the response is expected to be a JSON array of
        // brand objects.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is cancelled on both the success path and the error path, because
                // setCancelable(false) leaves the user no other way to dismiss it.
                progressDialog.cancel();
                Log.d(MYTAG, "resp : " + response);
                parseData(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                Log.d(MYTAG, "err : " + error);
                if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {


                }

            }
        });

        // The request is queued on the app-wide Volley queue with a MY_SOCKET_TIMEOUT_MS timeout
        // and no retries.
        MySingleton.getInstance(FilterActivity.this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Builds Brand objects from the array into the shared brandList and attaches a fresh adapter.
     * A JSONException stops the loop but the adapter is still set. Example: if the object at index
     * 2 fails, brands 0 and 1 are shown; if the response is not an array, the list is empty and
     * getItemCount hides the RecyclerView.
     */
    private void parseData(String response) {
        try {

            JSONArray array = new JSONArray(response);
            // a reload replaces the previously loaded brands
            brandList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Brand brand = new Brand(object);
                brandList.add(brand);
                Log.d(MYTAG, "brand s : " + brand.getTitle());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter starts with no checked row and takes its pick from strBrand while binding.
        adapter = new BrandAdapter(brandList, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onFailure(Call<List<Brand>> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<List<Brand>> call, retrofit2.Response<List<Brand>> response) {
    }

    private void parseData(List<Brand> list) {

    }

    /**
     * Single dispatcher for all registered views. Selection cases set the field that apply sends,
     * save a code to FILTERPREF with commit, and show the clear link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Section toggle: hides or shows the offers block and swaps the icon according to
            // flag, then flips flag.
            case R.id.imageOffers_filterActivity:

                if (flag) {
                    flag = false;
                    imageOffers.setImageResource(R.drawable.down_arrow);
                    layoutOffers.setVisibility(View.GONE);
                } else {
                    flag = true;
                    imageOffers.setImageResource(R.drawable.icon_minus);
                    layoutOffers.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.imageRating_filterActivity:
                if (flag) {
                    flag = false;
                    imageRating.setImageResource(R.drawable.down_arrow);
                    layoutRating.setVisibility(View.GONE);
                } else {
                    flag = true;
                    imageRating.setImageResource(R.drawable.icon_minus);
                    layoutRating.setVisibility(View.VISIBLE);
                }
                break;

            // The four rating buttons are unchecked by hand so that only the tapped one stays
            // checked. Example: tapping the third sets starRatingValue to "3" and saves rating
            // "3", and init later restores it with radioButton3.performClick.
            case R.id.radiobutton1:


                starRatingValue = "1";
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                radioButton4.setChecked(false);

                preferencesFilterCredentials.edit().putString("rating", "1").commit();
                textClearFields.setVisibility(View.VISIBLE);

                break;
            case R.id.radiobutton2:
                starRatingValue = "2";
                radioButton1.setChecked(false);
                radioButton3.setChecked(false);
                radioButton4.setChecked(false);
                preferencesFilterCredentials.edit().putString("rating", "2").commit();
                textClearFields.setVisibility(View.VISIBLE);

                break;
            case R.id.radiobutton3:
                starRatingValue = "3";
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton4.setChecked(false);
                preferencesFilterCredentials.edit().putString("rating", "3").commit();
                textClearFields.setVisibility(View.VISIBLE);

                break;
            case R.id.radiobutton4:
                starRatingValue = "4";
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                preferencesFilterCredentials.edit().putString("rating", "4").commit();
                textClearFields.setVisibility(View.VISIBLE);

                break;
            // Product type: trend holds the word that apply sends, and the saved code maps back in
            // init as 1 New, 2 Sale, 3 Feature, 4 Hot.
            case R.id.radiobutton_Fetured:
                trend = "Feature";
                preferencesFilterCredentials.edit().putString("type", "3").commit();
                textClearFields.setVisibility(View.VISIBLE);
                break;
            case R.id.radiobutton_New:
                trend = "New";
                preferencesFilterCredentials.edit().putString("type", "1").commit();
                textClearFields.setVisibility(View.VISIBLE);

                break;
            case R.id.radiobutton_Hot:
                trend = "Hot";
                preferencesFilterCredentials.edit().putString("type", "4").commit();
                textClearFields.setVisibility(View.VISIBLE);

                break;
            case R.id.radiobutton_Sale:
                trend = "Sale";
                preferencesFilterCredentials.edit().putString("type", "2").commit();
                textClearFields.setVisibility(View.VISIBLE);

                break;
            // Offer bands, with their saved codes: radiobutton_10Percent gives 0 to 30 (code 1),
            // radiobutton_20Percent gives 0 to 60 (code 2), and radiobutton_50Percent gives 60 to
            // 100 (code 3).
            case R.id.radiobutton_50Percent:
                minValueOffer = "60";
                maxValueOffer = "100";
                preferencesFilterCredentials.edit().putString("offers", "3").commit();
                textClearFields.setVisibility(View.VISIBLE);
                break;
            case R.id.radiobutton_20Percent:
                minValueOffer = "0";
                maxValueOffer = "60";
                preferencesFilterCredentials.edit().putString("offers", "2").commit();
                textClearFields.setVisibility(View.VISIBLE);
                break;
            case R.id.radiobutton_10Percent:
                minValueOffer = "0";
                maxValueOffer = "30";
                preferencesFilterCredentials.edit().putString("offers", "1").commit();
                textClearFields.setVisibility(View.VISIBLE);
                break;
            // Clears every selection, resets the slider range to 0 to 5000, empties FILTERPREF and
            // returns the fields to their starting no-filter values.
            case R.id.textClearFields_filterActivity:
                radioGroupPercentage.clearCheck();
                radioGroupStarFilter.clearCheck();
                radioGroupTrending.clearCheck();
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                radioButton4.setChecked(false);

                recyclerView.invalidateItemDecorations();
                // No adapter yet when the brand request failed; the brands are asked for again below.
                if (adapter != null) adapter.notifyDataSetChanged();
                rangeSeekbar.setMinValue(0);
                rangeSeekbar.setMaxValue(5000);
                preferencesFilterCredentials.edit().clear().commit();
                // strBrand is emptied too, so the adapter built by the reload below binds with no
                // checked row.
                minValueOffer = maxValueOffer = trend = brandId = strBrand = "";
                starRatingValue = "0";
                textClearFields.setVisibility(View.GONE);
                try {
                    getData("https://www.shop.example/webservices/brands");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Apply: sends the current fields to the product screen. The extra names are the
            // contract with that screen, and the price extras may be null if the slider never
            // reported a change.
            case R.id.buttonApply_filterActivity:
                Intent intent = new Intent(FilterActivity.this, ProductActivity.class);
                intent.putExtra("strminValue", strminValue);
                intent.putExtra("strmaxValue", strmaxValue);
                intent.putExtra("minValueOffer", minValueOffer);
                intent.putExtra("maxValueOffer", maxValueOffer);
                intent.putExtra("starRatingValue", starRatingValue);
                intent.putExtra("starTrande", trend);
                intent.putExtra("brand", brandId);
                startActivity(intent);
                // Finishing means the back button from the product list does not return to this
                // screen.
                finish();


                break;


            // Brand section toggle; when it expands, the scroll view also jumps to the bottom so
            // the list is in view.
            case R.id.imageBrand_filterActivity:

                if (flag) {
                    flag = false;
                    imageBrand.setImageResource(R.drawable.down_arrow);
                    layoutBrand.setVisibility(View.GONE);
                } else {
                    flag = true;
                    imageBrand.setImageResource(R.drawable.icon_minus);
                    layoutBrand.setVisibility(View.VISIBLE);
                    // Posting the scroll defers it until after the layout pass, so the scroll
                    // reaches the newly shown brand list.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);

                        }
                    });
                }
                break;
            case R.id.imageproductType_type_filterActivity:
                if (flag) {
                    flag = false;
                    imageProductType.setImageResource(R.drawable.down_arrow);
                    layoutProductType.setVisibility(View.GONE);
                } else {
                    flag = true;
                    imageProductType.setImageResource(R.drawable.icon_minus);
                    layoutProductType.setVisibility(View.VISIBLE);


                }
                break;
        }
        // Logs the current filter fields after every click, whichever branch ran.
        Log.d(MYTAG, "value : " + starRatingValue);
        Log.d(MYTAG, "trande : " + trend);
        Log.d(MYTAG, "value offer : " + minValueOffer + ", " + maxValueOffer);


    }


    /**
     * Single-choice brand list. A click on a checkbox picks the brand id for the product list,
     * and it and a click on a row save the row index to FILTERPREF.
     */
    public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {

        /**
         * brandList is the activity's list object, which parseData clears and refills on each
         * load.
         */
        List<Brand> brandList;
        FilterActivity context;
        /**
         * Index of the one checked row, or -1 for none.
         */
        private int mCheckedPosition = -1;
        private int highlightedPosition = -1;

        /**
         * Each load in parseData builds a new adapter, so mCheckedPosition starts at -1 every
         * time.
         */
        public BrandAdapter(List<Brand> brandList, FilterActivity context) {
            this.brandList = brandList;
            this.context = context;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false lets the RecyclerView attach the
            // row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.rowlayout_brand_filter, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Fills the title, applies the saved brand index, draws the check, and sets the
            // checkbox click handler for this position.
            Brand brand = brandList.get(position);
            holder.textTitle.setText(brand.getTitle());
            Log.d(MYTAG, "brand : " + brand.getTitle());


            // A saved brand is a row index, not a brand id. It picks whichever brand sits at that
            // index in the current response, as a click on that row's checkbox does.
            if (!strBrand.equalsIgnoreCase("")) {
                // Example: with strBrand "2", binding row 2 sets mCheckedPosition to 2 and brandId
                // to that brand's id. A value of "-1", saved after an undo, matches no row.
                if (position == Integer.parseInt(strBrand)) {
                    Log.d(MYTAG, "result ; true");
                    mCheckedPosition = position;
                    brandId = brand.getId();
                } else {
                    Log.d(MYTAG, "result ; false");
                }
            }
            // Only the row at mCheckedPosition is drawn checked, so a recycled view never keeps
            // a stale check.
            holder.checkBox.setChecked(position == mCheckedPosition ? true : false);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on the checked row undoes the pick. A tap on any other row moves the
                    // pick, and notifyDataSetChanged redraws the previously checked row unchecked.
                    // Example: with strBrand "2", tapping row 0 saves "0" to strBrand as well, so
                    // rebinding row 2 no longer takes the pick back.
                    if (position == mCheckedPosition) {
                        holder.checkBox.setChecked(false);
                        brandId = " ";
                        mCheckedPosition = -1;
                    } else {
                        mCheckedPosition = position;
                        brandId = brandList.get(position).getId();
                        notifyDataSetChanged();
                    }
                    Log.d(MYTAG, "brandId; : " + brandId);
                    // Saves the pick (-1 after an undo) as the row index the next visit restores.
                    preferencesFilterCredentials.edit().putString("brand", strBrand = String.valueOf(mCheckedPosition)).commit();
                }

            });
        }

        @Override
        public int getItemCount() {
            // Hides the whole RecyclerView while there are no brands, so an empty or failed load
            // shows nothing in the brand section.
            if (brandList.isEmpty()) {
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
            return brandList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textTitle;
            RadioButton checkBox;

            /**
             * The row's RadioButton acts as a single-choice checkbox; its click handler is set in
             * onBindViewHolder because it needs the bound position.
             */
            public ViewHolder(final View itemView) {
                super(itemView);
                textTitle = (TextView) itemView.findViewById(R.id.textTitle_brandRowlist);
                checkBox = (RadioButton) itemView.findViewById(R.id.checkboxBrand);
                textTitle.setTypeface(typefaceRobotoRegular);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textClearFields.setVisibility(View.VISIBLE);
                        // A row tap outside the checkbox only saves its index and shows the clear
                        // link. It changes neither the check nor brandId, so it takes effect on
                        // the next visit, when init reads the index back.
                        preferencesFilterCredentials.edit().putString("brand", String.valueOf(getAdapterPosition())).commit();
                    }
                });

            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        switch (group.getId()) {

        }
    }
}
