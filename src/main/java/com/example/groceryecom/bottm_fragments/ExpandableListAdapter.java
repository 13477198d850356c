/*
 * Supplies the category list with group rows, one per header title, and child rows, one per
 * SubCategory stored under that title. Group titles arrive already chosen by language and are only
 * capitalized here. Child rows read the saved language from the "pref" preferences on each draw
 * and pick the Marathi, Hindi or English name by the same rule the category parsing uses. Both
 * views reuse a recycled row when given one and reset its font and text every time, so a reused
 * row keeps no earlier content.
 */
package com.example.groceryecom.bottm_fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.groceryecom.R;
import com.example.groceryecom.pojo.SubCategory;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    //Custom Preferences
    private SharedPreferences preferences;

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data keyed by header title
    private HashMap<String, List<SubCategory>> _listDataChild;

    //Local Variables
    private String lastLanguage = "";
    TextView lblListHeader;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<SubCategory>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's title first, then the child by index in that title's list; both
        // child methods need every header to have an entry in the map.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not rely on ids
        // surviving data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        //Initialize Preferences
        preferences = _context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        //Getting last language
        lastLanguage = preferences.getString("lastLanguage", "");

        final SubCategory child = (SubCategory) getChild(groupPosition, childPosition);

        String langChild = "";

        // Falls back to the English name when the localized one is "", a single space or the text
        // "null".
        if (lastLanguage.equalsIgnoreCase("mr")) {
            if (child.getMarathiName().equals("") || child.getMarathiName().equals(" ") || child.getMarathiName().equals("null")) {
                langChild = capitalize(child.getName());
            } else {
                langChild =  child.getMarathiName();
            }
        } else if (lastLanguage.equalsIgnoreCase("hi")) {
            if (child.getHindiName().equals("") || child.getHindiName().equals(" ") || child.getHindiName().equals("null")) {
                langChild = capitalize(child.getName());
            } else {
                langChild = child.getHindiName();
            }
        } else {
            langChild = capitalize(child.getName());
        }

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        Typeface typefaceRobotoLight = Typeface.createFromAsset(_context.getAssets(), "font/OpenSans-Light.ttf");
        txtListChild.setTypeface(typefaceRobotoLight);
        // capitalize is applied again to the chosen name. Localized text in a non-Latin script has
        // no ASCII letters, so it passes through unchanged.
        txtListChild.setText(capitalize(langChild));
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        Typeface typefaceRobotoRegular = Typeface.createFromAsset(_context.getAssets(), "font/OpenSans-Regular.ttf");
        lblListHeader.setTypeface(typefaceRobotoRegular);
        final String headerTitleFinal = capitalize(headerTitle);
        lblListHeader.setText(headerTitleFinal);
        ImageView img = (ImageView) convertView.findViewById(R.id.imageIndicator);


        if (isExpanded) {
            // setTypeface(null, BOLD) replaces the custom font with the default bold face. The
            // regular font set above is restored whenever the row is drawn collapsed, including
            // when a recycled row was bold.
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setTextColor(Color.parseColor("#696969"));
            img.setImageResource(R.drawable.arrow_right);    //list_expanded
        } else {
            lblListHeader.setTextColor(Color.parseColor("#696969"));
            img.setImageResource(R.drawable.arrow_down);                //list_collapsed
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //Capitalize the first letter of each word
    private String capitalize(String str) {
        StringBuffer strBuff = new StringBuffer();
        // Same rule as the fragment's helper: each ASCII letter run is capitalized, so "DRY
        // fruits" gives "Dry Fruits".
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find())
            matcher.appendReplacement(strBuff, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        return matcher.appendTail(strBuff).toString();
    }
}
