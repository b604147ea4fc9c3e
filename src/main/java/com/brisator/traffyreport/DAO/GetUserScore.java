/*
 * Gson-mapped response that pairs a user id with a list of ResultScore entries from the result
 * key. Both stay null until set or parsed, so a missing key leaves null rather than an empty list.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserScore {
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("result")
    @Expose
    private List<ResultScore> result = null;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public List<ResultScore> getResult() {
        return result;
    }

    public void setResult(List<ResultScore> result) {
        this.result = result;
    }

}
