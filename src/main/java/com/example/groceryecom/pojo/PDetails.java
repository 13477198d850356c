/*
 * Holds the text fields of one product read from a JSON object: its title and description in
 * English, Marathi and Hindi, plus size unit, prices, discount and stock. Every value is kept as
 * the string getString returns.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product of the "product_detail" web service. The other keys of the same object
 * (images, ratings, options, video) are read directly by ProductDetailsActivity.
 */
public class PDetails {

    /**
     * Each of the title and description comes in three language variants, and the reader picks one
     * by the chosen language.
     */
    private String title, marathiTitle, hindiTitle, description, marathiDescription, hindiDescription;
    /**
     * The prices, discount rate and stock are text, so callers parse them before comparing or
     * calculating.
     */
    private String sizeUnit, sellingPrice, actualPrice, discountRate, stock;

    /**
     * All eleven keys are required; if any one is missing the constructor throws JSONException and
     * no object is built.
     */
    public PDetails(JSONObject jsonObject) throws JSONException {
        title = jsonObject.getString("title");
        marathiTitle = jsonObject.getString("marathi_title");
        hindiTitle = jsonObject.getString("hindi_title");
        description = jsonObject.getString("description");
        marathiDescription = jsonObject.getString("marathi_description");
        hindiDescription = jsonObject.getString("hindi_description");
        sizeUnit = jsonObject.getString("size_unit");
        sellingPrice = jsonObject.getString("selling_price");
        actualPrice = jsonObject.getString("actual_price");
        discountRate = jsonObject.getString("discount_rate");
        stock = jsonObject.getString("stock");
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

    public String getDescription() {
        return description;
    }

    public String getMarathiDescription() {
        return marathiDescription;
    }

    public String getHindiDescription() {
        return hindiDescription;
    }

    public String getSizeUnit() {
        return sizeUnit;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public String getStock() {
        return stock;
    }
}
