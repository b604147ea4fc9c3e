/*
 * Shows problem types as rows, each with a circle-cropped image loaded by Glide and a name, and
 * keeps track of one selected row. setData stores the results list and the starting selection but
 * does not refresh the list, so the caller must notify the adapter afterwards. Tapping a row's
 * image records that row as selected and rebinds every row, so the old selection loses its
 * highlight. Each bind first resets the row to its unselected look, because recycled holders may
 * still show another row's state.
 */
package com.brisator.traffyreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brisator.traffyreport.DAO.ProblemTypeDao
import com.brisator.traffyreport.DAO.ResultProblemType
import com.brisator.traffyreport.R

class ProblemTypeAdapter : RecyclerView.Adapter<ProblemTypeAdapter.ProblemTypeViewHolder>() {

    private var dao: List<ResultProblemType>? = null
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private var selectRow: Int = -1
    /**
     * Only stores the values; nothing is redrawn until notifyDataSetChanged or a similar call is
     * made.
     */
    fun setData(data: ProblemTypeDao, selectRow: Int) {
        dao = data.results
        this.selectRow = selectRow
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProblemTypeViewHolder {
        val itemRow = LayoutInflater.from(parent.context).inflate(R.layout.list_item_problem_type, parent, false)
        return ProblemTypeViewHolder(itemRow)
    }

    /**
     * Before setData the list is null, so the NullPointerException from !! is caught and the list
     * shows 0 rows.
     */
    override fun getItemCount(): Int {
        return try {
            dao!!.size
        } catch (e: NullPointerException) {
            0
        }
    }

    override fun onBindViewHolder(holder: ProblemTypeViewHolder, position: Int) {

        val v = holder.v


        // Hidden first, because a recycled holder may still show the marker from a previously
        // selected row.
        v.findViewById<ImageView>(R.id.img_problem_type_select).visibility = View.GONE
        v.findViewById<TextView>(R.id.tv_name_problem_type).text = dao!![position].name
        v.findViewById<TextView>(R.id.tv_name_problem_type).setTextColor(v.context.resources.getColor(R.color.colorBlack))

        Glide.with(v.context)
                .load(dao!![position].photo)
                .apply(RequestOptions.circleCropTransform())
                .into(v.findViewById<ImageView>(R.id.img_problem_type))


        // The click stores the position bound here, and the full notify rebinds all rows, so only
        // the new row gets the selected tint and marker.
        v.findViewById<ImageView>(R.id.img_problem_type).setOnClickListener {
            selectRow = position
            this.notifyDataSetChanged()
        }
        // Clears the old tint, then applies the unselected tint: ids 25, 26 and 28 get
        // colordeepbluesea, and every other id gets colorAccentLess.
        v.findViewById<ImageView>(R.id.img_problem_type).clearColorFilter()
        if (dao!![position].id != 26 &&
                dao!![position].id != 25 &&
                dao!![position].id != 28) {
            v.findViewById<ImageView>(R.id.img_problem_type).setColorFilter(ContextCompat.getColor(v.context, R.color.colorAccentLess))
        } else if ((dao!![position].id == 26 || dao!![position].id == 28)) {
            v.findViewById<ImageView>(R.id.img_problem_type).setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepbluesea))
        } else if (dao!![position].id == 25) {
            v.findViewById<ImageView>(R.id.img_problem_type).setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepbluesea))
        }
        // The selected row replaces that tint: ids 25, 26 and 28 get colordeepblueseaselect,
        // others get colorChocolate, and the marker is shown. For example, with selectRow 3 and
        // the item at 3 having id 26, the image gets colordeepblueseaselect.
        if (selectRow == position) {
            v.findViewById<ImageView>(R.id.img_problem_type).clearColorFilter()
            if (dao!![position].id != 26 &&
                    dao!![position].id != 25 &&
                    dao!![position].id != 28) {
                v.findViewById<ImageView>(R.id.img_problem_type).setColorFilter(ContextCompat.getColor(v.context, R.color.colorChocolate))
            } else if ((dao!![position].id == 26 || dao!![position].id == 28)) {
                v.findViewById<ImageView>(R.id.img_problem_type).setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepblueseaselect))
            } else if (dao!![position].id == 25) {
                v.findViewById<ImageView>(R.id.img_problem_type).setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepblueseaselect))
            }
            v.findViewById<ImageView>(R.id.img_problem_type_select).visibility = View.VISIBLE
        }
    }


    class ProblemTypeViewHolder(val v: View) : RecyclerView.ViewHolder(v)
}
