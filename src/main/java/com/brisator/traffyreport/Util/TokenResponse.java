package com.brisator.traffyreport.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The identity server's answer to a client-credentials request (Utils.getAccessToken). */
public class TokenResponse {

    /**
     * Only access_token is read. Gson drops every other field of the answer.
     */
    @SerializedName("access_token")
    @Expose
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
