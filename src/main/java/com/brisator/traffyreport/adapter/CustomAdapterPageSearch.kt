/*
 * Binds each entry of a CallApiLocationDao's results list into a listview_row row. Each row shows
 * the reporter, comment, de-duplicated tags, report time, status step and images, and gets click
 * handlers that open other activities. setData stores the DAO in the one shared field,
 * getItemCount sizes the list from it, and onBindViewHolder hands the whole DAO plus a position to
 * ViewHolder.setDao, which reads only results[position]. For admin or staff rows, tapping the
 * organisation name sends an asynchronous getStateOrg request using the JWT from
 * SharedPreferProfile. A successful reply opens ManageOrgActivityV2 with that state passed as
 * JSON.
 */
package com.brisator.traffyreport.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.GetMemberGroup
import com.brisator.traffyreport.DAO.Photo
import com.brisator.traffyreport.DAO.ProblemCustomType
import com.brisator.traffyreport.DAO.ResultMember
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.KUtil
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.CommentReportActivity
import com.brisator.traffyreport.activity.DetailOrg
import com.brisator.traffyreport.activity.ManageOrgActivityV2
import com.brisator.traffyreport.activity.ShowText
import com.brisator.traffyreport.manager.HttpManagerNeo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomAdapterPageSearch : RecyclerView.Adapter<CustomAdapterPageSearch.ViewHolder>() {

    /**
     * Shared by getItemCount and every bind; null until setData is called, which makes the list
     * report zero rows.
     */
    internal var dao: CallApiLocationDao? = null

    /**
     * Only swaps the reference; nothing here notifies the RecyclerView, so rows change only after
     * a notify call on this adapter.
     */
    fun setData(daoUnit: CallApiLocationDao?) {
        dao = daoUnit
    }

    /**
     * A null dao or null results makes the !! or .size throw, and the catch turns that into an
     * empty list instead of a crash.
     */
    override fun getItemCount(): Int {
        try {
            return dao!!.results.size
        } catch (e: Exception) {
            return 0
        }


    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.listview_row, parent, false)
        return ViewHolder(v)
    }


    /**
     * The holder receives the whole DAO, not the item, and does its own indexing with this
     * position.
     */
    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setDao(dao, position)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var imgProfileUrl: String? = null

        /**
         * Every view is set on every bind, including hidden/visible pairs and both listener
         * branches, because recycled rows keep whatever the previous item left on them.
         */
        fun setDao(dao: CallApiLocationDao?, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(Color.parseColor("#7c7c7c"))
            itemView.findViewById<TextView>(R.id.tv_status_2).setTextColor(Color.parseColor("#7c7c7c"))
            itemView.findViewById<TextView>(R.id.tv_status_3).setTextColor(Color.parseColor("#7c7c7c"))
            val context = itemView.context
            // Read at bind time but used only later, when the organisation-name click builds the
            // Bearer header from tokenJwt.
            val profile = SharedPreferProfile(context)
            val data = dao!!.results[position]
            // Only an exact empty string hides the comment; a null comment is not equal to "" and
            // leaves the view visible.
            if (data.comment != "") {
                itemView.findViewById<TextView>(R.id.tv_detail).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_detail).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tv_detail).text = data.comment
            itemView.findViewById<TextView>(R.id.tv_name).text = data.user.firstName + " " + data.user.lastName
            try {
                // Shows the first organisation the report was sent to; a null list, an empty list
                // or a null first entry throws here and falls back to the fixed placeholder text.
                itemView.findViewById<TextView>(R.id.tv_name_org).text = data.fdReportedTos!![0]!!.name
            } catch (e: Exception) {
                itemView.findViewById<TextView>(R.id.tv_name_org).text = "ไม่ระบุหน่วยงาน"
            }
            // Only admin and staff get a listener that fetches the organisation state before
            // opening ManageOrgActivityV2. Anyone else gets an empty listener, so a listener left
            // on a recycled row does nothing.
            if (data.status_staff == "admin" || data.status_staff == "staff") {
                itemView.findViewById<TextView>(R.id.tv_name_org).setOnClickListener {


                    // A report sent to no organisation has none to open.
                    if (data.fdReportedTos!!.firstOrNull()?.name != null) {
                        var call: Call<StateOrg>
                        // The request is built per click, so the token is the one stored when the
                        // row was bound.
                        call = HttpManagerNeo.getInstance().service.getStateOrg("Bearer " + profile.tokenJwt, data.fdReportedTos!![0]!!.id!!)
                        call.enqueue(object : Callback<StateOrg> {
                            override fun onResponse(call: Call<StateOrg>, response: Response<StateOrg>) {
                                // Only a successful response opens the screen; a failed HTTP
                                // status and a network failure both leave the tap with no visible
                                // result.
                                if (response.isSuccessful) {
                                    val statusDao: StateOrg? = response.body()

                                    val intent: Intent = Intent(itemView.context, ManageOrgActivityV2::class.java)

                                    intent.putExtra("title", data.fdReportedTos!![0]!!.name)
                                    intent.putExtra("ic_title", data.fdReportedTos!![0]!!.photo)
                                    intent.putExtra("id_org", data.fdReportedTos!![0]!!.id!!)
                                    intent.putExtra("role", data.status_staff)
                                    // The state goes as a JSON string extra; a null body
                                    // serialises to the text "null" under Gson.
                                    intent.putExtra("statusDao", Gson().toJson(statusDao))
                                    itemView.context.startActivity(intent)


                                }
                            }

                            override fun onFailure(call: Call<StateOrg>, t: Throwable) {
                            }
                        });
                    }
                }

            } else {
                itemView.findViewById<TextView>(R.id.tv_name_org).setOnClickListener {


                }
            }


            // Cleared first because the loop below appends to the current text, and a recycled row
            // would otherwise keep the previous item's tags.
            itemView.findViewById<TextView>(R.id.tv_tag).text = ""

            val tags = data.problemTypesCustom
            // HashSet.add returns false for a name already seen, so only the first tag of each
            // name survives, in original order.
            val unique = HashSet<String?>()
            val withoutDup = ArrayList<ProblemCustomType>()
            for (i in tags) {
                if (unique.add(i.name)) {
                    withoutDup.add(i)

                }
            }

            // Example: names [road, light, road] give "#road #light " with a trailing space.
            for (tag in withoutDup) {
                itemView.findViewById<TextView>(R.id.tv_tag).text = itemView.findViewById<TextView>(R.id.tv_tag).text.toString() + "#" + tag.name + " "
            }

            // Both values come from the same timestamp: a relative age and a formatted date,
            // joined below on two lines.
            val tvDatetime = Utils.dateTimeDiff(dao.results[position].timestamp)
            val date = Utils.dateTimeFormat(dao.results[position].timestamp)

            itemView.findViewById<TextView>(R.id.tv_date).text = "แจ้งเมื่อ " + tvDatetime + " ก่อน \n" + date


            //     If finish state record cal diff
            try {
                // Only the first photo's status decides this; with no photos, photos[0] throws and
                // the catch hides the duration view. The elapsed time runs from the report
                // timestamp to that photo's updatedOn.
                if (dao.results[position].photos[0].status == "finish") {
                    itemView.findViewById<TextView>(R.id.tv_sum_date).visibility = View.VISIBLE
                    val sumDiffDate = Utils.timeDiff(dao.results[position].timestamp, dao.results[position].photos[0].updatedOn)
                    itemView.findViewById<TextView>(R.id.tv_sum_date).text = "แก้ไขเสร็จสิ้นภายใน \n " + sumDiffDate

                } else {
                    itemView.findViewById<TextView>(R.id.tv_sum_date).visibility = View.GONE
                }
            } catch (e: Exception) {
                itemView.findViewById<TextView>(R.id.tv_sum_date).visibility = View.GONE
            }
            // Img and text in cycle status


            var statusReport = "report"
            // "start" is shown as the first step; any other value passes through unchanged, and a
            // null status becomes the string "null" via toString.
            if (data.status != "start") {
                statusReport = data.status.toString()
            }
            setImgAndTextStatusReport(statusReport)




