/*
 * Gson fills this page from a response with "count" and "results", turning each result into a
 * TypeOrg.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The kinds of organisation.
 */
public class FondueTypeOrg {
    @SerializedName("count")
    @Expose
    private Integer count;
    /**
     * Stays null, not empty, when the response has no "results" key, so callers must check it
     * before iterating.
     */
    @SerializedName("results")
    @Expose
    private List<TypeOrg> results = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<TypeOrg> getResults() {
        return results;
    }

    public void setResults(List<TypeOrg> results) {
        this.results = results;
    }

}
