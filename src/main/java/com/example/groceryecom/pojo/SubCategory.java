/*
 * Turns one subcategory JSON object into its id and its name in three forms, all read-only strings
 * left unconverted.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subcategory of the "subcategory" web service, or one inside a category's
 * subcategory array.
 */
public class SubCategory {

    private String id, name, marathiName, hindiName;

    /**
     * Needs all four keys in both sources the class comment names; getString throws JSONException
     * for any absent one, nested entries included.
     */
    public SubCategory(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        name = jsonObject.getString("name");
        marathiName = jsonObject.getString("marathi_name");
        hindiName = jsonObject.getString("hindi_name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMarathiName() {
        return marathiName;
    }

    public String getHindiName() {
        return hindiName;
    }
}
