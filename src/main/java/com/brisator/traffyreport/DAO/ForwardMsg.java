/*
 * Gson-mapped payload that carries a set of organisation ids under id_org and a notify flag. The
 * set starts null and, once filled, drops duplicate ids.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class ForwardMsg {

    @SerializedName("id_org")
    @Expose
    private HashSet<Integer> id_org = null;

    @SerializedName("noti")
    @Expose
    private Boolean noti;

    public HashSet<Integer> getId_org() {
        return id_org;
    }

    public void setId_org(HashSet<Integer> id_org) {
        this.id_org = id_org;
    }

    public Boolean getNoti() {
        return noti;
    }

    public void setNoti(Boolean noti) {
        this.noti = noti;
    }

}
