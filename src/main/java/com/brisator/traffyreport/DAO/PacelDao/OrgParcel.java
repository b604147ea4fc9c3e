package com.brisator.traffyreport.DAO.PacelDao;

import java.util.HashSet;

import org.parceler.Parcel;

/**
 * The organisation chosen for a report or a forward. Parceler builds OrgParcel$$Parcelable
 * from these fields by name. id is a HashSet because ResultUpload.setFd_reported_tos takes one.
 */
@Parcel
public class OrgParcel {
    /**
     * A set, so duplicate ids collapse and iteration order is not kept.
     */
    private HashSet<Integer> id;
    private String name;
    private String photo;
    /**
     * Boxed, so null until set; unboxing it to boolean throws.
     */
    private Boolean anonymous;

    public HashSet<Integer> getId() {
        return id;
    }

    public void setId(HashSet<Integer> id) {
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

    public Boolean getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
    }

}
