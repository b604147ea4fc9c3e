/*
 * Gson model that carries user2adds, a list of string lists, under that same JSON key.
 */
package com.brisator.traffyreport.DAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class setRoleMember {
    @SerializedName("user2adds")
    @Expose
    lateinit var user2adds: List<List<String>>
}
