/*
 * Gson fills count and a results list of ResultTimeline entries for one report. count is taken as
 * the server sends it and is not computed from results, and each is null when its key is absent.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The timeline (state changes) of one report.
 */
public class Timeline {
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("results")
    @Expose
    private List<ResultTimeline> results = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<ResultTimeline> getResults() {
        return results;
    }

    public void setResults(List<ResultTimeline> results) {
        this.results = results;
    }

}
