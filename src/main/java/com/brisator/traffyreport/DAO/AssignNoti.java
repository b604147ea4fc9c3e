/*
 * Gson-mapped holder for a list of User2assign items under the JSON key user2assigns. It can only
 * be set, since it has no getter.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignNoti {

    @SerializedName("user2assigns")
    @Expose
    private List<User2assign> user2assigns = null;

    public void setUser2assigns(List<User2assign> user2assigns) {
        this.user2assigns = user2assigns;
    }
}
