/*
 * Returns the payload of a JWT as JSON text. The token is split on dots, and the second part is
 * decoded as URL-safe Base64 into UTF-8 text.
 */
package com.brisator.traffyreport.Util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Jwt {
    public static String decoded(String JWTEncoded) {
        String[] split = JWTEncoded.split("\\.");
        try {

            // The header before the first dot and the signature after the second are ignored, and
            // the signature is not checked.
            return getJson(split[1]);
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only when the UTF-8 charset is reported as unsupported; the caller then gets an
        // empty string.
        return "";
    }
    private static String getJson(String strEncoded) throws UnsupportedEncodingException{
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }

}
