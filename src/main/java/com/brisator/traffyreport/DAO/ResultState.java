/*
 * Holds one state record read by Gson from JSON (id, name_th, state_order, state_type, group) and
 * is marked @Parcel so Parceler can generate a wrapper to pass it between Android components.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Without a Serialization argument Parceler uses field access, so its generated wrapper reads
 * these private fields by name, and renaming a field changes what gets copied.
 */
@Parcel
public class ResultState {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name_th")
    @Expose
    private String nameTh;
    @SerializedName("state_order")
    @Expose
    private Integer stateOrder;
    @SerializedName("state_type")
    @Expose
    private String stateType;
    @SerializedName("group")
    @Expose
    private Integer group;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNameTh() {
        return nameTh;
    }

    public void setNameTh(String nameTh) {
        this.nameTh = nameTh;
    }

    public Integer getStateOrder() {
        return stateOrder;
    }

    public void setStateOrder(Integer stateOrder) {
        this.stateOrder = stateOrder;
    }

    public String getStateType() {
        return stateType;
    }

    public void setStateType(String stateType) {
        this.stateType = stateType;
    }

    public Integer getGroup() {
        return group;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

}
