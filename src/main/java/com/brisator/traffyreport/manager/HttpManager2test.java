/*
 * Lazily creates one shared Retrofit client for the ApiServices interface. The client uses a fixed
 * base address, a Gson converter and a 30-second read timeout. getInstance builds it on the first
 * call and returns the same object afterward, and getService hands out the generated service
 * proxy.
 */
package com.brisator.traffyreport.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brisator.traffyreport.manager.http.ApiServices;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager2test {

    private static HttpManager2test instance;
    private ApiServices service;

    public static HttpManager2test getInstance(Context context) {
        // Only the first call's context reaches the constructor; later calls ignore theirs.
        if (instance == null) instance = new HttpManager2test(context);
        return instance;
    }

    private HttpManager2test(Context context) {


        // Gson uses this pattern for Date fields in every body the service converts.
        Gson gson = new GsonBuilder().setDateFormat("yyy-MM-dd'T'HH:mm:ssZ").create();


        // Only the read timeout is changed; connect and write timeouts keep OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api-test.service.example/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        service = retrofit.create(ApiServices.class);
    }

    public ApiServices getService() {
        return service;
    }
}
