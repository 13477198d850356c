/*
 * Declares two Retrofit GET endpoints, resolved against the client's base URL, each returning a
 * call whose JSON body maps to a list of model objects.
 */
package com.example.groceryecom.retrofit;

import com.example.groceryecom.pojo.Brand;
import com.example.groceryecom.pojo.ProductDetailsModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {
    @GET("size_color")
    Call<List<ProductDetailsModel>> getSizeColor();

    @GET("brands")
    Call<List<Brand>> getBrand();
}
