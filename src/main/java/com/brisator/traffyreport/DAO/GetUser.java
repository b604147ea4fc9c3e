/*
 * Gson maps the snake_case profile keys onto camelCase fields when reading, and the same mapping
 * names the keys of the PATCH body when writing.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user's own profile; also the PATCH body of patchUserInfo, where Gson leaves out the
 * fields that are null.
 */
public class GetUser {
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    /**
     * phone is kept as a String, so leading zeros and a plus sign survive the round trip.
     */
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * The accessors for gravatar are spelled getgravatar and setgravatar, so callers and any
     * bean-based tool must use those exact names; Gson works on the field and does not use them.
     */
    @SerializedName("gravatar")
    @Expose
    private String gravatar;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getgravatar() {
        return gravatar;
    }

    public void setgravatar(String gravatar) {
        this.gravatar = gravatar;
    }

}