//      END images Status
            if (data.user.getgravatar() != null) {
                // The gravatar value is passed through KUtil.toImageProfileFacebookResize before
                // being used as the load address.
                imgProfileUrl = KUtil.toImageProfileFacebookResize(data.user.getgravatar())
            } else {
                // No address is loaded below then, so a recycled row keeps no earlier user's picture.
                imgProfileUrl = null
                itemView.findViewById<ImageView>(R.id.img_profile).setImageResource(R.drawable.nouserimage2)
            }

            try {
                // Loading into the ImageView replaces any earlier Glide request on it, so a late
                // image from this row's previous item does not land here. circleCrop is applied on
                // top of centerInside.
                val builder = Glide.with(itemView.context).load(imgProfileUrl).apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.nouserimage2)
                        .circleCrop())

                builder.into(itemView.findViewById<ImageView>(R.id.img_profile))
            } catch (e: ArrayIndexOutOfBoundsException) {
                itemView.findViewById<ImageView>(R.id.img_profile).setImageResource(R.drawable.nouserimage2)

            }

            //            set img report
            val photos: List<Photo> = data.photos




            try {
                // The last photo in the list supplies the medium thumbnail; an empty list makes
                // photos[-1] throw IndexOutOfBoundsException, which is caught and shows the
                // placeholder.
                Glide.with(itemView.context).load(photos[photos.size - 1].thumbnail!!.md).apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.no_image_placeholder)
                ).into(itemView.findViewById<ImageView>(R.id.img_report))

            } catch (e: IndexOutOfBoundsException) {
                itemView.findViewById<ImageView>(R.id.img_report).setImageResource(R.drawable.no_image_placeholder)
            }

            // The lambda captures this bind's position and item. With no organisation, [0] throws,
            // and the catch opens ShowText with only the message id and placeholder title, without
            // org or role extras.
            itemView.findViewById<LinearLayout>(R.id.linearLayoutOnClick).setOnClickListener {
                try {
                    val intent = Intent(itemView.context, ShowText::class.java)
                    intent.putExtra("id_msg", dao.results[position].id!!)
                    intent.putExtra("title", data.fdReportedTos!![0]!!.name)
                    intent.putExtra("ic_title", data.fdReportedTos!![0]!!.photo)
                    intent.putExtra("id_org", data.fdReportedTos!![0]!!.id!!)
                    intent.putExtra("role", data.status_staff)

                    itemView.context.startActivity(intent)

                } catch (e: IndexOutOfBoundsException) {


                    val intent = Intent(itemView.context, ShowText::class.java)
                    intent.putExtra("id_msg", dao.results[position].id!!)
                    intent.putExtra("title", "ไม่ระบุหน่วยงาน")


                    itemView.context.startActivity(intent)


                }

            }
            itemView.findViewById<TextView>(R.id.tv_org).text = data.address

            // An empty list shows the placeholder text instead of the "sent to" prefix.
            if (data.fdReportedTos!!.size != 0) {
                itemView.findViewById<TextView>(R.id.tv_to_Org).text = "แจ้งไปที่ : " + data.fdReportedTos!![0]!!.name
            } else {

                itemView.findViewById<TextView>(R.id.tv_to_Org).text = "ไม่ระบุหน่วยงาน"
            }

            // Passes only the report id; the comment screen gets nothing else from this row.
            itemView.findViewById<TextView>(R.id.bt_comment).setOnClickListener {
                val intent = Intent(itemView.context, CommentReportActivity::class.java)
                intent.putExtra("Report_id", data.id!!)
                itemView.context.startActivity(intent)
            }

        }

        private fun getGroupMember(groupId: Int, token: String) {


            val call = HttpManagerNeo.getInstance().service.getGroupMember("Bearer $token")
            call.enqueue(ListHistoryCallback(groupId))

        }

        private inner class ListHistoryCallback(val groupId: Int) : Callback<GetMemberGroup> {

            override fun onResponse(call: Call<GetMemberGroup>, response: Response<GetMemberGroup>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val listResponse: GetMemberGroup = response.body()!!

                        val resultMem = ArrayList<ResultMember>()
                        for (i in listResponse.result ) {
                            if ( i.role == "member")
                            resultMem.add(i)
                        }
                        for (member in resultMem) {
                            if (member.group.id == groupId) {
                                val intent: Intent = Intent(itemView.context, DetailOrg::class.java)
                                intent.putExtra("id_org_sub", member.group.id!!)
                                itemView.context.startActivity(intent)
                            }
                        }
                    }

                }
            }

            override fun onFailure(call: Call<GetMemberGroup>, t: Throwable) {
            }
        }

        /**
         * Resets all three step labels to the default colour and normal weight, then bolds and
         * colours exactly one and sets the matching step image. Mapping: report to label 1 with
         * status1, inprogress to label 2 with status2, finish to label 3 with status3.
         */
        private fun setImgAndTextStatusReport(statusReport: String?) {
            itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(Color.parseColor("#7c7c7c"))
            itemView.findViewById<TextView>(R.id.tv_status_2).setTextColor(Color.parseColor("#7c7c7c"))
            itemView.findViewById<TextView>(R.id.tv_status_3).setTextColor(Color.parseColor("#7c7c7c"))

            itemView.findViewById<TextView>(R.id.tv_status_1).setTypeface(null, Typeface.NORMAL)
            itemView.findViewById<TextView>(R.id.tv_status_2).setTypeface(null, Typeface.NORMAL)
            itemView.findViewById<TextView>(R.id.tv_status_3).setTypeface(null, Typeface.NORMAL)


            when (statusReport) {
                "report" -> {
                    itemView.findViewById<ImageView>(R.id.img_status_report).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.status1))

                    itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_1).setTypeface(null, Typeface.BOLD)
                }
                "inprogress" -> {

                    itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(Color.parseColor("#7c7c7c"))
                    itemView.findViewById<ImageView>(R.id.img_status_report).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.status2))
                    itemView.findViewById<TextView>(R.id.tv_status_2).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_2).setTypeface(null, Typeface.BOLD)

                }
                "finish" -> {

                    itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(Color.parseColor("#7c7c7c"))
                    itemView.findViewById<ImageView>(R.id.img_status_report).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.status3))
                    itemView.findViewById<TextView>(R.id.tv_status_3).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_3).setTypeface(null, Typeface.BOLD)

                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(Color.parseColor("#7c7c7c"))
                    itemView.findViewById<ImageView>(R.id.img_status_report).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.status3))
                    itemView.findViewById<TextView>(R.id.tv_status_3).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_3).setTypeface(null, Typeface.BOLD)

                }
            }
        }
    }
}
