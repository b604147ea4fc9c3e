package com.brisator.traffyreport.Util;

import com.squareup.otto.Bus;

/** The one event bus of the app. */
public class OttoBus {

    /**
     * Otto's default Bus enforces the main thread, so posting from any other thread throws.
     */
    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }
}
