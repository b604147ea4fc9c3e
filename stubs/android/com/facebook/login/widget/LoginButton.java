// Stand-in for the Facebook SDK's login button: a Button; a click logs in with the account put on FacebookSdk
// (the token "fb-token-<id>" becomes the current access token and the callback gets onSuccess), or cancels when
// none was put.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Facebook");
        }
        setOnClickListener(v -> logIn());
    }

    /** The stand-in account grants every permission asked for. */
    public void setPermissions(List<String> permissions) {
    }

    /**
     * Ignores the CallbackManager: the callback fires straight from the click, not through an
     * activity result as in the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        String id = FacebookSdk.getAccountId();
        if (id == null) {
            AccessToken.setCurrentAccessToken(null);
            if (callback != null) callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken("fb-token-" + id, id);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) callback.onSuccess(new LoginResult(token));
    }
}
