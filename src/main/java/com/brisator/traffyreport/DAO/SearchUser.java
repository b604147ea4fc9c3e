/*
 * Gson reads the results array of a user search into a list of ResultSearchUser. Unlike
 * SearchQrCode it has no count, and the list stays null when the key is absent.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Users found by name for an organisation.
 */
public class SearchUser {
    @SerializedName("results")
    @Expose
    private List<ResultSearchUser> results = null;

    public List<ResultSearchUser> getResults() {
        return results;
    }

    public void setResults(List<ResultSearchUser> results) {
        this.results = results;
    }

}
