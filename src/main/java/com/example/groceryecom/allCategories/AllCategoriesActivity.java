/*
 * Shows the shop's categories in a three-column grid and opens the next screen for whichever one
 * is tapped. At startup, init reads the saved display language, sets up the views and sends a
 * single POST for the category list. The response is parsed into categoryList, which is wrapped in
 * a CategoryAdapter. The adapter picks each title by language. A tap writes the category's id,
 * banner, title and an empty subcategory id into the shared "pref" preferences. It then starts the
 * product or subcategory screen, depending on the category's isSubCategory flag.
 */
package com.example.groceryecom.allCategories;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.config.Config;
import com.example.groceryecom.pojo.Category;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.subcategory.SubCategoryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCategoriesActivity extends AppCompatActivity {

    private static final String MYTAG="mytag";

    //networktimeout
    private static final int MY_SOCKET_TIMEOUT_MS =7000;

    /**
     * Filled only by parseCategory, and shared with the adapter, which reads it by position for
     * both binding and click handling.
     */
    private List<Category> categoryList;

    private RecyclerView.Adapter adapter;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private TextView textActivityName, textNetworkError, textRetry;
    private ImageView imageActivityBack;

    private TextView textAllCategories;

    // fonts
    private Typeface typeface, typefaceRobotoRegular, typefaceRobotoBold, typefaceRobotoMedium,
            typefaceRobotoLight, typefaceRobotoBlack;

    /**
     * Set from the tapped row on each click and then copied into preferences, so the values only
     * live between the tap and the startActivity call.
     */
    private String categoryId, categoryTitle, bannerImage, isSubCategory;

    /**
     * Nothing in this class assigns it, so every tap stores an empty "subCategoryId", which clears
     * any value saved by an earlier screen.
     */
    private String subCategoryId = "";

    private SharedPreferences preferences;
    /**
     * Read once in init, so a language change made elsewhere only shows up here when the activity
     * is created again; "mr" and "hi" select Marathi and Hindi titles, and any other value,
     * including empty, shows the English name.
     */
    private String lastLanguage = "";

    //search
    private TextView textSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_categories);

        init();
    }

    private void init(){

        // The same "pref" file is read here for the language and written on each tap for the
        // values the next activity reads.
        preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        lastLanguage = preferences.getString("lastLanguage","");
        Log.d(MYTAG, "lastLanguage : " + lastLanguage);

        //initialize fonts
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(),"font/OpenSans-Regular.ttf");
        typefaceRobotoMedium =  Typeface.createFromAsset(getAssets(),"font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight =  Typeface.createFromAsset(getAssets(),"font/OpenSans-Light.ttf");

        textActivityName = (TextView)findViewById(R.id.textActivityName_allCategoriesActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);
        textActivityName.setText(R.string.app_name);

        imageActivityBack = (ImageView)findViewById(R.id.imageActivityBack_allCategoriesActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        categoryList = new ArrayList<Category>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_allCategoryActivity);
        recyclerView.setHasFixedSize(true);
        // A span count of 3 lays the categories out in rows of three, so 7 categories fill three
        // rows, the last holding one item.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);


        textAllCategories = (TextView)findViewById(R.id.textShopByCategory_allCategoryActivity);
        textAllCategories.setTypeface(typefaceRobotoBold);


        // for get category
        getCategoryData("https://www.api-host.example/webservices/category");
    }

    private void getCategoryData(String url){
        Log.d(MYTAG, "category url : " + url);
        // The request sends no parameters; the body of a successful response goes straight to
        // parseCategory on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(MYTAG, "category resp : " + response);

                        parseCategory(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(MYTAG, "category err : " + error);
                // A failed or timed-out request leaves the grid empty, so the user is told.
                Toast.makeText(AllCategoriesActivity.this, "Network Problem", Toast.LENGTH_SHORT).show();

                if(error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")){
                }
            }
        });

        // The retry policy is attached after the request is queued, giving a 7000 ms timeout with
        // zero retries.
        MySingleton.getInstance(AllCategoriesActivity.this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Expects a top-level JSON array with one object per category. If a JSONException occurs
     * partway through, the entries already added stay in the list, and the adapter is still
     * attached. An empty array gives an empty grid.
     */
    private void parseCategory(String response){
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i=0; i<jsonArray.length();i++){
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                Category category = new Category(jsonobject);
                categoryList.add(category);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter is built on every call, over the same categoryList instance that already
        // holds the parsed entries.
        adapter = new CategoryAdapter(categoryList, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Inner (non-static) so that it can read the activity's fonts, lastLanguage and preferences,
     * and write the category fields from its click handler.
     */
    public  class  CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder>{

        List<Category> categoryList;
        List<Category> filterList;
        Context context;

        public CategoryAdapter(List<Category> categoryList, Context context) {
            this.categoryList = categoryList;
            this.context = context;
        }

        @Override
        public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.rowlist_category, parent, false);
            return new CategoryAdapter.ViewHolder(itemView);
        }

        /**
         * Title choice: for "mr" or "hi", a localized name that is "", " " or the literal "null"
         * falls back to the capitalized English name; otherwise the localized name is shown. The
         * Biryani font is applied only to Marathi names, while Hindi names keep the light font set
         * just above.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Category category =  categoryList.get(position);
            String marathiName = category.getMarathiName();
            String hindiName = category.getHindiName();
            String name = category.getName();

            holder.textCategoryTitle.setTypeface(typefaceRobotoLight);
            // The light typeface is set before this branch, so each rebind resets a recycled row
            // that last showed a Marathi name in Biryani.
            if (lastLanguage.equalsIgnoreCase("mr")){
                if (marathiName.equalsIgnoreCase("")|| marathiName.equalsIgnoreCase(" ")
                        || marathiName.equalsIgnoreCase("null")){
                    String finaltext = capitalize(category.getName());
                    holder.textCategoryTitle.setText(finaltext);
                }else{
                    holder.textCategoryTitle.setText(category.getMarathiName());
                    holder.textCategoryTitle.setTypeface(Typeface.createFromAsset(getAssets(),"font/Biryani-Regular.ttf"));
                }
            }else if (lastLanguage.equalsIgnoreCase("hi")){
                if (hindiName.equalsIgnoreCase("")|| hindiName.equalsIgnoreCase(" ")
                        || hindiName.equalsIgnoreCase("null")){
                    String finaltext = capitalize(category.getName());
                    holder.textCategoryTitle.setText(finaltext);
                }else
                    holder.textCategoryTitle.setText(category.getHindiName());
            }else {
                String finaltext = capitalize(category.getName());
                holder.textCategoryTitle.setText(finaltext);
            }

            // The image URL is Config.IMAGE_BASEURL_CATEGORY with the category's image value
            // appended, and Glide loads it into the row.
            Glide.with(context).load(Config.IMAGE_BASEURL_CATEGORY + category.getImage()).into(holder.imageCategory);
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }
        /**
         * Title-cases every run of ASCII letters and leaves all other characters in place. For
         * example, "fresh FRUITS & veg" becomes "Fresh Fruits & Veg", and in "o'neil" the two runs
         * "o" and "neil" each get a capital, giving "O'Neil".
         */
        private String capitalize(String capString){
            StringBuffer capBuffer = new StringBuffer();
            Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString);
            while (capMatcher.find()){
                capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
            }
            return capMatcher.appendTail(capBuffer).toString();
        }

        public  class  ViewHolder extends RecyclerView.ViewHolder{
            private ImageView imageCategory;
            private TextView textCategoryTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                imageCategory = (ImageView) itemView.findViewById(R.id.imageCategory_rowlist);
                textCategoryTitle = (TextView) itemView.findViewById(R.id.textTitleCategory_rowlist);

                // On a tap, the clicked row is read again through getAdapterPosition, so the data
                // always comes from the adapter's current position and not from the one it had at
                // bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        categoryId = categoryList.get(getAdapterPosition()).getId();
                        bannerImage = categoryList.get(getAdapterPosition()).getBannerImage();
                        isSubCategory = categoryList.get(getAdapterPosition()).getIsSubCategory();

                        // For Marathi and Hindi the title is copied from the displayed text, which
                        // may be the capitalized English fallback. For any other language it is
                        // the raw, uncapitalized name from the data.
                        if (lastLanguage.equalsIgnoreCase("mr")){
                            categoryTitle = textCategoryTitle.getText().toString();
                        }else if (lastLanguage.equalsIgnoreCase("hi")){
                            categoryTitle = textCategoryTitle.getText().toString();
                        }else{
                            categoryTitle = categoryList.get(getAdapterPosition()).getName();
                        }
                        // Each value is committed on its own and synchronously, so all four are on
                        // disk before the next activity starts and reads them.
                        preferences.edit().putString("bannerImage", bannerImage).commit();
                        preferences.edit().putString("categoryId", categoryId).commit();
                        preferences.edit().putString("subCategoryId", subCategoryId).commit();
                        preferences.edit().putString("categoryTitile", categoryTitle).commit();

                        Log.d(MYTAG, "IS SUB CATEGORY : " + isSubCategory);

                        // Only the exact string "0" (compared ignoring case) opens the product
                        // list. Any other value, such as "1", opens the subcategory screen.
                        if (isSubCategory.equalsIgnoreCase("0")){
                            Intent intent = new Intent( AllCategoriesActivity.this, ProductActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(AllCategoriesActivity.this, SubCategoryActivity.class);
                            startActivity(intent);
                        }

                    }
                });
            }
        }
    }
}
