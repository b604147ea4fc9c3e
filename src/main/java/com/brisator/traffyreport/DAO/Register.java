/*
 * Only setters exist, so the object is filled and then handed to Gson, which reads the fields
 * directly and writes them under the snake_case keys shown.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the registration request.
 */
public class Register {
    @SerializedName("first_name")
    @Expose
    private String first_name;
    @SerializedName("last_name")
    @Expose
    private String last_name;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Both password fields are sent exactly as set; the class does not compare them with each
     * other.
     */
    @SerializedName("password1")
    @Expose
    private String password1;
    @SerializedName("password2")
    @Expose
    private String password2;
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * regis_by is a free String; nothing here limits which values it may take.
     */
    @SerializedName("regis_by")
    @Expose
    private String regis_by;

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRegis_by(String regis_by) {
        this.regis_by = regis_by;
    }

}
