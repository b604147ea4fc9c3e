// Stand-in for Google Play services' Auth (play-services-auth): GoogleSignInApi.getSignInResultFromIntent answers
// from the account put on GoogleSignIn (null for no data, like the real API).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi =
            data -> data == null ? null : new GoogleSignInResult(GoogleSignIn.account());

    private Auth() {
    }
}
