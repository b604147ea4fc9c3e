/*
 * Lists organisations and returns a tapped one to the hosting ForwardMessageOrgV2 screen as its
 * activity result. setData supplies the org list and a state string, and each bind turns "invite"
 * into scenario id 1 and "forward" into 2. A tapped org is returned only if its availableScenario
 * contains that id. Otherwise a toast is shown and the screen stays open.
 */
package com.brisator.traffyreport.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brisator.traffyreport.DAO.PacelDao.OrgParcel
import com.brisator.traffyreport.DAO.ResultGroupMemberForward
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.ForwardMessageOrgV2

import org.parceler.Parcels

class CustomAdapterForwardMsgV2 : RecyclerView.Adapter<CustomAdapterForwardMsgV2.ViewHolder>()  {
    private var dao: List<ResultGroupMemberForward>? = null
    private var stateOrgSelected: String? = null
    private var stateOrgSelectedId: Int? = null


    fun setData(dao: List<ResultGroupMemberForward>, stateOrgSelected: String?) {
        this.dao = dao
        this.stateOrgSelected = stateOrgSelected
    }

    override fun getItemCount(): Int {
        try {
            return dao!!.size
        } catch (ignored: Exception) {


        }

        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.list_customdepartment, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Any other state leaves stateOrgSelectedId at its last value, which is null until a bind
        // has seen "invite" or "forward".
        if(stateOrgSelected == "invite"){
            stateOrgSelectedId = 1
        }
        if(stateOrgSelected == "forward"){
            stateOrgSelectedId = 2
        }

        holder.setDao(dao!!, position)


        // The listener is replaced on every bind and keeps that bind's position, so it reads the
        // org at that index of the current list.
        holder.itemView.findViewById<FrameLayout>(R.id.frameLayout_select_org).setOnClickListener {
            val org : ResultGroupMemberForward? = dao!!.get(position)


            if(org!!.availableScenario.contains(stateOrgSelectedId)){
                val intent = Intent()
                val setParcel = OrgParcel()
                // The parcel carries a set holding only the chosen org's id, plus its name and
                // photo. Parceler wraps it under "org_selected_parcel", and the scenario id goes
                // under "scenario".
                val listID = HashSet<Int>()
                listID.add(dao!!.get(position)!!.id)
                setParcel.id = listID
                setParcel.name = dao!!.get(position)!!.name
                setParcel.photo= dao!!.get(position)!!.photo
                intent.putExtra("org_selected_parcel", Parcels.wrap(setParcel))
                // After this, the row's context must be a ForwardMessageOrgV2 activity, which gets
                // RESULT_OK with this intent and is then finished.
                intent.putExtra("scenario",stateOrgSelectedId)
                (holder.itemView.context as ForwardMessageOrgV2).setResult(Activity.RESULT_OK, intent)
                (holder.itemView.context as ForwardMessageOrgV2).finish()
            }else{
                Utils.showToast(holder.itemView.context,"หน่วยงานที่เลือก ไม่สามารถ"+stateOrgSelected +" + ได้")
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setDao(dao: List<ResultGroupMemberForward>, position: Int) {

            val positionDao = dao[position]
            try {

                // The photo is circle-cropped, with no_image_placeholder while loading, on load
                // error, and when building the request throws.
                Glide.with(itemView.context).load((positionDao).photo).apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.no_image_placeholder)
                        .circleCrop())
                        .into(itemView.findViewById<ImageView>(R.id.img_select_org))

            } catch (ex: Exception) {
                itemView.findViewById<ImageView>(R.id.img_select_org).setImageResource(R.drawable.no_image_placeholder)
            }

            itemView.findViewById<TextView>(R.id.tv_select_name_org).text = positionDao.name


        }


    }


}
