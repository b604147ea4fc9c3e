/*
 * Declares the REST calls the app makes to the report server as a Retrofit interface. Retrofit
 * builds the implementation at runtime: it fills each {name} path segment from the @Path argument,
 * appends @Query arguments to the URL, sends the token argument as the Authorization header, and
 * serializes @Body objects with its configured converter. Each method only returns an unsent Call,
 * so nothing reaches the network until the caller executes or enqueues it. The reply is parsed
 * into the declared DAO type or a raw JsonObject. Registration, login and token refresh send no
 * Authorization value, so they can run before a token exists.
 */
package com.brisator.traffyreport.manager.http;

import com.google.gson.JsonObject;
import com.brisator.traffyreport.DAO.CallApiLocationDao;
import com.brisator.traffyreport.DAO.ChangeProblem;
import com.brisator.traffyreport.DAO.Comment;
import com.brisator.traffyreport.DAO.FondueTypeOrg;
import com.brisator.traffyreport.DAO.ForwardInviteMsg;
import com.brisator.traffyreport.DAO.ForwardMsgRqAcp;
import com.brisator.traffyreport.DAO.Gallery;
import com.brisator.traffyreport.DAO.GetMemberGroup;
import com.brisator.traffyreport.DAO.GetMemberGroupForward;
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
import com.brisator.traffyreport.DAO.ReToken;
import com.brisator.traffyreport.DAO.Register;
import com.brisator.traffyreport.DAO.Result;
import com.brisator.traffyreport.DAO.ResultProblemType;
import com.brisator.traffyreport.DAO.ResultUpload;
import com.brisator.traffyreport.DAO.SearchQrCode;
import com.brisator.traffyreport.DAO.SearchUser;
import com.brisator.traffyreport.DAO.SetImgProfile;
import com.brisator.traffyreport.DAO.SetSearchOrgLatLng;
import com.brisator.traffyreport.DAO.SetSubNoTi;
import com.brisator.traffyreport.DAO.StateOrg;
import com.brisator.traffyreport.DAO.Timeline;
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

public interface ApiServicesNeo {
    /**
     * Overloaded with the three-argument version that targets v1/fondue/. Java picks this one when
     * four arguments are passed, and it queries fondue-message by problem_types and res_user_id.
     */
    @GET("v1/fondue-message/")
    Call<CallApiLocationDao> loadHistoryCollectionApiProblemTypeMe(@Header("Authorization") String authHeader, @Query("problem_types") String problemType, @Query("limit") int limit, @Query("res_user_id") String resUserId);

    @GET("v1/fondue-message/")
    Call<CallApiLocationDao> loadHistoryCollectionStatusApiV2(@Header("Authorization") String authToken, @Query("limit") int limit, @Query("status") String status, @Query("reported_tos") int reportID, @Query("user_id") int user_id);

    /**
     * The String uid is sent under the literal key user__id, with two underscores, while the other
     * listings use user_id or res_user_id.
     */
    @GET("v1/fondue-message/")
    Call<CallApiLocationDao> HistoryMe(@Header("Authorization") String authHeader, @Query("limit") int limit, @Query("user__id") String uId);

    /**
     * The int named fondue_group is sent under the key fd_reported_tos, and state always goes out
     * as an int.
     */
    @GET("v1/fondue-message/?")
    Call<CallApiLocationDao> getFondueMessage(@Header("Authorization") String authHeader, @Query("limit") int limit, @Query("fd_reported_tos") int fondue_group, @Query("res_user_id") int resUserId, @Query("state") int state);

    /**
     * Takes the same query set as loadHistoryCollectionStatusApiV2 but targets v1/fondue/ instead
     * of v1/fondue-message/.
     */
    @GET("v1/fondue/")
    Call<CallApiLocationDao> loadHistoryCollectionStatusApi(@Header("Authorization") String authToken, @Query("limit") int limit, @Query("status") String status, @Query("reported_tos") int reportID, @Query("user_id") int user_id);

    /**
     * Carries no Authorization header. Its user filter uses the key user, not user_id.
     */
    @GET("v1/fondue/")
    Call<CallApiLocationDao> loadHistoryCollectionApiProblemTypeMe(@Query("problem_types") String problemType, @Query("limit") int limit, @Query("user") String user_id);

