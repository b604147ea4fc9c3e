// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): its context is the running application (the real SDK
// sets itself up with a content provider, which the JVM host does not start), and it holds the Facebook account
// that a test or run puts on it (setAccount).
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    static String accountId;
    static String accountName;
    static String accountEmail;

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        // Never throws here; the SDK throws until it is initialised.
        return ActivityThread.currentApplication();
    }

    /** Test hook: the account that Facebook login answers with; a null id means none (login is cancelled). */
    public static void setAccount(String id, String name, String email) {
        accountId = id;
        accountName = name;
        accountEmail = email;
    }

    /** The id of the account put with setAccount, or null. */
    public static String getAccountId() {
        return accountId;
    }
}
