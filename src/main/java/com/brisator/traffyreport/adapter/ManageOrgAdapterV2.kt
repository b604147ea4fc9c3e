/*
 * RecyclerView adapter that shows a list of report results on one organisation's management
 * screen, with a card per report. setData stores the list together with a role, an organisation
 * photo, a StateOrg and one position index that all rows share. onBindViewHolder hands that shared
 * state to ViewHolder.setDao. setDao fills each card's text, images and status indicators and
 * attaches click handlers that open maps, the management screen, the detail screen and comments.
 */
package com.brisator.traffyreport.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.brisator.traffyreport.DAO.ProblemCustomType
import com.brisator.traffyreport.DAO.Result
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.DAO.ResultUser
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.KUtil
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.CommentReportActivity
import com.brisator.traffyreport.activity.ManageOrgStatusActivity
import com.brisator.traffyreport.activity.ShowText

import mehdi.sakout.fancybuttons.FancyButton

/**
 * The constructor asserts orgId with !!, so passing null throws NullPointerException at creation.
 * orgId then stays fixed for the adapter's lifetime, while role can be replaced by setData.
 */
class ManageOrgAdapterV2(orgId : Int? , role : String?) : RecyclerView.Adapter<ManageOrgAdapterV2.ViewHolder>() {

    /**
     * Null until setData is called; getItemCount reports zero in that state.
     */
    private var data: List<Result>? = null
    private var role: String? = null
    private var orgPhoto: String? = null
    private var orgId: Int = -1
    private var stateOrg : StateOrg? = null
    /**
     * One value applied to every row. It picks the status icon and how many status labels are
     * coloured: 0 colours the first label, 1 the first two, and any other value, null included,
     * colours all three.
     */
    private var positionAdapter : Int? = null
    init {
        this.role = role
        this.orgId = orgId!!
    }

    /**
     * Replaces all per-list state in one call. It calls no notify method, so rows already on
     * screen keep their old content until the adapter is told to redraw.
     */
    fun setData(data: List<Result>, role: String?,orgPhoto: String?,stateOrg: StateOrg, position: Int) {
        this.data = data
        this.role = role
        this.orgPhoto = orgPhoto
        this.stateOrg = stateOrg
        this.positionAdapter = position
    }

    override fun getItemCount(): Int {
        // The catch turns the NullPointerException from data!! before setData into an empty list
        // instead of a crash.
        return try {
            data!!.size
        } catch (e: Exception) {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_layout_manage_org, parent, false)

        return ViewHolder(v)
    }

