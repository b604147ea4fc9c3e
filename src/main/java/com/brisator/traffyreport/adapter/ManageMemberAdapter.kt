package com.brisator.traffyreport.adapter

import android.app.ProgressDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brisator.traffyreport.DAO.setUserManage
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile

class ManageMemberAdapter(_idGroup: Int?) :
    RecyclerView.Adapter<ManageMemberAdapter.ViewHolder>() {
    var dao: List<setUserManage>? = null
    private val idGroup: Int?

    init {
        idGroup = _idGroup
    }

    private var certainAdapter: Boolean? = null
    private var prefProfile: SharedPreferProfile? = null
    private var progress: ProgressDialog? = null

    /**
     * setData does not notify the adapter; the caller must refresh the view after replacing the
     * list.
     */
    fun setData(_data: List<setUserManage>,_certain:Boolean?,_prefProfile: SharedPreferProfile?,_progress : ProgressDialog?){
        dao = _data
        certainAdapter = _certain
        prefProfile = _prefProfile
        progress = _progress
    }

    override fun getItemCount(): Int {

        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        try {
            return dao!!.size
        } catch (e: Exception) { }
        return 0
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun setDao(mData: List<setUserManage>?,position: Int,groupid : Int?, certain:Boolean?,prefProfile: SharedPreferProfile?,progress : ProgressDialog?) {
            // Throws if mData is null or position is out of range; onBindViewHolder only passes
            // positions below getItemCount, which reads the same list.
            var data = mData!![position]

            itemView.findViewById<TextView>(R.id.tv_name).text = data.firstName + " " + data.lastName
            // Any role other than exactly "admin", including null, is shown as staff.
            if (data.role != "admin"){
                itemView.findViewById<ImageView>(R.id.img_icon_status_admin).setImageResource(R.drawable.icon_staff_status)
                itemView.findViewById<TextView>(R.id.tv_status_admin).text = "เจ้าหน้าที่"
            }else{
                itemView.findViewById<ImageView>(R.id.img_icon_status_admin).setImageResource(R.drawable.icon_admin_status)
                itemView.findViewById<TextView>(R.id.tv_status_admin).text = "ผู้ดูแลระบบ"
            }
            // Glide shows the placeholder while loading and the fallback image if the photo fails
            // or is null, so a recycled row never keeps an old picture.
            Glide.with(itemView.context)
                .load(data.photo)
                .apply(
                    RequestOptions.centerInsideTransform().circleCrop()
                        .placeholder(R.drawable.no_image_placeholder).error(
                            R.drawable.nouserimage2)
                )
                .into(itemView.findViewById<ImageView>(R.id.img_profile))


            // The admin count is taken from the whole list at click time, so the popup sees the
            // current total of admins in the group, not just this row.
            itemView.findViewById<ImageView>(R.id.img_btn_other).setOnClickListener { view ->

               var dataAdmin = mData.filter { it ->
                   it.role == "admin"}
                   val countAdmin = dataAdmin.size
                   if (data.role != "admin"){
                       menuPopUpStaff(itemView,data.id,countAdmin,groupid,certain,prefProfile,progress)
                   }
                    else{menuPopUpAdmin(itemView,data.id,countAdmin,groupid,certain,prefProfile,progress)}

            }

        }


    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_layout_manage_member,
                parent, false
            )
        return ViewHolder(view)

    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // The group id, flag, preferences and progress dialog are handed to each row so its popup
        // menu can act on them.
        holder.setDao(dao, position,idGroup,certainAdapter,prefProfile,progress)
    }

}
