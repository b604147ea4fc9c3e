/*
 * Collects the fields a caller sets for a new organisation, and Gson writes each one under its
 * @SerializedName key as the request body. With Gson's default settings a null field is left out
 * of the JSON, so optional parts such as tags or address can simply stay unset.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a new organisation; photo is a data URI, radiusKm the service radius.
 */
public class OrgUpload {
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Longitude and latitude go as two separate numbers here, while GroupMember returns the place
     * as one coords list in [lon, lat] order.
     */
    @SerializedName("lon")
    @Expose
    private Double lon;
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("tel")
    @Expose
    private String tel;
    /**
     * Each entry names a custom problem type and lists its base problem type ids, so one
     * organisation can send several groupings in one request.
     */
    @SerializedName("problem_types")
    @Expose
    private List<ProblemCustomTypes> problemTypes = null;
    /**
     * Kilometres, sent as a JSON number such as 1.5.
     */
    @SerializedName("radius_km")
    @Expose
    private Double radiusKm;
    @SerializedName("privacy")
    @Expose
    private String privacy;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("tags")
    @Expose
    private List<String> tags = null;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * The snake_case field and accessor names mirror the JSON key. Because it is a Boolean, null
     * leaves the key out rather than sending false.
     */
    @SerializedName("assign_by_admin")
    @Expose
    private Boolean assign_by_admin;
    /**
     * Written as a JSON integer; null leaves the key out.
     */
    @SerializedName("type_fondue_group")
    @Expose
    private Long type_fondue_group;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public List<ProblemCustomTypes> getProblemTypes() {
        return problemTypes;
    }

    public void setProblemTypes(List<ProblemCustomTypes> problemTypes) {
        this.problemTypes = problemTypes;
    }

    public Double getRadiusKm() {
        return radiusKm;
    }

    public void setRadiusKm(Double radiusKm) {
        this.radiusKm = radiusKm;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getAssign_by_admin() {
        return assign_by_admin;
    }

    public void setAssign_by_admin(Boolean assign_by_admin) {
        this.assign_by_admin = assign_by_admin;
    }

    public Long getType_fondue_group() {
        return type_fondue_group;
    }

    public void setType_fondue_group(Long type_fondue_group) {
        this.type_fondue_group = type_fondue_group;
    }

}
