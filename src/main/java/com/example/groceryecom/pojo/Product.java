/*
 * Holds one product of a list read from a JSON object: titles in three languages, prices,
 * discount, image, stock and product type, all as strings.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the product lists ("product", "sort", "filter_price", "product_offer",
 * "related_product").
 */
public class Product {

    /**
     * The prices, discount and stock stay as text; callers parse them for any arithmetic or for a
     * stock check.
     */
    private String id, title, marathiTitle, hindiTitle, sellingPrice, actualPrice, discount, image, stock;
    private String productType;

    /**
     * All ten keys are required. A product without "product_type", for example, throws
     * JSONException and is not built.
     */
    public Product(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        title = jsonObject.getString("title");
        marathiTitle = jsonObject.getString("marathi_title");
        hindiTitle = jsonObject.getString("hindi_title");
        sellingPrice = jsonObject.getString("selling_price");
        actualPrice = jsonObject.getString("actual_price");
        discount = jsonObject.getString("discount");
        image = jsonObject.getString("image");
        stock = jsonObject.getString("stock");
        productType = jsonObject.getString("product_type");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMarathiTitle() {
        return marathiTitle;
    }

    public String getHindiTitle() {
        return hindiTitle;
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

    public String getStock() {
        return stock;
    }

    public String getProductType() {
        return productType;
    }
}
