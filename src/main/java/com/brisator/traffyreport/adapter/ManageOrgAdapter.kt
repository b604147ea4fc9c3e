/*
 * Shows an organisation's list of reports as cards and turns each card's buttons into actions for
 * that report. The adapter holds the report list, the organisation id, the role and the
 * organisation photo, and passes them all to the view holder on every bind. The view holder fills
 * the text, status icon and images, then sets click listeners. The listeners open maps, copy a map
 * link, open the status, detail and comment screens, or start navigation. The organisation id,
 * role and photo set here are sent along to the screens those listeners open.
 */
package com.brisator.traffyreport.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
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
import com.brisator.traffyreport.DAO.Photo
import com.brisator.traffyreport.DAO.Result
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.KUtil
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.CommentReportActivity
import com.brisator.traffyreport.activity.ManageOrgStatusActivity
import com.brisator.traffyreport.activity.ShowText

import mehdi.sakout.fancybuttons.FancyButton

import org.parceler.Parcels

/**
 * The orgId argument must not be null, because the init block unwraps it with !! and throws
 * otherwise.
 */
class ManageOrgAdapter(orgId: Int?, role: String?) : RecyclerView.Adapter<ManageOrgAdapter.ViewHolder>()   {


    /**
     * Stays null until setData is called, and getItemCount treats that as an empty list.
     */
    private var data: List<Result>? = null
    private var orgId: Int = -1
    private var role: String? = role
    private var orgPhoto: String? = null

    /**
     * Replaces the -1 default with the constructor argument, so a constructed adapter never keeps
     * -1.
     */
    init { this.orgId = orgId!! }

    /**
     * Replaces the list, role and photo without notifying observers, so the caller has to refresh
     * the adapter before the list redraws with the new rows.
     */
    fun setData(data:List<Result>,role:String?,orgPhoto: String?) {
        this.data = data
        this.role = role
        this.orgPhoto = orgPhoto
    }

