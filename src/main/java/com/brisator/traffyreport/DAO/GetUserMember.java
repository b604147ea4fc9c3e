/*
 * Gson reads the "results" array of an organisation's member list into ResultUserMember entries;
 * unlike most pages here, it carries no count.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Members (followers, staff and admins) of an organisation.
 */
public class GetUserMember {
    @SerializedName("results")
    @Expose
    private List<ResultUserMember> results = null;

    public List<ResultUserMember> getResults() {
        return results;
    }

    public void setResults(List<ResultUserMember> results) {
        this.results = results;
    }

}
