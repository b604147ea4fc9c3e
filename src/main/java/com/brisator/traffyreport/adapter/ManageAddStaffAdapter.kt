/*
 * A RecyclerView adapter that lists a group's users, with a role icon and label for each row. Rows
 * whose role is "member" or unrecognised show a join button. Pressing it calls onSetRoleMember,
 * which asks the server to make that user staff in the group idGroup. On a successful reply, and
 * only when the row's context is ManageAddStaffActivity, the activity reloads its users and a
 * toast names the new staff member. Rows appear only after setData; until then the count is 0.
 */
package com.brisator.traffyreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.brisator.traffyreport.DAO.setRoleMember
import com.brisator.traffyreport.DAO.setUserManage
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.ManageAddStaffActivity
import com.brisator.traffyreport.manager.HttpManagerNeo
import mehdi.sakout.fancybuttons.FancyButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The group id is handed to every row, and a null value throws only when a join button is pressed.
 */
class ManageAddStaffAdapter (private val idGroup: Int?):
    RecyclerView.Adapter<ManageAddStaffAdapter.ViewHolder>() {

    /**
     * The list is public and can be replaced from outside, but nothing here refreshes the view
     * when it changes.
     */
    var dao : List<setUserManage>? = null

    fun setData(mListMemberOther: List<setUserManage>) {
        dao = mListMemberOther
    }

    override fun getItemCount(): Int {

        return try {
            dao!!.size
        }catch (e:Exception){
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_manage_add_staff,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

       holder.setDao(dao,position,idGroup)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Assumes mData is non-null and holds the position.
         */
        fun setDao(mData: List<setUserManage>?, position: Int, idGroups: Int?) {
            val user = mData!![position]

            itemView.findViewById<TextView>(R.id.tv_name).text = "${user.firstName} ${user.lastName}"

            // Each role branch sets the icon, label and button together; the icon and label are
            // shown first, as a recycled row may have hidden them.
            itemView.findViewById<ImageView>(R.id.img_icon_status_admin).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_status_admin).visibility = View.VISIBLE
            // For "staff" and "admin" the button is INVISIBLE, so it still takes up its space. For
            // "member" the label reads as a request to become staff.
            when(user.role){
                "staff"->{
                    itemView.findViewById<ImageView>(R.id.img_icon_status_admin).setImageResource(R.drawable.icon_staff_status)
                    itemView.findViewById<TextView>(R.id.tv_status_admin).text = "เจ้าหน้าที่"
                    itemView.findViewById<FancyButton>(R.id.btn_join).visibility = View.INVISIBLE
                }
                "admin"->{
                    itemView.findViewById<ImageView>(R.id.img_icon_status_admin).setImageResource(R.drawable.icon_admin_status)
                    itemView.findViewById<TextView>(R.id.tv_status_admin).text = "ผู้ดูแลระบบ"
                    itemView.findViewById<FancyButton>(R.id.btn_join).visibility = View.INVISIBLE
                }
                "member"->{
                    itemView.findViewById<ImageView>(R.id.img_icon_status_admin).setImageResource(R.drawable.icon_staff_status)
                    itemView.findViewById<TextView>(R.id.tv_status_admin).text = "ขอเป็นเจ้าหน้าที่"
                    itemView.findViewById<FancyButton>(R.id.btn_join).visibility = View.VISIBLE
                }
                else->{
                    // Only this branch hides the icon and label.
                    itemView.findViewById<ImageView>(R.id.img_icon_status_admin).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_status_admin).visibility = View.GONE
                    itemView.findViewById<FancyButton>(R.id.btn_join).visibility = View.VISIBLE
                }
            }



            //item profile
            Glide.with(itemView.context)
                .load(user.photo)
                .apply(
                    RequestOptions.centerInsideTransform()
                        .circleCrop()
                        .placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.nouserimage2)
                )
                .into(itemView.findViewById<ImageView>(R.id.img_profile))


            //event btn add staff
            itemView.findViewById<FancyButton>(R.id.btn_join).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                    // The role sent is always "staff".
                    onSetRoleMember(itemView,"staff",user.id,idGroups!!,user.firstName,user.lastName)

                }

            })

        }

    }
}

/**
 * Builds a body whose user2adds is a single [id, role] pair, so id 42 gives [["42","staff"]]. It
 * sends that body for group idGroup with the stored JWT as a Bearer token. enqueue returns at once
 * and the callbacks run later.
 */
internal fun onSetRoleMember(v: View, role: String, id: Int, idGroup:Int,firstName:String,lastName:String){
    val mProfile = SharedPreferProfile(v.context)
    try {
        val user2addds = listOf(listOf<String>(id.toString(), role))
        val setRole = setRoleMember()
        setRole.user2adds = user2addds
        val callApi = HttpManagerNeo.getInstance().getService().setRoleMember("Bearer ${mProfile.tokenJwt}", setRole,idGroup)
        callApi.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>?, response: Response<JsonObject?>?) {
                // Non-success responses get no handling, and response itself is assumed non-null.
                if (response!!.isSuccessful) {
                    val manageAddStaffActivity = v.context
                    // The refresh and toast run only if the view's context is this activity, so a
                    // view hosted elsewhere gets no visible result.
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


            // Network failures produce no message.
            override fun onFailure(call: Call<JsonObject?>?, t: Throwable?) {
            }
        })
    }catch (e:Exception){
        // The try covers only building and enqueuing the request. Any exception there prints the
        // trace and logs the user out through Utils.logout.
        e.printStackTrace()
        Utils.logout(v.context)
    }

}
