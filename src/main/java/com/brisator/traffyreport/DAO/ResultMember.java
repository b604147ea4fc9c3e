package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One organisation the signed-in user belongs to, with the user's role there
 * ("admin", "staff" or "member").
 */
@Parcel
public class ResultMember {
    /**
     * A plain string as sent; no enum restricts it, so compare it exactly.
     */
    @SerializedName("role")
    @Expose
    private String role;
    /**
     * Null when "group" is absent.
     */
    @SerializedName("group")
    @Expose
    private ResultMemberGroup group;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public ResultMemberGroup getGroup() {
        return group;
    }

    public void setGroup(ResultMemberGroup group) {
        this.group = group;
    }

}
