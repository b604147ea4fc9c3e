/*
 * Keeps one ApiServicesQr proxy, made on first use from HttpManagerNeo.retrofit(). That method
 * reads the backend.url property only at that moment, so a later change to the property does not
 * reach this proxy.
 */
package com.brisator.traffyreport.manager;

import com.brisator.traffyreport.manager.http.ApiServicesQr;

public class HttpManagerQr {

    private static HttpManagerQr instance;
    private ApiServicesQr service;

    public static HttpManagerQr getInstance() {
        if (instance == null) instance = new HttpManagerQr();
        return instance;
    }

    private HttpManagerQr() {
        service = HttpManagerNeo.retrofit().create(ApiServicesQr.class);
    }

    public ApiServicesQr getService() {
        return service;
    }
}
