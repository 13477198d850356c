/*
 * Turns one wishlist entry into seven read-only strings, the fields a product card needs: title,
 * two prices, discount, image and category id.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product in the user's wishlist ("wishlist_data"). getId is the product id.
 */
public class Wishlist {

    /**
     * Prices and discount are kept as the service's strings, so any arithmetic or formatting needs
     * parsing by the caller.
     */
    private String id, title, sellingPrice, actualPrice, discount, image, categoryId;

    /**
     * getString throws JSONException for any of the seven keys that is absent.
     */
    public Wishlist(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        title = jsonObject.getString("title");
        sellingPrice = jsonObject.getString("selling_price");
        actualPrice = jsonObject.getString("actual_price");
        discount = jsonObject.getString("discount");
        image = jsonObject.getString("image");
        categoryId = jsonObject.getString("category_id");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getImage() {
        return image;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
