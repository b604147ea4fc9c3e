package com.brisator.traffyreport.DAO;

/**
 * The "problem_type" object of a ResultSearchOrg; no member is read from it.
 */
public class ProblemType {

}
