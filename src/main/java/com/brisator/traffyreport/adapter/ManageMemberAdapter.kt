package com.brisator.traffyreport.adapter

import android.app.ProgressDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.brisator.traffyreport.DAO.LookBassCustomTypeSearchFromPrmDao
import com.brisator.traffyreport.DAO.SetSubNoTi
import com.brisator.traffyreport.DAO.setUserManage
import com.brisator.traffyreport.DAO.setRoleMember
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.ManageMemberActivity
import com.brisator.traffyreport.manager.HttpManagerNeo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adapter for a group's member list. It stores the list and its settings from setData, hands all
 * of them to the row on every bind, and each row's options button opens a role-management popup
 * built by the top-level functions below.
 */
class ManageMemberAdapter(_idGroup: Int?) :
    RecyclerView.Adapter<ManageMemberAdapter.ViewHolder>() {
    /**
     * The members shown. It is null until setData runs.
     */
    var dao: List<setUserManage>? = null
    private val idGroup: Int?

    init {
        idGroup = _idGroup
    }

    /**
     * When true, the popups use the "assign_by_admin" menu resources. These add the
     * menu_to_setnoti entry that starts the notification-settings flow.
     */
    private var certainAdapter: Boolean? = null
    private var prefProfile: SharedPreferProfile? = null
    /**
     * A single dialog shared by all rows. upLoadProgress shows it, and the network callbacks below
     * dismiss it.
     */
    private var progress: ProgressDialog? = null

    /**
     * Replaces all four fields at once. It does not notify the RecyclerView itself, so the rows
     * change only after the caller triggers a refresh.
     */
    fun setData(_data: List<setUserManage>,_certain:Boolean?,_prefProfile: SharedPreferProfile?,_progress : ProgressDialog?){
        dao = _data
        certainAdapter = _certain
        prefProfile = _prefProfile
        progress = _progress
    }

    override fun getItemCount(): Int {

        // While dao is null, the !! throws and the exception is caught, so the count falls back to
        // 0.
        try {
            return dao!!.size
        } catch (e: Exception) { }
        return 0
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * mData must be non-null and position must be within its bounds. Both are guaranteed when
         * it is called from onBindViewHolder with a count taken from the same list.
         */
        fun setDao(mData: List<setUserManage>?,position: Int,groupid : Int?, certain:Boolean?,prefProfile: SharedPreferProfile?,progress : ProgressDialog?) {
            var data = mData!![position]

            itemView.findViewById<TextView>(R.id.tv_name).text = data.firstName + " " + data.lastName
            // Only the exact role string "admin" gets the admin icon and label. Any other value,
            // such as "staff" or "member", is shown as staff.
            if (data.role != "admin"){
                itemView.findViewById<ImageView>(R.id.img_icon_status_admin).setImageResource(R.drawable.icon_staff_status)
                itemView.findViewById<TextView>(R.id.tv_status_admin).text = "เจ้าหน้าที่"
            }else{
                itemView.findViewById<ImageView>(R.id.img_icon_status_admin).setImageResource(R.drawable.icon_admin_status)
                itemView.findViewById<TextView>(R.id.tv_status_admin).text = "ผู้ดูแลระบบ"
            }
            // Loads the photo circle-cropped, showing no_image_placeholder while loading and
            // nouserimage2 if the load fails.
            Glide.with(itemView.context)
                .load(data.photo)
                .apply(
                    RequestOptions.centerInsideTransform().circleCrop()
                        .placeholder(R.drawable.no_image_placeholder).error(
                            R.drawable.nouserimage2)
                )
                .into(itemView.findViewById<ImageView>(R.id.img_profile))


            // Admins are counted from the whole list at click time, not at bind time. For example,
            // a list holding two admins gives countAdmin 2, which lets menuPopUpAdmin accept a
            // change.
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

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params are resolved.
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
        // Adapter-level state is passed on every bind, so the holder keeps no references between
        // binds.
        holder.setDao(dao, position,idGroup,certainAdapter,prefProfile,progress)
    }

}

/**
 * Builds a popup anchored to the row's img_btn_other. Each action calls a top-level helper with
 * the member's id and the group id.
 */
internal fun menuPopUpStaff(v: View, id: Int, cAdmin: Int,idGroup:Int?,check_assign_by_admin:Boolean?,sh : SharedPreferProfile?,progress:ProgressDialog?) {
    val pop = PopupMenu(v.context, v.findViewById<ImageView>(R.id.img_btn_other))
    if(check_assign_by_admin == true){
        pop.menuInflater
            .inflate(R.menu.popup_menu_staff_assign_by_admin, pop.menu)
        pop.show()
        // The listener is attached after show(). This works because item clicks can only arrive
        // later, on the main thread.
        pop.setOnMenuItemClickListener{
            when (it.itemId) {
                R.id.menu_to_admin-> {
                    onSetRoleMember(v.context,"admin",id,idGroup)
                }
                R.id.menu_to_del-> {
                    onSetRoleMember(v.context,"member",id,idGroup)
                }
                R.id.menu_to_setnoti->{
                    callPbtUser(id,idGroup,v,sh,progress)
                }
                else->{}
            }
            // Returning true marks the click as handled.
            return@setOnMenuItemClickListener true
        }
    }else{
        pop.menuInflater
            .inflate(R.menu.popup_menu_staff, pop.menu)
        pop.show()
        pop.setOnMenuItemClickListener{
            when (it.itemId) {
                R.id.menu_to_admin-> {
                    onSetRoleMember(v.context,"admin",id,idGroup)
                }
                else->{
                    // In popup_menu_staff, every item other than menu_to_admin sets the role to
                    // "member".
                    onSetRoleMember(v.context,"member",id,idGroup)
                }
            }
            return@setOnMenuItemClickListener true
        }
    }
}

/**
 * The admin popup's actions only run while the list holds more than one admin. With cAdmin 1,
 * every item just shows the toast, so the last admin's role cannot be changed from here.
 */
internal fun menuPopUpAdmin(v: View, id: Int, cAdmin: Int,idGroup:Int?,check_assign_by_admin:Boolean?,sh : SharedPreferProfile?,progress:ProgressDialog?) {
    val pop = PopupMenu(v.context, v.findViewById<ImageView>(R.id.img_btn_other))
    if(check_assign_by_admin == true){
        pop.menuInflater
            .inflate(R.menu.popup_menu_admin_assign_by_admin, pop.menu)
        pop.show()
        pop.setOnMenuItemClickListener{
            if(cAdmin > 1){
                when (it.itemId) {
                    R.id.menu_to_del-> {
                        onSetRoleMember(v.context,"member",id,idGroup)
                    }
                    R.id.menu_to_staff -> {
                        onSetRoleMember(v.context,"staff",id,idGroup)
                    }
                    R.id.menu_to_setnoti->{
                        // The shared dialog is shown before the fetch chain starts. callPbtUser
                        // and callPrb dismiss it in their callbacks.
                        upLoadProgress("กำลังโหลดข้อมูล...",progress)
                        callPbtUser(id,idGroup,v,sh,progress)
                    }
                    else->{}
                }

            }else{
                showToast("ต้องมีผู้ดูแลระบบมากกว่าหนึ่งคนจึงจะสามารถแก้ไขได้",v.context)
            }
            return@setOnMenuItemClickListener true
        }
    }else{
        pop.menuInflater .inflate(R.menu.popup_menu_admin, pop.menu)
        pop.show()
        pop.setOnMenuItemClickListener{
            if(cAdmin > 1){
                when(it.itemId){
                    R.id.menu_to_staff-> onSetRoleMember(v.context,"staff",id,idGroup)
                    else->{
                        // In popup_menu_admin, every item other than menu_to_staff sets the role
                        // to "member".
                        onSetRoleMember(v.context,"member",id,idGroup)
                    }
                }
            }else{
                showToast("ต้องมีผู้ดูแลระบบมากกว่าหนึ่งคนจึงจะสามารถแก้ไขได้",v.context)
            }
            return@setOnMenuItemClickListener true
        }
    }

}

private fun showToast(msg: String, context: Context) {
    Toast.makeText(context,msg,Toast.LENGTH_LONG).show()
}

/**
 * Sends a role change for one user. The token comes from SharedPreferProfile of the given context.
 * The progress display and the reload happen only when that context is ManageMemberActivity.
 */
private fun onSetRoleMember(context: Context,role:String,id:Int,idGroup:Int?){
    val sh = SharedPreferProfile(context)
    if(context is ManageMemberActivity) {context.showProgress()}
    try {
        val data = ArrayList<List<String>>()
        // The request body is a list of [id, role] pairs. For example, id 42 with "staff" gives
        // [["42","staff"]].
        data.add(listOf(id.toString(),role))
        val setRolemem = setRoleMember()
        setRolemem.user2adds = data
        HttpManagerNeo.getInstance().service.setRoleMember("Bearer ${sh.tokenJwt}", setRolemem,idGroup!!).enqueue(object:Callback<JsonObject>{
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // The user list is reloaded on any HTTP response, because the status is not
                // checked here.
                if(context is ManageMemberActivity) {context.reFreshApiUser()}
            }
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            }
        })
    }catch (e:Exception){
        // Any exception thrown while building or enqueueing the request ends in logout. This
        // includes the NullPointerException from idGroup!! when the group id is null.
        e.printStackTrace()
        Utils.logout(context)
    }
}

