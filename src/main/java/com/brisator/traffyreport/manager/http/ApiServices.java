/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface. Retrofit builds an
 * implementation from these annotations, and each method returns an unstarted Call that sends one
 * request when executed or enqueued. The response body is decoded into the declared type. Paths
 * are relative, so they resolve against the base URL of whichever Retrofit instance creates the
 * implementation. Methods that take an Authorization string send it verbatim as that header, so
 * the caller supplies the whole value, including any scheme prefix.
 */
package com.brisator.traffyreport.manager.http;

import com.google.gson.JsonObject;
import com.brisator.traffyreport.DAO.AssignNoti;
import com.brisator.traffyreport.DAO.CallApiLocationDao;
import com.brisator.traffyreport.DAO.ChangeProblem;
import com.brisator.traffyreport.DAO.Comment;
import com.brisator.traffyreport.DAO.Gallery;
import com.brisator.traffyreport.DAO.GetMemberGroup;
import com.brisator.traffyreport.DAO.GetMemberGroups;
import com.brisator.traffyreport.DAO.GetStaffOrg;
import com.brisator.traffyreport.DAO.GetToken;
import com.brisator.traffyreport.DAO.GetUser;
import com.brisator.traffyreport.DAO.GetUserFondue;
import com.brisator.traffyreport.DAO.GetUserMember;
import com.brisator.traffyreport.DAO.GetUserScore;
import com.brisator.traffyreport.DAO.GroupMember;
import com.brisator.traffyreport.DAO.Login;
import com.brisator.traffyreport.DAO.LookBassCustomTypeSearchFromPrmDao;
import com.brisator.traffyreport.DAO.OrgUpload;
import com.brisator.traffyreport.DAO.PatchOrg;
import com.brisator.traffyreport.DAO.ProblemTypeDao;
import com.brisator.traffyreport.DAO.Register;
import com.brisator.traffyreport.DAO.Result;
import com.brisator.traffyreport.DAO.ResultUpload;
import com.brisator.traffyreport.DAO.SearchUser;
import com.brisator.traffyreport.DAO.SetImgProfile;
import com.brisator.traffyreport.DAO.SetSearchOrgLatLng;
import com.brisator.traffyreport.DAO.SetSubNoTi;
import com.brisator.traffyreport.DAO.TokenApi;
import com.brisator.traffyreport.DAO.setRoleMember;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiServices {

    /**
     * Creates a report by posting the upload object as the request body, serialized by the
     * configured converter; the reply is decoded as CallApiLocationDao.
     */
    @Headers("Content-Type: application/json")
    @POST("fondue/")
    Call<CallApiLocationDao> uploadToApi2(
            @Header("Authorization") String token,
            @Body ResultUpload result);
    @POST("fondue-org/")
    Call<GroupMember> uploadToApiOrg(
            @Header("Authorization") String token,
            @Body OrgUpload result);
    /**
     * The int id fills {id} as decimal text, so id 12 sends PATCH fondue-org/12/; the reply is
     * kept as a raw JsonObject with no typed mapping.
     */
    @PATCH("fondue-org/{id}/")
    Call<JsonObject> editToApiOrg(
            @Header("Authorization") String token,
            @Body OrgUpload body,
            @Path("id") int id);
    /**
     * A null name drops the name parameter, since Retrofit skips null query values; the trailing ?
     * in the path is merged with the appended query.
     */
    @GET("fondue-org/search-orgs?")
    Call<GetMemberGroups> getOrgSearch(
            @Query("name") String name);

    @POST("fondue/responsible-org/")
    Call<CallApiLocationDao> getOrgTypePrb(
            @Body SetSearchOrgLatLng result);

    /**
     * The fixed limit=50 stays in the URL after the path is filled, so group 7 gives
     * fondue-org/7?limit=50.
     */
    @GET("fondue-org/{group_id}?limit=50")
    Call<GroupMember> getOrgProblemTypes(
            @Path("group_id") int group_id);
    /**
     * Both ints are always sent because primitives cannot be null, so a group of 0 is sent as
     * fondue_group=0 rather than omitted.
     */
    @GET("fondue-problem-custom")
    Call<LookBassCustomTypeSearchFromPrmDao> getOrgProblemTypesSearchFromPrmId(
            @Query("fondue_group") int group_id,
            @Query("problem_id") int problem_id);
    /**
     * Same endpoint as the method above, but with a fixed limit of 50 and no problem filter; the
     * next method adds a user filter instead.
     */
    @GET("fondue-problem-custom?limit=50")
    Call<LookBassCustomTypeSearchFromPrmDao> getOrgProblemTypesSearchFromIdOrg(
            @Query("fondue_group") int group_id);
    @GET("fondue-problem-custom?limit=50")
    Call<LookBassCustomTypeSearchFromPrmDao> getOrgProblemTypesSearchFromIdUser(
            @Query("fondue_group") int group_id,
            @Query("user") int idUser);

    /**
     * The v1 and v2 user lists of an org differ only in the path segment and in the decoded type,
     * GetUserFondue versus GetUserMember.
     */
    @GET("fondue-org/{group_id}/users/")
    Call<GetUserFondue> getFollowOrg(
            @Path("group_id") int id);
    @GET("fondue-org/{group_id}/v2/users/")
    Call<GetUserMember> getFollowOrgV2(
            @Path("group_id") int id);


    @GET("fondue-org/{id}/users/")
    Call<GetUserFondue> getUserMemberManage(
            @Path("id") int id);
    /**
     * A null role omits the role parameter while limit is always sent, so id 3, limit 20 and role
     * null yield fondue-org/3/v2/users/?limit=20.
     */
    @GET("fondue-org/{id}/v2/users/")
    Call<GetUserMember> getUserMemberManageV2(
            @Path("id") int id,
            @Query("limit") int limit,
            @Query("role") String role);


    @GET("fondue-org/{group_id}/staff-org/")
    Call<GetStaffOrg> getStaffOrg(
            @Path("group_id") int id);
    /**
     * The member object goes in the body and the org id in the path, so the same setRoleMember
     * body can be sent to different orgs.
     */
    @Headers("Content-Type: application/json")
    @POST("fondue-org/{id}/add-user/")
    Call<JsonObject> setRoleMember(
            @Header("Authorization") String token,
            @Body setRoleMember member,
            @Path("id") int id);
    /**
     * No body is declared, so only the auth header and the path identify the request; JoinOrg
     * below has the same shape with a different path.
     */
    @POST("fondue-org/{group_id}/rem-user/")
    Call<JsonObject> removeUser(
            @Header("Authorization") String token,
            @Path("group_id") int group_id);
    @POST("fondue-org/{group_id}/join/")
    Call<JsonObject> JoinOrg(
            @Header("Authorization") String token,
            @Path("group_id") int group_id);
    /**
     * Leaving uses PATCH, not POST, and decodes the reply into PatchOrg.
     */
    @PATCH("fondue-org/{group_id}/leave/")
    Call<PatchOrg> UnJoinOrg(
            @Header("Authorization") String token,
            @Path("group_id") int group_id);
    @DELETE("fondue-org/{group_id}/")
    Call<JsonObject> deleteOrg(
            @Header("Authorization") String token,
            @Path("group_id") int group_id);
    @POST("fondue-org/{group_id}/assign/")
    Call<JsonObject> AssignOrg(
            @Header("Authorization") String token,
            @Path("group_id") int group_id,
            @Body AssignNoti body);
    /**
     * Same PATCH URL as editToApiOrg but with a SetSubNoTi body, so which fields the request
     * carries depends on the body type sent.
     */
    @PATCH("fondue-org/{group_id}/")
    Call<JsonObject> setNoTiPrb(
            @Header("Authorization") String token,
            @Path("group_id") int group_id,
            @Body SetSubNoTi noTi);
    /**
     * Sent without an Authorization header, with only the ChangeProblem body.
     */
    @PATCH("fondue/update-message-problem-custom-types/")
    Call<JsonObject> updatemessageproblem(@Body ChangeProblem body);

    /**
     * Content-Type is the only static header; the Authorization value is added per call alongside
     * it.
     */
    @PATCH("fondue/{id}/")
    @Headers("Content-Type: application/json")
    Call<CallApiLocationDao> uploadPatchToApi(
            @Header("Authorization") String token,
            @Path("id") int id,
            @Body ResultUpload result);

    @GET("fondue/")
    Call<CallApiLocationDao> loadHistoryCollectionApiUser(@Query("user") String user);

    /**
     * The status filter is fixed in the URL and limit is appended, so limit 10 gives
     * fondue/?status=inprogress,finish&limit=10.
     */
    @GET("fondue/?status=inprogress,finish")
    Call<CallApiLocationDao> loadHistoryCollectionApi(@Query("limit") int limit);
    /**
     * The three int parameters are always appended; a null status drops only the status parameter.
     */
    @GET("fondue/")
    Call<CallApiLocationDao> loadHistoryCollectionStatusApi(@Query("limit") int limit,
                                                            @Query("status") String status,@Query("reported_tos") int reported_tos,
                                                            @Query("user_id") int user_id);


    /**
     * The Java name statusOrg maps to the reported_tos query key, and the boolean is sent as true
     * or false.
     */
    @GET("fondue/")
    Call<CallApiLocationDao> loadproblemallMyOrgSub(@Query("limit") int limit,
                                                    @Query("reported_tos") int statusOrg,
                                                    @Query("filter") boolean filter);

    /**
     * user_id is a String here, so a null user_id leaves it out, unlike the int user_id of
     * loadHistoryCollectionStatusApi, which is always sent.
     */
    @GET("fondue/")
    Call<CallApiLocationDao> loadHistoryCollectionApiSearch(@Query("search") String search,
                                                  @Query("limit") int limit,
                                                  @Query("user_id") String user_id,
                                                  @Query("filter") boolean filter);



    /**
     * default_feed=true stays ahead of the appended parameters; the variant below filters by the
     * user key instead and has no filter flag.
     */
    @GET("fondue/?default_feed=true")
    Call<CallApiLocationDao> loadHistoryCollectionApiproblemtype(@Query("problem_types") String problem_types,
                                                  @Query("limit") int limit,
                                                  @Query("user_id") String user_id,
                                                  @Query("filter") boolean filter);
    @GET("fondue/")
    Call<CallApiLocationDao> loadHistoryCollectionApiproblemtypeMe(@Query("problem_types") String problem_types,
                                                 @Query("limit") int limit,
                                                 @Query("user") String user_id);

    /**
     * The same URL is declared again below with a different response type, so the method chosen
     * decides how the JSON is mapped.
     */
    @GET("fondue-problem/?limit=50")
    Call<ProblemTypeDao> loadProblemTypes();

    @GET("fondue-problem/?limit=50")
    Call<CallApiLocationDao> loadHistoryCollectionApisProblem();

    /**
     * The two social logins share the GetToken body and the TokenApi reply and differ only in the
     * provider path.
     */
    @POST("api-token-social-auth/facebook/")
    Call<TokenApi> getToken(@Body GetToken getToken);

    @POST("api-token-social-auth/google/")
    Call<TokenApi> getTokenGoogle(@Body GetToken result);

    @POST("api-token-auth/")
    Call<TokenApi> getTokenUsername(@Body Login value);

    @POST("api-auth/registration/")
    Call<TokenApi> registerUsername(@Body Register value);

    /**
     * Void discards the response body, so success can be read only from the HTTP status of the
     * Response.
     */
    @POST("message-comment/{msg_id}/like/")
    Call<Void> like_sub(
            @Header("Authorization") String token,
            @Path("msg_id") int id_msg);
    @POST("fondue/{msg_id}/like/")
    Call<Void> like(
            @Header("Authorization") String token,
            @Path("msg_id") int id_msg);

    @GET("fondue/")
    Call<CallApiLocationDao> HistoryMe(@Query("limit") int limit,@Query("user") String user);

    /**
     * The comment goes in the body and id_user goes in the query, so the same Comment object can
     * be posted for any user id.
     */
    @POST("fondue/{msg_id}/v2/comment/?")
    Call<JsonObject> postcomment(@Path("msg_id") int id_msg,
                                        @Body Comment comment,
                                        @Query("id_user") int id_user);

    @POST("api-token-refresh/")
    Call<TokenApi> getRefreshToken(@Body String token);

    @GET("fondue/{msg_id}/v2/comment/?")
    Call<CallApiLocationDao> getcomment(@Path("msg_id") int id_msg,
                                        @Query("id_user") int id_user);

    /**
     * The numeric id names the user in the path, and the GetUser body carries the fields to write.
     */
    @PATCH("private/user/{id}/")
    Call<JsonObject> patchUserInfo(@Header("Authorization") String token,@Path("id") int id,@Body GetUser getUser);


    @GET("fondue/{id}/")
    Call<Result> get_msgProblem(
            @Path("id") int id);

    @GET("fondue-user/")
    Call<GetUserFondue> getInfoUser(@Query("uids") String uid);


    /**
     * The id is a String path value, so a null id makes Retrofit throw while building the request.
     */
    @GET("private/user/{id}/")
    Call<GetUser> getInfoId(@Path("id") String id);


    @Headers("Content-Type: application/json")
    @POST("fondue-user/")
    Call<JsonObject> setEditProfile(@Header("Authorization") String token,@Body SetImgProfile imgProfile);


    @GET("fondue-user/check_take_gallery/")
    Call<Gallery> getStatusGallery(@Query("user_id") String user_id);


    @GET("fondue-user/search-members?")
    Call<SearchUser> getSearchUser(@Query("name") String name);


    /**
     * A null name is dropped, while limit and id_org are ints and are always sent.
     */
    @GET("fondue-user/search-members-org/?")
    Call<SearchUser> getSearchUserOrg(@Query("limit") int limit,@Query("name") String name,@Query("id_org") int id_org);


    /**
     * The path starts with v1/, so it resolves under the base URL with that extra prefix.
     */
    @GET("v1/fondue-user/score-gamification/")
    Call<GetUserScore> getUserScore(@Header("Authorization") String token);


    /**
     * This GET has no body but still carries the fixed Content-Type header declared here, plus the
     * per-call Authorization value.
     */
    @Headers("Content-Type: application/json")
    @GET("fondue-user/slim-org-member/")
    Call<GetMemberGroup> getGroupMember(
            @Header("Authorization") String token);
}
