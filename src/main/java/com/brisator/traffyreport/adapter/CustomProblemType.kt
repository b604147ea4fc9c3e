/*
 * A RecyclerView adapter that lists problem names, one row each, with a checkbox per row. Ticked
 * rows are tracked as a list of positions that each bound holder edits directly, and `data`
 * exposes that same list, so a caller reading it sees every tick as soon as it happens. Taps on
 * the row itself are passed, with the adapter position, to the listener set through
 * setClickListener.
 */
package com.brisator.traffyreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.ItemClickListener

class CustomProblemType : RecyclerView.Adapter<CustomProblemType.ViewHolder>() {
    /**
     * Names shown, one row per entry; while null the list is empty.
     */
    private var strName: Array<String?>? = null
    private var name__Type: String? = null
    /**
     * Positions whose checkbox is ticked, in the order they were ticked.
     */
    private var num_Type = ArrayList<Int>()
    private var clickListener: ItemClickListener? = null

    fun setData(strNameType: Array<String?>?) {
        strName = strNameType
    }

    /**
     * Returns the live list the rows edit, not a snapshot.
     */
    val data get() = num_Type

    /**
     * Any exception, such as a null strName, gives zero rows.
     */
    override fun getItemCount() = try {
        strName!!.size
    } catch (e: Exception) {
        0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.listview_problem, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setDao(strName, position, num_Type)
    }


    fun setClickListener(itemClickListener: ItemClickListener) {
        this.clickListener = itemClickListener
    }




    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {


        fun setDao(strNames: Array<String?>?, position: Int, num_type: ArrayList<Int>) {
            itemView.findViewById<TextView>(R.id.name_problem).text = strNames!![position]
            // A recycled row shows the tick of the position it now stands for.
            itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = num_type.contains(position)

            itemView.setOnClickListener(this)

            // When onClick runs, the checkbox has already toggled, so isChecked is its new state.
            // remove() on this Int list removes the value, not an index: with ticks at 3 then 0
            // the list is [3, 0], and unticking 3 leaves [0].
            itemView.findViewById<CheckBox>(R.id.checkBox).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (itemView.findViewById<CheckBox>(R.id.checkBox).isChecked){
                        num_type.add(position)
                    }else{
                        num_type.remove(position)
                    }
                }

            })
        }


        /**
         * A row tap does nothing until setClickListener has been called.
         */
        override fun onClick(view: View) {
            if (clickListener != null) clickListener!!.onClick(view, adapterPosition)

        }
    }


}
