// Stand-in for Google Play services' GoogleSignInClient (play-services-auth): the sign-in intent carries nothing;
// whoever answers the activity result stands for the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
