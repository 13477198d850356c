/*
 * Turns one review entry into six read-only strings: its own rate id, the product it belongs to,
 * the title, the text, the score and the date.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A review written by the user ("user_review").
 */
public class UserReview {

    private String rateId, productId, title, review, score, date;

    public UserReview(JSONObject jsonObject) throws JSONException {
        rateId = jsonObject.getString("rate_id");
        productId = jsonObject.getString("product_id");
        title = jsonObject.getString("title");
        review = jsonObject.getString("review");
        // Score and date stay strings as received; no number or date parsing or range check
        // happens here, so any conversion is left to callers.
        score = jsonObject.getString("score");
        date = jsonObject.getString("date");
    }

    public String getRateId() {
        return rateId;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getReview() {
        return review;
    }

    public String getScore() {
        return score;
    }

    public String getDate() {
        return date;
    }
}
