/*
 * Retrofit callback for a request that returns a ResultQrCodeOrg; both its success and failure
 * handlers leave the result unused.
 */
package com.brisator.traffyreport.activity

import com.brisator.traffyreport.DAO.ResultQrCodeOrg

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SettingOrgActivityCreateQrLineOrgCallback : Callback<ResultQrCodeOrg> {
    override fun onResponse(call: Call<ResultQrCodeOrg>, response: Response<ResultQrCodeOrg>) {
    }

    override fun onFailure(call: Call<ResultQrCodeOrg>, t: Throwable) {}
}