    @POST("v1/fondue/responsible-org/")
    Call<CallApiLocationDao> getOrgTypePrb(@Header("Authorization") String authHeader, @Body SetSearchOrgLatLng result);

    @GET("v1/fondue-org/search-orgs/?")
    Call<GetMemberGroups> getOrgSearch(@Header("Authorization") String authHeader, @Query("name") String name, @Query("limit") int limit);

    @GET("v1/fondue/scenario-org-list/?")
    Call<GetMemberGroupForward> getOrgSearchForward(@Header("Authorization") String authHeader, @Query("origin_org_id") int originOrgId, @Query("search") String search);

    @GET("v1/fondue-org/{group_id}/staff-org/")
    Call<GetStaffOrg> getStaffOrg(@Header("Authorization") String authHeader, @Path("group_id") int groupId);

    /**
     * Leaving an org is a PATCH with no body, only the group id in the path. Joining, below, is a
     * POST to the same org's join/ segment and returns raw JSON.
     */
    @PATCH("v1/fondue-org/{group_id}/leave/")
    Call<PatchOrg> UnJoinOrg(@Header("Authorization") String authHeader, @Path("group_id") int group_id);

    @POST("v1/fondue-org/")
    Call<GroupMember> uploadToApiOrg(@Header("Authorization") String authHeader, @Body OrgUpload result);

    @POST("v1/fondue-org/{group_id}/join/")
    Call<JsonObject> JoinOrg(@Header("Authorization") String authHeader, @Path("group_id") int group_id);

    @GET("v1/fondue/?default_feed=true")
    Call<CallApiLocationDao> loadHistoryCollectionApiProblemType(@Header("Authorization") String authHeader,
                                                                 @Query("problem_types") String problemType,
                                                                 @Query("limit") int limit,
                                                                 @Query("user_id") String userId,
                                                                 @Query("filter") boolean filter_);

    @GET("v1/fondue/")
    Call<CallApiLocationDao> loadHistoryCollectionApiSearch(@Header("Authorization") String authHeader, @Query("search") String search, @Query("limit") int limit, @Query("user_id") String userId, @Query("filter") boolean filter_);

    @GET("v1/fondue-user/check_take_gallery/")
    Call<Gallery> getStatusGallery(@Header("Authorization") String authHeader, @Query("user_id") String userId);

    @PATCH("v1/fondue-org/{id}/")
    Call<JsonObject> editToApiOrg(@Header("Authorization") String authHeader, @Body OrgUpload result, @Path("id") int id);

    /**
     * The leading slash makes this path resolve from the host root, dropping any path the base URL
     * carries, unlike every other path here.
     */
    @GET("/v1/fondue-problem/find-problemtype/?")
    Call<ResultProblemType> loadProblemTypeFromId(@Header("Authorization") String authHeader, @Query("id_prob") int problemId);

    /**
     * Posts the comment body together with the id_user query. getComment reads the same URL with
     * GET and the same id_user.
     */
    @POST("v1/fondue/{msg_id}/v2/comment/?")
    Call<JsonObject> postComment(@Header("Authorization") String authHeader, @Path("msg_id") int msg_id, @Body Comment contentComment, @Query("id_user") int id_user);

    @GET("v1/fondue/{msg_id}/v2/comment/?")
    Call<CallApiLocationDao> getComment(@Header("Authorization") String authHeader, @Path("msg_id") int msg_id, @Query("id_user") int id_user);

    /**
     * The int named msg_id fills the {group_id} segment, so it must hold an org id.
     */
    @DELETE("v1/fondue-org/{group_id}/")
    Call<JsonObject> deleteOrg(@Header("Authorization") String authHeader, @Path("group_id") int msg_id);

    @GET("v1/fondue-message/feed/?")
    Call<CallApiLocationDao> getMsgFeed(@Header("Authorization") String authHeader, @Query("limit") int limit, @Query("user_id") String userId);

    @GET("v1/fondue-user/")
    Call<GetUserFondue> getInfoUser(@Header("Authorization") String authHeader, @Query("uids") String userId);

    /**
     * Three POSTs share the ForwardMsgRqAcp body: change-msg-org, acp-change-msg-org and
     * rq-change-msg-org, each on the message in {msg_id}. forwardInviteMsgV2 posts to
     * change-msg-org2 with a ForwardInviteMsg body instead.
     */
    @POST("v1/fondue/{msg_id}/change-msg-org/?")
    Call<JsonObject> forwardInviteMsg(@Header("Authorization") String authHeader, @Path("msg_id") int msg_id, @Body ForwardMsgRqAcp forwardMsgRqAcp);

