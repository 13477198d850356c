/*
 * Holds one item line of an order: its name, quantity and subtotal as strings.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of an order, from the "cart_details" array of "order_detail".
 */
public class OrderDetails {

    private String name, quantity, subTotal;

    /**
     * The subtotal is read from the "sub_total" key; a missing key throws JSONException.
     */
    public OrderDetails(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString("name");
        quantity = jsonObject.getString("quantity");
        subTotal = jsonObject.getString("sub_total");
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSubTotal() {
        return subTotal;
    }
}
