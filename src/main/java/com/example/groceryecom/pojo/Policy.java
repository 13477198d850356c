/*
 * Holds the shop policy text in three languages, read from a JSON object.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop policy ("policy") in English, Marathi and Hindi (HTML).
 */
public class Policy {

    /**
     * The field and getter names keep the JSON key spelling with underscores.
     */
    private String description, marathi_description, hindi_description;

    /**
     * All three keys are required; a missing one throws JSONException.
     */
    public Policy(JSONObject jsonObject) throws JSONException {
        description = jsonObject.getString("description");
        marathi_description = jsonObject.getString("marathi_description");
        hindi_description = jsonObject.getString("hindi_description");
    }

    public String getDescription() {
        return description;
    }

    public String getMarathi_description() {
        return marathi_description;
    }

    public String getHindi_description() {
        return hindi_description;
    }
}
