/*
 * Gson-mapped wrapper for one Boolean read from the JSON key status and held as statusGallery. It
 * is null when the key is absent.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gallery {

    @SerializedName("status")
    @Expose
    private Boolean statusGallery;

    public Boolean getStatusGallery() {
        return statusGallery;
    }

    public void setStatusGallery(Boolean statusGallery) {
        this.statusGallery = statusGallery;
    }
}