    /**
     * A null list throws inside the try, the catch swallows it, and the count stays 0.
     */
    override fun getItemCount(): Int {
        var i = 0
        try {
            i =  data!!.size
        }catch (e: Exception){ }
        return i
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_layout_manage_org, viewGroup, false))
    }

    /**
     * Passes the adapter's current role and orgPhoto, so a later setData is picked up by the rows
     * bound after it.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.setDao(data, position, this.orgId, this.role,orgPhoto)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rebinds every view and replaces every click listener on each call, so recycled rows show
         * nothing from the report bound to them before.
         */
        fun setDao(data: List<Result>?,position: Int,orgId:Int,role: String?,orgPhoto:String?){
            val sharedPreferProfile = SharedPreferProfile(itemView.context)
            val dao = data!![position]
            var problemTypeId:Int? = null

            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            tv_name.text = dao.user.firstName + " " + dao.user.lastName

            val tv_tag = itemView.findViewById<TextView>(R.id.tv_tag)
            tv_tag.text = ""
            val problemTypesCustom = dao.problemTypesCustom
            // Removes custom problem types that repeat a name, so each tag appears once, e.g. two
            // types named A and one named B give "#A #B ".
            val listP = problemTypesCustom.distinctBy { it.name }

            for(j in listP){
                tv_tag.text = tv_tag.text.toString() + "#" + j.name + " "
                // Always reads the first distinct type's first problem type, so every pass sets
                // the same value; with no custom types the loop never runs and the id passed to
                // the status screen stays null.
                problemTypeId = listP[0].problemTypes[0].id
            }

            val convertdatetime = Utils.dateTimeDiff(dao.timestamp)
            val formattedDatetime = Utils.dateTimeFormat(dao.timestamp)

            itemView.findViewById<TextView>(R.id.tv_detail).text = dao.comment
            itemView.findViewById<TextView>(R.id.tv_date).text = "แจ้งเมื่อ $convertdatetime ก่อน \n$formattedDatetime"
            // Shows how long the fix took only when the first photo's status is "finish",
            // measuring from the report timestamp to that photo's updatedOn; any other status
            // hides the label.
            try {
                if(dao.photos[0].status == "finish"){
                    val tv_sum_date = itemView.findViewById<TextView>(R.id.tv_sum_date)
                    tv_sum_date.visibility = View.VISIBLE
                    val groupdatetime = Utils.timeDiff(dao.timestamp, dao.photos[0].updatedOn)
                    tv_sum_date.text = "แก้ไขเสร็จสิ้นภายใน \n $groupdatetime"
                }
                else{ itemView.findViewById<TextView>(R.id.tv_sum_date).visibility = View.GONE }
            }catch (e: Exception){ }

            itemView.findViewById<TextView>(R.id.tv_address_org).text = dao.address
            itemView.findViewById<TextView>(R.id.tv_address_org).setOnClickListener {
                // The coordinates are stored longitude first, so index 1 is latitude; coords
                // [100.5, 13.7] give the query 13.7,100.5.
                val lat: Double = dao.coords[1]
                val lng: Double = dao.coords[0]
                val strUri = "https://maps.google.com/maps?q=" + lat + "," + lng + "/"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(strUri)
                itemView.context.startActivity(intent)
            }

            // The clipboard service is fetched once per bind and captured by the copy listener.
            val clipboard = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            itemView.findViewById<ImageView>(R.id.btn_copy).setOnClickListener {
                val lat: Double = dao.coords[1]
                val lng: Double = dao.coords[0]
                // Copies a plain http map link built with the same latitude-then-longitude order
                // as the address link.
                val clip = ClipData.newPlainText("url", "http://maps.google.com/maps?q=$lat,$lng")
                clipboard.setPrimaryClip(clip)
                Utils.showToast(itemView.context,"คัดลอกลิงก์ ละติจูด ลองจิจูด เรียบร้อย")
            }

            // Any status other than "inprogress" or "report", including an unknown one, gets the
            // third status icon.
            val img_status_report = itemView.findViewById<ImageView>(R.id.img_status_report)
            val getImg_status = ContextCompat.getDrawable(itemView.context,getImgStatusReportId(dao.status))
            img_status_report.setImageDrawable(getImg_status)
            setTextColorStatusReport(dao.status)



            // Loads the md thumbnail of the last photo in the list, with a placeholder while
            // loading and on error; if that lookup throws ArrayIndexOutOfBoundsException, the
            // image view is hidden instead.
            val photos = dao.photos
            try {
                Glide.with(itemView.context).load(photos[photos.size -1].thumbnail.md)
                    .apply(RequestOptions().placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.no_image_placeholder)).into(itemView.findViewById<ImageView>(R.id.img_report))
            }catch (e:ArrayIndexOutOfBoundsException){
                val img_report =  itemView.findViewById<ImageView>(R.id.img_report)
                img_report.visibility = View.GONE
            }

            // Uses the report's own user photo when present, otherwise an image built from the
            // user's gravatar value; any exception while choosing or loading falls back to the
            // default user image.
            try{
                var profilePicture:String?
                if(dao.fondueUser.photo != null) profilePicture = dao.fondueUser.photo
                else profilePicture = KUtil.toImageProfileFacebookResize(dao.user.getgravatar())

                try {
                    Glide.with(itemView.context).load(profilePicture).apply(RequestOptions.centerInsideTransform()
                            .placeholder(R.drawable.no_image_placeholder).error(R.drawable.nouserimage2).circleCrop())
                        .into(itemView.findViewById<ImageView>(R.id.img_profile))
                }catch (e: ArrayIndexOutOfBoundsException){
                    itemView.findViewById<ImageView>(R.id.img_profile).setImageResource(R.drawable.nouserimage2)
                }
            }
            catch (e: Exception){ itemView.findViewById<ImageView>(R.id.img_profile).setImageResource(R.drawable.nouserimage2) }



            // Sends the report's id, status, first problem type, coordinates, comment, and the
            // organisation id, role and photo to the status screen under these extra keys.
            itemView.findViewById<ImageView>(R.id.btn_manage).setOnClickListener {
                val intent = Intent(itemView.context, ManageOrgStatusActivity::class.java)
                intent.putExtra("id_org", orgId)
                intent.putExtra("id_msg",dao.id)
                intent.putExtra("status",dao.status)
                intent.putExtra("id_problem",problemTypeId)
                // Casting through Number gives a Double for the longitude and latitude extras
                // whatever numeric type the coords list holds.
                intent.putExtra("long",((dao.coords[0]) as Number).toDouble())
                intent.putExtra("lat",((dao.coords[1]) as Number).toDouble())
                intent.putExtra("comment_prob",dao.comment)
                intent.putExtra("role",role)
                intent.putExtra("org_photo",orgPhoto)
                itemView.context.startActivity(intent)
            }

            // Tapping the card itself opens the detail screen, sending the organisation photo
            // under the "ic_title" key.
            itemView.findViewById<CardView>(R.id.card_list).setOnClickListener {
                val intent = Intent(itemView.context, ShowText::class.java)
                intent.putExtra("id_msg", dao.id)
                intent.putExtra("id_org", orgId)
                intent.putExtra("ic_title", orgPhoto)
                intent.putExtra("role", role)
                // NEW_TASK lets the screen start from the item view's context, and
                // EXCLUDE_FROM_RECENTS keeps the task it creates out of the recents list.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                itemView.context.startActivity(intent)
            }

            // Starts turn-by-turn driving navigation in the Google Maps app, with mode=d meaning
            // driving.
            itemView.findViewById<FancyButton>(R.id.btn_map).setOnClickListener(View.OnClickListener {
                val lat:Double = dao.coords[1]
                val lng:Double = dao.coords[0]
                val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lng&mode=d")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                // If no installed activity can handle the intent, the tap does nothing instead of
                // throwing ActivityNotFoundException.
                if(mapIntent.resolveActivity(itemView.context.packageManager) != null) { itemView.context.startActivity(mapIntent)
                }
            })

            // The comment screen receives only the report id, under "Report_id".
            itemView.findViewById<TextView>(R.id.bt_comment).setOnClickListener {  val commentIntent = Intent(itemView.context, CommentReportActivity::class.java)
                commentIntent.putExtra("Report_id", dao.id)
                itemView.context.startActivity(commentIntent)
            }
        }

        /**
         * Colours the status labels as steps: "report" colours the first label, "inprogress" the
         * first two, and any other status all three. It never resets a colour, so a recycled row
         * keeps labels coloured by an earlier bind.
         */
        private fun setTextColorStatusReport(status: String) {
            when(status) {
                "inprogress" -> {
                    itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_2).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                } "report" -> itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                else -> {
                    itemView.findViewById<TextView>(R.id.tv_status_1).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_2).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                    itemView.findViewById<TextView>(R.id.tv_status_3).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorChocolate))
                }
            }
        }

        /**
         * Matches the step logic of setTextColorStatusReport, so a null or unknown status is shown
         * as the final step.
         */
        private fun getImgStatusReportId(string: String?):Int {
            return when(string){
                "inprogress" -> R.drawable.status2
                "report" -> R.drawable.status1
                else -> R.drawable.status3
            }
        }

        /**
         * Keeps only the photos whose status equals the given string, in list order, and returns
         * null when none match.
         */
        private fun getParcel(photos: List<Photo>, string: String): Parcelable? {
            val listPhoto= mutableListOf<Photo>()
            for (p in photos) {
                if(p.status == string) listPhoto.add(p)
            }

            val first:Photo
            try{ first = listPhoto[0] }
            catch (e : IndexOutOfBoundsException){ return null }

            // For "report" or "irrelevant" the last matching photo is wrapped; for any other
            // status it is the first, so of photos p1 and p2 both "finish", p1 is returned.
            if(string == "report" || string == "irrelevant") {
                return Parcels.wrap(listPhoto[listPhoto.size - 1])
            }else{ return Parcels.wrap(first) }
        }
    }
}
