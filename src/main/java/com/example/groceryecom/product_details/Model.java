package com.example.groceryecom.product_details;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option group of a product ("option" array of "product_detail"): the attribute (size or
 * colour) and, comma-separated and aligned, its option labels, their stocks and their ids.
 */
public class Model {

    private String attribute, option, stock, optionId;

    public Model(JSONObject jsonObject) throws JSONException {
        attribute = jsonObject.getString("attribute");
        option = jsonObject.getString("option");
        stock = jsonObject.getString("stock");
        optionId = jsonObject.getString("option_id");
    }

    public String getAttribute() {
        return attribute;
    }

    public String getOption() {
        return option;
    }

    public String getStock() {
        return stock;
    }

    public String getOptionId() {
        return optionId;
    }
}
