/*
 * Shows problem types from a LookBassCustomTypeSearchFromPrmDao as checkbox rows, ticking each row
 * whose id is in a separate list of chosen ids. setData must run before binding because the DAO
 * and id list are lateinit. Each bind passes both, plus the listener, the admin-assigned flag and
 * the role, to the ViewHolder, which may lock the row by role. Tapping an enabled row flips its
 * checkbox and reports the DAO and position to MyClickListener.
 */
package com.brisator.traffyreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brisator.traffyreport.DAO.LookBassCustomTypeSearchFromPrmDao
import com.brisator.traffyreport.R

class Checkbox_Problem(private val listener: MyClickListener) : RecyclerView.Adapter<Checkbox_Problem.ViewHolder>() {
    internal lateinit var data: LookBassCustomTypeSearchFromPrmDao
    internal lateinit var prb_me: List<Int>
    private var check_assign_by_admin: Boolean? = null
    private var role: String? = null

    fun setData(dao: LookBassCustomTypeSearchFromPrmDao?, dataListId: List<Int>, assign_by_admin: Boolean?, role:String?) {
        // The !! makes a null DAO throw here rather than leave the list empty.
        this.data = dao!!
        this.prb_me = dataListId
        this.check_assign_by_admin = assign_by_admin
        this.role = role
    }

    override fun getItemCount(): Int {
        // Before setData runs, reading the lateinit data throws, and the catch makes the list show
        // 0 rows.
        try {
            return data.results.size
        } catch (ignored: Exception) {

        }

        return 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setDao(data, position,prb_me,listener,check_assign_by_admin,role)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.checkbox_problem, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setDao(data: LookBassCustomTypeSearchFromPrmDao, position: Int, prb_me: List<Int>, listener: MyClickListener,check_assign_by_admin: Boolean?, role:String?) {
            itemView.findViewById<CheckBox>(R.id.checkbox_problem).isChecked = prb_me.contains(data.results[position].id)
            itemView.findViewById<TextView>(R.id.tv_problem).text = data.results[position].name
            // When the admin-assigned flag is true, only role "admin" gets an enabled, clickable
            // row. The match is case-sensitive, and a null role matches neither name. "staff" gets
            // a disabled row, and any other role leaves the row as an earlier bind set it.
            if(check_assign_by_admin == true){
                if(role.equals("admin",false)){
                    //enable
                    EnableItem(true)
                    itemOnClick(data,position,listener)
                }else if(role.equals("staff",false)){
                    //disable
                    EnableItem(false)
                }
            }else{
                //enable
                EnableItem(true)
                itemOnClick(data,position,listener)
            }
        }


        private fun itemOnClick(data: LookBassCustomTypeSearchFromPrmDao, position: Int, listener: MyClickListener){
            itemView.setOnClickListener{
                // The checkbox is flipped only on screen, and a later bind resets it from prb_me,
                // so the listener's handling decides whether the change lasts.
                itemView.findViewById<CheckBox>(R.id.checkbox_problem).isChecked = !itemView.findViewById<CheckBox>(R.id.checkbox_problem).isChecked
                listener.onResult(data, position)
            }
        }

        private fun EnableItem(boolean: Boolean){
            itemView.isEnabled = boolean
            itemView.findViewById<TextView>(R.id.tv_problem).isEnabled = boolean
            itemView.findViewById<CheckBox>(R.id.checkbox_problem).isEnabled = boolean
        }



    }
}
