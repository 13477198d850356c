/*
 * Holds one category read from a JSON object, with its name in English, Marathi and Hindi, its
 * images and whether it has subcategories. All values are kept as strings, exactly as getString
 * returns them.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category of the "category" web service. getSubCategory gives the JSON text of its
 * subcategory array.
 */
public class Category {

    /**
     * isSubCategory is kept as the server's text, not as a boolean, so callers compare the string.
     */
    private String id, name, marathiName, hindiName, image, bannerImage, isSubCategory, subCategory;

    /**
     * Every key is required; a missing one throws JSONException, and that category is not built.
     */
    public Category(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        name = jsonObject.getString("name");
        marathiName = jsonObject.getString("marathi_name");
        hindiName = jsonObject.getString("hindi_name");
        image = jsonObject.getString("image");
        bannerImage = jsonObject.getString("banner_image");
        isSubCategory = jsonObject.getString("is_subcategory");
        // getString turns the nested array into its JSON text, so a reader must parse it again
        // with new JSONArray.
        subCategory = jsonObject.getString("subcategory");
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

    public String getImage() {
        return image;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getIsSubCategory() {
        return isSubCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }
}
