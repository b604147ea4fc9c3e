/*
 * Shows a list of FdReportedTo entries in a RecyclerView, one row per entry, each with a circular
 * photo loaded through Glide and the entry's name. setData only stores the list reference and does
 * not notify the adapter, so the caller has to trigger a refresh after setting it. Until a list is
 * set, getItemCount reports 0, so no row is bound.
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
import com.brisator.traffyreport.DAO.FdReportedTo
import com.brisator.traffyreport.R

class CustomAdapterOrg : RecyclerView.Adapter<CustomAdapterOrg.ViewHolder>() {

    private var dao: List<FdReportedTo>? = null

    // => Setter
    fun setData(dao: List<FdReportedTo>) {
        this.dao = dao
    }

    // => Adapter Function
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binding only happens for positions below getItemCount, and that count is non-zero only
         * once a list is set, so the forced unwrap and index hold here.
         */
        fun setDao(dao: List<FdReportedTo>?, position: Int) {
            val item = dao!![position]
            try {
                Glide.with(itemView.context)
                    .load(item.photo)
                    .apply(
                        RequestOptions
                            .centerInsideTransform()
                            .placeholder(R.drawable.no_image_placeholder)
                            .error(R.drawable.no_image_placeholder)
                            .circleCrop()

                    )
                    .into(itemView.findViewById<ImageView>(R.id.img_select_org))
            } catch (e: Exception) {
                // If Glide throws while the request is being set up, the row falls back to the
                // same placeholder that Glide would show on a load error.
                itemView.findViewById<ImageView>(R.id.img_select_org).setImageResource(R.drawable.no_image_placeholder)
            }
            itemView.findViewById<TextView>(R.id.tv_select_name_org).text = item.name
        }
    }

    override fun getItemCount(): Int {
        var size = 0
        try {
            // With no list set, the forced unwrap throws, the catch swallows it, and the count
            // stays 0.
            size = dao!!.size
        } catch (e: Exception) {

        }
        return size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_customdepartment, parent, false)
        return ViewHolder(rowView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setDao(dao, position)
    }

}
