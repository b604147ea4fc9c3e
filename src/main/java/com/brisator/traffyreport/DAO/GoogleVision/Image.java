/*
 * Gson-mapped holder for one string sent under the JSON key "content"; it can only be set.
 */
package com.brisator.traffyreport.DAO.GoogleVision;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("content")
    @Expose
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
