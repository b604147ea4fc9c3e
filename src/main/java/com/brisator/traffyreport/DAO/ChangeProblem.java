/*
 * Gson-mapped body that pairs a message id with a problem type string and a list of integer ids
 * sent under fd_problem_custom_types.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangeProblem {
    @SerializedName("fd_problem_custom_types")
    @Expose
    private List<Integer> fd_problem_custom_types = null;
    @SerializedName("id_message")
    @Expose
    private int  id_message;

    @SerializedName("problem_type")
    @Expose
    private String problem_type;

    public int getId_message() {
        return  id_message;
    }

    public void setId_message(int id_message) {
        this.id_message = id_message;
    }


    public String getProblem_type() {
        return problem_type;
    }

    public void setProblem_type(String problem_type) {
        this.problem_type = problem_type;
    }

    /**
     * Exposed as ResProbs although the JSON key is fd_problem_custom_types. It returns the stored
     * list itself, not a copy.
     */
    public List<Integer> getResProbs() {
        return fd_problem_custom_types;
    }

    public void setResProbs(List<Integer> resProbs) {
        this.fd_problem_custom_types = resProbs;
    }
}
