package com.example.groceryecom.pojo;

/**
 * One row of the buy-now table (TebalBuyNow), filled by SQLiteHelper and shown by CartActivity;
 * the same columns as a cart row.
 */
public class BuyNow extends DataModel {
}
