/*
 * Declares three Retrofit calls to a QR service, each sending a QrCodeOrg body without an
 * Authorization header and parsing the reply as ResultQrCodeOrg.
 */
package com.brisator.traffyreport.manager.http;

import com.brisator.traffyreport.DAO.QrCodeOrg;
import com.brisator.traffyreport.DAO.ResultQrCodeOrg;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiServicesQr {

    @POST("generator-line-schemes-qrcode/")
    Call<ResultQrCodeOrg> getQrLineOrg(@Body QrCodeOrg qrCodeOrg);

    @PATCH("qr-lineschemes/{uuid}/")
    Call<ResultQrCodeOrg> editQrLineOrg(@Path("uuid") String uuid, @Body QrCodeOrg qrCodeOrg);


    /**
     * The int group_id fills the path, while editQrLineOrg keys by a String uuid.
     */
    @POST("qr-invite-staff/{group_id}/")
    Call<ResultQrCodeOrg> getInviteQrLineOrg(@Path("group_id") int group_id, @Body QrCodeOrg qrCodeOrg);

}
