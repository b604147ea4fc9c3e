/*
 * Gson parses one organisation from the search results, and Parceler copies its fields by name
 * when it is passed between screens. A new field needs a @SerializedName key to be parsed and a
 * type that Parceler can write.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * An organisation: its profile, place and service radius (coords are [lon, lat]).
 */
@Parcel
public class GroupMember {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Radius in kilometres as a Double, for example 2.5 for a two-and-a-half-kilometre service
     * area; null when the key is missing.
     */
    @SerializedName("radius_km")
    @Expose
    private Double radiusKm;
    /**
     * Two entries in longitude-then-latitude order, so a place at latitude 13.7, longitude 100.5
     * arrives as [100.5, 13.7] and index 0 must go to the longitude argument.
     */
    @SerializedName("coords")
    @Expose
    private List<Double> coords = null;
    @SerializedName("tags")
    @Expose
    private List<String> tags = null;
    /**
     * There is no setter; the value is filled only by Gson or Parceler writing the field directly.
     */
    @SerializedName("tel")
    @Expose
    private String tel;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getRadiusKm() {
        return radiusKm;
    }

    public void setRadiusKm(Double radiusKm) {
        this.radiusKm = radiusKm;
    }

    public List<Double> getCoords() {
        return coords;
    }

    public void setCoords(List<Double> coords) {
        this.coords = coords;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getTel() {
        return tel;
    }
}
