// Stand-in for the LINE SDK's login button: a FrameLayout showing "LINE". A click logs in with the account put
// with setAccount and tells the listeners (the profile is given when the PROFILE scope was asked for), or tells
// them the login failed when none was put.
package com.linecorp.linesdk.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LoginDelegate;
import com.linecorp.linesdk.LoginListener;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends FrameLayout {
    private static LineProfile account;
    private final List<LoginListener> listeners = new ArrayList<>();
    private LineAuthenticationParams params;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("LINE");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> logIn());
    }

    /** Test hook: the LINE account that login answers with; a null userId means none (login fails). */
    public static void setAccount(String userId, String displayName, String pictureUrl) {
        account = userId == null ? null
                : new LineProfile(userId, displayName, pictureUrl == null ? null : Uri.parse(pictureUrl));
    }

    public void setChannelId(String channelId) {
    }

    public void setAuthenticationParams(LineAuthenticationParams params) {
        this.params = params;
    }

    public void enableLineAppAuthentication(boolean enable) {
    }

    public void setLoginDelegate(LoginDelegate loginDelegate) {
    }

    public void addLoginListener(LoginListener listener) {
        listeners.add(listener);
    }

    private void logIn() {
        boolean profile = params != null && params.getScopes().contains(Scope.PROFILE);
        for (LoginListener listener : listeners) {
            if (account == null) {
                listener.onLoginFailure(new LineLoginResult(null));
            } else {
                listener.onLoginSuccess(new LineLoginResult(profile ? account : null));
            }
        }
    }
}
