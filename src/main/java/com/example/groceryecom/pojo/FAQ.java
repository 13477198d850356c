/*
 * Holds one question and its answer read from a JSON object; a missing key throws JSONException.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question and its answer ("faq").
 */
public class FAQ {

    private String question, answer;

    public FAQ(JSONObject jsonObject) throws JSONException {
        question = jsonObject.getString("question");
        answer = jsonObject.getString("answer");
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
