/*
 * Turns one search hit into four read-only strings, the product id and name and the category id
 * and name, kept exactly as the service sent them with no conversion.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A searchable product of the "search" web service.
 */
public class Search {

    private String productId, productName, categoryId, categoryName;

    /**
     * Each getString throws JSONException when its key is absent, so an incomplete entry yields no
     * object.
     */
    public Search(JSONObject jsonObject) throws JSONException {
        productId = jsonObject.getString("product_id");
        productName = jsonObject.getString("product_name");
        categoryId = jsonObject.getString("category_id");
        categoryName = jsonObject.getString("category_name");
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
