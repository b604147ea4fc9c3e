/*
 * Gson model filled through setters, with the keys name, address, coords, status, problem_type,
 * org_state_id, comment, photos, problem_custom_types, reported_tos, tags and org_id. Nothing is
 * computed inside. Fields declared among the methods, such as orgId, map the same as those
 * declared at the top.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ResultUpload {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * Starts as an empty list, so getCoords is non-null until setCoords(null). The list itself is
     * returned, so adding to it changes this object.
     */
    @SerializedName("coords")
    @Expose
    private List<Double> coords = new ArrayList<Double>();

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("problem_type")
    @Expose
    private Integer problemType;

    @SerializedName("org_state_id")
    @Expose
    private Integer orgStateId;

    @SerializedName("comment")
    @Expose
    private String comment;

    /**
     * Also starts empty and is handed out without a copy, like coords.
     */
    @SerializedName("photos")
    @Expose
    private List<PhotoUpload> photos = new ArrayList<>();

    /**
     * The three HashSet fields start null. Gson by default leaves null fields out of its output,
     * so an unset set sends no key at all, and a set that is filled drops duplicate values.
     */
    @SerializedName("problem_custom_types")
    @Expose
    private HashSet<Integer> problemCustomTypes;

    public HashSet<Integer> getProblemCustomTypes() {
        return problemCustomTypes;
    }

    public void setProblemCustomTypes(HashSet<Integer> problemCustomTypes) {
        this.problemCustomTypes = problemCustomTypes;
    }

    @SerializedName("reported_tos")
    @Expose
    private HashSet<Integer> fd_reported_tos;

    public void setFd_reported_tos(HashSet<Integer> fd_reported_tos) {
        this.fd_reported_tos = fd_reported_tos;
    }

    /**
     * The field name is capitalized, so the setter can assign Tags = tags without this. There is
     * no getter for it.
     */
    @SerializedName("tags")
    @Expose
    private HashSet<String> Tags;

    public void setTags(HashSet<String> tags) {
        Tags = tags;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Getters for address, status and comment let Kotlin callers assign them as properties.
     */
    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }

    public List<Double> getCoords() {
        return coords;
    }

    public void setCoords(List<Double> coords) {
        this.coords = coords;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getProblemType() {
        return problemType;
    }

    public void setProblemType(Integer problemType) {
        this.problemType = problemType;
    }

    public List<PhotoUpload> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoUpload> photos) {
        this.photos = photos;
    }

    public Integer getOrgStateId() {
        return orgStateId;
    }

    public void setOrgStateId(Integer orgStateId) {
        this.orgStateId = orgStateId;
    }

    public HashSet<Integer> getFd_reported_tos() {
        return fd_reported_tos;
    }

    @SerializedName("org_id")
    @Expose
    private Integer orgId;

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }
}
