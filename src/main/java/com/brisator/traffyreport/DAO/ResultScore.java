/*
 * Gson model with two values: a nullable integer bound to total_point and a string bound to
 * type_user, each with a getter and setter.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultScore {
    /**
     * Boxed, so an absent total_point reads as null.
     */
    @SerializedName("total_point")
    @Expose
    private Integer totalPoint;
    @SerializedName("type_user")
    @Expose
    private String typeUser;

    public Integer getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(Integer totalPoint) {
        this.totalPoint = totalPoint;
    }

    public String getTypeUser() {
        return typeUser;
    }

    public void setTypeUser(String typeUser) {
        this.typeUser = typeUser;
    }
}
