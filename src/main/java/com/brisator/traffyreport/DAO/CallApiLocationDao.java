package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * Gson page of results ("count", "results"); the results are reports, comments,
 * problem types or organisations depending on the endpoint. @Parcel because ReportPacel carries one.
 */
@Parcel
public class CallApiLocationDao {
    /**
     * The server's count as sent; it is not checked against results.size() and is null when the
     * key is absent.
     */
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("results")
    @Expose
    private List<Result> results = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

}