/**
 * First step of the notification flow. It fetches the problem types already linked to this user,
 * collects their ids and passes them to callPrb. sh and idGroup must be non-null; otherwise the !!
 * throws before the request is sent.
 */
private fun callPbtUser(id:Int,idGroup:Int?,v:View,sh : SharedPreferProfile?,progress:ProgressDialog?){
    HttpManagerNeo.getInstance().service.getOrgProblemTypesSearchFromIdUser("Bearer ${sh!!.tokenJwt}",idGroup!!,id).enqueue(object:Callback<LookBassCustomTypeSearchFromPrmDao>{
        override fun onResponse(call: Call<LookBassCustomTypeSearchFromPrmDao>, response: Response<LookBassCustomTypeSearchFromPrmDao>) {
            progress?.dismiss()
            // On an unsuccessful status or an empty body, the chain stops here after the dialog
            // has been dismissed.
            if(response.isSuccessful && response.body() != null){
                val dataset = response.body()!!
                val results = ArrayList<Int>()
                for(i in dataset.results){
                    results.add(i.id)
                }
                callPrb(results,id,idGroup,v,sh,progress)
            }
        }
        override fun onFailure(call: Call<LookBassCustomTypeSearchFromPrmDao>, t: Throwable) {
            progress?.dismiss()
        }
    })
}

