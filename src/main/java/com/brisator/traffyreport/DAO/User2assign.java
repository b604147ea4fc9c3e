package com.brisator.traffyreport.DAO;

/**
 * Element type of AssignNoti.user2assigns; no member is read from it.
 */
public class User2assign {

}
