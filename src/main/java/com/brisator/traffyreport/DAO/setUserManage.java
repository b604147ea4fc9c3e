/*
 * A holder that its setters fill and its getters read back, with no other logic. id is a primitive
 * int, so it starts at 0 rather than null. There are no Gson annotations, so if Gson ever
 * serialized it, the field names alone would decide the JSON keys. role, photo and the two names
 * are plain strings that stay null until set.
 */
package com.brisator.traffyreport.DAO;

/**
 * A row of the member and staff lists (ManageMemberAdapter, ManageAddStaffAdapter); not JSON.
 */
public class setUserManage {
    private int id;
    private String role;
    private String photo;
    private String firstName;
    private String lastName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

}
