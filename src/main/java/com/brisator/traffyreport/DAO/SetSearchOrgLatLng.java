/*
 * Holds the request body that Gson writes for an organisation search: the place as lat and lon,
 * the chosen problem type ids, a privacy string and a paid flag. Every field is boxed, so a field
 * left unset stays null, and by default Gson leaves null fields out of the JSON it writes instead
 * of sending them as null.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the search for organisations that serve a place and problem types.
 */
public class SetSearchOrgLatLng {
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lon")
    @Expose
    private Double lon;
    /**
     * Written as a JSON array of integer ids in the list's order, with any duplicates kept.
     */
    @SerializedName("problem_types")
    @Expose
    private List<Integer> problemTypes = null;
    @SerializedName("privacy")
    @Expose
    private String privacy;
    @SerializedName("paid")
    @Expose
    private Boolean paid;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public List<Integer> getProblemTypes() {
        return problemTypes;
    }

    public void setProblemTypes(List<Integer> problemTypes) {
        this.problemTypes = problemTypes;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

}
