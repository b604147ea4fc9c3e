package com.brisator.traffyreport.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brisator.traffyreport.manager.http.ApiServicesNeo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManagerNeo {

    private static HttpManagerNeo instance;
    private ApiServicesNeo service;

    public static HttpManagerNeo getInstance() {
        // The service is built once, so it keeps the base URL that was current at first use.
        if (instance == null) instance = new HttpManagerNeo();
        return instance;
    }

    private HttpManagerNeo() {
        service = retrofit().create(ApiServicesNeo.class);
    }

    public ApiServicesNeo getService() {
        return service;
    }

    /** The backend's address: the system property "backend.url", else the address the code names. */
    public static String baseUrl() {
        // This is read each time a Retrofit is built, so "backend.url" must be set before the
        // first manager's getInstance.
        return System.getProperty("backend.url", "http://api-test.service.example/");
    }

    /** The Retrofit of every manager, built as HttpManager2test builds its own. */
    static Retrofit retrofit() {
        // Each call builds a new Gson, client and Retrofit; the singletons call it once each.
        Gson gson = new GsonBuilder().setDateFormat("yyy-MM-dd'T'HH:mm:ssZ").create();

        // Only the read timeout is raised to 30 s; connect and write keep OkHttp's 10 s defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Callbacks run on the main thread, as Retrofit does by itself on a device.
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
