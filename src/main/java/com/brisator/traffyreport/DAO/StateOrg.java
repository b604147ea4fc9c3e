package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The states of an organisation, in order. Also passed between screens as Gson JSON.
 */
public class StateOrg {
    /**
     * ManageOrgActivityV2 makes one tab per entry, in list order, so this list must be non-null
     * there.
     */
    @SerializedName("results")
    @Expose
    private List<ResultState> results = null;

    public List<ResultState> getResults() {
        return results;
    }

    public void setResults(List<ResultState> results) {
        this.results = results;
    }

}
