/*
 * Gson maps the first_name, last_name and gravatar keys of a nested user object onto these fields,
 * and a missing key leaves its field null. @Parcel lets Parceler wrap an instance so it can be
 * passed between screens. Gson matches by field, so the getter names have no effect on the JSON.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The user of a Result (report or comment author).
 */
@Parcel
public class ResultUser {
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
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

    public String getgravatar() {
        return gravatar;
    }

    public void setgravatar(String gravatar) {
        this.gravatar = gravatar;
    }

}
