/*
 * Keeps one ApiServices proxy, made on first use from the Retrofit that HttpManagerNeo.retrofit()
 * builds, so its calls share that client's base URL, Gson date format, timeout and main-thread
 * callbacks.
 */
package com.brisator.traffyreport.manager;

import com.brisator.traffyreport.manager.http.ApiServices;

public class HttpManager {

    private static HttpManager instance;
    private ApiServices service;

    public static HttpManager getInstance() {
        if (instance == null) instance = new HttpManager();
        return instance;
    }

    private HttpManager() {
        service = HttpManagerNeo.retrofit().create(ApiServices.class);
    }

    public ApiServices getService() {
        return service;
    }
}
