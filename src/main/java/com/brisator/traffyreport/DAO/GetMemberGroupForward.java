/*
 * Gson parses a "count" plus a "result" array into ResultGroupMemberForward entries; the key is
 * singular, unlike "results" on other pages.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Organisations a report can be forwarded to or shared with.
 */
public class GetMemberGroupForward {
    @SerializedName("count")
    @Expose
    private Integer count;
    /**
     * The JSON key is "result"; changing it to "results" would leave this list null after parsing.
     */
    @SerializedName("result")
    @Expose
    private List<ResultGroupMemberForward> result = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<ResultGroupMemberForward> getResult() {
        return result;
    }

    public void setResult(List<ResultGroupMemberForward> result) {
        this.result = result;
    }

}
