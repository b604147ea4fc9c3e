/*
 * Gson parses each forwardable organisation from "id", "name", "photo" and an "available_scenario"
 * array of integers.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An organisation a report can go to; availableScenario lists the scenario ids it
 * accepts (1 invite, 2 forward).
 */
public class ResultGroupMemberForward {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photo")
    @Expose
    private String photo;
    /**
     * Scenario ids are boxed Integers, so a check such as contains(2) returns true for an entry
     * parsed from [1, 2] and false for one parsed from [1]. A missing key leaves the field null
     * rather than an empty list, so calling contains on it would throw.
     */
    @SerializedName("available_scenario")
    @Expose
    private List<Integer> availableScenario = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<Integer> getAvailableScenario() {
        return availableScenario;
    }

    public void setAvailableScenario(List<Integer> availableScenario) {
        this.availableScenario = availableScenario;
    }

}
