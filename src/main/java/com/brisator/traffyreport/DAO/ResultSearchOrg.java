/*
 * Gson model of one JSON object carrying the text fields title, desc, uuid_qr, photo and hashtag,
 * plus two nested objects, group and problem_type, which Gson maps into ResultGroup and
 * ProblemType instances. Every field is a plain property with a getter and setter and no logic of
 * its own.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultSearchOrg {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("uuid_qr")
    @Expose
    private String uuidQr;
    @SerializedName("photo")
    @Expose
    private String photo;
    /**
     * group must arrive as a JSON object here, and a bare number would make Gson fail to parse.
     * ResultState, by contrast, takes group as an Integer.
     */
    @SerializedName("group")
    @Expose
    private ResultGroup group;
    @SerializedName("problem_type")
    @Expose
    private ProblemType problemType;
    /**
     * hashtag is a single string, not a list.
     */
    @SerializedName("hashtag")
    @Expose
    private String hashtag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUuidQr() {
        return uuidQr;
    }

    public void setUuidQr(String uuidQr) {
        this.uuidQr = uuidQr;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ResultGroup getGroup() {
        return group;
    }

    public void setGroup(ResultGroup group) {
        this.group = group;
    }

    public ProblemType getProblemType() {
        return problemType;
    }

    public void setProblemType(ProblemType problemType) {
        this.problemType = problemType;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

}
