/*
 * Callback that reports a selected data item together with its position.
 */
package com.brisator.traffyreport.adapter

import com.brisator.traffyreport.DAO.LookBassCustomTypeSearchFromPrmDao

interface MyClickListener {
    fun onResult(data: LookBassCustomTypeSearchFromPrmDao,position : Int)
}
