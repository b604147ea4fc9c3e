@file:JvmName("ManageAddStaffAdapterKt")

package com.brisator.traffyreport.adapter

import android.view.View
import android.widget.Toast
import com.google.gson.JsonObject
import com.brisator.traffyreport.DAO.setRoleMember
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.ManageAddStaffActivity
import com.brisator.traffyreport.manager.HttpManagerNeo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends one [userId, role] pair to the group's role endpoint and, on success, refreshes the
 * hosting ManageAddStaffActivity and shows a toast.
 */
internal fun onSetRoleMember(v: View, role: String, id: Int, idGroup:Int,firstName:String,lastName:String){
    val mProfile = SharedPreferProfile(v.context)
    try {
        // The request body is a list of two-string lists, so a single change is wrapped in an
        // outer list.
        val user2addds = listOf(listOf<String>(id.toString(), role))
        val setRole = setRoleMember()
        setRole.user2adds = user2addds
        // The JWT comes from stored profile preferences and is sent as a Bearer token.
        val callApi = HttpManagerNeo.getInstance().getService().setRoleMember("Bearer ${mProfile.tokenJwt}", setRole,idGroup)
        callApi.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>?, response: Response<JsonObject?>?) {
                // Non-2xx responses are ignored; no refresh and no message.
                if (response!!.isSuccessful) {
                    val manageAddStaffActivity = v.context
                    // The refresh and toast only happen when the view's context is
                    // ManageAddStaffActivity itself; any other context gets no update.
                    if (manageAddStaffActivity is ManageAddStaffActivity) {
                        manageAddStaffActivity.reFreshApiUser()

                        Toast.makeText(
                            manageAddStaffActivity,
                            "${firstName} ${lastName} ถูกแต่งตั้งเป็นเจ้าหน้าที่เรียบร้อยแล้ว",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }


            // Network failures are silently dropped.
            override fun onFailure(call: Call<JsonObject?>?, t: Throwable?) {
            }
        })
    }catch (e:Exception){
        // Any exception while building or queuing the request logs the user out.
        e.printStackTrace()
        Utils.logout(v.context)
    }

}
