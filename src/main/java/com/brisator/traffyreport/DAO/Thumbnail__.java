/*
 * Holds the same four JSON strings as Thumbnail, keyed lg, md, nn and sm. Plain @Parcel means
 * Parceler copies the private fields directly by name, so these names must stay in step with its
 * generated wrapper.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Thumbnail__{
    @SerializedName("lg")
    @Expose
    private String lg;
    @SerializedName("md")
    @Expose
    private String md;
    @SerializedName("nn")
    @Expose
    private String nn;
    @SerializedName("sm")
    @Expose
    private String sm;

    public String getLg() {
        return lg;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    public String getSm() {
        return sm;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    public String getNn() {
        return nn;
    }

    public void setNn(String nn) {
        this.nn = nn;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

}
