// Stand-in for Google Play services' GoogleSignInAccount (play-services-auth). The id token is
// "google-id-token-<id>"; no server auth code is asked for.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Given even without requestIdToken, unlike the real account.
     */
    public String getIdToken() {
        return "google-id-token-" + id;
    }

    public String getServerAuthCode() {
        return null;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
