package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A photo sent with a report or a state change: status, note and the image as a data URI.
 */
public class PhotoUpload {
    /**
     * status and note travel with the image; any left null is dropped from the body by Gson's
     * default.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("note")
    @Expose
    private String note;
    /**
     * The whole image is in one string, so the body grows with the photo size.
     */
    @SerializedName("uri")
    @Expose
    private String uri;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
