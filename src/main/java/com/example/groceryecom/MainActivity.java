/*
 * MainActivity is the app's home screen, with a navigation drawer, a bottom navigation bar and a
 * fragment container at frame_layout. onCreate calls init(), which looks up views, counts rows in
 * local SQLite tables for the cart badge and the drawer counters, and loads HomeFragment. When a
 * network is connected, init() also sends Volley POST requests for the user account and the
 * category list. Their JSON responses are parsed to fill the drawer header, the "pref" shared
 * preferences and the drawer category list. The lifecycle callbacks re-run the row counts on the
 * shared database handle, register the local broadcast receiver in onResume and unregister it in
 * onPause.
 */
package com.example.groceryecom;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.bottm_fragments.CategoryFragment;
import com.example.groceryecom.bottm_fragments.HomeFragment;
import com.example.groceryecom.bottm_fragments.OfferFragment;
import com.example.groceryecom.edit_info.EditUserInfoActivity;
import com.example.groceryecom.faq.FAQActivity;
import com.example.groceryecom.language.LanguageActivity;
import com.example.groceryecom.login.LoginActivity;
import com.example.groceryecom.myaccount.MyAccountActivity;
import com.example.groceryecom.nav_fragments.ContactActivity;
import com.example.groceryecom.notification.NotificationActivity;
import com.example.groceryecom.notification.NotificationUtils;
import com.example.groceryecom.order.MyOrderActivity;
import com.example.groceryecom.pojo.Category;
import com.example.groceryecom.pojo.User;
import com.example.groceryecom.policy.PolicyActivity;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.registration.RegistrationActivity;
import com.example.groceryecom.search.SearchActivity;
import com.example.groceryecom.shopping_cart.CartActivity;
import com.example.groceryecom.subcategory.SubCategoryActivity;
import com.example.groceryecom.wishlist.WishlistActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer menu items and for the drawer's text rows, so most
 * clicks end up in onClick(View) below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /* $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
     * Declarations
     * $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$*/

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Loaded once from assets in init() and reused by the labels, the cart badge and the category
     * adapter, so they must be set before any of those are bound.
     */
    private Typeface typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight;

    private ConnectivityManager conManager;
    /**
     * A one-time snapshot taken in init(); the connectivity check at the end of init() reads
     * these, and nothing shown refreshes them later.
     */
    private NetworkInfo wifi, mobile;

    //-------------------------------------------------------------------------------------------------------

    private SharedPreferences preferences;

    /**
     * userName and userMobileNumber are filled from the server response in parseProduct and also
     * written to preferences there.
     */
    private String userName, userMobileNumber, userPassword;


    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.Adapter adapterMain;
    private RecyclerView recyclerViewToprowview;
    /**
     * Filled by parseCategory in parallel with categoryListMain and categoryListNavigation, using
     * the same Category objects.
     */
    private List<Category> categoryList;

    private RecyclerView recyclerViewNavigation;
    private RecyclerView.Adapter adapterNavigation;
    private RecyclerView.LayoutManager layoutManagerNavigation;
    /**
     * Backs the drawer's category RecyclerView; the adapter is only attached after the category
     * response has been parsed.
     */
    private List<Category> categoryListNavigation;

    private RelativeLayout layoutNetworkError;
    private TextView textActivityName, textNetworkError, textRetry;
    private ImageView imageRetry;

    private static final String MYTAG = "mytag";

    private ImageView imageSearch, imageUserToolbar;
    private TextView textSearchView;
    private RelativeLayout layoutSearch;
    private ImageView imageVoiceSearch;

    /**
     * Request code matched in onActivityResult to pick out a speech recognition result.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private TextView textHomeNavigation, textMyAccountNavigation, textNotificationNavigation, textWishlistNavigation;
    private TextView textMyOrderNavigation, textCategoriesNavigation;
    private TextView textContactNavigation, textLanguageNavigation, textuserNameNavigation;
    private CircleImageView imageViewProfile;

    /**
     * Set by the first back press on the home screen and reset by a delayed runnable 1600 ms
     * later; a second press while it is true exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    private String categoryId;
    /**
     * Never reassigned in the code shown, so category clicks always store an empty sub-category id
     * in preferences.
     */
    private String subCategoryId = "";

    /**
     * Holds the first recognised phrase from onActivityResult.
     */
    String strQuery = "";

    private String image;

    String searchtext = "";

    BottomNavigationView bottomNavigationView;

    private CoordinatorLayout coordinatorLayout;

    SQLiteHelper databaseHelper;

    /**
     * Cursor over demoTable1, opened in init() and closed and reopened in onStart, onResume and
     * onPause, so init() must have run before any of those callbacks.
     */
    Cursor cursor;

    SQLiteDatabase SQLITEDATABASE;

    SQLiteHelper SQLITEHELPER;

    /**
     * Row counts from DatabaseUtils.queryNumEntries; countCart feeds the bottom-bar badge, the
     * other two the drawer counters.
     */
    long countCart, countWishlist, countNotification;

    /**
     * Read once in init(); every login-gated action treats the string "true", in any case, as
     * logged in and anything else, including the empty default, as logged out.
     */
    private String loginKey = "";

    private BroadcastReceiver mRegistrationBroadcastReceiver, mNetworkReceiver;

    /**
     * Messaging registration id read from the "ah_firebase" preferences by displayFirebaseRegId
     * and sent as the token parameter by registerToken.
     */
    String regId;

    private TextView textRowcountWishlist, textRowcountNotification;

    /**
     * Created in init() by inflating the badge layout into the fourth bottom navigation item.
     */
    private TextView textCartBadge;

    NavigationView navigationView;

    private ImageView imageIconHome, imageIconCategory, imageIconAccount, imageIconNotification, imageIconWishlist;
    private ImageView imageIconLanguage, imageIconMyOrder, imageIconCategoryOption, imageIconContact;
    private ImageView imageIconPolicy, imageIconFAQ;

    /**
     * true while the drawer's category option layout is hidden; the plus/minus icon click flips it
     * along with the layout visibility.
     */
    boolean categoryOptionCollapsed = true;

    private RelativeLayout layoutCategoryOption;
    private TextView textFAQNavigation;

    private TextView textPolicyNavigation;

    private String userId, categoryTitle, bannerImage, isSubCategory;

    /**
     * Language code from preferences; "mr" and "hi" select Marathi and Hindi category names, and
     * any other value falls back to the capitalised English name.
     */
    private String lastLanguage = "";

    FirebaseAnalytics firebaseAnalytics;

    /* $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
     * Oncreate methods
     * $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$*/

    public static PendingIntent getDismissIntent(int notificationId, Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        return pendingIntent;
    }

    private static final String NO_ACTION = "NO_ACTION";
    /**
     * Extra key shared by getDismissIntent and onCreate, which reads it to cancel the notification
     * that launched this activity.
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    private static final String CONTAINER_ID = "";

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification whose id came in the launch intent; when the extra is absent,
        // the default -1 is passed.
        manager.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));


        // The layout must be set before init(), because init() finds every view by id.
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        final int color = Color.parseColor("#FFC0CB");

        init(); //---MY METHOD

        // Fabric is set up with the Crashlytics kit before Crashlytics.log is called on the next
        // lines.
        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true).build());

        Fabric.with(this, new Crashlytics());
        Crashlytics.log(Log.DEBUG, "tag", "message");

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);


        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // With the drawer indicator disabled, the toolbar shows the custom home-as-up icon set
        // below, so its click listener has to open the drawer itself.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        toggle.setHomeAsUpIndicator(R.mipmap.ic_launcher_humbarg_toggle);

        navigationView = findViewById(R.id.nav_view);
        // Drawer menu items are routed to onNavigationItemSelected, which only closes the drawer.
        navigationView.setNavigationItemSelectedListener(this);
        View navHeaderView = navigationView.getHeaderView(0);



        // Logs a "Logged_in" analytics event with a fixed LoginTime value each time the activity
        // is created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        if (bundle != null){
            bundle.putString("LoginTime", "time_stamp");
            mFirebaseAnalytics.logEvent("Logged_in", bundle);
        }

    }

    /**
     * Does all the setup after setContentView: reads preferences and the network snapshot, binds
     * views and fonts, wires listeners, counts database rows, loads HomeFragment, configures the
     * bottom bar and its badge, builds the broadcast receiver, and finally starts the network
     * requests. The lists must be created before the requests are sent, because the response
     * callbacks append to them.
     */
    private void init() {

        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        loginKey = preferences.getString("loginkey", "");

        userId = preferences.getString("userId", "");
        Log.d(MYTAG, "reg_id : " + userId);

        lastLanguage = preferences.getString("lastLanguage", "");
        Log.d(MYTAG, "lastLanguage : " + lastLanguage);

        // These three values are only logged here.
        String action = preferences.getString("on create action", "");
        String id = preferences.getString("on create categoryId", "");
        String sid = preferences.getString("on create subcategoryId", "");

        Log.d(MYTAG, "action : " + action);
        Log.d(MYTAG, "categoryId : " + id);
        Log.d(MYTAG, "subcategoryId : " + sid);

        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device lacks, which is why the later
        // check treats null the same as disconnected.
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Created before getUserData runs so that parseProduct can append to it.
        userList = new ArrayList<>();

        layoutNetworkError = findViewById(R.id.layoutNetworkError_mainActivity);

        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        textActivityName = findViewById(R.id.textActivityName_mainActivity);
        textActivityName.setTypeface(typefaceRobotoMedium);


        // All three lists must exist before getCategoryData is called; parseCategory adds each
        // parsed category to every one of them.
        categoryList = new ArrayList<>();
        categoryListMain = new ArrayList<>();
        categoryListNavigation = new ArrayList<>();

        recyclerViewNavigation = findViewById(R.id.recyclerview_Navigation_mainActivity);
        recyclerViewNavigation.setHasFixedSize(true);

        layoutManagerNavigation = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewNavigation.setLayoutManager(layoutManagerNavigation);
        // The list does not handle nested scrolling itself, leaving scrolling to the surrounding
        // drawer content.
        recyclerViewNavigation.setNestedScrollingEnabled(false);


        imageSearch = findViewById(R.id.imageSearch_mainActivity);
        imageUserToolbar = findViewById(R.id.imageUserToolbar_mainActivity);
        imageSearch.setColorFilter(Color.parseColor("#5c5c5c"));
        textSearchView = findViewById(R.id.textSearchView_mainActivity);

        textNetworkError = findViewById(R.id.tvInternetError_mainActivity);
        textRetry = findViewById(R.id.textRefresh_mainActivity);

        textHomeNavigation = findViewById(R.id.textHome_Navigation);
        textMyAccountNavigation = findViewById(R.id.textMyAccount_Navigation);
        textNotificationNavigation = findViewById(R.id.textNotification_Navigation);
        textWishlistNavigation = findViewById(R.id.textWishlist_Navigation);
        textCategoriesNavigation = findViewById(R.id.textCategory_Navigation);
        textLanguageNavigation = findViewById(R.id.textLanguage_Navigation);

        textuserNameNavigation = findViewById(R.id.textUserName_NavHeader);
        textRowcountWishlist = findViewById(R.id.textRowCountWishlist_Navigation);
        textRowcountNotification = findViewById(R.id.textRowCountNotification_Navigation);

        textMyOrderNavigation = findViewById(R.id.textMyOrder_Navigation);
        textContactNavigation = findViewById(R.id.textContact_Navigation);

        textPolicyNavigation = findViewById(R.id.textPolicy_Navigation);
        textFAQNavigation = findViewById(R.id.textFAQ_Navigation);


        textRetry.setTypeface(typefaceRobotoRegular);
        textNetworkError.setTypeface(typefaceRobotoRegular);
        textSearchView.setTypeface(typefaceRobotoRegular);
        textHomeNavigation.setTypeface(typefaceRobotoRegular);
        textMyAccountNavigation.setTypeface(typefaceRobotoRegular);
        textNotificationNavigation.setTypeface(typefaceRobotoRegular);
        textWishlistNavigation.setTypeface(typefaceRobotoRegular);
        textCategoriesNavigation.setTypeface(typefaceRobotoRegular);
        textRowcountWishlist.setTypeface(typefaceRobotoRegular);
        textLanguageNavigation.setTypeface(typefaceRobotoRegular);
        textRowcountNotification.setTypeface(typefaceRobotoRegular);
        textMyOrderNavigation.setTypeface(typefaceRobotoRegular);
        textuserNameNavigation.setTypeface(typefaceRobotoRegular);
        textContactNavigation.setTypeface(typefaceRobotoRegular);
        textPolicyNavigation.setTypeface(typefaceRobotoRegular);
        textFAQNavigation.setTypeface(typefaceRobotoRegular);


        imageIconHome = findViewById(R.id.imageHome_navigation);
        imageIconNotification = findViewById(R.id.imageNotification_navigation);
        imageIconCategory = findViewById(R.id.imageCategory_navigation);
        imageIconAccount = findViewById(R.id.imageMyAccount_navigation);
        imageIconWishlist = findViewById(R.id.imageWishlist_navigation);
        imageIconLanguage = findViewById(R.id.imageLanguage_navigation);
        imageViewProfile = findViewById(R.id.imageViewUser_NavHeader);

        imageIconMyOrder = findViewById(R.id.imageMyOrder_navigation);
        imageIconCategoryOption = findViewById(R.id.imageCategoryOption_navigation);
        imageIconContact = findViewById(R.id.imageContact_navigation);

        imageIconPolicy = findViewById(R.id.imagePolicy_navigation);
        imageIconFAQ = findViewById(R.id.imageFAQ_navigation);

        int iconColor = Color.parseColor("#6b6b6b");
        imageIconHome.setColorFilter(iconColor);
        imageIconNotification.setColorFilter(iconColor);
        imageIconCategory.setColorFilter(iconColor);
        imageIconAccount.setColorFilter(iconColor);
        imageIconWishlist.setColorFilter(iconColor);
        imageIconLanguage.setColorFilter(iconColor);
        imageIconMyOrder.setColorFilter(iconColor);
        imageIconCategoryOption.setColorFilter(iconColor);
        imageIconContact.setColorFilter(iconColor);

        imageIconPolicy.setColorFilter(iconColor);
        imageIconFAQ.setColorFilter(iconColor);


        layoutCategoryOption = findViewById(R.id.layoutCategory_Navigation);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        layoutSearch = findViewById(R.id.layoutSearch_mainActivity);
        imageVoiceSearch = findViewById(R.id.imageVoiceSearch);

        // The voice icon opens SearchActivity with a "name" extra rather than starting speech
        // recognition here.
        imageVoiceSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SearchActivity.class);
                i.putExtra("name", "aaaa");
                startActivity(i);
            }
        });


        // Every view registered here is handled in onClick(View), which first passes the id to
        // displaySelectedScreen; My Order and Contact are resolved there rather than in the switch
        // inside onClick.
        imageUserToolbar.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);
        textRetry.setOnClickListener(this);
        textHomeNavigation.setOnClickListener(this);
        textMyAccountNavigation.setOnClickListener(this);
        textNotificationNavigation.setOnClickListener(this);
        textWishlistNavigation.setOnClickListener(this);

        textMyOrderNavigation.setOnClickListener(this);
        textLanguageNavigation.setOnClickListener(this);
        textContactNavigation.setOnClickListener(this);
        textPolicyNavigation.setOnClickListener(this);
        textFAQNavigation.setOnClickListener(this);

        imageIconCategoryOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Expands the category options and shows a minus icon, or collapses them and shows
                // a plus icon, keeping categoryOptionCollapsed in step with the visibility.
                if (categoryOptionCollapsed) {

                    categoryOptionCollapsed = false;

                    layoutCategoryOption.setVisibility(View.VISIBLE);
                    imageIconCategoryOption.setImageResource(R.drawable.icon_minus);
                } else {

                    categoryOptionCollapsed = true;

                    layoutCategoryOption.setVisibility(View.GONE);
                    imageIconCategoryOption.setImageResource(R.drawable.icon_plus);
                }
            }
        });

        ImageView imageIconEditInfo = findViewById(R.id.imageIcon_EditInfo_navheader);

        imageIconEditInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Editing user info is only allowed when logged in; otherwise the user just sees a
                // toast.
                if (loginKey.equalsIgnoreCase("true")) {

                    startActivity(new Intent(MainActivity.this, EditUserInfoActivity.class));
                } else {

                    Toast.makeText(MainActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                }

            }
        });


        SQLITEHELPER = new SQLiteHelper(this);
        // This writable database handle and the cursor are kept in fields and reused by onStart,
        // onResume, onPause and onRestart.
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();

        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);

        // queryNumEntries counts the rows in a table; for example, three rows in demoTable1 make
        // the cart badge show "3" further down.
        countCart = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");

        countWishlist = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "wishlistTable");

        countNotification = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "notificationTable");

        Log.d(MYTAG, "count ; " + countCart + ", count1 " + countWishlist + " , notification ; " + countNotification);


        textRowcountWishlist.setText(String.valueOf(countWishlist));
        textRowcountNotification.setText(String.valueOf(countNotification));


        // Uses the HomeFragment overload, which adds no back stack entry, so the home fragment is
        // the base that the back handling compares against.
        loadFragment(new HomeFragment());



        bottomNavigationView = findViewById(R.id.bottom_navigation);


        // Run before the listener is set so that every item shows its label with the shifting
        // animation turned off.
        disableShiftMode(bottomNavigationView);


        // Home, Category and Offer replace the container with a new fragment. Cart and the account
        // item start activities and leave fragment null, so the listener returns false and the bar
        // does not mark those items as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                        Fragment fragment = null;

                        switch (item.getItemId()) {

                            case R.id.nav_home_fragment:

                                fragment = new HomeFragment();

                                break;

                            case R.id.nav_category_fragment:

                                fragment = new CategoryFragment();

                                break;

                            case R.id.nav_offer_fragment:

                                fragment = new OfferFragment();

                                break;

                            case R.id.nav_cart_fragment:

                                // Written with commit() so the flag is on disk before CartActivity
                                // starts.
                                preferences.edit().putString("productBuyNow", "0").commit();

                                startActivity(new Intent(MainActivity.this, CartActivity.class));


                                break;

                            // This item opens MyAccountActivity when logged in; otherwise it opens
                            // LoginActivity and shows a login toast.
                            case R.id.nav_search_fragment:

                                if (loginKey.equalsIgnoreCase("true")) {

                                    startActivity(new Intent(MainActivity.this, MyAccountActivity.class));

                                } else {

                                    startActivity(new Intent(MainActivity.this, LoginActivity.class));

                                    Toast.makeText(MainActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                                }
                                break;


                        }

                        return loadFragment(fragment);

                    }

                    // Unlike the activity-level overload, this adds every bottom-bar fragment to
                    // the back stack; onBackPressed relies on the resulting back stack count.
                    private boolean loadFragment(Fragment fragment) {

                        if (fragment != null) {

                            getSupportFragmentManager().beginTransaction()

                                    .replace(R.id.frame_layout, fragment)
                                    .addToBackStack(null)

                                    .commit();
                            return true;

                        }

                        return false;
                    }
                }

        );

        // Child 0 of the BottomNavigationView is its menu view, and child 3 of that is the fourth
        // item, so the menu must have at least four items.
        BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);


        BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(3);


        // Inflated with the menu view as parent for layout params but not attached, then added to
        // the item view so the count sits over that icon.
        View badge = LayoutInflater.from(this).inflate(R.layout.notification_badge, bottomNavigationMenuView, false);


        itemView.addView(badge);

        textCartBadge = badge.findViewById(R.id.notifications_badge_count);

        textCartBadge.setTypeface(typefaceRobotoRegular);

        textCartBadge.setText(String.valueOf(countCart));


        // Shows the cached name and photo URL at once; parseProduct later overwrites both with the
        // values from the server.
        try {

            textuserNameNavigation.setText(preferences.getString("personName", ""));
            Glide.with(MainActivity.this).load(preferences.getString("personPhotoUrl", "")).error(R.drawable.usericon).into(imageViewProfile);

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        // Handles the local broadcasts registered in onResume. Every intent closes system dialogs.
        // A "productActivity" action relaunches the app's launch intent. "registrationComplete"
        // subscribes to the "global" topic and retries token registration. "CANCEL" removes the
        // notification with a fixed id.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {


            public void onReceive(Context context, Intent intent) {

                // getInt returns 0 when "userAnswer" is absent, so only an explicit value of 1
                // gives the log and toast.
                if (intent.getExtras().getInt("userAnswer") == 1) {

                    Log.d(MYTAG, "Pressed Cancel Button");

                    Toast.makeText(context, "click event happend", Toast.LENGTH_SHORT).show();
                }

                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                // checking for type intent filter

                if (intent.getAction() != null && intent.getAction().equals("productActivity")) {

                    Intent notifyIntent = context.getPackageManager()

                            .getLaunchIntentForPackage(context.getPackageName());

                    context.startActivity(notifyIntent);
                }


                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    // Called again here because the registration id may have been stored only
                    // after the call made during init().
                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {

                    Bundle remoteMessage = intent.getExtras();

                }

                if (intent.getAction().equalsIgnoreCase("CANCEL")) {

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Cancels the notification posted under this fixed id.
                    notificationManager.cancel(11111);


                }

            }
        };

        // Sends the token at startup when a registration id is already stored and the user is
        // logged in.
        displayFirebaseRegId();

        // JSON requests for loading user and category data

        if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {

            layoutNetworkError.setVisibility(View.VISIBLE);

        } else {

            getUserData("https://www.storefront.example/webservices/user_account");


            getCategoryData("https://www.storefront.example/webservices/category");


        }

    }

    private void performAction() {

        Toast.makeText(this, "Clicked ON notification", Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * For the speech request, only a successful result with data is read; the first entry of
     * EXTRA_RESULTS is the recogniser's top match and is stored in strQuery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQ_CODE_SPEECH_INPUT: {

                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Assumes the result list is not empty.
                    strQuery = result.get(0);

                    Log.d(MYTAG, "search result : " + strQuery);

                }
                break;
            }

        }
    }

    /**
     * Reopens the cart cursor and refreshes the cart and notification counts; only the
     * notification label is updated here, and the cart badge text is updated in onRestart.
     */
    @Override
    protected void onStart() {

        super.onStart();

        cursor.close();
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);

        countCart = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");

        countNotification = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "notificationTable");

        textRowcountNotification.setText(String.valueOf(countNotification));

    }

    /**
     * POSTs the stored user id as reg_id and the messaging id as token. The response is handled
     * exactly like the user account response: it is parsed by parseProduct and stored raw under
     * "user_info". The request times out after 7000 ms with no retries.
     */
    private void registerToken(final String url) {

        Log.d(MYTAG, "token url : " + url);
        StringRequest tokenRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        Log.d(MYTAG, "token resp : " + response);

                        parseProduct(response);

                        if (response != null) {

                            // The raw response is stored even when parseProduct could not parse
                            // it.
                            preferences.edit().putString("user_info", response).commit();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d(MYTAG, "token err : " + error);

                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                        } else {

                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when building the form body, so userId and regId are read
                // at send time, not when the request is created.
                Map<String, String> params = new HashMap<>();

                params.put("reg_id", userId);
                params.put("token", regId);

                Log.d(MYTAG, "token param : " + params.keySet());

                return params;
            }
        };

        MySingleton.getInstance(MainActivity.this).addToRequestQueue(tokenRequest);

        // no retries
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    private static final int MY_SOCKET_TIMEOUT_MS = 7000;

    /**
     * Reads the registration id that the messaging code stores in the "ah_firebase" preferences.
     * TextUtils.isEmpty treats both null and "" as missing, so a token is POSTed only when an id
     * exists and loginKey is "true".
     */
    private void displayFirebaseRegId() {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id present: " + !TextUtils.isEmpty(regId));

        if (!TextUtils.isEmpty(regId)) {

            Log.d(MYTAG, "firebse reg id received");

            if (loginKey.equalsIgnoreCase("true")) {

                registerToken("https://www.storefront.example/webservices/token_register");
            }
        } else {

            Log.d(MYTAG, "Firebase Reg Id is not received yet!");
        }
    }

    /**
     * The same receiver is registered for both actions; LocalBroadcastManager delivers only
     * broadcasts sent within this app's process. The row counts are recomputed so that changes
     * made on other screens show when the activity returns.
     */
    @Override
    protected void onResume() {

        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());



        cursor.close();
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);

        countCart = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");

        countWishlist = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "wishlistTable");

        countNotification = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "notificationTable");

        Log.d(MYTAG, "count ; " + countCart + ", count1 " + countWishlist + " , notification ; " + countNotification);


        textRowcountWishlist.setText(String.valueOf(countWishlist));
        textRowcountNotification.setText(String.valueOf(countNotification));

    }


    @Override
    protected void onPause() {

        // Unregistering the receiver removes both registrations made in onResume, so the receiver
        // gets nothing while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

        super.onPause();

        cursor.close();
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM demoTable1", null);

        countCart = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");

        countWishlist = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "wishlistTable");

        countNotification = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "notificationTable");

        Log.d(MYTAG, "count ; " + countCart + ", count1 " + countWishlist + " , notification ; " + countNotification);

        textRowcountWishlist.setText(String.valueOf(countWishlist));
        textRowcountNotification.setText(String.valueOf(countNotification));

    }

    /**
     * Runs before onStart and onResume when the activity comes back from being stopped. It fetches
     * the user account again without checking connectivity, and refreshes the cart badge and
     * wishlist counter, which the later callbacks count again.
     */
    @Override
    protected void onRestart() {

        super.onRestart();

        getUserData("https://www.storefront.example/webservices/user_account");

        countCart = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "demoTable1");

        countWishlist = DatabaseUtils.queryNumEntries(SQLITEDATABASE, "wishlistTable");

        Log.d(MYTAG, "count ; " + countCart + ", count1 " + countWishlist);

        textCartBadge.setText(String.valueOf(countCart));
        textRowcountWishlist.setText(String.valueOf(countWishlist));
    }

    // JSON Request

    List<User> userList;

    /**
     * POSTs the stored user id as reg_id. On success the response is parsed by parseProduct and
     * also cached under "user_info". Errors are only logged, and with a 7000 ms timeout and zero
     * retries a slow server gives one attempt per call.
     */
    private void getUserData(final String url) {

        Log.d(MYTAG, "userInfo url : " + url);
        StringRequest userRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        Log.d(MYTAG, "userInfo resp : " + response);

                        parseProduct(response);

                        if (response != null) {

                            preferences.edit().putString("user_info", response).commit();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d(MYTAG, "userInfo err : " + error);

                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                        } else {

                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("reg_id", userId);

                Log.d(MYTAG, "param : " + params.toString());

                return params;
            }
        };

        MySingleton.getInstance(MainActivity.this).addToRequestQueue(userRequest);

        // no retries
        userRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Expects a JSON array of user objects. Each element is appended to userList and overwrites
     * the header name, the profile image and the "username", "userMobile", "userimage" and
     * "notificationStatus" preferences, so with several elements the last one wins. A response
     * that is not an array throws JSONException, which is caught and printed, and nothing is
     * updated. userList is not cleared, so repeated calls keep adding entries.
     */
    private void parseProduct(String response) {

        try {

            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                User user = new User(jsonObject);
                userList.add(user);


                textuserNameNavigation.setText(user.getName());

                try {

                    // The profile image URL is the fixed uploads path plus the image name from the
                    // response. The application context lets Glide outlive this activity, and
                    // usericon is shown on error.
                    Glide.with(MainActivity.this.getApplicationContext())
                            .load("http://www.storefront.example/uploads/profile/" + user.getImage())
                            .error(R.drawable.usericon)
                            .into(imageViewProfile);

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

                userName = user.getName();
                userMobileNumber = user.getMobile();

                // The add-mobile dialog appears only when logged in, when the server returned an
                // empty mobile, and when the "CANCELDIALOG" key has never been stored. Pressing
                // Cancel stores that key and stops future prompts.
                if (loginKey.equalsIgnoreCase("true")) {

                    if (userMobileNumber.equalsIgnoreCase("")) {

                        if (!preferences.contains("CANCELDIALOG")) {

                            addMobile(R.style.DialogAnimation, "Up - Down Animation!");
                        }

                    }
                }


                image = user.getImage();

                String notificationStatus = user.getNotificationStatus();

                // Each commit() writes synchronously on the callback's thread before the next
                // preference is written.
                preferences.edit().putString("notificationStatus", notificationStatus).commit();


                preferences.edit().putString("userimage", image).commit();
                preferences.edit().putString("username", userName).commit();
                preferences.edit().putString("userMobile", userMobileNumber).commit();

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog asking for a mobile number, with animationSource used as the window animation
     * style. The dialog is not cancelable, so only its buttons close it. "Add Number" opens
     * EditUserInfoActivity without storing CANCELDIALOG, so the prompt can come back on the next
     * parse if the number is still empty.
     */
    private void addMobile(int animationSource, String text) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_mobileNumber);
        builder.setPositiveButton("Add Number", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                startActivity(new Intent(MainActivity.this, EditUserInfoActivity.class));
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                preferences.edit().putString("CANCELDIALOG", "CANCELDIALOG").commit();


                builder.setCancelable(true);
            }
        });
        final AlertDialog alert = builder.create();
        alert.setCancelable(false);

        alert.getWindow().getAttributes().windowAnimations = animationSource;


        alert.show();

    }

    /**
     * Uses reflection to set the menu view's private mShiftingMode field to false, then turns off
     * shifting on each item and re-applies its checked state so the item redraws. If the field is
     * missing or not accessible, the exception is ignored and the bar keeps its default behaviour.
     * The RestrictedApi suppression covers the support library's restricted setShiftingMode.
     */
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView navigationView) {

        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);

        try {

            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);

            for (int i = 0; i < menuView.getChildCount(); i++) {

                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);


                item.setShiftingMode(false);

                item.setChecked(item.getItemData().isChecked());

            }

        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Replaces the container with no back stack entry, so this fragment becomes the base state. A
     * null argument does nothing and returns false.
     */
    private boolean loadFragment(HomeFragment fragment) {


        if (fragment != null) {

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, fragment)

                    .commit();
            return true;

        }
        return false;
    }


    // Cattegory Navigation

    private List<Category> categoryListMain;

    /**
     * POSTs with no parameters; a successful response is handed to parseCategory, and errors are
     * only logged. It uses the same 7000 ms timeout with no retries.
     */
    private void getCategoryData(final String url) {

        Log.d(MYTAG, "category url : " + url);
        StringRequest categoryRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        Log.d(MYTAG, "category resp : " + response);

                        parseCategory(response);

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d(MYTAG, "category err : " + error);

                        if (error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")) {

                        } else {

                        }
                    }
                }
        );

        MySingleton.getInstance(MainActivity.this).addToRequestQueue(categoryRequest);

        // no retries
        categoryRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Each element becomes one Category that is added to all three lists, in the same order. Row
     * clicks rely on this, because they index categoryListMain with the navigation adapter's
     * position. The adapter is attached even after a JSONException, so categories parsed before
     * the error are still shown.
     */
    private void parseCategory(String response) {

        try {

            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Category category = new Category(jsonObject);
                categoryList.add(category);
                categoryListMain.add(category);
                categoryListNavigation.add(category);


            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        adapterNavigation = new MainActivity.CategoryAdapterNavigation(categoryListNavigation, MainActivity.this);

        recyclerViewNavigation.setAdapter(adapterNavigation);

    }

    /**
     * Rewrites each run of ASCII letters with its first letter in upper case and the rest in lower
     * case, and keeps everything else unchanged. For example, "FRESH fruits-and veg" matches
     * "FRESH", "fruits", "and" and "veg", giving "Fresh Fruits-And Veg". CASE_INSENSITIVE without
     * UNICODE_CASE matches only ASCII letters, so Devanagari text passes through as it is.
     */
    private String capitalize(String capString) {

        StringBuffer capBuffer = new StringBuffer();

        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString);

        while (capMatcher.find()) {

            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }

        return capMatcher.appendTail(capBuffer).toString();


    }

    /**
     * Checks run in this order: an open drawer is closed and the category options are hidden. Away
     * from the home tab, the home item is selected, and its listener then loads a new
     * HomeFragment. On the home tab, a support back stack of exactly one entry finishes the
     * activity. Otherwise the framework FragmentManager is popped when it has more than one entry,
     * and if not, the double-press exit applies.
     */
    @Override
    public void onBackPressed() {

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);

            layoutCategoryOption.setVisibility(View.GONE);
            imageIconCategoryOption.setImageResource(R.drawable.icon_plus);
            return;
        }

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);


        if (R.id.nav_home_fragment != bottomNavigationView.getSelectedItemId()) {

            setHomeItem(this);

        } else {

            FragmentManager fManager = getSupportFragmentManager();
            if (fManager.getBackStackEntryCount() == 1) {


                finish();

            } else {

                if (getFragmentManager().getBackStackEntryCount() > 1) {

                    getFragmentManager().popBackStack();

                } else {

                    // A second press within 1600 ms runs the default back handling and then
                    // finishAffinity, which finishes this activity and the ones below it in the
                    // task with the same affinity.
                    if (doubleBackToExitPressedOnce) {

                        super.onBackPressed();

                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ActivityCompat.finishAffinity(this);

                        return;
                    }

                    this.doubleBackToExitPressedOnce = true;

                    Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                    // The Handler is created on the main thread, so the reset runs there 1600 ms
                    // later and the next single press only shows the toast again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            doubleBackToExitPressedOnce = false;
                        }
                    }, 1600);
                }
            }

        }
    }

    /**
     * Changing the selected item this way also calls the bottom bar's item-selected listener, so
     * the home fragment is loaded as if the user had tapped it.
     */
    public static void setHomeItem(MainActivity activity) {

        BottomNavigationView bottomNavigationView = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSelectedItemId(R.id.nav_home_fragment);
    }


    /**
     * Every click first goes through displaySelectedScreen and then through this switch.
     * Afterwards the drawer is closed and the category options are hidden, even for clicks on
     * toolbar views.
     */
    @Override
    public void onClick(View v) {

        displaySelectedScreen(v.getId());

        switch (v.getId()) {

            case R.id.imageUserToolbar_mainActivity:

                if (loginKey.equalsIgnoreCase("true")) {

                    startActivity(new Intent(MainActivity.this, MyAccountActivity.class));

                } else {

                    // A user who is not logged in gets a popup with login and register choices,
                    // anchored to the toolbar user icon.
                    popupWindow();
                }

                break;

            case R.id.layoutSearch_mainActivity:

                startActivity(new Intent(MainActivity.this, SearchActivity.class));

                break;

            case R.id.textRefresh_mainActivity:

                // Restarting with the same intent runs init() again, including the connectivity
                // check and both requests.
                finish();
                startActivity(getIntent());

                break;

            // Home is handled by displaySelectedScreen, which has already run for this id.
            case R.id.textHome_Navigation:

                break;

            case R.id.textMyAccount_Navigation:

                if (loginKey.equalsIgnoreCase("true")) {

                    startActivity(new Intent(MainActivity.this, MyAccountActivity.class));

                } else {

                    startActivity(new Intent(MainActivity.this, LoginActivity.class));

                    Toast.makeText(MainActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.textNotification_Navigation:

                startActivity(new Intent(MainActivity.this, NotificationActivity.class));


                break;


            case R.id.textWishlist_Navigation:

                if (loginKey.equalsIgnoreCase("true")) {

                    startActivity(new Intent(MainActivity.this, WishlistActivity.class));

                } else {

                    startActivity(new Intent(MainActivity.this, LoginActivity.class));

                    Toast.makeText(MainActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.textLanguage_Navigation:

                startActivity(new Intent(MainActivity.this, LanguageActivity.class));

                break;

            case R.id.textPolicy_Navigation:

                startActivity(new Intent(MainActivity.this, PolicyActivity.class));

                break;

            case R.id.textFAQ_Navigation:

                startActivity(new Intent(MainActivity.this, FAQActivity.class));

                break;

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        layoutCategoryOption.setVisibility(View.GONE);
        imageIconCategoryOption.setImageResource(R.drawable.icon_plus);
    }

    /**
     * Handles the ids that onClick's own switch does not cover. Home replaces the container with a
     * new HomeFragment and adds a back stack entry named "". My Order and Contact open their
     * screens when logged in, or LoginActivity with a toast otherwise. Any other id does nothing
     * here.
     */
    private void displaySelectedScreen(int itemId) {

        Fragment fragment = null;

        switch (itemId) {

            case R.id.textHome_Navigation:

                fragment = new HomeFragment();
                break;

            case R.id.textMyOrder_Navigation:

                if (loginKey.equalsIgnoreCase("true")) {

                    Intent i = new Intent(MainActivity.this, MyOrderActivity.class);
                    startActivity(i);

                } else {

                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    Toast.makeText(MainActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.textContact_Navigation:

                if (loginKey.equalsIgnoreCase("true")) {

                    startActivity(new Intent(MainActivity.this, ContactActivity.class));

                } else {

                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    Toast.makeText(MainActivity.this, R.string.toast_loginfirst, Toast.LENGTH_SHORT).show();
                }

                break;

        }

        if (fragment != null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_layout, fragment);
            ft.addToBackStack("");
            ft.commit();
        }

    }

    private void popupWindow() {

        // Wrapping the context applies the popup style to the menu, because PopupMenu takes its
        // theme from the context it is given.
        Context context = new ContextThemeWrapper(MainActivity.this, R.style.popup);
        PopupMenu popupMenu = new PopupMenu(context, imageUserToolbar);

        popupMenu.getMenuInflater().inflate(R.menu.popup, popupMenu.getMenu());
        popupMenu.show();


        // The listener is set after show(), which still works because it is only consulted when an
        // item is clicked; every path returns true, marking the click as handled.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_login:

                        startActivity(new Intent(MainActivity.this, LoginActivity.class));


                        return true;

                    case R.id.action_register:

                        startActivity(new Intent(MainActivity.this, RegistrationActivity.class));


                        return true;

                    default:

                        return true;
                }

            }
        });

    }


    /* $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
     * On Navigation Item Selected click listener Methods
     * $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
     *
     *
     * */

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        int id = menuItem.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }


    /**
     * Binds the drawer's category rows, with the title language chosen from lastLanguage. It is an
     * inner class, so it uses the activity's fonts, preferences, capitalize and views directly.
     */
    public class CategoryAdapterNavigation extends RecyclerView.Adapter<CategoryAdapterNavigation.ViewHolder> {

        List<Category> filterList;
        MainActivity context;
        List<Category> categoryListNavigation;


        public CategoryAdapterNavigation(List<Category> categoryListNavigation, MainActivity context) {

            super();
            this.categoryListNavigation = categoryListNavigation;
            this.context = context;

        }

        @Override
        public CategoryAdapterNavigation.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.rowlayout_navigation, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The list is the one passed in, which is the activity's categoryListNavigation, so
            // getItemCount and binding follow parseCategory's appends.
            Category category = categoryListNavigation.get(position);

            String mname = category.getMarathiName();
            String hname = category.getHindiName();
            String ename = category.getName();

            // A localised name is used only when it is not "", " " or the literal text "null". For
            // example, with lastLanguage "mr" and a Marathi name of "null", the row shows
            // capitalize of the English name, so "DAIRY" becomes "Dairy".
            if (lastLanguage.equalsIgnoreCase("mr")) {

                if (mname.equalsIgnoreCase("") || mname.equalsIgnoreCase(" ") || mname.equalsIgnoreCase("null")) {

                    String title = capitalize(category.getName());
                    holder.textTitle.setText(title);

                } else {

                    holder.textTitle.setText(category.getMarathiName());
                    Typeface typefaceBiryani = Typeface.createFromAsset(getAssets(), "font/Biryani-Regular.ttf");
                    holder.textTitle.setTypeface(typefaceBiryani);

                }

            } else if (lastLanguage.equalsIgnoreCase("hi")) {

                if (hname.equalsIgnoreCase("") || hname.equalsIgnoreCase(" ") || hname.equalsIgnoreCase("null")) {

                    String title = capitalize(category.getName());
                    holder.textTitle.setText(title);

                } else {

                    holder.textTitle.setText(category.getHindiName());

                }

            } else {

                String title = capitalize(category.getName());
                holder.textTitle.setText(title);

            }

            // Runs after the language branch, for every row.
            holder.textTitle.setTypeface(typefaceRobotoLight);


        }

        @Override
        public int getItemCount() {

            return categoryListNavigation.size();

        }

        /**
         * Each row's click handler is set once, in the constructor; getAdapterPosition is read
         * when the click happens, so it reflects the row's current position rather than the one it
         * had at creation.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView textTitle;
            private ImageView imageCategory;

            public ViewHolder(View itemView) {

                super(itemView);

                textTitle = itemView.findViewById(R.id.textTitle_navigationRowlist);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(GravityCompat.START);

                        layoutCategoryOption.setVisibility(View.GONE);
                        imageIconCategoryOption.setImageResource(R.drawable.icon_plus);


                        // Uses categoryListMain with the adapter position; this is correct because
                        // parseCategory appends to both lists in the same order.
                        bannerImage = categoryListMain.get(getAdapterPosition()).getBannerImage();
                        categoryId = categoryListMain.get(getAdapterPosition()).getId();
                        isSubCategory = categoryListMain.get(getAdapterPosition()).getIsSubCategory();

                        String mname = categoryListMain.get(getAdapterPosition()).getMarathiName();
                        String hname = categoryListMain.get(getAdapterPosition()).getHindiName();
                        String ename = categoryListMain.get(getAdapterPosition()).getName();

                        // Picks the title with the same rules as onBindViewHolder, so the next
                        // screen's title matches the text the user tapped.
                        if (lastLanguage.equalsIgnoreCase("mr")) {

                            if (mname.equalsIgnoreCase("") || mname.equalsIgnoreCase(" ") || mname.equalsIgnoreCase("null")) {

                                String title = capitalize(ename);
                                categoryTitle = title;

                            } else {

                                categoryTitle = mname;

                            }

                        } else if (lastLanguage.equalsIgnoreCase("hi")) {

                            if (hname.equalsIgnoreCase("") || hname.equalsIgnoreCase(" ") || hname.equalsIgnoreCase("null")) {

                                String title = capitalize(ename);
                                categoryTitle = title;

                            } else {

                                categoryTitle = hname;

                            }

                        } else {

                            String title = capitalize(ename);
                            categoryTitle = title;

                        }


                        // All four values are committed before either screen is started: banner
                        // image, category id, the always-empty sub-category id and the chosen
                        // title under the "categoryTitile" key.
                        preferences.edit().putString("bannerImage", bannerImage).commit();
                        preferences.edit().putString("categoryId", categoryId).commit();
                        preferences.edit().putString("subCategoryId", subCategoryId).commit();
                        preferences.edit().putString("categoryTitile", categoryTitle).commit();


                        Log.d(MYTAG, "IS SUB CATEGORY : " + isSubCategory);

                        // A category flagged "0" goes straight to ProductActivity; any other
                        // value, including an empty one, opens SubCategoryActivity.
                        if (isSubCategory.equalsIgnoreCase("0")) {

                            Intent i = new Intent(MainActivity.this, ProductActivity.class);
                            startActivity(i);

                        } else {

                            Intent iSub = new Intent(MainActivity.this, SubCategoryActivity.class);
                            startActivity(iSub);
                        }
                    }
                });
            }
        }
    }
}
