/*
 * A RecyclerView adapter that lists organisations from a CallApiLocationDao and lets the user pick
 * exactly one. The choice lives in selectRow. A tap stores the tapped position there and redraws
 * every row, and onBindViewHolder then gives only that row the border and tick. The last row
 * always shows a fixed anonymous icon instead of a loaded photo.
 */
package com.brisator.traffyreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.R

class ListOrgAdapter  : RecyclerView.Adapter<ListOrgAdapter.ListOrgViewHolder>() {
    /**
     * The highlighted position. It starts at 0, so the first row is selected before any tap, and
     * no getter is shown here.
     */
    private var selectRow = 0

    private var dao :CallApiLocationDao? = null

    fun setData(mDao : CallApiLocationDao?) {
        dao = mDao
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListOrgViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_org, parent, false)
        return ListOrgViewHolder(v)
    }

    override fun getItemCount(): Int {
        return try {
            // Only a NullPointerException is caught, which covers a dao not yet set through
            // setData.
            dao!!.results.size
        }catch (e:NullPointerException){
            0
        }
    }

    override fun onBindViewHolder(holder: ListOrgViewHolder, position: Int) {
        val itemView = holder.itemView

        val results = dao!!.results

        // The tick is hidden first because a recycled view may still show it from another row.
        itemView.findViewById<ImageView>(R.id.select_org).visibility = View.GONE

        // The last position uses the local drawable whatever its photo is. With 5 results, row 4
        // gets the icon and rows 0 to 3 load their photos.
        if (position == results.size-1){
            Glide.with(itemView.context).load(R.drawable.ic_org_anonymously).into(itemView.findViewById<ImageView>(R.id.img_org))
        }else{
            Glide.with(itemView.context).load(results[position].photo)
                .apply(RequestOptions.circleCropTransform())
                .into(itemView.findViewById<ImageView>(R.id.img_org))
        }
        itemView.findViewById<TextView>(R.id.tv_name_org).text =
            results[position].name

        //set default background
        itemView.findViewById<LinearLayout>(R.id.lng_list_item_org).setBackgroundResource(0)

        //set background border when selectRow equals this position
        if (selectRow == position){
            itemView.findViewById<LinearLayout>(R.id.lng_list_item_org).setBackgroundResource(R.drawable.item_org_border)
            itemView.findViewById<ImageView>(R.id.select_org).visibility = View.VISIBLE
        }

        //event clicked listen
        itemView.findViewById<LinearLayout>(R.id.lng_list_item_org).setOnClickListener(object : View.OnClickListener{
            // Each bind attaches a new listener that captures that bind's position, so the stored
            // value matches the row as currently drawn.
            override fun onClick(v: View?) {
                //store position in @selectRow
                selectRow = position

                //refresh to show the new selection
                 notifyDataSetChanged()

            }
        })
    }

    /**
     * Holds only the view; every child lookup happens in onBindViewHolder.
     */
    class ListOrgViewHolder(val v:View) : RecyclerView.ViewHolder(v)

}
