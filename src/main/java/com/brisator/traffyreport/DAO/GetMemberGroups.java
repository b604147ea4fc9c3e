/*
 * Gson maps the search response's "count" and "result" array onto this holder, turning each entry
 * into a GroupMember that can then be parcelled to another screen.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of an organisation search.
 */
public class GetMemberGroups {
    @SerializedName("count")
    @Expose
    private Integer count;
    /**
     * Null when "result" is missing from the response.
     */
    @SerializedName("result")
    @Expose
    private List<GroupMember> result = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<GroupMember> getResult() {
        return result;
    }

    public void setResult(List<GroupMember> result) {
        this.result = result;
    }

}
