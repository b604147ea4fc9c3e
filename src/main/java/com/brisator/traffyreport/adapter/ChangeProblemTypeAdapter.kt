/*
 * Shows problem types as circular icons and lets the user mark one of them. setData sorts the
 * results by the first problem type's index and stores the id to show as selected.
 * onBindViewHolder tints each icon by its id, and for the matching id it uses a darker tint and
 * reveals a selection mark. Tapping an icon replaces the selected id and rebinds every row, so the
 * mark moves to that icon.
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
import com.brisator.traffyreport.DAO.LookBassCustomTypeSearchFromPrmDao
import com.brisator.traffyreport.DAO.ProblemCustomType
import com.brisator.traffyreport.R

class ChangeProblemTypeAdapter : RecyclerView.Adapter<ChangeProblemTypeAdapter.ChangeProblemTypeViewHolder>() {

    /**
     * Sorted copy of the results. It is null until setData runs, and then getItemCount returns 0.
     */
    private var dao: List<ProblemCustomType>? = null
    /**
     * This holds a problem type id, not a row position. At -1 it matches no row unless some id is
     * -1.
     */
    private var selectRow: Int = -1

    fun setData(data: LookBassCustomTypeSearchFromPrmDao, selectRow: Int) {
        // Each result is read through problemTypes[0] here and in every bind, so each needs at
        // least one problem type. Example: indexes 3, 1, 2 come out in the order 1, 2, 3.
        this.dao = data.results.sortedBy { it.problemTypes[0].index }
        this.selectRow = selectRow
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeProblemTypeViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_problem_type, parent, false)
        return ChangeProblemTypeViewHolder(v)
    }

    override fun getItemCount(): Int {
        return dao?.size ?: 0
    }

    override fun onBindViewHolder(holder: ChangeProblemTypeViewHolder, position: Int) {
        val v = holder.v
        // Rows are recycled, so the mark and the tint are reset on each bind before being applied
        // again. Otherwise a reused row could keep another row's selection.
        v.findViewById<ImageView>(R.id.img_problem_type_select).visibility = View.GONE
        v.findViewById<TextView>(R.id.tv_name_problem_type).text = dao!![position].problemTypes[0].name
        v.findViewById<TextView>(R.id.tv_name_problem_type).setTextColor(v.context.resources.getColor(R.color.colorBlack))
        Glide.with(v.context)
                .load(dao!![position].problemTypes[0].photo)
                .apply(RequestOptions.circleCropTransform())
                .into(v.findViewById<ImageView>(R.id.img_problem_type))
        v.findViewById<ImageView>(R.id.img_problem_type).setOnClickListener {
            // notifyDataSetChanged redraws all rows, which clears the mark on the previously
            // chosen icon.
            selectRow = dao!![position].problemTypes[0].id
            notifyDataSetChanged()
        }
        v.findViewById<ImageView>(R.id.img_problem_type).clearColorFilter()
        // Ids 25, 26 and 28 share one tint, and every other id gets a second one.
        when (dao!![position].problemTypes[0].id) {
            26 -> v.findViewById<ImageView>(R.id.img_problem_type)
                    .setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepbluesea))
            25 -> v.findViewById<ImageView>(R.id.img_problem_type)
                    .setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepbluesea))
            28 -> v.findViewById<ImageView>(R.id.img_problem_type)
                    .setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepbluesea))
            else -> v.findViewById<ImageView>(R.id.img_problem_type)
                    .setColorFilter(ContextCompat.getColor(v.context, R.color.colorAccentLess))
        }
        // On a match, ids 25, 26 and 28 switch to the select variant of the same blue, other ids
        // switch to the chocolate colour, and the mark is shown.
        if (selectRow == dao!![position].problemTypes[0].id) {
            v.findViewById<ImageView>(R.id.img_problem_type).clearColorFilter()
            when (dao!![position].problemTypes[0].id) {
                26 -> v.findViewById<ImageView>(R.id.img_problem_type)
                        .setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepblueseaselect))
                25 -> v.findViewById<ImageView>(R.id.img_problem_type)
                        .setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepblueseaselect))
                28 -> v.findViewById<ImageView>(R.id.img_problem_type)
                        .setColorFilter(ContextCompat.getColor(v.context, R.color.colordeepblueseaselect))
                else -> v.findViewById<ImageView>(R.id.img_problem_type)
                        .setColorFilter(ContextCompat.getColor(v.context, R.color.colorChocolate))
            }
            v.findViewById<ImageView>(R.id.img_problem_type_select).visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the inflated row view; each child is looked up with findViewById on every bind.
     */
    class ChangeProblemTypeViewHolder(val v: View) : RecyclerView.ViewHolder(v)
}
