package com.example.groceryecom.pojo;

/**
 * An element of the "size_color" answer (Retrofit with Gson). ProductDetailsActivity reads none of
 * its values: sizes and colours come from the "option" key of "product_detail".
 */
public class ProductDetailsModel {
}
