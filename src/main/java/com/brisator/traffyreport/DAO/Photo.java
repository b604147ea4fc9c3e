/*
 * Gson- and Parceler-mapped model of one photo record: id, image string, owner user, thumbnail,
 * note, viewed number, ppoi, update time, fondue user, gamification score and status. BEAN
 * serialization makes Parceler go through getters and setters rather than fields, so
 * Photo$$Parcelable depends on every accessor pair here and on the no-argument constructor.
 * Renaming or removing an accessor breaks that writer and reader.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class Photo{

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("thumbnail")
    @Expose
    private Thumbnail thumbnail;
    @SerializedName("note")
    @Expose
    private String note;
    /**
     * A boxed Integer, so null means the key was absent. The parcel writer encodes null separately
     * from any number.
     */
    @SerializedName("viewed")
    @Expose
    private Integer viewed;
    @SerializedName("ppoi")
    @Expose
    private String ppoi;
    /**
     * Kept as the raw string from JSON; no date parsing happens here.
     */
    @SerializedName("updated_on")
    @Expose
    private String updatedOn;
    /**
     * The JSON key fondue_user is held in a field named getUserFondue, so its accessors are
     * getGetUserFondue and setGetUserFondue.
     */
    @SerializedName("fondue_user")
    @Expose
    private FondueUser getUserFondue;
    @SerializedName("score_gami")
    @Expose
    private ScoreGami gamiScore;
    @SerializedName("status")
    @Expose
    private String status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPhoto() {

        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getViewed() {
        return viewed;
    }

    public void setViewed(Integer viewed) {
        this.viewed = viewed;
    }

    public String getPpoi() {
        return ppoi;
    }

    public void setPpoi(String ppoi) {
        this.ppoi = ppoi;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public FondueUser getGetUserFondue() {
        return getUserFondue;
    }

    public void setGetUserFondue(FondueUser getUserFondue) {
        this.getUserFondue = getUserFondue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ScoreGami getGamiScore() {
        return gamiScore;
    }

    public void setGamiScore(ScoreGami gamiScore) {
        this.gamiScore = gamiScore;
    }

}
