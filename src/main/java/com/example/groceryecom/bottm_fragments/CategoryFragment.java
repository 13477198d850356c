/*
 * Shows the shop's categories as an expandable list whose groups are categories and whose children
 * are their subcategories. init loads the saved language and fonts, wires the list listeners, then
 * posts one request to the category web service. The response is parsed into parallel structures
 * (header titles, category ids by group index, and subcategory lists keyed by header title) that
 * back an ExpandableListAdapter. Names are shown in Marathi or Hindi when that language is saved
 * and the localized name is filled in; otherwise they appear in capitalized English. Tapping a
 * subcategory saves its category id, subcategory id and title to preferences and opens the product
 * list.
 */
package com.example.groceryecom.bottm_fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.Category;
import com.example.groceryecom.pojo.SubCategory;
import com.example.groceryecom.product.ProductActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    //Http Request
    private static final int MY_SOCKET_TIMEOUT_MS = 7000; //7 senconds

    //string value
    private String lastLanguage = "";
    private String categoryId, subCategoryId = "", bannerImage, subCategoryTitle, categoryTitle, subCategory = "", isSubCategory;
    //Define View
    View view;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;

    //Define Custom Shared Preferences
    private SharedPreferences preferences;

    //Define Typeface
    private Typeface typefaceRobotoMedium, typefaceRobotoRegular, typefaceRobotoLight, typefaceRobotoBlack, typefaceRobotoBold, typeface;

    //Define TextView
    private TextView textShopByCategory;

    String data;
    /**
     * Group titles in display order. A title's index here is the group position used by the list
     * and by categoryIdList.
     */
    List<String> listDataHeader;
    /**
     * Subcategories for each group, keyed by the displayed title rather than by position. Two
     * categories shown with the same title therefore share one entry, and the later one's list
     * replaces the earlier.
     */
    HashMap<String, List<SubCategory>> listDataChild;
    /**
     * Category ids parallel to listDataHeader: entry i is the id of group i, read when a child is
     * clicked.
     */
    List<String> categoryIdList;
    Category category;
    List<SubCategory> subCategoryList;
    List<List<String>> subcategoryListId;
    JSONArray subCategoryArray = null;
    String subCategoryJson, childdata, sid, categoryPositionid, childId;
    HashMap<String, List<String>> listId;
    List<String> mylist;
    HashMap<String, List<String>> myidlist;

    private static final String MYTAG = "mytag";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);

        // init needs the inflated view, since it looks up the header text and the list inside it.
        init();

        return view;
    }


    @SuppressLint("NewApi")
    private void init() {
        //Initialize Preferences
        preferences = getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);

        //Getting last language
        lastLanguage = preferences.getString("lastLanguage", "");
        Log.d(MYTAG, "lastLanguage : " + lastLanguage);


        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        categoryIdList = new ArrayList<>();

        //Initialize typeface
        typefaceRobotoRegular = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Light.ttf");

        //Initialize Views
        textShopByCategory = (TextView) view.findViewById(R.id.textShopByCategory_CategoryFragment);
        textShopByCategory.setTypeface(typefaceRobotoRegular);
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        expListView.setNestedScrollingEnabled(false);

        //Setting On Click Listener On List Group View
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false leaves the click to the list's default handling, so the group
                // still expands or collapses.
                return false;
            }
        });


        //Setting Expanding Group View
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Position of the last expanded group, -1 before any group has been expanded.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps only one group open: expanding group 3 while group 1 is open collapses
                // group 1, then remembers 3.
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });


        //Setting Collapse Group View
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        //Setting on Click Listener on List Child View
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d(MYTAG, "child id : " + listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getId());

                // The child is found through its group's title, then by position in that title's
                // list. The title saved below comes from the row's text view, so it is the
                // localized, capitalized text the user saw.
                subCategoryId = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getId();
                subCategoryTitle = ((TextView) v.findViewById(R.id.lblListItem)).getText().toString();

                // categoryIdList shares the headers' index, so the group position gives the
                // category id. Each commit() writes synchronously, so the values are stored before
                // ProductActivity is started.
                preferences.edit().putString("categoryId", categoryIdList.get(groupPosition)).commit();
                preferences.edit().putString("subCategoryId", subCategoryId).commit();
                preferences.edit().putString("categoryTitile", subCategoryTitle).commit();

                Intent i = new Intent(getContext(), ProductActivity.class);
                startActivity(i);

                return false;
            }
        });

        // Called last so every listener is in place before the response can fill the list.
        getCategoryData("https://www.shop.example/webservices/category");
    }

    //Getting Category Data
    private void getCategoryData(String categoryApi) {
        Log.d(MYTAG, "category url : " + categoryApi);
        // Initialize a new StringRequest

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                categoryApi,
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
                        // On error no adapter is set, so the list stays empty and the user is told.
                        Log.d(MYTAG, "category err : " + error);
                        Toast.makeText(view.getContext(), "Network Problem", Toast.LENGTH_SHORT).show();


                    }
                }
        );

        //setting Retry Policy, before the queue can dispatch the request
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Add StringRequest to the RequestQueue
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    private void parseCategory(String response) {
        try {
            // The response must be a JSON array of category objects. Text that is not an array
            // throws at once, and no header is added.
            JSONArray jsonarray = new JSONArray(response);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                category = new Category(jsonobject);

                // Choose the display title. With "mr" or "hi" saved, the localized name is used
                // unless it is "", a single space or the text "null"; in those cases the
                // capitalized English name is used instead. Any other language uses the English
                // name. For example, with "hi" and a Hindi name of "null", "fresh fruits" is shown
                // as "Fresh Fruits".
                if (lastLanguage.equalsIgnoreCase("mr")) {
                    if (category.getMarathiName().equals("") || category.getMarathiName().equals(" ") || category.getMarathiName().equals("null")) {
                        data = capitalize(category.getName());
                        Log.d(MYTAG, "CAtegory null : " + data);
                    } else {
                        data = category.getMarathiName();
                    }
                } else if (lastLanguage.equalsIgnoreCase("hi")) {
                    if (category.getHindiName().equals("") || category.getHindiName().equals(" ") || category.getHindiName().equals("null")) {
                        data = capitalize(category.getName());
                    } else {
                        data = category.getHindiName();
                    }
                } else {
                    data = capitalize(category.getName());
                }
                categoryPositionid = category.getId();
                listDataHeader.add(data);

                categoryIdList.add(category.getId());

                subCategoryJson = category.getSubCategory();

                try {
                    subCategoryArray = new JSONArray(subCategoryJson);
                } catch (JSONException e) {
                    // No subcategory array text: the header gets an empty child list, and the
                    // categories after it are still read.
                    subCategoryArray = new JSONArray();
                }
                subCategoryList = new ArrayList<>();

                // Each subcategory object is stored whole, in server order. The adapter picks its
                // display name again when it draws the row.
                for (int c = 0; c < subCategoryArray.length(); c++) {
                    JSONObject scat = subCategoryArray.getJSONObject(c);
                    SubCategory subCategoryObject = new SubCategory(scat);
                    if (lastLanguage.equalsIgnoreCase("mr")) {
                        if (subCategoryObject.getMarathiName().equals("") || subCategoryObject.getMarathiName().equals(" ") || subCategoryObject.getMarathiName().equals("null")) {
                            childdata = capitalize(subCategoryObject.getName());
                            Log.d(MYTAG, "sub category null : " + childdata);
                        } else {
                            childdata = subCategoryObject.getMarathiName();
                        }
                    } else if (lastLanguage.equalsIgnoreCase("hi")) {
                        if (subCategoryObject.getHindiName().equals("") || subCategoryObject.getHindiName().equals("null") || subCategoryObject.getHindiName().equals(" ")) {
                            childdata = capitalize(subCategoryObject.getName());
                            Log.d(MYTAG, "LanguageStatus : ENGLISH");
                        } else {
                            childdata = subCategoryObject.getHindiName();
                            Log.d(MYTAG, "LanguageStatus : HINDI");
                        }
                    } else {
                        childdata = capitalize(subCategoryObject.getName());
                    }

                    childId = subCategoryObject.getId();
                    subCategoryList.add(subCategoryObject);
                }
                Log.d(MYTAG, "parseCategory: listDataHeader pos" + listDataChild.get(i));
                // i counts both the array and the headers added to this fresh list, so
                // listDataHeader.get(i) is the title just added for this category.
                listDataChild.put(listDataHeader.get(i), subCategoryList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is set even after a parse error, showing the categories read before it. An
        // array with zero entries gives an empty list.
        listAdapter = new ExpandableListAdapter(getContext(), listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
    }

    //Capitalize the first letter of each word
    private String capitalize(String str) {
        StringBuffer strBuff = new StringBuffer();
        // Matches runs of ASCII letters, ignoring case, and rewrites each with an upper-case first
        // letter and a lower-case rest. Other characters, such as digits, spaces or Devanagari,
        // are copied unchanged. For example, "FRESH fruits & veg" becomes "Fresh Fruits & Veg",
        // and "5kg" becomes "5Kg".
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find())
            matcher.appendReplacement(strBuff, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        return matcher.appendTail(strBuff).toString();
    }
}
