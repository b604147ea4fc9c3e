/*
 * Gson fills the total count and the results list of a QR-code search, and each is null when its
 * key is missing. SettingOrgActivity treats a count of 0 as no QR code yet and otherwise edits the
 * first result.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The QR codes of an organisation.
 */
public class SearchQrCode {
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("results")
    @Expose
    private List<ResultSearchOrg> results = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<ResultSearchOrg> getResults() {
        return results;
    }

    public void setResults(List<ResultSearchOrg> results) {
        this.results = results;
    }

}
