package com.brisator.traffyreport.DAO;

/**
 * The "group" object of a ResultSearchOrg; no member is read from it.
 */
public class ResultGroup {

}
