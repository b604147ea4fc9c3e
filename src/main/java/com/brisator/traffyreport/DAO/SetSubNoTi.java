/*
 * Gson model pairing a user id with a list of integers under resp_probs.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetSubNoTi {
    /**
     * A primitive int, so an absent user reads as 0 and is always written. resProbs, by contrast,
     * stays null until it is set.
     */
    @SerializedName("user")
    @Expose
    private int user;
    @SerializedName("resp_probs")
    @Expose
    private List<Integer> resProbs = null;

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public List<Integer> getResProbs() {
        return resProbs;
    }

    public void setResProbs(List<Integer> resProbs) {
        this.resProbs = resProbs;
    }

}
