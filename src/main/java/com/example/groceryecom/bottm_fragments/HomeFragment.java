/*
 * Builds the home tab of the grocery app: two auto-advancing image pagers, a three-column grid of
 * the first six categories, and a horizontal strip of up to six recently viewed products read from
 * the local SQLite table TABLE_RV. init runs once the view exists. It wires the views and sends
 * four Volley POST requests, and each response fills a shared list and attaches an adapter as it
 * arrives, so parts of the screen appear in whatever order the server answers. The slider-interval
 * response starts a Timer that advances both pagers through a Handler. onResume reloads the
 * recent-viewed rows each time the tab returns. Taps on a category or a recent item store ids in
 * the "pref" shared preferences before opening the next screen.
 */
package com.example.groceryecom.bottm_fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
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
import com.example.groceryecom.adapter.CustomPagerAdapter;
import com.example.groceryecom.allCategories.AllCategoriesActivity;
import com.example.groceryecom.config.Config;
import com.example.groceryecom.pojo.Category;
import com.example.groceryecom.pojo.Slider;
import com.example.groceryecom.pojo.SliderData;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.subcategory.SubCategoryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private static final String MYTAG = "mytag";

    /**
     * Top pager, filled from sliderList by parseSlider and advanced by the timer started in
     * startTimer.
     */
    private ViewPager mViewPager;
    CustomPagerAdapter mPagerAdapter;

    // ViewPager 2 - bottom
    private ViewPager bottomViewPager;
    /**
     * Bottom pager's adapter, created in parseBottomSlider once the offer response has been
     * parsed.
     */
    BottomSliderAdapter bottomPagerAdapter;

    /**
     * Backing lists for the two pagers. The timer reads their sizes on every tick, so the
     * wrap-around point follows whatever the responses have added by then.
     */
    private List<Slider> sliderList;
    private List<SliderData> sliderDataList;
    /**
     * parseCategory puts each parsed category into all three lists; only categoryListMain is given
     * to an adapter here.
     */
    private List<Category> categoryList, categoryListMain, categoryListNavigation;

    /**
     * Details of the tapped category, set in the grid's click handler and then written to
     * preferences for the next screen.
     */
    private String categoryId, categoryTitle, isSubCategory;

    /**
     * Horizontal strip of recently viewed products, given a new adapter by ShowSQLiteDBdata on
     * every resume.
     */
    RecyclerView LISTVIEW;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private RecyclerView.Adapter adapterMain;
    private RecyclerView.Adapter adapterNavigation;

    private Typeface typefaceRobotoBold, typefaceRobotoMedium, typefaceRobotoRegular, typefaceRobotoLight, typefaceRobotoBlack;

    private static int currentPage = 0;

    private ImageView imageClearRecentViewed, imageShowMoreProduct, imageShowMoreProduct_left;
    private TextView textAllCategories, textRetry, textSearchView, textShopbyCategory;

    private RelativeLayout layoutRecentViewed;

    SQLiteListAdapter ListAdapter;

    SQLiteHelper SQLITEHELPER;

    /**
     * Opened in ShowSQLiteDBdata; deleteRecords uses it, so it is set only once onResume has run.
     */
    SQLiteDatabase SQLITEDATABASE;

    Cursor cursor;
    String SQLiteQuery, GetSQliteQuery, DeleteQuery;
    String ConvertUserID;

    TextView textCartItemCount;
    int mCartItemCount = 5;

    Handler handler;
    Runnable Update;
    Timer swipeTimer;

    /**
     * The "pref" preferences file. It supplies the saved language in init and carries the chosen
     * product and category ids onward, since the intents started here carry no extras.
     */
    private SharedPreferences preferences;

    private int sliderTime = 4000;
    private String bannerImage = "";
    /**
     * Never reassigned here, so a category tap always stores empty text under "subCategoryId".
     */
    private String subCategoryId = "";
    View view ;

    /**
     * Language code read once in init. "mr" and "hi", in any case, pick Marathi or Hindi category
     * names; any other value gives English.
     */
    private String lastLanguage = "";

    /**
     * Timeout in milliseconds applied to each Volley request in this fragment, together with zero
     * retries.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;

    /**
     * Parallel lists with one entry per recent-viewed row, so index i in every list belongs to the
     * same database row. They are cleared and refilled in place, and the adapter holds these same
     * list objects.
     */
    ArrayList<String> ID_ArrayList = new ArrayList<String>();
    ArrayList<String> TITLE_ArrayList = new ArrayList<String>();
    ArrayList<String> IMAGE_ArrayList = new ArrayList<String>();
    ArrayList<String> PRICE_ArrayList = new ArrayList<String>();
    ArrayList<String> ACTUALPRICE_ArrayList = new ArrayList<String>();
    ArrayList<String> DISCOUNT_ArrayList = new ArrayList<String>();
    ArrayList<String> PRODUCTID_ArrayList = new ArrayList<String>();
    ArrayList<String> CATEGORYID_ArrayList = new ArrayList<String>();

    String  imageone = "", category = "", product = "";
    JSONObject object = null;

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Kept in a field because init looks up every child view through it after
         // onActivityCreated.
         view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists and the fragment is attached, which init needs for both the
        // view field and getContext.
        init();
    }

    private void init(){

        preferences = getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Empty text when no language was saved, which leads the category adapter to English
        // names.
        lastLanguage = preferences.getString("lastLanguage", "");

        Log.d(MYTAG, "lastLanguage : " + lastLanguage);

        // Fonts
        typefaceRobotoRegular = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Light.ttf");

        sliderList = new ArrayList<>();
        sliderDataList = new ArrayList<>();

        categoryList = new ArrayList<>();
        categoryListMain = new ArrayList<>();
        categoryListNavigation = new ArrayList<>();

        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager_mainActivity);

        bottomViewPager = (ViewPager) view.findViewById(R.id.BottomViewPager_mainActivity);

        // Interval time
        sliderInterval("https://shop.example/webservices/slider_interval");

        textAllCategories = (TextView) view.findViewById(R.id.textAllCategories_mainActivity);

        textShopbyCategory = (TextView) view.findViewById(R.id.textHopByCategory_homeFragment);

        textAllCategories.setTypeface(typefaceRobotoRegular);
        textShopbyCategory.setTypeface(typefaceRobotoRegular);

        textAllCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AllCategoriesActivity.class));
            }
        });

        // Category
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_category_mainActivity);
        recyclerView.setHasFixedSize(true);

        // Three columns, so the six categories from parseCategory make two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // Lets the enclosing scroll container do the scrolling instead of the grid itself; the
        // recent strip below does the same.
        recyclerView.setNestedScrollingEnabled(false);

        GetSQliteQuery = "SELECT * FROM TABLE_RV ORDER BY rvId DESC LIMIT 6;";

        TextView textRecentViewedHeading = (TextView) view.findViewById(R.id.textRecentViewedHeading);
        textRecentViewedHeading.setTypeface(typefaceRobotoRegular);

        LISTVIEW = (RecyclerView) view.findViewById(R.id.listview_homeFragment);
        LISTVIEW.setHasFixedSize(true);
        final LinearLayoutManager recentViewedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        LISTVIEW.setLayoutManager(recentViewedLayoutManager);

        LISTVIEW.setNestedScrollingEnabled(false);

        // Right and left jump arrows for the recent strip; the right one starts hidden.
        imageShowMoreProduct = (ImageView) view.findViewById(R.id.imageShowMoreProduct);
        imageShowMoreProduct_left = (ImageView) view.findViewById(R.id.imageShowMoreProduct_left);
        imageShowMoreProduct.setVisibility(View.GONE);
        // A positive dx (moving toward the end) shows the left arrow for jumping back. Any other
        // dx, including 0, shows the right arrow. onBindViewHolder can later show both when there
        // are more than three items.
        LISTVIEW.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(dx > 0){
                    imageShowMoreProduct.setVisibility(View.GONE);
                    imageShowMoreProduct_left.setVisibility(View.VISIBLE);
                }else {
                    imageShowMoreProduct.setVisibility(View.VISIBLE);
                    imageShowMoreProduct_left.setVisibility(View.GONE);
                }
            }
        });

        imageShowMoreProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the last loaded row, for example index 5 when six rows are present.
                recentViewedLayoutManager.scrollToPosition(ID_ArrayList.size()-1);
                imageShowMoreProduct.setVisibility(View.GONE);
                imageShowMoreProduct_left.setVisibility(View.VISIBLE);
            }
        });

        imageShowMoreProduct_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An offset of 0 puts the first row flush with the start edge.
                recentViewedLayoutManager.scrollToPositionWithOffset(0, 0);
                imageShowMoreProduct.setVisibility(View.VISIBLE);
                imageShowMoreProduct_left.setVisibility(View.GONE);
            }
        });

        layoutRecentViewed = (RelativeLayout) view.findViewById(R.id.layoutClearRecentViewed);
        // Hidden until SQLiteListAdapter.getItemCount finds at least one row.
        layoutRecentViewed.setVisibility(View.GONE);

        // Created only here; ShowSQLiteDBdata opens the database from it in onResume.
        SQLITEHELPER = new SQLiteHelper(getContext());

        imageClearRecentViewed = (ImageView) view.findViewById(R.id.imageClearRecentViewed_homeFragment);

        imageClearRecentViewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating the instance of PopupMenu
                Context wrapper = new ContextThemeWrapper(getContext(), R.style.popup);
                // The themed wrapper applies the popup style to the menu anchored on the clear
                // icon.
                PopupMenu popup = new PopupMenu(wrapper, imageClearRecentViewed);

                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.menu_clearrecentviewed, popup.getMenu());

                // registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Any item of the menu leads to the confirmation dialog; the clicked item is
                    // not inspected.
                    public boolean onMenuItemClick(MenuItem item) {

                        // Only shows the dialog; nothing is removed until the user presses
                        // Proceed.
                        deleteRecords(R.style.DialogAnimation, "Up - Down Animation!");

                        return true;
                    }
                });

                popup.show(); //showing popup menu
            }
        });


        // slider data
        getSliderData("https://shop.example/webservices/slider");

        // Category Data
        getCategoryData("https://shop.example/webservices/category");

        // bottom Slider data
        getBottomSliderImages("https://shop.example/webservices/offer");
    }

    /**
     * Asks the server for the pager interval in milliseconds, taken from the "time" field of a
     * JSON object, and starts the auto-advance timer with it. The timer starts only on a parseable
     * response. If the request fails, or "time" is missing or not an integer, the pagers never
     * advance on their own.
     */
    private void sliderInterval(String volleyUrl) {

        Log.d(MYTAG, "url : " + volleyUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, volleyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(MYTAG, "timer resp : " + response);

                if (response != null) {

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String stringTime = jsonObject.getString("time");

                        try {
                            // For example, {"time":"3000"} gives 3000, so both pagers move every
                            // three seconds. The value must be positive, because
                            // scheduleAtFixedRate rejects a period of zero or less.
                            sliderTime = Integer.parseInt(stringTime);

                            Log.d(MYTAG, "time : " + sliderTime);

                            //slider timer
                            startTimer(sliderTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(MYTAG, "slider err : " + error);

                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");

            }
        });

        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        // Seven-second timeout with zero retries, so a single failed attempt goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    // slider timer...
    private void startTimer(int sliderTime) {
        // Auto start of viewpager
        final Handler handler = new Handler();
        // Each tick moves both pagers forward one page and wraps to the first page after the last.
        // The tick is posted through the Handler created on the thread that called startTimer,
        // which is Volley's response thread. This is needed because Timer tasks run on their own
        // background thread, where views must not be touched.
        final Runnable Update = new Runnable() {

            public void run() {
                int page = mViewPager.getCurrentItem();
                int pageBottom = bottomViewPager.getCurrentItem();
                // The sizes are read on every tick, so items added to the lists after the timer
                // started are counted.
                int TotalItems = sliderList.size();
                int TotalItemsBottom = sliderDataList.size();

                // With 3 slides the pages go 0, 1, 2; at page 2, which equals 3 - 1, the next page
                // is 0.
                if (page == TotalItems - 1) {
                    page = 0;
                } else {
                    page++;
                }

                if (pageBottom == TotalItemsBottom - 1){
                    pageBottom = 0;
                }else {
                    pageBottom++;
                }
                mViewPager.setCurrentItem(page, true);
                bottomViewPager.setCurrentItem(pageBottom, true);

            }
        };


        swipeTimer = new Timer();
        // The first tick runs at once (delay 0), then every sliderTime ms. Fixed-rate scheduling
        // keeps the ticks aligned to the start time even if one runs late.
        swipeTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 0, sliderTime);

        Log.d(MYTAG, "timer in : " + sliderTime);

        // 30 px of padding on each side, with clipping turned off, lets the neighbouring pages
        // show at the edges.
        mViewPager.setClipToPadding(false);
        mViewPager.setPadding(30, 0, 30, 0);

        bottomViewPager.setClipToPadding(false);
        bottomViewPager.setPadding(30, 0, 30, 0);



    }

    /**
     * Asks for confirmation before emptying the recent-viewed table. Proceed deletes every
     * TABLE_RV row, because a null where clause matches all rows. It then starts MainActivity and
     * finishes the current activity, so the home screen is rebuilt with the strip empty.
     * animationStyleId is set as the dialog window's animation.
     */
    private void deleteRecords(int animationStyleId, String animationName) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(R.string.dialog_remove_record_fromrecent_viewed);
        alertDialogBuilder.setPositiveButton("Proceed",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Relies on SQLITEDATABASE having been opened by ShowSQLiteDBdata during
                        // onResume.
                        SQLITEDATABASE.delete("TABLE_RV", null, null);

                        startActivity(new Intent(getContext(), MainActivity.class));
                        getActivity().finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialogBuilder.setCancelable(true);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The back key and outside touches cannot dismiss the dialog; only its two buttons close
        // it.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().getAttributes().windowAnimations = animationStyleId;
        alertDialog.show();

    }

    @Override
    public void onDestroyView() {
        // The timer slides this view's pagers; init starts a new one when the view comes back.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Reloads the recent-viewed strip each time the fragment returns, so products viewed on other
     * screens appear at once.
     */
    @Override
    public void onResume() {
        // Show data on start
        ShowSQLiteDBdata();
        // Cleared on each resume; the category adapter and the tap handler set it again.
        isSubCategory = "";
        super.onResume();
    }

    // SQl
    private void ShowSQLiteDBdata() {

        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();

        // Newest rows first, ordered by descending rvId and capped at six.
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM TABLE_RV ORDER BY rvId DESC LIMIT 6;", null);

        // Emptied before refilling, so repeated resumes do not duplicate rows.
        ID_ArrayList.clear();
        TITLE_ArrayList.clear();
        IMAGE_ArrayList.clear();
        PRICE_ArrayList.clear();
        ACTUALPRICE_ArrayList.clear();
        DISCOUNT_ArrayList.clear();
        PRODUCTID_ArrayList.clear();
        CATEGORYID_ArrayList.clear();

        // moveToFirst returns false for an empty table, which leaves every list empty and the
        // strip header hidden.
        if (cursor.moveToFirst()) {
            do {
                ID_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvId")));
                TITLE_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvTitle")));
                IMAGE_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvImage")));
                PRICE_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvPrice")));
                ACTUALPRICE_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvActualPrice")));
                DISCOUNT_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvDiscount")));
                PRODUCTID_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvproductId")));
                CATEGORYID_ArrayList.add(cursor.getString(cursor.getColumnIndex("rvcategoryId")));
            } while (cursor.moveToNext());
        }

        // A new adapter on each resume. It receives these field lists themselves, so its click
        // handlers read the same data.
        ListAdapter = new SQLiteListAdapter(getActivity(),
                ID_ArrayList,
                TITLE_ArrayList,
                IMAGE_ArrayList,
                PRICE_ArrayList,
                ACTUALPRICE_ArrayList,
                DISCOUNT_ArrayList,
                PRODUCTID_ArrayList,
                CATEGORYID_ArrayList
        );

        LISTVIEW.setAdapter(ListAdapter);
        // Closed once every value has been read into the lists; the database itself stays open for
        // deleteRecords.
        cursor.close();

    }

    /**
     * Adapter for the recent-viewed strip over the parallel lists. id sets the count, and the
     * other lists are read at the same index. Each item is one third of the screen wide, so three
     * fit across. Binding also shows or hides the scroll arrows.
     */
    public class SQLiteListAdapter extends RecyclerView.Adapter<SQLiteListAdapter.ViewHolder> {

        Context context;
        ArrayList<String> id, title, image, price, actualprice, discount, productId, categoryId;
        /**
         * Number of items visible across the screen; more rows than this turn both scroll arrows
         * on.
         */
        static final int ITEMS_PER_PAGE = 3;

        public SQLiteListAdapter(
                Context context, ArrayList<String> id,
                ArrayList<String> title,
                ArrayList<String> image,
                ArrayList<String> price,
                ArrayList<String> actualprice,
                ArrayList<String> discount,
                ArrayList<String> productId,
                ArrayList<String> categoryId){

            this.context = context;
            this.id = id;
            this.title = title;
            this.image = image;
            this.price = price;
            this.actualprice = actualprice;
            this.discount = discount;
            this.productId = productId;
            this.categoryId = categoryId;

        }

        @Override
        public SQLiteListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            getLayoutInflater();
            // Inflated without a parent, so the row's size comes from the explicit layout params
            // set below.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_recentviewd, null);

            ViewHolder viewHolder = new ViewHolder(view);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // For example, on a 1080 px wide screen each item is 360 px wide.
            view.setLayoutParams(new RecyclerView.LayoutParams(width / ITEMS_PER_PAGE, RecyclerView.LayoutParams.WRAP_CONTENT));

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SQLiteListAdapter.ViewHolder holder, int position) {

            holder.textviewTitle.setText(title.get(position));
            Glide.with(context).load(image.get(position)).into(holder.imageView);

            // Taken from the RecyclerView's current adapter, which is this one after setAdapter.
            int itemSize = LISTVIEW.getAdapter().getItemCount();

            Log.d(MYTAG, "itemsize ; " + itemSize );

            // With 4 to 6 rows both arrows are shown and raised above the list. With 3 or fewer
            // rows the strip fits the screen and both arrows are hidden.
            if (itemSize > ITEMS_PER_PAGE) {
                imageShowMoreProduct.bringToFront();
                imageShowMoreProduct_left.bringToFront();
                imageShowMoreProduct.setVisibility(View.VISIBLE);
                imageShowMoreProduct_left.setVisibility(View.VISIBLE);
            }else {
                imageShowMoreProduct.setVisibility(View.GONE);
                imageShowMoreProduct_left.setVisibility(View.GONE);
            }

        }

        /**
         * Besides returning the count, this shows the clear-history header when there is at least
         * one row and hides it otherwise. RecyclerView calls it on each layout, so the header
         * follows every reload.
         */
        @Override
        public int getItemCount() {

            if (!id.isEmpty()) {
                layoutRecentViewed.setVisibility(View.VISIBLE);
            } else {
                layoutRecentViewed.setVisibility(View.GONE);
            }
            return id.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView textviewTitle, textTimestamp, textSeemore;
            private ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);

                textviewTitle = (TextView) itemView.findViewById(R.id.texttitle_recentview);

                imageView = (ImageView) itemView.findViewById(R.id.imageRecentViewed);

                textviewTitle.setTypeface(typefaceRobotoRegular);

                // Stores the tapped row's product and category ids in preferences, then opens the
                // product details screen.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getAdapterPosition is the row's current index into the parallel lists.
                        String prodId = productId.get(getAdapterPosition());
                        String catId = categoryId.get(getAdapterPosition());

                        // commit writes synchronously, so both values are in place before the new
                        // activity starts.
                        preferences.edit().putString("productId", prodId).commit();
                        preferences.edit().putString("categoryId", catId).commit();

                        Log.d(MYTAG, "idd : " + prodId);

                        startActivity(new Intent(getContext(), ProductDetailsActivity.class));

                    }
                });
            }
        }

    }

    // Bottom Slider
    private void getBottomSliderImages(String volleyUrl) {

        Log.d(MYTAG, "bs url : " + volleyUrl);
        // Loads the offer banners for the bottom pager. A non-null response goes to
        // parseBottomSlider, which fills sliderDataList and attaches the adapter.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, volleyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(MYTAG, "bs resp : " + response);

                if (response != null) {
                    parseBottomSlider(response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(MYTAG, "bs err : " + error);

                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");

            }
        });

        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parses a JSON array of objects into SliderData entries appended to sliderDataList. A
     * JSONException stops the loop but keeps the entries already added. The adapter is still
     * created, so the pager shows whatever was parsed, possibly nothing.
     */
    private void parseBottomSlider(String result) {

        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                SliderData data = new SliderData(jsonObject);

                sliderDataList.add(data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        bottomPagerAdapter = new BottomSliderAdapter(getContext(), sliderDataList);
        bottomViewPager.setAdapter(bottomPagerAdapter);
    }

    /**
     * Loads the top slider images; the response is passed to parseSlider without a null check.
     */
    private void getSliderData(String volleyUrl) {

        Log.d(MYTAG, "slider url : " + volleyUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, volleyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(MYTAG, "slider resp : " + response);

                parseSlider(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(MYTAG, "slider err : " + error);

                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");

            }
        });

        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Same pattern as parseBottomSlider, applied to sliderList and the top pager's
     * CustomPagerAdapter.
     */
    private void parseSlider(String result) {

        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Slider slider = new Slider(jsonObject);

                sliderList.add(slider);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPagerAdapter = new CustomPagerAdapter(getContext(), sliderList);
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Requests the full category list; parseCategory keeps only its first six entries for the
     * grid.
     */
    private void getCategoryData(String volleyUrl) {

        Log.d(MYTAG, "category url : " + volleyUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, volleyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(MYTAG, "category resp : " + response);

                parseCategory(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(MYTAG, "category err : " + error);

                error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");

            }
        });

        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void parseCategory(String result) {

        try {
            JSONArray jsonArray = new JSONArray(result);

            // Reads indexes 0 to 5 only. With fewer than six entries, getJSONObject throws
            // JSONException at the first missing index, and the catch logs it. The grid still
            // shows the categories added before that point, for example four from a four-entry
            // array.
            for (int i = 0; i < 6; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Category category = new Category(jsonObject);

                categoryList.add(category);
                categoryListMain.add(category);

                categoryListNavigation.add(category);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Category Main
        adapterMain = new CategoryAdapterMain(categoryListMain, getContext());
        // Set even after a parse error, so the grid always gets an adapter.
        recyclerView.setAdapter(adapterMain);

    }

    /**
     * Adapter for the category grid. Binding picks each label according to lastLanguage and falls
     * back to the capitalized English name. A tap saves the category's details to preferences and
     * opens either the product list or the subcategory screen.
     */
    public class CategoryAdapterMain extends RecyclerView.Adapter<CategoryAdapterMain.ViewHolder> {

        Context context;
        List<Category> filterList;
        List<Category> categoryListMain;

        public CategoryAdapterMain(List<Category> categoryListMain, Context context) {

            this.categoryListMain = categoryListMain;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.rowlist_category, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            Category category = categoryListMain.get(position);

            // Overwrites the shared field on every bind. The tap handler sets it again from the
            // tapped row, so navigation does not depend on the last row bound.
            isSubCategory = categoryListMain.get(position).getIsSubCategory();
            Log.d(MYTAG, "is Subcategory : " + categoryListMain.get(position).getIsSubCategory());

            String marathiName = category.getMarathiName();
            String hindiName = category.getHindiName();

            // Reset on every bind because a recycled holder may still carry the Marathi font from
            // an earlier row.
            holder.textCategoryTitle.setTypeface(typefaceRobotoRegular);

            if(lastLanguage.equalsIgnoreCase("mr")){

                // A Marathi name counts as missing when it is empty, a single space or the text
                // "null" in any case; the capitalized English name is used instead.
                if (!marathiName.equalsIgnoreCase("") && !marathiName.equalsIgnoreCase(" ") && !marathiName.equalsIgnoreCase("null")) {
                    holder.textCategoryTitle.setText(category.getMarathiName());

                    // Loaded from assets on each bind that shows a Marathi label.
                    Typeface typefaceBiryani = Typeface.createFromAsset(getContext().getAssets(), "font/Biryani-Regular.ttf");
                    holder.textCategoryTitle.setTypeface(typefaceBiryani);


                } else {

                    String capitalizedCategoryEng = capitalize(category.getName());
                    Log.d(MYTAG, "CAtegory null : " + capitalizedCategoryEng);

                    holder.textCategoryTitle.setText(capitalizedCategoryEng);

                }

            }else if(lastLanguage.equalsIgnoreCase("hi")){

                // Hindi labels keep the regular font set above, using the same missing-name test
                // as Marathi.
                if(!hindiName.equalsIgnoreCase("") && !hindiName.equalsIgnoreCase(" ") && !hindiName.equalsIgnoreCase("null")){
                    holder.textCategoryTitle.setText(category.getHindiName());

                }
                else {

                    String capitalizedCategoryEng = capitalize(category.getName());
                    holder.textCategoryTitle.setText(capitalizedCategoryEng);

                }

            }
            else {

                String capitalizedCategoryEng = capitalize(category.getName());
                holder.textCategoryTitle.setText(capitalizedCategoryEng);

            }

            // The category's image value is appended to the fixed base URL from Config to form the
            // URL that Glide loads.
            Glide.with(context).load(Config.IMAGE_BASEURL_CATEGORY + category.getImage()).into(holder.imageCategory);
        }

        //CAPITALIZE STRING
        private String capitalize(String text) {
            // Capitalizes each run of ASCII letters, making the first letter upper case and the
            // rest lower case. Other characters stay in place through appendReplacement and
            // appendTail. For example, "fresh FRUITS & veg" becomes "Fresh Fruits & Veg", and
            // "o'brien" becomes "O'Brien". Letters outside a-z are not matched, so accented or
            // Devanagari text passes through unchanged.
            StringBuffer mString = new StringBuffer();
            Matcher mMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(text);
            while (mMatcher.find()) {
                mMatcher.appendReplacement(mString, mMatcher.group(1).toUpperCase()
                        + mMatcher.group(2).toLowerCase());
            }
            return mMatcher.appendTail(mString).toString();
        }

        @Override
        public int getItemCount() {
            return categoryListMain.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageCategory;
            private TextView textCategoryTitle;

            public ViewHolder(View itemView) {
                super(itemView);

                imageCategory = (ImageView) itemView.findViewById(R.id.imageCategory_rowlist);
                textCategoryTitle = (TextView) itemView.findViewById(R.id.textTitleCategory_rowlist);

                // On a tap, the row's details are read again from categoryListMain at
                // getAdapterPosition, not from the values bound earlier.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        bannerImage = categoryListMain.get(getAdapterPosition()).getBannerImage();
                        categoryId = categoryListMain.get(getAdapterPosition()).getId();
                        isSubCategory = categoryListMain.get(getAdapterPosition()).getIsSubCategory();

                        String marathiName = categoryListMain.get(getAdapterPosition()).getMarathiName();
                        String hindiName = categoryListMain.get(getAdapterPosition()).getHindiName();
                        String engName = categoryListMain.get(getAdapterPosition()).getName();

                        // The title follows the same language fallback as the label, but the
                        // English name is stored as received, without capitalize.
                        if(lastLanguage.equalsIgnoreCase("mr")){

                            if (!marathiName.equalsIgnoreCase("") && !marathiName.equalsIgnoreCase(" ") && !marathiName.equalsIgnoreCase("null")) {
                                categoryTitle = marathiName;

                            }else {

                                categoryTitle = engName;

                            }
                        }else if(lastLanguage.equalsIgnoreCase("hi")){

                            if(!hindiName.equalsIgnoreCase("") && !hindiName.equalsIgnoreCase(" ") && !hindiName.equalsIgnoreCase("null")){
                                categoryTitle = hindiName;

                            }
                            else {

                                categoryTitle = engName;

                            }

                        }else {

                            categoryTitle = engName;
                        }



                        // The intents below carry no extras, so the chosen category reaches the
                        // next screen only through these preference keys, written before
                        // startActivity.
                        preferences.edit().putString("bannerImage", bannerImage).commit();
                        preferences.edit().putString("categoryId", categoryId).commit();
                        preferences.edit().putString("subCategoryId", subCategoryId).commit();
                        preferences.edit().putString("categoryTitile", categoryTitle).commit();

                        Log.d(MYTAG, "IS SUB CATEGORY : " + isSubCategory);

                        // "0" opens the product list directly; any other value, including empty
                        // text, opens the subcategory screen.
                        if (isSubCategory.equalsIgnoreCase("0")) {
                            Intent intent = new Intent(getContext(), ProductActivity.class);
                            startActivity(intent);

                        }
                        else {
                            Intent intent = new Intent(getContext(), SubCategoryActivity.class);
                            startActivity(intent);
                        }

                    }
                });
            }
        }
    }

}
