/*
 * Gson reads each entry of a group's "staffs" array into one username, and Parceler carries it
 * with its parent ResultMemberGroup.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A staff account of a ResultMemberGroup.
 */
@Parcel
public class ResultMemberStaff {
    @SerializedName("username")
    @Expose
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
