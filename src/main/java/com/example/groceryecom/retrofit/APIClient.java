package com.example.groceryecom.retrofit;

import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.config.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for APIInterface, on Config.BASEURL with a Gson converter. Like the Volley queue, the
 * base URL follows the "shop.server" setting when it is set.
 */
public class APIClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(MySingleton.rewrite(Config.BASEURL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
