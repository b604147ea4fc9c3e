/*
 * Shows a location's comments in reverse list order, each row with the commenter's round avatar,
 * full name, comment text and relative time. setData stores the CallApiLocationDao, and each bind
 * reads it back through the ViewHolder.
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
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.Utils

class CustomAdapterCommentReport : RecyclerView.Adapter<CustomAdapterCommentReport.ViewHolder>() {
    internal var dao: CallApiLocationDao? = null

    fun setData(dao: CallApiLocationDao) {
        this.dao = dao
    }

    override fun getItemCount(): Int {
        // A null dao makes the !! throw, and the catch shows 0 rows until setData is called.
        try {
            return dao!!.results.size
        } catch (ignored: Exception) {
        }

        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.list_comment_report, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setDao(dao, position)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setDao(dao: CallApiLocationDao?, position: Int) {
            val data = dao!!
            // With 5 results, position 0 reads index 4 and position 4 reads index 0.
            val size: Int = data.results.size
            // Newest comments are shown first
            val PositionDao = data.results.get(size - 1 - position)
            try {
                // Glide loads the gravatar circle-cropped, with no_image_placeholder while loading
                // and nouserimage2 if the load fails. The catch sets nouserimage2 directly only
                // when an ArrayIndexOutOfBoundsException is thrown here.
                Glide.with(itemView.context).load(PositionDao.user.getgravatar()).apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.nouserimage2)
                        .circleCrop())
                        .into(itemView.findViewById<ImageView>(R.id.im_profile_comment))

            } catch (ex: ArrayIndexOutOfBoundsException) {
                itemView.findViewById<ImageView>(R.id.im_profile_comment).setImageResource(R.drawable.nouserimage2)
            }

            // First and last name are joined with one space, and the timestamp is formatted by
            // Utils.dateAgo.
            itemView.findViewById<TextView>(R.id.tv_profile_comment).text = PositionDao.user.firstName + " " + PositionDao.user.lastName
            itemView.findViewById<TextView>(R.id.tv_comment_comment).text = PositionDao.comment
            itemView.findViewById<TextView>(R.id.tv_time_comment).text = Utils.dateAgo(PositionDao.timestamp)


        }


    }
}