    @POST("v1/fondue/{msg_id}/acp-change-msg-org/?")
    Call<JsonObject> changeMsgOrgAccept(@Header("Authorization") String authHeader, @Path("msg_id") int msg_id, @Body ForwardMsgRqAcp forwardMsgRqAcp);

    @POST("v1/fondue/{msg_id}/rq-change-msg-org/?")
    Call<JsonObject> changeMsgOrgRequest(@Header("Authorization") String authHeader, @Path("msg_id") int msg_id, @Body ForwardMsgRqAcp forwardMsgRqAcp);

    @POST("v1/fondue/{msg_id}/change-msg-org2/")
    Call<JsonObject> forwardInviteMsgV2(@Header("Authorization") String authHeader, @Path("msg_id") int msg_id, @Body ForwardInviteMsg forwardInviteMsg);

    @POST("v1/fondue-user/")
    Call<JsonObject> setEditProfile(@Header("Authorization") String authHeader,@Body SetImgProfile result);

    /**
     * Targets the same resource as patchUserInfo but takes the id as a String and sends a
     * SetImgProfile body. patchUserInfo takes an int id and a GetUser body.
     */
    @PATCH("v1/private/user/{id}/")
    Call<JsonObject> editInfoId(@Header("Authorization") String authHeader, @Path("id") String userId, @Body SetImgProfile result);

    @Headers("Content-Type: application/json")
    @GET("v1/fondue-user/slim-org-member/")
    Call<GetMemberGroup> getGroupMember(@Header("Authorization") String authHeader);


    @GET("v1/fondue-user/slim-org-member/")
    Call<GetMemberGroup> getGroupMemberSearch(@Header("Authorization") String authHeader, @Query("limit") int limit);

    @Headers("Content-Type: application/json")
    @POST("v1/fondue-org/{id}/add-user/")
    Call<JsonObject> setRoleMember(@Header("Authorization") String authHeader, @Body setRoleMember setRoleMember, @Path("id") int idGroup);

    /**
     * Targets the same users/ listing as getFollowOrgV2, which sends neither limit nor role.
     */
    @GET("v1/fondue-org/{id}/v2/users/")
    Call<GetUserMember> getUserMemberManageV2(@Header("Authorization") String authHeader, @Path("id") int id, @Query("limit") int limit, @Query("role") String role);

    @GET("v1/fondue-org/{group_id}/v2/users/")
    Call<GetUserMember> getFollowOrgV2(@Header("Authorization") String authHeader, @Path("group_id") int group_id);

    @GET("v1/fondue-user/search-members-org/?")
    Call<SearchUser> getSearchUserOrg(@Header("Authorization") String authHeader, @Query("limit") int limit, @Query("name") String name, @Query("id_org") int idGroup);

    /**
     * limit=50 is fixed in the path here and in the next two lookups, so callers cannot change the
     * page size.
     */
    @GET("v1/fondue-org/{group_id}/?limit=50")
    Call<GroupMember> getOrgProblemTypes(@Header("Authorization") String authHeader, @Path("group_id") int groupId);

    @GET("v1/fondue-problem-custom/?limit=50")
    Call<LookBassCustomTypeSearchFromPrmDao> getOrgProblemTypesSearchFromIdOrg(@Header("Authorization") String authHeader, @Query("fondue_group") int groupId);

    @GET("v1/fondue-problem-custom/?limit=50")
    Call<LookBassCustomTypeSearchFromPrmDao> getOrgProblemTypesSearchFromIdUser(@Header("Authorization") String authHeader, @Query("fondue_group") int groupId,@Query("user") int userId);


    /**
     * Unlike the two above, this lookup has no fixed limit and narrows by problem_id.
     */
    @GET("v1/fondue-problem-custom/")
    Call<LookBassCustomTypeSearchFromPrmDao> getOrgProblemTypesSearchFromPrmId(@Header("Authorization") String authHeader, @Query("fondue_group") int groupId, @Query("problem_id") int problem_id);

    @PATCH("v1/fondue/update-message-problem-custom-types/")
    Call<JsonObject> updateMessageProblem(@Header("Authorization") String authHeader,@Body ChangeProblem changeProblem);


