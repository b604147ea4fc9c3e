/*
 * Gson reads the "result" array of the signed-in user's memberships into ResultMember entries,
 * each pairing a role with its organisation.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The organisations of the signed-in user.
 */
public class GetMemberGroup {
    @SerializedName("result")
    @Expose
    private List<ResultMember> result = null;

    public List<ResultMember> getResult() {
        return result;
    }

    public void setResult(List<ResultMember> result) {
        this.result = result;
    }

}
