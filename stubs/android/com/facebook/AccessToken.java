// Stand-in for the Facebook SDK's AccessToken: the current token is kept in the app's SharedPreferences, like the
// real SDK. Tokens have the form "fb-token-<account id>".
package com.facebook;

import android.content.SharedPreferences;

public final class AccessToken {
    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, 0);
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        return token == null ? null : new AccessToken(token, prefs.getString("user_id", null));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        if (accessToken == null) {
            prefs().edit().clear().apply();
        } else {
            prefs().edit().putString("token", accessToken.token).putString("user_id", accessToken.userId).apply();
        }
    }

    /** Stand-in tokens do not expire, so there is nothing to refresh. */
    public static void refreshCurrentAccessTokenAsync() {
    }
}
