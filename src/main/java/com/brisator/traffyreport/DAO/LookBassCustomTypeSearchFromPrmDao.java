/*
 * Gson reads the "results" array into ProblemCustomType entries, each with its own nested list of
 * base problem types; a missing key leaves the list null.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Custom problem types of an organisation.
 */
public class LookBassCustomTypeSearchFromPrmDao {
    @SerializedName("results")
    @Expose
    private List<ProblemCustomType> results = null;

    public List<ProblemCustomType> getResults() {
        return results;
    }

    public void setResults(List<ProblemCustomType> results) {
        this.results = results;
    }

}
