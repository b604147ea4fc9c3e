package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A QR code made for an organisation; photo is the URL of its image.
 */
public class ResultQrCodeOrg {
    /**
     * Null when the response has no "photo" key; check before loading.
     */
    @SerializedName("photo")
    @Expose
    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

}
