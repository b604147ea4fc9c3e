/*
 * Gson maps each user in the search response, reading the snake_case "first_name", "last_name" and
 * "fondue_user" keys onto camelCase fields.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user found by SearchUser.
 */
public class ResultSearchUser {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * A nested FondueUser holding a stored photo and a User. It is null when the response omits
     * "fondue_user", so reaching the photo through it needs a check.
     */
    @SerializedName("fondue_user")
    @Expose
    private FondueUser fondueUser;
    /**
     * Kept as a plain string next to the nested photo; the two image sources are separate fields,
     * and nothing here picks between them.
     */
    @SerializedName("gravatar")
    @Expose
    private String gravatar;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public FondueUser getFondueUser() {
        return fondueUser;
    }

    public void setFondueUser(FondueUser fondueUser) {
        this.fondueUser = fondueUser;
    }

    public String getGravatar() {
        return gravatar;
    }

    public void setGravatar(String gravatar) {
        this.gravatar = gravatar;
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
