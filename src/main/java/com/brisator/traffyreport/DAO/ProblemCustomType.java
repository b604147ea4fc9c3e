/*
 * Gson builds each custom problem type from "id", "name" and a nested "problem_types" array.
 * Parceler carries the whole tree, including the GroupUser list, when it travels with a Result.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * A custom problem type of an organisation, with the base problem types it belongs to.
 */
@Parcel
public class ProblemCustomType {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Null, not empty, if the key is absent, so callers must check it before iterating.
     */
    @SerializedName("problem_types")
    @Expose
    private List<GroupUser> problemTypes = null;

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

    public List<GroupUser> getProblemTypes() {
        return problemTypes;
    }

    public void setProblemTypes(List<GroupUser> problemTypes) {
        this.problemTypes = problemTypes;
    }

}
