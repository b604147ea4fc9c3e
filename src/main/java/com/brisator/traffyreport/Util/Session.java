/*
 * Contract for keeping a login session's token, e-mail and password, with a logged-in check and
 * invalidation.
 */
package com.brisator.traffyreport.Util;

public interface Session {
    void saveToken(String token);

    String getToken();

    boolean isLoggedIn();

    void invalidate();

    void saveEmail(String email);

    void savePassword(String password);

    String getEmail();

    String getPassword();
}
