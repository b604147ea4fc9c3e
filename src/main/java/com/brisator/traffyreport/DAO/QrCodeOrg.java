/*
 * Gson-mapped description of a QR code, carrying a title, description, frame type, group id,
 * problem type id, QR type and hashtag. All fields are boxed numbers or strings with no defaults.
 * A key missing from the JSON reads back as null, and Gson omits unset fields when writing.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrCodeOrg {

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * typeFrame and type_qr are plain integers. No range is checked here, and their meaning lies
     * with the code that reads them.
     */
    @SerializedName("type_frame")
    @Expose
    private Integer typeFrame;

    @SerializedName("desc")
    @Expose
    private String desc;

    @SerializedName("group_id")
    @Expose
    private Integer groupId;

    @SerializedName("problem_type_id")
    @Expose
    private Integer problemTypeId;

    /**
     * The only snake_case field in this class, so its accessors are getType_qr and setType_qr,
     * unlike the camelCase names around it.
     */
    @SerializedName("type_qr")
    @Expose
    private Integer type_qr;

    @SerializedName("hashtag")
    @Expose
    private String hashtag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTypeFrame() {
        return typeFrame;
    }

    public void setTypeFrame(Integer typeFrame) {
        this.typeFrame = typeFrame;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getProblemTypeId() {
        return problemTypeId;
    }

    public void setProblemTypeId(Integer problemTypeId) {
        this.problemTypeId = problemTypeId;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public Integer getType_qr() {
        return type_qr;
    }

    public void setType_qr(Integer type_qr) {
        this.type_qr = type_qr;
    }

}
