/*
 * Gson fills results from the "results" array of the base problem type list, one ResultProblemType
 * per entry; a missing key leaves it null.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The base problem types.
 */
public class ProblemTypeDao {
    @SerializedName("results")
    @Expose
    private List<ResultProblemType> results = null;

    public List<ResultProblemType> getResults() {
        return results;
    }

    public void setResults(List<ResultProblemType> results) {
        this.results = results;
    }

}
