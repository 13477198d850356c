/*
 * Holds one product review read from a JSON object: title, author name, text, score and date as
 * strings.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A review of a product ("review_detail"). getCount is its star rating.
 */
public class ReviewData {

    private String title, name, review, count, date;

    public ReviewData(JSONObject jsonObject) throws JSONException {
        title = jsonObject.getString("title");
        name = jsonObject.getString("name");
        review = jsonObject.getString("review");
        // The field is named count but reads the "score" key, so renaming the key means changing
        // this line rather than the field name.
        count = jsonObject.getString("score");
        date = jsonObject.getString("date");
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getReview() {
        return review;
    }

    public String getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }
}
