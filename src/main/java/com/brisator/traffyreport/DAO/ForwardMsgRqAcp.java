/*
 * Gson-mapped payload that carries a set of organisation ids under id_org, single ids under
 * id_org_request and id_org_accept, a type_accept string and a noti flag. Each field is a plain
 * holder with no checks between them.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class ForwardMsgRqAcp {

    @SerializedName("id_org")
    @Expose
    private HashSet<Integer> idOrg = null;

    @SerializedName("id_org_request")
    @Expose
    private Integer idOrgRequest;

    @SerializedName("id_org_accept")
    @Expose
    private Integer idOrgAccept;

    @SerializedName("type_accept")
    @Expose
    private String typeAccept;

    @SerializedName("noti")
    @Expose
    private Boolean noti;

    public HashSet<Integer> getIdOrg() {
        return idOrg;
    }

    public void setIdOrg(HashSet<Integer> idOrg) {
        this.idOrg = idOrg;
    }

    public Integer getIdOrgRequest() {
        return idOrgRequest;
    }

    public void setIdOrgRequest(Integer idOrgRequest) {
        this.idOrgRequest = idOrgRequest;
    }

    public Integer getIdOrgAccept() {
        return idOrgAccept;
    }

    public void setIdOrgAccept(Integer idOrgAccept) {
        this.idOrgAccept = idOrgAccept;
    }

    public String getTypeAccept() {
        return typeAccept;
    }

    public void setTypeAccept(String typeAccept) {
        this.typeAccept = typeAccept;
    }

    public Boolean getNoti() {
        return noti;
    }

    public void setNoti(Boolean noti) {
        this.noti = noti;
    }

}
