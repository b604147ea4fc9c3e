/*
 * Plain data holder with ten nullable fields: strings, boxed Integers and one HashSet of Integer
 * ids, each reachable through a getter and setter. MsgChangeOrgParcel$$Parcelable copies these
 * fields by their private names through reflection, so renaming or retyping a field also means
 * changing that wrapper's write and read.
 */
package com.brisator.traffyreport.DAO.PacelDao;

import java.util.HashSet;

import org.parceler.Parcel;

/**
 * The wrapper's read creates instances with the implicit no-arg constructor and sets fields
 * afterwards, so this class must keep a no-arg constructor.
 */
@Parcel
public class MsgChangeOrgParcel {
    private String orgRequestName;
    private String user;
    private String memberRole;
    /**
     * Integer rather than int, so null survives a parcel round trip through the -1 marker.
     */
    private Integer orgAcceptId;
    private String typeAccept;
    private Integer orgRequestId;
    private String orgPhoto;
    private Integer msgId;
    /**
     * getOrgId and setOrgId pass this set reference itself, so changes a caller makes to the
     * returned set also change this object.
     */
    private HashSet<Integer> orgId;
    private String orgAcceptName;

    public HashSet<Integer> getOrgId() {
        return orgId;
    }

    public void setOrgId(HashSet<Integer> orgId) {
        this.orgId = orgId;
    }

    public Integer getOrgRequestId() {
        return orgRequestId;
    }

    public void setOrgRequestId(Integer orgRequestId) {
        this.orgRequestId = orgRequestId;
    }

    public String getOrgRequestName() {
        return orgRequestName;
    }

    public void setOrgRequestName(String orgRequestName) {
        this.orgRequestName = orgRequestName;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public Integer getOrgAcceptId() {
        return orgAcceptId;
    }

    public void setOrgAcceptId(Integer orgAcceptId) {
        this.orgAcceptId = orgAcceptId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTypeAccept() {
        return typeAccept;
    }

    public void setTypeAccept(String typeAccept) {
        this.typeAccept = typeAccept;
    }

    public String getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }

    public String getOrgPhoto() {
        return orgPhoto;
    }

    public void setOrgPhoto(String orgPhoto) {
        this.orgPhoto = orgPhoto;
    }

    public String getOrgAcceptName() {
        return orgAcceptName;
    }

    public void setOrgAcceptName(String orgAcceptName) {
        this.orgAcceptName = orgAcceptName;
    }
}