    /**
     * Every row receives the same orgId, role, orgPhoto, stateOrg and positionAdapter; only the
     * position differs.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setDao(data, position, orgId, role,orgPhoto,stateOrg,positionAdapter)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs on every bind of a recycled holder, so each listener is attached again here. The
         * new listener captures this bind's dao, which keeps a tap tied to the report currently
         * shown.
         */
        fun setDao(
            data: List<Result>?,
            position: Int,
            orgId: Int,
            role: String?,
            orgPhoto: String?,
            stateOrg: StateOrg?,
            positionAdapter: Int?
        ) {

            val context =itemView.context
            val sharedPreferProfile = SharedPreferProfile(context)
            // Throws if data is null. onBindViewHolder only passes positions below getItemCount,
            // which equals data's size once set.
            val dao: Result = data!![position]
            var idGroupProblemId: Int? = null


            val userDao: ResultUser =dao.user
            itemView.findViewById<TextView>(R.id.tv_name).text = userDao.firstName +" "+userDao.lastName
            // Cleared first because the holder is reused; without this, tags from an earlier row
            // would pile up in front of the new ones.
            itemView.findViewById<TextView>(R.id.tv_tag).text = ""
            val fbProblemTypeCustomDao: List<ProblemCustomType> = dao.problemTypesCustom
            // Duplicates by name are dropped, keeping first occurrences. For custom types named A,
            // B, A the tag text becomes "#A #B ".
            val problemUserWithoutDuplicates = fbProblemTypeCustomDao.distinctBy { it.getName() }
            problemUserWithoutDuplicates.forEach {
                itemView.findViewById<TextView>(R.id.tv_tag).text = itemView.findViewById<TextView>(R.id.tv_tag).text.toString() + "#" + it.getName() + " "
                // Always takes the first problem type of the first distinct custom type,
                // reassigned on each pass. It stays null when the report has no custom types, and
                // the management screen then receives a null id_problem.
                idGroupProblemId = problemUserWithoutDuplicates[0].problemTypes[0].getId()
            }

            val durationTime: String = Utils.dateTimeDiff(dao.timestamp)
            val resDate: String = Utils.dateTimeFormat(dao.timestamp)
            itemView.findViewById<TextView>(R.id.tv_detail).text= dao!!.comment
            itemView.findViewById<TextView>(R.id.tv_date).text = "แจ้งเมื่อ $durationTime ก่อน \n"+resDate
            // Any exception from the finish-time calculation is swallowed, leaving tv_sum_date as
            // it was at that moment.
            try {
                if (dao!!.status == "finish") {
                    itemView.findViewById<TextView>(R.id.tv_sum_date).visibility = View.VISIBLE
                    val summaryTime = Utils.timeDiff(dao!!.timestamp, dao!!.finishedTimestamp.toString())
                    itemView.findViewById<TextView>(R.id.tv_sum_date).text = "แก้ไขเสร็จสิ้นภายใน \n $summaryTime"
                }else{
                    itemView.findViewById<TextView>(R.id.tv_sum_date).visibility = View.GONE
                }
            } catch (e: Exception) {
            }

            itemView.findViewById<TextView>(R.id.tv_address_org).text = dao!!.address
            itemView.findViewById<TextView>(R.id.tv_address_org).setOnClickListener {
                // coords is read as longitude at index 0 and latitude at index 1, while the URL
                // wants latitude first. For coords [100.5, 13.7] the query is q=13.7,100.5/.
                val lat =  dao.coords[1]
                val long = dao.coords[0]
                val url = "https://maps.google.com/maps?q=$lat,$long/"
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                itemView.context.startActivity(i)
            }

            // Looked up once per bind and captured by the copy listener below.
            val clipboard: ClipboardManager = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            itemView.findViewById<ImageView>(R.id.btn_copy).setOnClickListener {
                val lat =  dao.coords[1]
                val long = dao.coords[0]
                val clip = ClipData.newPlainText("url", "http://maps.google.com/maps?q=$lat,$long")
                clipboard.setPrimaryClip(clip)
                Utils.showToast(itemView.context,"คัดลอกลิงก์ ละติจูด ลองจิจูด เรียบร้อย")
            }

            // The icon comes from the shared positionAdapter, not from this report's own status,
            // so every row shows the same icon.
            val imgStatusReport = ContextCompat.getDrawable(itemView.context, getImgStatusReportId(positionAdapter))
            itemView.findViewById<ImageView>(R.id.img_status_report).setImageDrawable(imgStatusReport)
            setTextColorStatusReport(positionAdapter)
            setTextState(stateOrg)
            val photos =dao!!.photos
            // The last photo in the list is treated as the newest thumbnail. An empty list throws
            // on the index and hides the image; a row that has photos shows it again, as the holder
            // may be reused.
            try {
                itemView.findViewById<ImageView>(R.id.img_report).visibility = View.VISIBLE
                val request = Glide.with(itemView.context)
                    .load(photos[photos.size-1].thumbnail.md)
                    .apply(
                        RequestOptions().placeholder(R.drawable.no_image_placeholder).error(R.drawable.no_image_placeholder)
                    )
                request.into(itemView.findViewById<ImageView>(R.id.img_report))
            }catch (e:IndexOutOfBoundsException){
                itemView.findViewById<ImageView>(R.id.img_report).visibility = View.GONE
            }
            // Prefers fondueUser.photo and falls back to a KUtil-resized gravatar of the user. Any
            // exception while resolving the URL shows the default avatar instead.
            try {
                val photo: String? = if (dao!!.fondueUser.photo != null) {
                    dao!!.fondueUser.photo
                } else {
                    KUtil.toImageProfileFacebookResize(dao!!.user.getgravatar())
                }
                try {
                    val request = Glide.with(itemView.context)
                        .load(photo)
                        .apply(
                            RequestOptions.centerInsideTransform().placeholder(R.drawable.no_image_placeholder)
                                .error(R.drawable.nouserimage2).circleCrop()
                        )
                    request.into(itemView.findViewById<ImageView>(R.id.img_profile))
                }catch (e:ArrayIndexOutOfBoundsException){
                    itemView.findViewById<ImageView>(R.id.img_profile).setImageResource(R.drawable.nouserimage2)
                }
            }catch (e :Exception){
                itemView.findViewById<ImageView>(R.id.img_profile).setImageResource(R.drawable.nouserimage2)
            }
            itemView.findViewById<ImageView>(R.id.btn_manage).setOnClickListener{
                // These filters pick this organisation's entry among the report's recipients and
                // states. Indexing [0] throws IndexOutOfBoundsException if either list has no
                // match, and stateOrder!! throws if it is null.
                val filterOrgWithReportTo = dao!!.fdReportedTos.filter { it.id == orgId }
                val filterStateReportWithOrg = dao!!.state.filter { it.group == orgId }
                val intent = Intent(itemView.context, ManageOrgStatusActivity::class.java)
                    .putExtra("id_org", orgId)
                    .putExtra("id_msg", dao!!.id)
                    .putExtra("status", dao!!.status)
                    .putExtra("org_name",filterOrgWithReportTo[0].name)
                    .putExtra("id_problem", idGroupProblemId)
                    .putExtra("long", dao.coords[0])
                    .putExtra("lat", dao.coords[1])
                    .putExtra("comment_prob", dao.comment)
                    .putExtra("role", role)
                    .putExtra("org_photo", orgPhoto)
                    .putExtra("stateCurrent",filterStateReportWithOrg[0].stateOrder!!)
                    .putExtra("stateOrgParcel",Gson().toJson(stateOrg))
                itemView.context.startActivity(intent)
            }
            itemView.findViewById<CardView>(R.id.card_list).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {

                    // The detail screen starts with NEW_TASK and EXCLUDE_FROM_RECENTS, so it opens
                    // in its own task and stays out of the recent-apps list.
                    val intent = Intent(itemView.context, ShowText::class.java)
                        .putExtra("id_msg", dao!!.id)
                        .putExtra("id_org", orgId)
                        .putExtra("ic_title", orgPhoto)
                        .putExtra("role", role)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    itemView.context.startActivity(intent)
                }
            })

            itemView.findViewById<FancyButton>(R.id.btn_map).setOnClickListener {
                val lat = dao.coords[1]
                val lon = dao.coords[0]
                // The google.navigation scheme with mode=d asks Google Maps for driving directions
                // to the point, again with latitude first.
                val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lon&mode=d")

                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                    `package` = "com.google.android.apps.maps"
                }

                // When no installed app handles the Maps package intent, the tap does nothing
                // instead of throwing ActivityNotFoundException.
                if (mapIntent.resolveActivity(itemView.context.packageManager) != null) {
                    itemView.context.startActivity(mapIntent)
                }
            }

            itemView.findViewById<TextView>(R.id.bt_comment).setOnClickListener {
                val intent = Intent(
                    itemView.context, CommentReportActivity::class.java
                ).putExtra("Report_id", dao!!.id)
                itemView.context.startActivity(intent)
            }

        }


        /**
         * Requires a non-null stateOrg with at least three results; the three labels show the
         * nameTh of results 0, 1 and 2 in order.
         */
        private fun setTextState(stateOrg: StateOrg?) {
            val results = stateOrg!!.results
            itemView.findViewById<TextView>(R.id.tv_status_1).text = results[0].nameTh
            itemView.findViewById<TextView>(R.id.tv_status_2).text = results[1].nameTh
            itemView.findViewById<TextView>(R.id.tv_status_3).text = results[2].nameTh
        }

        /**
         * Colouring is cumulative up to the shared position. Labels past that position are given
         * no colour here.
         */
        private fun setTextColorStatusReport(positionAdapter: Int?) {
            when (positionAdapter) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(
                        ContextCompat.getColor(itemView.context,
                        R.color.colorChocolate))
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(
                        ContextCompat.getColor(itemView.context,
                        R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_2).setTextColor(
                        ContextCompat.getColor(itemView.context,
                        R.color.colorChocolate))
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(
                        ContextCompat.getColor(itemView.context,
                        R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_2).setTextColor(
                        ContextCompat.getColor(itemView.context,
                        R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_3).setTextColor(
                        ContextCompat.getColor(itemView.context,
                        R.color.colorChocolate))
                }
            }
        }

        /**
         * 0 maps to status1, 1 to status2, and any other value, null included, to status3.
         */
        private fun getImgStatusReportId(positionAdapter: Int?): Int {
            when (positionAdapter) {
                0 -> {
                    return R.drawable.status1
                }
                1 -> {
                    return R.drawable.status2
                }
                else -> {
                    return R.drawable.status3
                }
            }
        }

    }

}
