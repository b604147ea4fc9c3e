/*
 * Shows a list of GroupMember entries as rows with a round photo and a name. setData stores the
 * list, and each bind passes it and the position to the ViewHolder.
 */
package com.brisator.traffyreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brisator.traffyreport.DAO.GroupMember
import com.brisator.traffyreport.R

class CustomAdapterNotification : RecyclerView.Adapter<CustomAdapterNotification.ViewHolder>() {
    private var dao: List<GroupMember>? = null


    fun setData(dao: List<GroupMember>) {
        this.dao = dao
    }

    override fun getItemCount(): Int {
        try {
            // A null list throws at !!, and the catch makes the RecyclerView see 0 rows and never
            // bind.
            return dao!!.size
        } catch (ignored: Exception) {
        }

        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.list_custom_notification, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setDao(dao!!, position)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setDao(dao: List<GroupMember>, position: Int) {

            val groupMember = dao[position]
            try {
                // Glide circle-crops the photo and uses no_image_placeholder while loading, when
                // the load fails, and when the request setup throws.
                Glide.with(itemView.context).load(groupMember.photo).apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.no_image_placeholder)
                        .circleCrop())
                        .into(itemView.findViewById<ImageView>(R.id.img_select_org))

            } catch (ex: Exception) {
                itemView.findViewById<ImageView>(R.id.img_select_org).setImageResource(R.drawable.no_image_placeholder)
            }

            // The name is set after the image request, so it shows even when the photo falls back.
            itemView.findViewById<TextView>(R.id.tv_select_name_org).text = groupMember.name


        }


    }
}
