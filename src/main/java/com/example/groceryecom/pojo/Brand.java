package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A brand of the "brands" web service. The field names are also the JSON keys, so Gson
 * fills it the same way for the Retrofit call.
 */
public class Brand {

    private String id, title;

    public Brand(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        title = jsonObject.getString("title");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
