/*
 * Shows the details of one report in a RecyclerView: row 0 shows the report itself, and each later
 * row shows one timeline entry. The adapter gets the report, the viewer's role and organisation
 * id, and the timeline. getItemViewType sends position 0 to ViewHolderFirst and every other
 * position to ViewHolderSecond, with the index moved down by one. ViewHolderFirst fills the
 * report's text, images and a nested organisation list, and sets taps that open other activities;
 * for roles other than admin or staff, a tap first fetches group members over the network.
 * ViewHolderSecond reads each timeline entry together with the entry after it to show how long
 * that step took.
 */
package com.brisator.traffyreport.adapter

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.brisator.traffyreport.DAO.FdReportedTo
import com.brisator.traffyreport.DAO.GetMemberGroup
import com.brisator.traffyreport.DAO.ProblemCustomType
import com.brisator.traffyreport.DAO.Result
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.DAO.Timeline
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.KUtil
import com.brisator.traffyreport.Util.MyBounceInterpolator
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils.Companion.dateTimeDiff
import com.brisator.traffyreport.Util.Utils.Companion.dateTimeFormat
import com.brisator.traffyreport.Util.Utils.Companion.showToast
import com.brisator.traffyreport.Util.Utils.Companion.timeDiff
import com.brisator.traffyreport.activity.CommentReportActivity
import com.brisator.traffyreport.activity.DetailOrg
import com.brisator.traffyreport.activity.ManageOrgActivityV2
import com.brisator.traffyreport.activity.ManageOrgStatusActivity
import com.brisator.traffyreport.activity.ZoomPicActivity
import com.brisator.traffyreport.manager.HttpManagerNeo
import kotlinx.android.synthetic.main.activity_description_report.view.*
import kotlinx.android.synthetic.main.activity_description_report_first.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * dao is the report shown in row 0 and daoTimelineMsg is the timeline whose results list sets the
 * row count; the remaining arguments are passed through to ViewHolderFirst unchanged.
 */
