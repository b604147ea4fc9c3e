/*
 * Gson reads the answer of sign-in or registration into these five fields, and the same class can
 * also be filled through its setters and written out as JSON. Only token has a getter. provider,
 * id_username, name and image have setters alone, so Java code can set them but has no getter to
 * read them back.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The API token (a JWT) answered by the sign-in and registration requests.
 */
public class TokenApi {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("provider")
    @Expose
    private String provider;
    @SerializedName("id_username")
    @Expose
    private String idUsername;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setIdUsername(String idUsername) {
        this.idUsername = idUsername;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
