/*
 * A Retrofit callback for a ResultQrCodeOrg request whose two handlers have empty bodies, so
 * neither a response nor a failure has any effect.
 */
package com.brisator.traffyreport.activity

import com.brisator.traffyreport.DAO.ResultQrCodeOrg

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//callback InviteQrLine
class InviteQrLineOrgCallback : Callback<ResultQrCodeOrg> {
    override fun onResponse(
        call: Call<ResultQrCodeOrg>,
        response: Response<ResultQrCodeOrg>
    ) {

    }

    override fun onFailure(call: Call<ResultQrCodeOrg>, t: Throwable) {
    }
}
