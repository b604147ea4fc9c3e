package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a new profile image; photo is a data URI.
 */
public class SetImgProfile {
    /**
     * There is no getter; Gson reads the field directly when it writes the body.
     */
    @SerializedName("photo")
    @Expose
    private String photo;

    public void setPhoto(String photo) {
        this.photo = photo;
    }

}
