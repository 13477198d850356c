/*
 * Holds the summary of one past order read from a JSON object: id, name, product count, status and
 * grand total.
 */
package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order of the user's order history ("order_history").
 */
public class Order {

    /**
     * The count and the total are kept as text, so callers parse them before doing any arithmetic.
     */
    private String orderId, name, numberofProduct, orderStatus, grandTotal;

    /**
     * All five keys are required; a missing one throws JSONException.
     */
    public Order(JSONObject jsonObject) throws JSONException {
        orderId = jsonObject.getString("order_id");
        name = jsonObject.getString("name");
        numberofProduct = jsonObject.getString("number_of_product");
        orderStatus = jsonObject.getString("order_status");
        grandTotal = jsonObject.getString("grand_total");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getNumberofProduct() {
        return numberofProduct;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getGrandTotal() {
        return grandTotal;
    }
}
