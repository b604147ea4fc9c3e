package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A custom problem type sent with OrgUpload: its name and the ids of its base problem
 * types. The ids are a List<?> because callers fill it from lists of Int, Int? and Any.
 */
public class ProblemCustomTypes {
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Gson writes each element by its runtime type, so Integers go out as numbers; read back
     * through Gson they would come in as Double.
     */
    @SerializedName("problem_types")
    @Expose
    private List<?> problemTypes = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<?> getProblemTypes() {
        return problemTypes;
    }

    public void setProblemTypes(List<?> problemTypes) {
        this.problemTypes = problemTypes;
    }

}
