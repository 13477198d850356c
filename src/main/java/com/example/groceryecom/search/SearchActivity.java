/*
 * Lets the user find a product in a list loaded once from the search web service, and open its
 * details. onCreate sets up the views, starts a Volley POST and may open voice input. The response
 * is parsed into Search objects and wrapped in ProductSearchAdapter, whose filter is driven by
 * typed text (only while a network is connected) or by the first speech result. The query is kept
 * in searchtext, so a query given before the data arrives is applied in parseData, and the adapter
 * bolds it in each title. Tapping a result stores its ids in preferences, records it once in
 * TABLE_SH and opens ProductDetailsActivity; onResume lists the six newest history rows, which
 * open the same screen.
 */
package com.example.groceryecom.search;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.Search;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    SearchView searchView;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    List<Search> searchList;
    ProductSearchAdapter adapter;

    /**
     * Request code that ties the startActivityForResult call in promptSpeechInput to its case in
     * onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT=100;

    /**
     * Holds the "name" extra of the launching intent, later replaced by the first speech result; a
     * non-empty extra opens the voice prompt at start.
     */
    String strQuery="";
    /**
     * Last query typed or spoken; parseData reads it to apply a query given before the data
     * arrived, and onBindViewHolder reads it to bold the match.
     */
    String searchtext="";

    private RelativeLayout layoutEmptyView;

    private TextView textActivityName, textClearHistory;
    private Typeface typefaceRobotoRegular, typeface, typefaceRobotoMedium, typefaceBold, typefaceRobotoLight, typefaceRobotoBlack, typefaceRobotoBold;

    private SharedPreferences preferences;

    private ImageView imageActivityBack, imageVoiceSearch;
    /**
     * Set by either click handler just before use; SubmitData2SQLiteDB reads productId and
     * categoryId from here, so they must be assigned first.
     */
    private String productId, categoryId;

    Cursor cursor;
    SQLiteHelper SQLITEHELPER;
    SQLiteDatabase SQLITEDATABASE;
    private RecyclerView recyclerViewSearchHistory;

    SQLiteListAdapter ListAdapter;


    /**
     * Parallel lists filled by ShowSQLiteDBdata, where index i in each holds the same TABLE_SH
     * row; SQLiteListAdapter keeps references to these same list objects.
     */
    ArrayList<String> ID_ArrayList = new ArrayList<String>();
    ArrayList<String> TITLE_ArrayList = new ArrayList<String>();
    ArrayList<String> PRODUCTID_ArrayList = new ArrayList<String>();
    ArrayList<String> CATEGORYID_ArrayList = new ArrayList<String>();

    String SQLiteQuery ;
    String GetSQliteQuery ;

    private String productTitle;

    private NetworkInfo wifi, mobile;
    private ConnectivityManager conManager;

    private int mLoadedItems = 0;

    /**
     * Paired in getData with zero retries, so a slow answer fails after about eight seconds.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 8000;

    private static final String MYTAG = "mytag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {

        // These preferences also receive productId and categoryId on each item click.
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        textActivityName = (TextView) findViewById(R.id.textActivityName_searchActivity);
        textActivityName.setTypeface(typeface);
        textActivityName.setText(R.string.app_name);

        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_searchActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchList = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview_searchActivity);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        layoutEmptyView = (RelativeLayout)findViewById(R.id.layoutEmptyView_searchActivity);
        textClearHistory = (TextView) findViewById(R.id.textClearHistory);

        imageVoiceSearch = (ImageView) findViewById(R.id.imageVoiceSearch);
        imageVoiceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });

        searchView = (SearchView)findViewById(R.id.searchView);
        // The keyboard starts hidden even though the SearchView is expanded and given focus below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.setQueryHint("Search..");
        searchView.setIconifiedByDefault(true);

        searchView.clearFocus();
        searchView.setFocusable(true);
      searchView.setIconified(false); // Expands it
        searchView.requestFocusFromTouch();

        // The SearchView's inner text field is looked up by its appcompat id so the typed text can
        // be styled.
        int searchSrcTextId = android.support.v7.appcompat.R.id.search_src_text;
        TextView searchSrcText = (TextView) searchView.findViewById(searchSrcTextId);
        searchSrcText.setTextSize(16);
        searchSrcText.setGravity(Gravity.CENTER_VERTICAL);
        searchSrcText.setTypeface(typefaceRobotoLight);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to SearchView's default handling; results are
                // filtered as the text changes instead.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {

                // wifi and mobile are read again here, so the check follows the network as it is
                // now; a device without a mobile radio has no mobile info.
                wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
                    // adapter exists only after parseData has run for the search response, which
                    // then applies the text typed so far.
                    if (adapter != null) {
                        adapter.getFilter(newText).filter(newText);
                    }
                    // Stored even when adapter is still null, so parseData can apply it once the
                    // list arrives.
                    searchtext = newText;
                } else {
                    toast("Network Problem");
                }
                return false;
            }
        });


        // The helper's writable database serves the history reads, the duplicate check and the
        // clear; DBCreate may later swap SQLITEDATABASE for the database it opens by name.
        SQLITEHELPER = new SQLiteHelper(this);
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();

        GetSQliteQuery ="SELECT * FROM TABLE_SH ORDER BY shId DESC LIMIT 6;";

        recyclerViewSearchHistory = (RecyclerView) findViewById(R.id.recyclerviewSearchHistory);
        recyclerViewSearchHistory.setHasFixedSize(true);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerViewSearchHistory.setLayoutManager(llm);
        recyclerViewSearchHistory.setNestedScrollingEnabled(false);

        textClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every history row; restarting the activity with its own intent rebuilds
                // the screen, and onResume then finds no rows.
                SQLITEDATABASE.delete("TABLE_SH", null, null);

                finish();
                startActivity(getIntent());
            }
        });

        // Loads the whole product list once; filtering afterwards works on this local list rather
        // than asking the server on each keystroke.
        getData("https://www.shop-api.example/webservices/search");

        Bundle extras = getIntent().getExtras();
        // When the intent carries no extras, extras is null, the call throws, and the catch leaves
        // strQuery as "".
        try
        {
            strQuery =extras.getString("name");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        Log.d(MYTAG, "search Strng : " +strQuery);
        // Only the presence of text matters: a non-empty "name" extra opens the speech prompt at
        // once, and its text itself is only logged.
        if (!strQuery.equals("")) {
            promptSpeechInput();
        }
    }

    @Override
    protected void onResume() {

        // Runs on every resume, so a product recorded by a click before leaving is listed when the
        // user comes back.
        ShowSQLiteDBdata();

        super.onResume();
    }

    private void ShowSQLiteDBdata() {

        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        // Descending shId puts the newest rows first; LIMIT keeps at most six.
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM TABLE_SH ORDER BY shId DESC LIMIT 6;", null);

        ID_ArrayList.clear();
        TITLE_ArrayList.clear();
        PRODUCTID_ArrayList.clear();
        CATEGORYID_ArrayList.clear();
        // On an empty table moveToFirst is false, the lists stay empty, and
        // SQLiteListAdapter.getItemCount then hides the history list and the clear link.
        if (cursor.moveToFirst()) {
            do {
                ID_ArrayList.add(cursor.getString(cursor.getColumnIndex("shId")));
                TITLE_ArrayList.add(cursor.getString(cursor.getColumnIndex("shTitle")));
                PRODUCTID_ArrayList.add(cursor.getString(cursor.getColumnIndex("shproductId")));
                CATEGORYID_ArrayList.add(cursor.getString(cursor.getColumnIndex("shcategoryId")));
            } while (cursor.moveToNext());
        }

        // A new adapter is built on each call, bound to the lists just refilled.
        ListAdapter = new SQLiteListAdapter(this, ID_ArrayList, TITLE_ArrayList, PRODUCTID_ArrayList, CATEGORYID_ArrayList);

        recyclerViewSearchHistory.setAdapter(ListAdapter);

        // Closing here is fine because the adapter reads the copied lists, not the cursor.
        cursor.close();
    }


    /**
     * Asks the platform recognizer for free-form speech in the default locale; the answer comes
     * back in onActivityResult, and a device without a recognizer gets a toast instead.
     */
    private void promptSpeechInput(){

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        }
        catch (ActivityNotFoundException a)
        {
            Toast.makeText(getApplicationContext(),getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case REQ_CODE_SPEECH_INPUT:

                if (resultCode == RESULT_OK && null!=data)
                {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Only the first candidate in the returned list is used.
                    strQuery = result.get(0);

                    Log.d(MYTAG, "search result : " +strQuery);

                    if (adapter != null) {
                        adapter.getFilter(strQuery).filter(strQuery);
                    } else {
                        // The search data has not come yet: parseData applies the answer then.
                        searchtext = strQuery;
                    }
                }
                break;
        }
    }

    /**
     * Returns originalText with each case- and accent-insensitive occurrence of search coloured
     * blue. For search "cafe" and text "Café Cafe", the normalized text is "cafe cafe", so spans
     * cover 0–4 and 5–9. search must already be lowercase and accent-free, or nothing matches.
     */
    public static CharSequence highlightText(String search, String originalText) {
        // ignore case and accents
        // the same thing should have been done for the search text
        if (search==null || search.equalsIgnoreCase("")) {
            return originalText;
        } else {
            // NFD splits accented letters into base letter plus combining mark, and the regex
            // drops the marks, so "é" compares as "e".
            String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
            int start = normalizedText.indexOf(search);
            if (start < 0) {
                // not found, nothing to do
                return originalText;
            } else {
                // highlight each appearance in the original text
                // while searching in normalized text
                Spannable highlighted = new SpannableString(originalText);
                while (start >= 0) {
                    // Positions come from the normalized text, whose length can differ from the
                    // original (an "e" followed by a separate combining accent is two characters
                    // there but one after stripping), so both ends are clamped to the original's
                    // length.
                    int spanStart = Math.min(start, originalText.length());
                    int spanEnd = Math.min(start + search.length(), originalText.length());

                    highlighted.setSpan(new ForegroundColorSpan(Color.BLUE), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Searching again from spanEnd keeps matches from overlapping: "aa" in "aaaa"
                    // is found at 0 and 2 only.
                    start = normalizedText.indexOf(search, spanEnd);
                }
                return highlighted;
            }
        }
    }

    private void getData(String url){

        // Dismissed in both the success and the error listener, so it never outlives the request.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        Log.d(MYTAG, "url sub cat : " + url);

        // Sent as a POST with no body parameters; the whole response is a JSON array of products.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d(MYTAG, "resp sub cat : " + response);
                        // Volley delivers on the main thread, so parseData may build and set the
                        // adapter directly.
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.d(MYTAG, "err sub cat : " + error);
                        error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
                        // Without the data there is nothing to search, so the user is told.
                        toast("Network Problem");
                    }
                });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // Zero retries means a timeout goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Appends one Search per JSON object to searchList. A JSONException stops the loop, but items
     * parsed before it are kept and the adapter is still built; an empty array gives a toast and
     * an empty list.
     */
    private void parseData(String response) {


        JSONArray array = null;
        try {
            array = new JSONArray(response);

            if (array.length()>0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);

                    Search search = new Search(json);

                    searchList.add(search);
                }
            }
            else
            {
                Toast.makeText(SearchActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built even after a failure or an empty answer, so getItemCount can switch to the empty
        // view.
        adapter = new ProductSearchAdapter(searchList, this); //adapter object
        recyclerView.setAdapter(adapter);
        // Text typed or spoken while the data loaded applies now.
        if (!searchtext.equals("")) {
            adapter.getFilter(searchtext).filter(searchtext);
        }

    }

    /**
     * Shows the search results. searchList and filterList begin as the same list object, which is
     * what CustomFilter is given.
     */
    public class ProductSearchAdapter extends RecyclerView.Adapter<ProductSearchAdapter.ViewHolder> {

        List<Search> searchList, filterList;
        SearchActivity context;
        CustomFilter filter;
        /**
         * Receives only the text passed on the first getFilter call.
         */
        String searchString = "";

        public class ViewHolder extends RecyclerView.ViewHolder{

            private TextView textTitle, textcategory;

            public ViewHolder(View itemView) {
                super(itemView);
                textTitle = (TextView) itemView.findViewById(R.id.textTitle_searchrowlist);
                textcategory = (TextView) itemView.findViewById(R.id.textCategory_searchrowlist);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getAdapterPosition indexes this adapter's searchList, the list currently
                        // shown.
                        productId = searchList.get(getAdapterPosition()).getProductId();

                        String name = searchList.get(getAdapterPosition()).getProductName();
                        // Turns the name into a slug: "Baby's Milk  Powder" becomes
                        // "Baby's-Milk-Powder", then "Babys-Milk-Powder".
                        productTitle = name.replaceAll("\\s+","-");
                        productTitle = productTitle.replaceAll("'","");

                        Log.d(MYTAG, "title without spostopy : " + productTitle);

                        categoryId = searchList.get(getAdapterPosition()).getCategoryId();

                        // Each commit writes synchronously before the details screen is started
                        // below.
                        preferences.edit().putString("productId", productId).commit();
                        preferences.edit().putString("categoryId", categoryId).commit();

                        Log.d(MYTAG, "CategoryId : " +categoryId);

                        String CheckQuery = "SELECT shproductId FROM TABLE_SH WHERE shproductId=?";
                        // The product id is bound as an argument rather than joined into the SQL
                        // text.
                        Cursor cursor = SQLITEDATABASE.rawQuery(CheckQuery, new String[]{productId});

                        // A history row is written only when the product is not already in
                        // TABLE_SH.
                        if (cursor.getCount()<=0)
                        {
                            // DBCreate ensures the table, then the insert uses productTitle,
                            // productId and categoryId set above.
                            DBCreate();
                            SubmitData2SQLiteDB();
                        }

                       // The details screen opens whether or not a history row was written.
                       startActivity(new Intent(SearchActivity.this, ProductDetailsActivity.class));
                    }
                });
            }
        }

        public ProductSearchAdapter(List<Search> searchList, SearchActivity context) {
            super();
            this.searchList = searchList;
            this.context = context;
            // getFilter casts filterList to ArrayList, which holds because parseData passes its
            // ArrayList.
            filterList = searchList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.rowlist_search, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Position indexes searchList, the list getItemCount reports the size of.
            Search search = searchList.get(position);

            // The plain name is set first, so it stays shown if the bold span below throws.
            holder.textTitle.setText(search.getProductName());

            String lowerCaseName = search.getProductName().toLowerCase(Locale.getDefault());

            try {
                // The span is built on a lowercase copy, so a matched title is shown in lowercase.
                Spannable sb = new SpannableString(lowerCaseName);
                StyleSpan bold = new StyleSpan(Typeface.BOLD);
                // For "Apple Juice" and searchtext "jui", the match starts at 6, so characters 6–9
                // turn bold. With no match, indexOf gives -1, setSpan throws, and the catch leaves
                // the plain name.
                sb.setSpan(bold, lowerCaseName.toLowerCase().indexOf(searchtext.toLowerCase()), lowerCaseName.toLowerCase().indexOf(searchtext.toLowerCase()) + searchtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.textTitle.setText(sb);

            } catch (Exception e) {
                e.printStackTrace();
            }
              holder.textcategory.setText("in " +search.getCategoryName());

            holder.textTitle.setTypeface(typefaceRobotoLight);
        }

        @Override
        public int getItemCount() {

            // Also switches between the empty view and the list; RecyclerView calls this often, so
            // the visibility follows the current size.
            if (searchList.isEmpty())
            {
                layoutEmptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
            else
            {
                layoutEmptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            return searchList.size();
        }

        //Return Filter
        public CustomFilter getFilter(String newText) {

            // The filter is created on the first call only; later calls return the same object and
            // do not notify the adapter.
            if (filter == null) {
                searchString = newText;
                filter = new CustomFilter((ArrayList<Search>) filterList, this);
                notifyDataSetChanged();
            }
            return filter;
        }
    }


    private void DBCreate() {

        // Reassigns SQLITEDATABASE to the database opened by name; it stays in use until
        // ShowSQLiteDBdata takes the helper's database again on resume.
        SQLITEDATABASE = openOrCreateDatabase("DB_CART", Context.MODE_PRIVATE, null);

        // IF NOT EXISTS makes this a no-op once the table exists.
        SQLITEDATABASE.execSQL("CREATE TABLE IF NOT EXISTS TABLE_SH (shId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, shTitle VARCHAR);");

    }

    private void SubmitData2SQLiteDB() {

        // Placeholders take the three values in order from the fields the click handler just set.
        SQLiteQuery = "INSERT INTO TABLE_SH (shTitle, shproductId, shcategoryId) VALUES(?, ?, ?);";

        SQLITEDATABASE.execSQL(SQLiteQuery, new Object[]{productTitle, productId, categoryId});
    }

    /*Custom Toast method*/
    public void toast(String message) {
        // Custom layout, shown long at bottom centre, so messages such as "Network Problem" stand
        // out from plain toasts.
        Toast toast = new Toast(this);
        View customView = LayoutInflater.from(this).inflate(R.layout.image_custom, null);
        TextView customToast = (TextView) customView.findViewById(R.id.custom_toast_text);
        customToast.setText(message);
        customToast.setTypeface(typeface);
        toast.setView(customView);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Lists the titles of recent history rows; the other three lists are read only on click.
     */
    public class SQLiteListAdapter extends RecyclerView.Adapter<SQLiteListAdapter.ViewHolder>{

        SearchActivity context;
        ArrayList<String> id;
        ArrayList<String> title;
        ArrayList<String> productID;
        ArrayList<String> categoryID;


        public SQLiteListAdapter(SearchActivity context, ArrayList<String> id, ArrayList<String> title, ArrayList<String> productID, ArrayList<String> categoryID) {
            super();
            this.context = context;
            this.id = id;
            this.title = title;
            this.productID = productID;
            this.categoryID = categoryID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's layout params come from the RecyclerView's
            // defaults.
            View view = getLayoutInflater().inflate(R.layout.rowlayout_searchhistory,null);
            SQLiteListAdapter.ViewHolder viewHolder = new SQLiteListAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textviewTitle.setText(title.get(position));

        }

        @Override
        public int getItemCount() {

            // Hides both the history list and the clear link when there are no rows, and shows
            // them otherwise.
            if (!id.isEmpty())
            {
                recyclerViewSearchHistory.setVisibility(View.VISIBLE);
                textClearHistory.setVisibility(View.VISIBLE);
            }
            else
            {
                recyclerViewSearchHistory.setVisibility(View.GONE);
                textClearHistory.setVisibility(View.GONE);
            }
            return id.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView textviewTitle;

            public ViewHolder(View itemView) {
                super(itemView);

                textviewTitle = (TextView)itemView.findViewById(R.id.textSearchHistory);
               textviewTitle.setTypeface(typefaceRobotoLight);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the tapped row's values by the same index in each list. Unlike a
                        // search result, a history click writes no new row.
                        productId = productID.get(getAdapterPosition());
                        productTitle = title.get(getAdapterPosition());
                        categoryId = categoryID.get(getAdapterPosition());

                        preferences.edit().putString("productId", productId).commit();
                        preferences.edit().putString("categoryId", categoryId).commit();

                        Log.d(MYTAG, "CategoryId : " +categoryId);

                        startActivity(new Intent(SearchActivity.this, ProductDetailsActivity.class));
                    }
                });
            }
        }
    }
}
