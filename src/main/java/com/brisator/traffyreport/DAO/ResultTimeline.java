/*
 * Gson fills one timeline entry from a JSON object, matching each field to the key named in its
 * @SerializedName, and a key missing from the JSON leaves its field null. Timeline carries a list
 * of these entries in its results. updatedOn stays the raw string from the server and is not
 * parsed here, while thumbnail, user and scoreGami are nested objects that Gson maps by the same
 * rule.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One step of a Timeline: the state reached, who set it, a note and a photo.
 */
public class ResultTimeline {
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("thumbnail")
    @Expose
    private Thumbnail thumbnail;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("updated_on")
    @Expose
    private String updatedOn;
    @SerializedName("timeline_state_name")
    @Expose
    private String timelineStateName;
    /**
     * score_gami is a nested object, so the points are read through getScoreGami().getScore(), and
     * either level can be null when a key is absent.
     */
    @SerializedName("score_gami")
    @Expose
    private ScoreGami scoreGami;
    @SerializedName("note")
    @Expose
    private String note;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getTimelineStateName() {
        return timelineStateName;
    }

    public void setTimelineStateName(String timelineStateName) {
        this.timelineStateName = timelineStateName;
    }

    public ScoreGami getScoreGami() {
        return scoreGami;
    }

    public void setScoreGami(ScoreGami scoreGami) {
        this.scoreGami = scoreGami;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
