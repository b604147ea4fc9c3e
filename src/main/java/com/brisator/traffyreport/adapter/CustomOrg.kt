/*
 * Shows a list of groups in a RecyclerView, each row with a photo, a name and a join-request
 * button, and opens a screen for the group when the row is tapped. setData supplies the group list
 * and two lists of the user's group entries, and each bind checks the row against them. That check
 * decides whether the button is hidden, in its sent state or in its default state. The button's
 * label also serves as the toggle state: setBtFollow reads it, flips the look and calls
 * uploadData, which sends a join or cancel request and reports the outcome as a toast.
 */
package com.brisator.traffyreport.adapter

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.brisator.traffyreport.DAO.GetMemberGroups
import com.brisator.traffyreport.DAO.GroupMember
import com.brisator.traffyreport.DAO.PatchOrg
import com.brisator.traffyreport.DAO.ResultMember
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.DetailOrg
import com.brisator.traffyreport.activity.ManageOrgActivityV2
import com.brisator.traffyreport.manager.HttpManagerNeo

import mehdi.sakout.fancybuttons.FancyButton

import org.parceler.Parcels

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomOrg : RecyclerView.Adapter<CustomOrg.ViewHolder>() {

    /**
     * The result entries of this object become the rows; it is null until setData runs.
     */
    private var dao: GetMemberGroups? = null
    /**
     * Entries matched to rows by group id: a match hides the row's button and routes a tap to the
     * management screen, and a match with role admin opens that screen as admin.
     */
    private var depOrg: List<ResultMember>? = null
    /**
     * Entries matched to rows by group name, not id: a match shows the row's button in its
     * sent-request state.
     */
    private var subDep: List<ResultMember>? = null
    private var follows: Boolean? = true

    /**
     * Replaces all three lists but does not notify the adapter, so the rows change only when the
     * caller refreshes it.
     */
    fun setData(
        dao: GetMemberGroups,
        depOrg: List<ResultMember>,
        subDep: List<ResultMember>
    ) {
        this.dao = dao
        this.depOrg = depOrg
        this.subDep = subDep
        follows = true
    }

    override fun getItemCount(): Int {
        // Before setData, dao is null and the !! throws, so the catch reports zero rows and no
        // bind runs with a null dao.
        return try {
            dao!!.result.size
        } catch (e: Exception) {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.list_customdepartment,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every bind recomputes its matches from the shared lists, so data replaced by setData is
        // used on the next bind.
        holder.setDao(dao, position, depOrg, subDep, follows)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setDao(
            dao: GetMemberGroups?, position: Int, depOrg: List<ResultMember>?,
            subDep: List<ResultMember>?, follows: Boolean?
        ) {
            // A new dialog is made on each bind; the button's click hands it to uploadData, whose
            // callbacks dismiss it on every outcome.
            val progress = ProgressDialog(itemView.context)
            val sharedPreferProfile = SharedPreferProfile(itemView.context)
            // dao is non-null here because getItemCount reports rows only after setData has set
            // it.
            val data = dao!!.result[position]
            try {
                Glide.with(itemView.context)
                    .load(data.photo)
                    .apply(
                        RequestOptions.centerInsideTransform()
                            .placeholder(R.drawable.no_image_placeholder)
                            .error(R.drawable.no_image_placeholder)
                            .circleCrop()
                    )
                    .into(itemView.findViewById<ImageView>(R.id.img_select_org))
            } catch (e: Exception) {
                // Falls back to the placeholder if the Glide call throws before loading starts.
                itemView.findViewById<ImageView>(R.id.img_select_org).setImageResource(R.drawable.no_image_placeholder)
            }
            itemView.findViewById<TextView>(R.id.tv_select_name_org).text = data.name
            // Visibility is reset on each bind because a recycled row may still carry GONE from an
            // earlier group.
            itemView.findViewById<FancyButton>(R.id.tv_follow).visibility = View.VISIBLE
            // The listener captures this row's data and is replaced on every bind, so a recycled
            // row never acts on its old group.
            itemView.findViewById<FancyButton>(R.id.tv_follow).setOnClickListener {
                setBtFollow(
                    sharedPreferProfile,
                    data, progress
                )
            }
            // A nonempty result means the user already has an entry for this group by id.
            val depOrgMatches = depOrg!!.filter {
                it.group.id == data.id
            }

            if (depOrgMatches.isNotEmpty()) {
                itemView.findViewById<FancyButton>(R.id.tv_follow).visibility = View.GONE
            }
            val group = subDep!!.filter {
                it.group.name == data.name
            }
            //set button message sent
            if (group.isNotEmpty()) {
                // This runs after the hide above, so a group that matches both lists ends up with
                // its button visible in the sent state.
                showRequestSent()
                itemView.findViewById<FancyButton>(R.id.tv_follow).visibility =
                    View.VISIBLE
                if (follows!!) {
                }
            } else {
                // No request sent: the button's own look, as a recycled row may show the sent one.
                showJoin()
            }
            // No !! is needed here because the earlier !! smart-cast depOrg. Example: two entries
            // for this id with roles staff and admin give one admin match, so role admin is sent.
            val adminMatches = depOrg.filter {
                it.group.id == data.id && it.role == "admin"
            }

            itemView.findViewById<LinearLayout>(R.id.ln_list).setOnClickListener {
                run {
                    HttpManagerNeo.getInstance()
                        .service.getStateOrg("Bearer " + sharedPreferProfile.tokenJwt, data.id).enqueue(
                            object : Callback<StateOrg> {
                                override fun onResponse(call: Call<StateOrg>, response: Response<StateOrg>) {
                                    // Only a successful response opens a screen; an error code or
                                    // onFailure leaves the tap with no visible effect.
                                    if (response.isSuccessful) {
                                        val statusDao = response.body()
                                        if (depOrgMatches.isNotEmpty()) {
                                            val i = Intent(itemView.context, ManageOrgActivityV2::class.java)
                                            i.putExtra("title", data.name)
                                            i.putExtra("ic_title", data.photo)
                                            // The let with !! throws if the group id is null, so
                                            // the extra is never null.
                                            i.putExtra("id_org", data.id.let { it!! })
                                            if (adminMatches.isNotEmpty()) {
                                                i.putExtra("role", "admin")
                                            } else {
                                                i.putExtra("role", "staff")
                                            }
                                            // The state body is passed as a JSON string; a null
                                            // body serializes to the text null.
                                            i.putExtra("statusDao", Gson().toJson(statusDao))
                                            itemView.context.startActivity(i)
                                        } else {
                                            val i = Intent(itemView.context, DetailOrg::class.java)
                                            // Without an entry for this group, the whole group
                                            // object is wrapped with Parceler for the detail
                                            // screen.
                                            i.putExtra("subDepartment", Parcels.wrap(data))
                                            i.putExtra("statusDao", Gson().toJson(statusDao))
                                            itemView.context.startActivity(i)
                                        }
                                    }
                                }

                                override fun onFailure(call: Call<StateOrg>, t: Throwable) {
                                }
                            }
                        )
                }
            }
        }

        private fun uploadData(
            token_api: String,
            data: GroupMember,
            progress: ProgressDialog,
            join: Int?
        ) {
            // Both the join and the cancel calls send the same Bearer header.
            val finalToken = "Bearer $token_api"
            // Only join == 1 sends a join request; null, 0 or any other value sends the cancel
            // request.
            if (join == null || join != 1) {
                HttpManagerNeo.getInstance()
                    .service.UnJoinOrg(finalToken, data.id) .enqueue(object : Callback<PatchOrg> {
                        override fun onResponse(
                            call: Call<PatchOrg>,
                            response: Response<PatchOrg>
                        ) {
                            // The dialog is dismissed in both branches and in onFailure, so it
                            // never stays open after a reply.
                            if (response.isSuccessful) {
                                progress.dismiss()
                                showText("ยกเลิกขอเป็นเจ้าหน้าที่สำเร็จ")
                            } else {
                                progress.dismiss()
                                showText("ไม่สามารถยกเลิกขอเป็นเจ้าหน้าที่สำเร็จ")
                            }
                        }

                        override fun onFailure(call: Call<PatchOrg>, t: Throwable) {
                            progress.dismiss()
                            showText("ไม่สามารถติดต่อข้อมูลได้")
                        }
                    })
            } else {
                HttpManagerNeo.getInstance()
                    .service.JoinOrg(finalToken, data.id)
                    .enqueue(object : Callback<JsonObject?> {
                        override fun onResponse(
                            call: Call<JsonObject?>,
                            response: Response<JsonObject?>
                        ) {
                            // Either a 2xx response or status 201 counts as success for the join
                            // request.
                            if (response.isSuccessful || response.code() == 201) {
                                progress.dismiss()
                                showText("ขอเป็นเจ้าหน้าที่สำเร็จ")
                            } else {
                                progress.dismiss()
                                showText("ไม่สามารถยกเลิกขอเป็นเจ้าหน้าที่สำเร็จ")
                            }
                        }

                        override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                            progress.dismiss()
                            showText("ไม่สามารถติดต่อข้อมูลได้")
                        }
                    })
            }
        }

        private fun showText(str: String) {
            try {
                // Any exception from the toast is printed and swallowed, so a late callback does
                // not throw out of showText.
                Utils.showToast(itemView.context, str)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        private fun setBtFollow(
            sharedPreferProfile: SharedPreferProfile,
            data: GroupMember,
            progress: ProgressDialog
        ) {

            // The button's own label is the toggle state: when it shows the sent-request text the
            // click cancels (passes 0), otherwise it sends a join request (passes 1). The label
            // compared here is the one showRequestSent sets, so both must change together or the
            // toggle stops matching.
            if (itemView.findViewById<FancyButton>(R.id.tv_follow).text == "\u2713 ส่งคำขอแล้ว") {
                // The look flips before the request returns and is not reverted if the request
                // fails. Example: tapping a button in its sent state shows the default look at
                // once and sends join value 0.
                showJoin()
                uploadData(sharedPreferProfile.tokenJwt, data, progress, 0)

            } else {
                showRequestSent()
                // Sends join value 1, the only value that takes the join branch in uploadData.
                uploadData(sharedPreferProfile.tokenJwt, data, progress, 1)

            }
        }


        /** The follow button's look once a request is sent; setBtFollow reads its label back. */
        private fun showRequestSent() {
            // Fills the button with the dark colour and turns its text white, the reverse of the
            // colours in showJoin.
            itemView.findViewById<FancyButton>(R.id.tv_follow)
                .setBackgroundColor(Color.parseColor("#694325"))
            itemView.findViewById<FancyButton>(R.id.tv_follow).text =
                "\u2713 ส่งคำขอแล้ว"
            itemView.findViewById<FancyButton>(R.id.tv_follow)
                .setTextColor(Color.parseColor("#FFFFFF"))
        }

        /** The follow button's own look, with no request sent. */
        private fun showJoin() {
            itemView.findViewById<FancyButton>(R.id.tv_follow)
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
            // Sets the default label, which differs from the sent label that setBtFollow compares
            // against, so the next click sends a join request.
            itemView.findViewById<FancyButton>(R.id.tv_follow).text =
                "+ เจ้าหน้าที่"
            itemView.findViewById<FancyButton>(R.id.tv_follow)
                .setTextColor(Color.parseColor("#694325"))
        }

        private fun upload(txt: String, progress: ProgressDialog) {
            progress.setCancelable(false)
            progress.setMessage(txt)
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress.progress = 0
            progress.max = 100
            progress.show()
        }
    }
}
