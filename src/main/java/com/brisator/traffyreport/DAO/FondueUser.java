package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Profile of an app user: the stored profile photo and the account it belongs to.
 */
@Parcel
public class FondueUser {
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("user")
    @Expose
    private User user;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
