/*
 * A spinner adapter over the results of a StateOrg, showing each entry's nameTh in both the closed
 * spinner and its drop-down. getCount, getItem and getItemId catch any exception and fall back to
 * zero. The two view methods do not catch, so they assume a non-null stateOrg and a valid
 * position.
 */
package com.brisator.traffyreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.brisator.traffyreport.DAO.StateOrg

class CustomStateOrgAdapter(private val stateOrg: StateOrg?) : BaseAdapter() {


    override fun getCount(): Int {
        return try {
             stateOrg!!.results.size
        }catch (e:Exception){
            0
        }
    }


    /**
     * Returns the entry's stateType, or the Int 0 on failure, so callers may receive either type.
     */
    override fun getItem(position: Int): Any?  {
        return try {
            stateOrg!!.results[position].stateType
        }catch (e:Exception){
            0
        }
    }


    /**
     * A null id, or a null stateOrg, yields 0L, the same value a real id of 0 would give.
     */
    override fun getItemId(position: Int): Long {
        return try {
            stateOrg!!.results[position].id!!.toLong()
        }catch (e:Exception){
            0L
        }
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // A new view is inflated on every call and convertView is ignored.
        val listItem = LayoutInflater.from(parent!!.context).inflate(android.R.layout.simple_spinner_item, parent, false)

        listItem as TextView

        listItem.text = stateOrg!!.results[position].nameTh

        return listItem

    }


    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val dropDownItem =
            LayoutInflater.from(parent!!.context)
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)

        dropDownItem as TextView

        dropDownItem.text = stateOrg!!.results[position].nameTh

        return dropDownItem

    }

}