/**
 * Fetches all problem types of the group. It builds the dialog labels from their names and
 * preselects each type whose id appears in dataListId. For example, org ids [3,5,9] and user ids
 * [5,9] give the preselected indices [1,2].
 */
private fun callPrb(dataListId: List<Int>,id:Int,idGroup:Int?,v:View,sh : SharedPreferProfile?,progress:ProgressDialog?){
    HttpManagerNeo.getInstance().service.getOrgProblemTypesSearchFromIdOrg("Bearer ${sh!!.tokenJwt}",idGroup!!).enqueue(object:Callback<LookBassCustomTypeSearchFromPrmDao>{
        override fun onFailure(call: Call<LookBassCustomTypeSearchFromPrmDao>, t: Throwable) {
            progress?.dismiss()
        }
        override fun onResponse(call: Call<LookBassCustomTypeSearchFromPrmDao>,response: Response<LookBassCustomTypeSearchFromPrmDao>) {
            progress?.dismiss()
            if(response.isSuccessful && response.body() != null){
                val data = response.body()!!
                val myPrb = ArrayList<String>()
                val prb = data.results
                // holds the preselected indices first, then the chosen type ids after selection
                val prbContent = ArrayList<Int>()
                // Indices follow the order of data.results. The multi-choice dialog later reports
                // the chosen rows by these same indices.
                for(i in prb.withIndex()){
                    myPrb.add(i.value.name)
                    if(dataListId.contains(prb[i.index].id)){
                        prbContent.add(i.index)
                    }
                }
                MaterialDialog.Builder(v.context).title("ตั้งค่าการแจ้งเตือน").items(myPrb).itemsCallbackMultiChoice(prbContent.toTypedArray(),object:MaterialDialog.ListCallbackMultiChoice{
                    override fun onSelection(dialog: MaterialDialog?, which: Array<out Int>?, text: Array<out CharSequence>?): Boolean {
                        // The list is reused. It is cleared, then refilled by mapping each chosen
                        // index back to its type id, so the indices [0,2] become the ids [3,9] in
                        // the example above.
                        prbContent.clear()
                        for(i in which!!){
                            prbContent.add(prb[i].id)
                        }
                        // The request is enqueued first and the dialog is shown right after.
                        // Because the callback arrives later on the main thread, the dismiss in
                        // setNoTiApi runs after this show.
                        setNoTiApi(prbContent,"Bearer ${sh.tokenJwt}",idGroup,progress,id,v)
                        upLoadProgress("กำลังส่ง...",progress)
                        return true
                    }
                }).positiveText("ตกลง").negativeText("ยกเลิก").show()
            }
        }
    })
}

/**
 * Sends the user id together with the full set of selected type ids. An empty selection sends an
 * empty list. toList copies the ids, so later changes to the caller's list do not alter the
 * request.
 */
private fun setNoTiApi(tempSelect:List<Int>,tokenApi:String,idGroup:Int?,progress: ProgressDialog?,id:Int,v:View){
    val ti = SetSubNoTi()
    ti.user = id
    ti.resProbs = tempSelect.toList()
    HttpManagerNeo.getInstance().service.setNoTiPrb(tokenApi,idGroup!!,ti).enqueue(object:Callback<JsonObject>{
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            progress?.dismiss()
        }
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            // The dialog is dismissed on every outcome. The toast text depends on whether the HTTP
            // status was successful.
            if(response.isSuccessful){
                progress?.dismiss()
                Utils.showToast(v.context,"ปรับความรับผิดชอบเรียบร้อย")
            }else{
                progress?.dismiss()
                Utils.showToast(v.context,"ไม่สามารถติดต่อข้อมูลได้")
            }
        }
    })
}

/**
 * Reconfigures the shared dialog as a non-cancelable spinner with the given message. progress must
 * be non-null, or the !! throws.
 */
private fun upLoadProgress(txt:String,progress: ProgressDialog?){
    progress!!.setCancelable(false)
    progress.setMessage(txt)
    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    progress.progress = 0
    progress.max = 100
    progress.show()
}
