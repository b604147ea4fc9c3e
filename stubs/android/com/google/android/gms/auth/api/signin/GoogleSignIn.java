// Stand-in for Google Play services' GoogleSignIn (play-services-auth), with the test hook setAccount: the Google
// account that sign-in answers with.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    /**
     * Options are ignored, so every client behaves the same.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Test hook: the Google account on the device; a null id means none (sign-in fails). */
    public static void setAccount(String id, String email, String displayName) {
        account = id == null ? null : new GoogleSignInAccount(id, email, displayName);
    }

    /** The account put with setAccount, or null. */
    public static GoogleSignInAccount account() {
        return account;
    }
}
