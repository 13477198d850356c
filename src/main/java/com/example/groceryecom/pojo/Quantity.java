package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cart product that is short of stock ("check_stock"), with the stock that is left.
 */
public class Quantity {

    private String id, name, stock;

    public Quantity(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        name = jsonObject.getString("name");
        stock = jsonObject.getString("stock");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStock() {
        return stock;
    }
}