class DescriptionReport(val dao : Result, val role: String?, private val stateFrom:Int?, private val idOrg:Int?, private val icTitle: String?, private val statusOrg: StateOrg?,private val daoTimelineMsg: Timeline?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Passed as count to every ViewHolderSecond.setDao; this adapter never changes it from 0.
     */
    var times = 0
    override fun getItemCount(): Int {
        // The count is results.size rather than size+1 because each entry row also reads the entry
        // after it. For example, 4 results give 4 rows: the header plus entries 0, 1 and 2, with
        // entry 3 read only as the neighbour of entry 2. A null timeline makes !! throw, so the
        // count is 0.
        return try {
            daoTimelineMsg!!.results.size
        } catch (e:Exception){
            0
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val itemView = inflater.inflate(R.layout.activity_description_report_first, parent, false)
            ViewHolderFirst(itemView)
        } else {
            val itemView = inflater.inflate(R.layout.activity_description_report, parent, false)
            ViewHolderSecond(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // The !! here only runs when getItemCount was above 0, which needs a non-null
            // timeline; position - 1 maps adapter row 1 to results[0].
            0 -> (holder as ViewHolderFirst).setDao(dao,position,role,stateFrom,idOrg,icTitle,statusOrg,daoTimelineMsg!!.count)
            else -> (holder as ViewHolderSecond).setDao(position - 1,times,daoTimelineMsg)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }
    class ViewHolderFirst(itemView: View): RecyclerView.ViewHolder(itemView){
        private var customAdapter: CustomAdapterOrg? = null
        private var sharedPreferProfile: SharedPreferProfile? = null
        private var typeAnswer: String? = null
        @SuppressLint("SetTextI18n")
        fun setDao(dao:Result, position: Int, role:String?,statefrom:Int?, idOrg:Int?, icTitle:String?,statusOrg: StateOrg?,countEdit:Int){
            // Set at bind time, before any tap, because getGroupMember reads the JWT token from
            // it.
            sharedPreferProfile = SharedPreferProfile(itemView.context)
            val progress = ProgressDialog(itemView.context)
            progress.show()
            customAdapter = CustomAdapterOrg()
            itemView.recycler_view.layoutManager = LinearLayoutManager(itemView.context)
            itemView.recycler_view.adapter = customAdapter
            // idOrgEntries holds the entries for idOrg and otherEntries holds every other entry.
            // The combined list puts the idOrg entries first.
            val idOrgEntries = dao.fdReportedTos.filter {
                it.id==idOrg
            }
            val otherEntries = dao.fdReportedTos.filter {
                it.id!=idOrg
            }
            // The organisation list is shown only when at least one entry belongs to another
            // organisation; the viewer's own entries alone keep it hidden.
            if (otherEntries.isEmpty()){
                itemView.linearLayoutOrgResponse.visibility = View.GONE
            } else {
                itemView.linearLayoutOrgResponse.visibility = View.VISIBLE
                val listOrg = ArrayList<FdReportedTo>()
                listOrg.addAll(idOrgEntries)
                listOrg.addAll(otherEntries)
                customAdapter!!.setData(listOrg)
                customAdapter!!.notifyDataSetChanged()
            }
            // Holds the same entries as idOrgEntries; the click handlers below capture it and read
            // its first item.
            val orgMain = dao.fdReportedTos.filter {
                it.id == idOrg
            }
            val mClipboard = itemView.context.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            itemView.btn_copy.setOnClickListener {
                // coords holds longitude at index 0 and latitude at index 1, and the link puts
                // latitude first; coords with fewer than two items throw inside this tap.
                val lat = dao.coords[1]
                val lon = dao.coords[0]
                val urlFull = "http://maps.google.com/maps?q=$lat,$lon"
                val clip = ClipData.newPlainText("url", urlFull)
                mClipboard.setPrimaryClip(clip)
                showToast(itemView.context,"คัดลอกลิงก์ ละติจูด ลองจิจูด เรียบร้อย")
            }
            val options: RequestOptions = RequestOptions
                .placeholderOf(android.R.color.darker_gray)
                .error(android.R.color.darker_gray)
            try {
            // A null fondueUser makes !! throw, and the outer catch shows nouserimage2; otherwise
            // its photo is used, or, when that is null, a resized image made from the gravatar of
            // dao.user.
            val photoProfile = if (dao.fondueUser!!.photo!=null){
                dao.fondueUser!!.photo
            } else KUtil.toImageProfileFacebookResize(dao.user.getgravatar())
                try {
                    Glide.with(itemView.context).load(photoProfile).apply(RequestOptions.centerInsideTransform().placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.nouserimage2).circleCrop()).into(itemView.imageViewshowtext)
                } catch (e:ArrayIndexOutOfBoundsException){
                    itemView.imageViewshowtext.setImageResource(R.drawable.nouserimage2)
                }
            }catch (e:Exception){
                itemView.imageViewshowtext.setImageResource(R.drawable.nouserimage2)
            }
            // Only the roles "admin" and "staff" get the manage-status button; any other role,
            // null included, hides it.
            if (role =="admin" || role == "staff"){
                itemView.btn_manage_status.visibility = View.VISIBLE
                itemView.btn_manage_status.setOnClickListener {
                    // Picks the state entries whose group is idOrg; the first one supplies the
                    // current stateOrder sent as stateCurrent.
                    val statusFilter = dao.state.filter {
                        it.group == idOrg
                    }
                    // The [0] lookups below need an entry and a state for idOrg; without one of
                    // them there is nothing to manage, and the tap does nothing. A report with no
                    // custom problem type sends none, as its inbox row does.
                    if (orgMain.isEmpty() || statusFilter.isEmpty()) return@setOnClickListener
                    val i = Intent(itemView.context,ManageOrgStatusActivity::class.java)
                    i.putExtra("id_msg",dao.id.toInt())
                    i.putExtra("id_problem",dao.problemTypesCustom.firstOrNull()?.problemTypes?.get(0)?.id?.toInt() ?: 0)
                    i.putExtra("org_photo",icTitle)
                    i.putExtra("org_name",orgMain[0].name)
                    i.putExtra("id_org",orgMain[0].id.toInt())
                    i.putExtra("state",statefrom)
                    i.putExtra("role",role)
                    i.putExtra("stateCurrent",statusFilter[0].stateOrder.toInt())
                    // The status object travels as Gson JSON text in a string extra, so the
                    // receiving activity must parse it back.
                    i.putExtra("stateOrgParcel",Gson().toJson(statusOrg))
                    itemView.context.startActivity(i)
                }

            } else { itemView.btn_manage_status.visibility = View.GONE}

            // Cleared first because the loop below appends to the current text, and a rebind would
            // otherwise keep the old tags.
            itemView.tv_tag.text =""
            val listCustomProblem = ArrayList<ProblemCustomType>()
            // add returns false for a name already seen, so the first item with each name is kept
            // in its original order; names A, B, A give "#A #B ".
            val problemCustomNotDupe = HashSet<String>()
            for (i in dao.problemTypesCustom){
                if (problemCustomNotDupe.add(i.name)){
                    listCustomProblem.add(i)
                }
            }
            for (i in listCustomProblem){
                itemView.tv_tag.text = itemView.tv_tag.text.toString() + "#" + i.name +" "
            }
            itemView.textViewShowText.text = dao.user.firstName +" "+dao.user.lastName
            try {
                // orgMain[0] throws when there is no idOrg entry; the catch then shows a fixed
                // text when there are no entries, or else the first entry's name.
                itemView.tv_name_org.text = orgMain[0].name
            }catch (e:Exception){
                if (dao.fdReportedTos.isEmpty()){
                    itemView.tv_name_org.text = "ไม่ระบุหน่วยงาน" //ยังไม่เลือกหน่วยงาน
                } else{
                itemView.tv_name_org.text = dao.fdReportedTos[0].name
                }
            }
            if (role =="admin" || role == "staff"){
                itemView.tv_name_org.setOnClickListener {
                    // Without an entry for idOrg there is no organisation of the viewer to open.
                    if (orgMain.isEmpty()) return@setOnClickListener
                    val orgSub = Intent(itemView.context,ManageOrgActivityV2::class.java)
                    orgSub.putExtra("title",orgMain[0].name)
                    orgSub.putExtra("ic_title",orgMain[0].photo)
                    orgSub.putExtra("id_org",orgMain[0].id.toInt())
                    orgSub.putExtra("role",role)
                    orgSub.putExtra("assign_by_admin",true)
                    orgSub.putExtra("statusDao",Gson().toJson(statusOrg))
                    itemView.context.startActivity(orgSub)
                }
            }
            else {
                itemView.tv_name_org.setOnClickListener{
                    try{
                        // Uses the idOrg entry if there is one, otherwise the first reported-to
                        // entry. If both are missing, the tap does nothing.
                        getGroupMember(orgMain[0].id)
                }catch (e:Exception) {
                        dao.fdReportedTos.firstOrNull()?.let { getGroupMember(it.id) }
                        }
                }
            }
            itemView.textView2showtext.text = dao.comment
            // Both values come from the same report timestamp: the time elapsed since it and the
            // formatted date, shown on two lines.
            val dateDiff = dateTimeDiff(dao.timestamp)
            val dateTime = dateTimeFormat(dao.timestamp)
            itemView.tv_time_report.text = "แจ้งเมื่อ $dateDiff ก่อน \n$dateTime"
            try {
                // Loads the md thumbnail of the last photo; with no photos, size-1 is -1, the
                // lookup throws, the stack trace is printed and no load starts.
                Glide.with(itemView.context).setDefaultRequestOptions(options).load(dao.photos[dao.photos.size-1].thumbnail.md).into(itemView.imageView2showtext)
            } catch (e:Exception){
                e.printStackTrace()
            }
            itemView.imageView2showtext.setOnClickListener {
                try {
                    val zoom = Intent(itemView.context, ZoomPicActivity::class.java)
                    zoom.putExtra("url", dao.photos[dao.photos.size - 1].photo)
                    itemView.context.startActivity(zoom)
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // All three labels go back to grey before one is highlighted, so a rebind with a new
            // status does not leave an earlier label highlighted.
            clearColor()
            setImgAndTextStatusReport(dao.status)
            val address = dao.address
            itemView.tv_des_org.text = address
            itemView.tv_des_org.setOnClickListener {
                val lat = dao.coords[1]
                val lon = dao.coords[0]
                // Opened through ACTION_VIEW by whatever app handles the link, using the same
                // latitude-first order as the copy button.
                val urlFull = "https://maps.google.com/maps?q=$lat,$lon/"
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(urlFull)
                itemView.context.startActivity(i)
            }
            if(dao.fdReportedTos.size!=0){
                // Uses the first reported-to entry, not the idOrg entry that tv_name_org prefers.
                itemView.tv_des_to_Org.text = "แจ้งไปที่ : " + dao.fdReportedTos[0].name
            } else itemView.tv_des_to_Org.text = "ไม่ระบุหน่วยงาน"
            // countEdit is the timeline's count; zero shows lny_no_edit.
            if (countEdit == 0)
            {
                itemView.lny_no_edit.visibility = View.VISIBLE
            } else itemView.lny_no_edit.visibility = View.GONE
            try {
                // Only a "finish" status shows the duration from the report timestamp to
                // finishedTimestamp; an exception leaves tv_sum_date2 as it was.
                if (dao.status == "finish"){
                    val timediff = timeDiff(dao.timestamp,dao.finishedTimestamp.toString())
                    itemView.tv_sum_date2.visibility = View.VISIBLE
                    itemView.tv_sum_date2.text = "แก้ไขเสร็จสิ้นภายใน \n $timediff"
                } else {itemView.tv_sum_date2.visibility = View.GONE}
            } catch (e:Exception) {

            }
            val myAnim = AnimationUtils.loadAnimation(itemView.context, R.anim.bounce)
            // Use bounce interpolator with amplitude 0.1 and frequency 20
            val interpolator =
                MyBounceInterpolator(0.1, 20.0)
            myAnim.setInterpolator(interpolator)
            // The bounce plays on the button in the same tap that opens the comment screen for
            // this report id.
            itemView.bt_comment_org.setOnClickListener {
                itemView.bt_comment_org.startAnimation(myAnim)
                val commentIntent = Intent(itemView.context, CommentReportActivity::class.java)
                commentIntent.putExtra("Report_id", dao.id.toInt())
                itemView.context.startActivity(commentIntent)
            }
            // Dismissed at the end of the same call that showed it.
            progress.dismiss()
        }
        private fun setImgAndTextStatusReport(status:String?){
            // A new report's "start" is shown as "report", the first stage, as its feed row shows
            // it. Any status other than these or "inprogress", including null, is the third stage.
            when(status) {
                "report", "start" ->{
                    Glide.with(itemView.context).load(R.drawable.status1).into(itemView.status_bar)
                    itemView.tv_status_1.setTextColor(itemView.resources.getColor(R.color.colorChocolate))
                }
                "inprogress" ->{
                    Glide.with(itemView.context).load(R.drawable.status2).into(itemView.status_bar)
                    itemView.tv_status_2.setTextColor(itemView.resources.getColor(R.color.colorChocolate))
                }
                else ->{
                    Glide.with(itemView.context).load(R.drawable.status3).into(itemView.status_bar)
                    itemView.tv_status_3.setTextColor(itemView.resources.getColor(R.color.colorChocolate))
                }
            }
        }
        /**
         * The token comes from sharedPreferProfile, which setDao creates. The response arrives
         * asynchronously in ListHistoryCallback, which keeps groupId for matching.
         */
        private fun getGroupMember(groupId:Int){
            val service = HttpManagerNeo.getInstance().service
            service.getGroupMember("Bearer ${sharedPreferProfile?.tokenJwt}")
                .enqueue(ListHistoryCallback(groupId))
        }
        /**
         * Inner so that its callbacks can use the holder's itemView for context.
         */
        private inner class ListHistoryCallback (val groupId: Int) : Callback<GetMemberGroup> {
            override fun onResponse(
                call: Call<GetMemberGroup>,
                response: Response<GetMemberGroup>
            ) {
                // A failed status or an empty body does nothing, with no message.
                if (response.isSuccessful && response.body() != null)
                {
                    val dao = response.body()!!.result
                    val members = dao.filter {
                        it.role == "member"
                    }
                    // Each member whose group id equals groupId starts its own DetailOrg activity,
                    // so several matches start several activities.
                    for (i in members ){
                        val orgId = i.group.id
                        if (orgId != null) {
                            if (orgId == groupId){
                                val goToProfile = Intent(itemView.context,DetailOrg::class.java)
                                goToProfile.putExtra("id_org_sub",i.group.id.toInt()) //idorg
                                itemView.context.startActivity(goToProfile)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<GetMemberGroup>, t: Throwable) {
                showToast(itemView.context,"ไม่สามารถติดต่อข้อมูลได้")
            }

        }
        /**
         * Sets the shared neutral grey on all three stage labels before setImgAndTextStatusReport
         * highlights one.
         */
        private fun clearColor(){
            itemView.tv_status_1.setTextColor(Color.parseColor("#7c7c7c"))
            itemView.tv_status_2.setTextColor(Color.parseColor("#7c7c7c"))
            itemView.tv_status_3.setTextColor(Color.parseColor("#7c7c7c"))
        }
    }
    class ViewHolderSecond(itemView: View): RecyclerView.ViewHolder(itemView){
        @SuppressLint("SetTextI18n")
        fun setDao(position: Int,count:Int, daoTimelineMsg: Timeline?){

            val options: RequestOptions = RequestOptions
                .placeholderOf(android.R.color.darker_gray)
                .error(android.R.color.darker_gray)
            // A timeline entry without a photo hides im_report, and one with a photo shows it
            // again, as a recycled holder may have hidden it.
            if (daoTimelineMsg?.results!![position].photo!=null){
                itemView.im_report.visibility = View.VISIBLE
                Glide.with(itemView.context).setDefaultRequestOptions(options).load(daoTimelineMsg.results!![position].thumbnail.md).into(itemView.im_report)
            }else {itemView.im_report.visibility = View.GONE}
            try {
                // The gravatar of the entry's user; any exception while reading it shows
                // nouserimage2 instead.
                val gravatar =   daoTimelineMsg.results!![position].user.getgravatar()
                try {
                    Glide.with(itemView.context).load(gravatar).apply(RequestOptions.centerInsideTransform().placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.nouserimage2).circleCrop()).into(itemView.im_profile_des)
                } catch (e:ArrayIndexOutOfBoundsException){
                    itemView.im_profile_des.setImageResource(R.drawable.nouserimage2)
                }
            }catch (e:Exception){
                itemView.im_profile_des.setImageResource(R.drawable.nouserimage2)
            }
            val nextPosition = position+1
            // The time between this entry's updatedOn and the next entry's. For example, the row
            // at position 0 measures from results[1] to results[0].
            val dateStr = timeDiff(daoTimelineMsg.results!![nextPosition].updatedOn,daoTimelineMsg.results!![position].updatedOn)
            itemView.tv_status_des.text = daoTimelineMsg.results!![position].timelineStateName
            itemView.tv_time_des.text = dateTimeFormat(daoTimelineMsg.results!![position].updatedOn)
            try {
                // If reading scoreGami or its score throws, the catch writes the same line without
                // the points.
                itemView.tv_user.text = "ดำเนินการโดย : ${daoTimelineMsg.results!![position].user.firstName +" "+daoTimelineMsg.results!![position].user.lastName} +${daoTimelineMsg.results!![position].scoreGami.score} แต้ม"
            } catch (e:Exception){
                itemView.tv_user.text = "ดำเนินการโดย : ${daoTimelineMsg.results!![position].user.firstName +" "+ daoTimelineMsg.results!![position].user.lastName}"
            }
            itemView.tv_des.text = daoTimelineMsg.results!![position].note
            itemView.tv_sum_time.text = "เวลาที่ใช้ดำเนินการ $dateStr"
            itemView.im_profile_des_bg.setBackgroundColor(Color.parseColor("#FFFFFF"))
            // True only at position size-2, the last row: with 5 results, position 3 > 2. It hides
            // the arrow and the lower connector below the final step.
            if (position > daoTimelineMsg.results!!.size -3 ){
                itemView.im_arrow.visibility = View.GONE
                itemView.im_timeline_bottom.visibility = View.GONE
                itemView.im_timeline_top.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            // Opens the full photo of this entry; an entry without a photo has im_report hidden,
            // so it gets no tap.
            itemView.im_report.setOnClickListener {
                try {
                    val zoom = Intent(itemView.context, ZoomPicActivity::class.java)
                    zoom.putExtra("url", daoTimelineMsg.results!![position].photo)
                    itemView.context.startActivity(zoom)
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }
}
