/*
 * Feeds a spinner from the results list of a FondueTypeOrg, showing each result's name. getView
 * and getDropDownView each inflate a new platform row and ignore convertView. getItem and
 * getItemId return a fallback value instead of throwing when data is missing.
 */
package com.brisator.traffyreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.brisator.traffyreport.DAO.FondueTypeOrg

class CustomAdapterTypeOrg : BaseAdapter() {

    private var dataOrg: FondueTypeOrg? = null
    fun setData(daoType: FondueTypeOrg) {
        this.dataOrg = daoType
    }

    override fun getCount(): Int {
        var size = 0
        try {
            size = dataOrg!!.results.size
        } catch (e: Exception) {

        }
        return size
    }

    /**
     * Returns the name at that position. With no data or a bad position it returns the Int 0, not
     * null, so callers that cast to String must expect a non-String value.
     */
    override fun getItem(position: Int): Any? {

        var name: Any?
        try {
            name = dataOrg!!.results[position].name
        } catch (e: Exception) {
            name = 0
        }
        return name
    }

    override fun getItemId(position: Int): Long {
        var id = 0L
        try {
            // Any failure here, such as no data, a position out of range or a null id, leaves the
            // id at 0.
            id = dataOrg!!.results[position].id!!.toLong()
        } catch (e: Exception) {
        }
        return id
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rowView = LayoutInflater.from(parent!!.context)
            .inflate(android.R.layout.simple_spinner_item, parent, false)

        val view = rowView as TextView
        // The spinner only asks for positions below getCount, which is 0 while dataOrg is null, so
        // the forced unwrap holds.
        view.text = dataOrg!!.results[position].name
        return rowView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rowView = LayoutInflater.from(parent!!.context)
            .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)

        val view = rowView as TextView
        view.text = dataOrg!!.results[position].name

        return rowView
    }

}
