/*
 * One Gson class serves every kind of page entry, so a response fills only the keys it contains
 * and every other field stays null. Code reading a field must therefore expect null whenever the
 * endpoint's entries lack that key. Gson parses the nested objects (user, photos, states,
 * organisations, custom types) recursively, and Parceler copies them by name, which lets a whole
 * page travel inside a parcel.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * One entry of a CallApiLocationDao page: a report (with its user, photos, states and
 * organisations), a comment, or an organisation row (id, name, photo).
 */
@Parcel
public class Result {
    /**
     * Boxed Integer, so a missing "id" gives null, and unboxing it for a comparison or an intent
     * extra would throw.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("user")
    @Expose
    private ResultUser user;
    /**
     * Kept as the raw string from the JSON. Nothing here parses it into a date, so formatting or
     * comparing times is left to callers.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    /**
     * Null whenever the response omits "finished_timestamp".
     */
    @SerializedName("finished_timestamp")
    @Expose
    private String finishedTimestamp;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * status and status_staff come from two distinct JSON keys and are stored independently;
     * neither is derived from the other here.
     */
    @SerializedName("status_staff")
    @Expose
    private String status_staff;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * A plain list of numbers with no fixed length enforced, so code reading index 0 and 1 must
     * first check that the list is non-null and has two entries.
     */
    @SerializedName("coords")
    @Expose
    private List<Double> coords = null;
    @SerializedName("photos")
    @Expose
    private List<Photo> photos = null;
    @SerializedName("fondue_user")
    @Expose
    private FondueUser fondueUser;
    /**
     * Each element is an FdReportedTo; an empty array yields an empty list, while a missing key
     * yields null.
     */
    @SerializedName("fd_reported_tos")
    @Expose
    private List<FdReportedTo> fdReportedTos = null;
    @SerializedName("problem_types_custom")
    @Expose
    private List<ProblemCustomType> problemTypesCustom = null;
    /**
     * The state history as a list, kept in the order the JSON array gives, with no sorting done
     * here.
     */
    @SerializedName("state")
    @Expose
    private List<ResultState> state = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ResultUser getUser() {
        return user;
    }

    public void setUser(ResultUser user) {
        this.user = user;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getFinishedTimestamp() {
        return finishedTimestamp;
    }

    public void setFinishedTimestamp(String finishedTimestamp) {
        this.finishedTimestamp = finishedTimestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_staff() {
        return status_staff;
    }

    public void setStatus_staff(String status_staff) {
        this.status_staff = status_staff;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Double> getCoords() {
        return coords;
    }

    public void setCoords(List<Double> coords) {
        this.coords = coords;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public FondueUser getFondueUser() {
        return fondueUser;
    }

    public void setFondueUser(FondueUser fondueUser) {
        this.fondueUser = fondueUser;
    }

    public List<FdReportedTo> getFdReportedTos() {
        return fdReportedTos;
    }

    public void setFdReportedTos(List<FdReportedTo> fdReportedTos) {
        this.fdReportedTos = fdReportedTos;
    }

    public List<ProblemCustomType> getProblemTypesCustom() {
        return problemTypesCustom;
    }

    public void setProblemTypesCustom(List<ProblemCustomType> problemTypesCustom) {
        this.problemTypesCustom = problemTypesCustom;
    }

    public List<ResultState> getState() {
        return state;
    }

    public void setState(List<ResultState> state) {
        this.state = state;
    }

}
