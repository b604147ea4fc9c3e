package com.brisator.traffyreport.DAO;

/**
 * Response type of getStaffOrg; no member is read from it.
 */
public class GetStaffOrg {

}
