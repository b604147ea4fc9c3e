/*
 * Holds one base problem type nested in a ProblemCustomType; Gson fills it and Parceler parcels it
 * along with its parent.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A base problem type inside a ProblemCustomType; index orders them for display.
 */
@Parcel
public class GroupUser {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photo")
    @Expose
    private String photo;
    /**
     * Display position: sorting by it turns entries with index 2, 0, 1 into 0, 1, 2. It is boxed,
     * so a missing key gives null, and a comparator must handle that before unboxing.
     */
    @SerializedName("index")
    @Expose
    private Integer index;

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

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

}
