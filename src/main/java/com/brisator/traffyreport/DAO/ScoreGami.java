/*
 * Gson reads the single score key into a boxed Integer, which stays null when the key is absent,
 * and @Parcel lets Parceler pass it between screens.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Points given for one step of a report.
 */
@Parcel
public class ScoreGami {
    @SerializedName("score")
    @Expose
    private Integer score;

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

}
