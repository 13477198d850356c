package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offer banner of the home screen ("offer"): its image and the product, category or
 * web link it opens.
 */
public class SliderData {

    private String image, product, category, link;

    public SliderData(JSONObject jsonObject) throws JSONException {
        image = jsonObject.getString("image");
        product = jsonObject.getString("product");
        category = jsonObject.getString("category");
        link = jsonObject.getString("link");
    }

    public String getImage() {
        return image;
    }

    public String getProduct() {
        return product;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }
}
