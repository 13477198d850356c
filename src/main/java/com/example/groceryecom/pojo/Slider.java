package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A slide of the home slider ("slider"): its image and the category and product it opens.
 */
public class Slider {

    private String image, category, product;

    public Slider(JSONObject jsonObject) throws JSONException {
        image = jsonObject.getString("image");
        category = jsonObject.getString("category");
        product = jsonObject.getString("product");
    }

    public String getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }

    public String getProduct() {
        return product;
    }
}
