package com.brisator.traffyreport.DAO;

/**
 * Response type of UnJoinOrg; no member is read from it.
 */
public class PatchOrg {

}
