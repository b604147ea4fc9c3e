// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth-base): the OAuth token of the account put
// on GoogleSignIn is "google-token-<account id>"; any other account is unknown.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        GoogleSignInAccount signedIn = GoogleSignIn.account();
        // Never throws UserRecoverableAuthException or IOException, unlike the real call.
        if (signedIn == null || !signedIn.getEmail().equals(account.name)) {
            throw new GoogleAuthException("BadUsername");
        }
        return "google-token-" + signedIn.getId();
    }

    /** Stand-in tokens are not cached, so there is nothing to clear. */
    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
    }
}
