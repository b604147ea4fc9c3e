package com.brisator.traffyreport.Util;

import android.app.Application;
import android.content.Context;

/** The application: it keeps its context for the code that has none at hand. */
public class MyStateApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set only here, so getContext returns null if it is called before
        // Application.onCreate has run.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
