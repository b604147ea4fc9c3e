/*
 * Gson fills the organisation nested under a membership with its id, name, photo, a thumbnail
 * object and its staff list. Parceler copies the same fields by name when the membership is passed
 * between screens.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * The organisation of a ResultMember.
 */
@Parcel
public class ResultMemberGroup {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("thumbnail")
    @Expose
    private Thumbnail thumbnail;
    /**
     * There is no setter; only Gson or Parceler writing the field fills it, and it is null when
     * "staffs" is missing.
     */
    @SerializedName("staffs")
    @Expose
    private List<ResultMemberStaff> staffs = null;
    /**
     * The field is camelCase while the accessors are getAssign_By_Admin and setAssign_By_Admin;
     * the JSON key stays "assign_by_admin" whatever the accessor names. Null means the key was
     * absent, so unboxing to boolean needs a check first.
     */
    @SerializedName("assign_by_admin")
    @Expose
    private Boolean assignByAdmin;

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

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public List<ResultMemberStaff> getStaffs() {
        return staffs;
    }


    public Boolean getAssign_By_Admin() {
        return assignByAdmin;
    }

    public void setAssign_By_Admin(Boolean assignByAdmin) {
        this.assignByAdmin = assignByAdmin;
    }

}