    @GET("v1/type-fondue-org/")
    Call<FondueTypeOrg> getTypeOrg(@Header("Authorization") String authHeader);

    @GET("v1/fondue-org/fondue-qrcode/")
    Call<SearchQrCode> getQrCodeOrg(@Header("Authorization") String authHeader,@Query("group_id") int id, @Query("type_qr") String type_qr);


    /**
     * Registration and the token endpoints below send no Authorization header and return TokenApi.
     */
    @POST("api-auth/registration/")
    Call<TokenApi> registerUsername(@Body Register result);

    @GET("v1/private/user/{id}/")
    Call<GetUser> getInfoId(@Header("Authorization") String authHeader, @Path("id") String id);

    @PATCH("v1/private/user/{id}/")
    Call<JsonObject> patchUserInfo(@Header("Authorization") String authHeader,@Path("id") int id,@Body GetUser getUser);

    @POST("api-token-auth/")
    Call<TokenApi> getTokenUsername(@Body Login result);

    /**
     * getToken is overloaded on body type, and a GetToken or a TokenApi body is posted to the same
     * facebook endpoint. getTokenGoogle posts GetToken to the google endpoint.
     */
    @POST("api-token-social-auth/facebook/")
    Call<TokenApi> getToken(@Body GetToken result);

    @POST("api-token-social-auth/facebook/")
    Call<TokenApi> getToken(@Body TokenApi result);

    @POST("api-token-social-auth/google/")
    Call<TokenApi> getTokenGoogle(@Body GetToken result);

    /**
     * Three methods GET this same URL and differ only in the type the reply is parsed into:
     * ProblemTypeDao here, CallApiLocationDao for the next two.
     */
    @GET("v1/fondue-problem/?limit=50")
    Call<ProblemTypeDao> loadProblemTypes(@Header("Authorization") String authHeader);

    @GET("v1/fondue-problem/?limit=50")
    Call<CallApiLocationDao> loadHistoryCollectionApisProblem(@Header("Authorization") String authHeader);

    @GET("v1/fondue-problem/?limit=50")
    Call<CallApiLocationDao> loadHistoryCollectionApiProblem(@Header("Authorization") String authHeader);

    /**
     * Creating a report posts a ResultUpload. uploadPatchToApi and uploadPatchToApiV2 send the
     * same body type as a PATCH to v1/fondue/{id}/ and to its update-message/ segment.
     */
    @POST("v1/fondue/")
    Call<CallApiLocationDao> uploadMessageFondue(@Header("Authorization") String authHeader, @Body ResultUpload resultUpload);

    @GET("v1/fondue-message/{id}/")
    Call<Result> getMsgProblem(@Header("Authorization") String authHeader, @Path("id") int id);

    @GET("v1/state-org/?")
    Call<StateOrg> getStateOrg(@Header("Authorization") String authHeader, @Query("group") int groupId);

    @POST("api-token-refresh/")
    Call<TokenApi> getRefreshToken(@Body ReToken result);

    @GET("v1/fondue-message/{msg_id}/timeline/")
    Call<Timeline> getTimelineMsg(@Header("Authorization") String authHeader, @Path("msg_id") int msg_id);

    @GET("v1/fondue-user/gamification-score/")
    Call<GetUserScore> getUserScore(@Header("Authorization") String authHeader);

    @PATCH("v1/fondue/{id}/")
    Call<CallApiLocationDao> uploadPatchToApi(@Header("Authorization") String authHeader, @Path("id") int id, @Body ResultUpload resultUpload);

    @PATCH("v1/fondue/{id}/update-message/")
    Call<CallApiLocationDao> uploadPatchToApiV2(@Header("Authorization") String authHeader, @Path("id") int id, @Body ResultUpload resultUpload);

    /**
     * Fetches one message through the list endpoint's id query instead of getMsgProblem's {id}
     * path, so the reply comes back as the list type CallApiLocationDao.
     */
    @GET("v1/fondue-message/")
    Call<CallApiLocationDao> searchMessageV2(@Header("Authorization") String authHeader, @Query("id") int id);

    @PATCH("v1/fondue-org/{group_id}/")
    Call<JsonObject> setNoTiPrb(@Header("Authorization") String authHeader, @Path("group_id") int id, @Body SetSubNoTi setSubNoTi);
}
