/*
 * Gson-mapped response holding two user lists: GetUser items parsed from other_users and
 * FondueUser items parsed from fondue_users. Either list is null, not empty, when its key is
 * missing from the JSON.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserFondue {

    @SerializedName("other_users")
    @Expose
    private List<GetUser> otherUsers = null;
    @SerializedName("fondue_users")
    @Expose
    private List<FondueUser> fondueUsers = null;

    public List<GetUser> getOtherUsers() {
        return otherUsers;
    }

    public void setOtherUsers(List<GetUser> otherUsers) {
        this.otherUsers = otherUsers;
    }

    public List<FondueUser> getFondueUsers() {
        return fondueUsers;
    }

    public void setFondueUsers(List<FondueUser> fondueUsers) {
        this.fondueUsers = fondueUsers;
    }
}
