package com.example.groceryecom.product;

/**
 * The type of ProductActivity.ProductAdapter's filter field, which nothing sets or uses.
 */
public class CustomFilter {
}
