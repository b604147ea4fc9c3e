/*
 * Holds a flat set of nullable integers that Gson reads from or writes to a JSON object whose keys
 * are dotted, module-style names such as account.EmailAddress or voice.FondueUser. Each private
 * field is bound to exactly one such key by its @SerializedName and has a plain getter and setter,
 * so callers only ever read or set single values. No field depends on another, nothing is
 * computed, and no call order is required.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultPatchOrg {
    /**
     * Gson takes the whole string, dot included, as one literal key rather than a nested path, so
     * the JSON must be flat with account.EmailAddress as a top-level key.
     */
    @SerializedName("account.EmailAddress")
    @Expose
    private Integer accountEmailAddress;
    @SerializedName("account.EmailConfirmation")
    @Expose
    private Integer accountEmailConfirmation;
    @SerializedName("admin.LogEntry")
    @Expose
    private Integer adminLogEntry;
    @SerializedName("authtoken.Token")
    @Expose
    private Integer authtokenToken;
    @SerializedName("basket.IncidentReport")
    @Expose
    private Integer basketIncidentReport;
    @SerializedName("basket.Point")
    @Expose
    private Integer basketPoint;
    @SerializedName("socialaccount.SocialAccount")
    @Expose
    private Integer socialaccountSocialAccount;
    @SerializedName("socialaccount.SocialToken")
    @Expose
    private Integer socialaccountSocialToken;
    @SerializedName("traffy.User")
    @Expose
    private Integer traffyUser;
    /**
     * Keys with underscores, such as traffy.User_groups, map to camel-case Java names. The JSON
     * key must match the annotation exactly, including case and underscores, or the value stays
     * null.
     */
    @SerializedName("traffy.User_groups")
    @Expose
    private Integer traffyUserGroups;
    @SerializedName("traffy.User_user_permissions")
    @Expose
    private Integer traffyUserUserPermissions;
    @SerializedName("voice.FondueGroupMember")
    @Expose
    private Integer voiceFondueGroupMember;
    @SerializedName("voice.FondueUser")
    @Expose
    private Integer voiceFondueUser;
    @SerializedName("voice.GroupRatingNComment")
    @Expose
    private Integer voiceGroupRatingNComment;
    @SerializedName("voice.MessageComment_likers")
    @Expose
    private Integer voiceMessageCommentLikers;
    /**
     * The Java names drop the underscores of keys like voice.Message_fd_likes, so match against
     * JSON by the annotation string, not the field name.
     */
    @SerializedName("voice.Message_fd_likes")
    @Expose
    private Integer voiceMessageFdLikes;
    @SerializedName("voice.Message_fd_subscribed_bys")
    @Expose
    private Integer voiceMessageFdSubscribedBys;


    /**
     * The accessors follow a different order from the field declarations. Gson binds by field
     * rather than through these methods, so their order does not affect the JSON mapping.
     */
    public Integer getSocialaccountSocialToken() {
        return socialaccountSocialToken;
    }

    public void setSocialaccountSocialToken(Integer socialaccountSocialToken) {
        this.socialaccountSocialToken = socialaccountSocialToken;
    }

    public Integer getVoiceMessageFdLikes() {
        return voiceMessageFdLikes;
    }

    public void setVoiceMessageFdLikes(Integer voiceMessageFdLikes) {
        this.voiceMessageFdLikes = voiceMessageFdLikes;
    }

    public Integer getVoiceMessageCommentLikers() {
        return voiceMessageCommentLikers;
    }

    public void setVoiceMessageCommentLikers(Integer voiceMessageCommentLikers) {
        this.voiceMessageCommentLikers = voiceMessageCommentLikers;
    }

    public Integer getAccountEmailAddress() {
        return accountEmailAddress;
    }

    public void setAccountEmailAddress(Integer accountEmailAddress) {
        this.accountEmailAddress = accountEmailAddress;
    }

    public Integer getAdminLogEntry() {
        return adminLogEntry;
    }

    public void setAdminLogEntry(Integer adminLogEntry) {
        this.adminLogEntry = adminLogEntry;
    }

    public Integer getTraffyUserUserPermissions() {
        return traffyUserUserPermissions;
    }

    public void setTraffyUserUserPermissions(Integer traffyUserUserPermissions) {
        this.traffyUserUserPermissions = traffyUserUserPermissions;
    }

    public Integer getVoiceFondueGroupMember() {
        return voiceFondueGroupMember;
    }

    public void setVoiceFondueGroupMember(Integer voiceFondueGroupMember) {
        this.voiceFondueGroupMember = voiceFondueGroupMember;
    }

    public Integer getAccountEmailConfirmation() {
        return accountEmailConfirmation;
    }

    public void setAccountEmailConfirmation(Integer accountEmailConfirmation) {
        this.accountEmailConfirmation = accountEmailConfirmation;
    }

    public Integer getVoiceMessageFdSubscribedBys() {
        return voiceMessageFdSubscribedBys;
    }

    public void setVoiceMessageFdSubscribedBys(Integer voiceMessageFdSubscribedBys) {
        this.voiceMessageFdSubscribedBys = voiceMessageFdSubscribedBys;
    }

    public Integer getVoiceGroupRatingNComment() {
        return voiceGroupRatingNComment;
    }

    public void setVoiceGroupRatingNComment(Integer voiceGroupRatingNComment) {
        this.voiceGroupRatingNComment = voiceGroupRatingNComment;
    }

    public Integer getVoiceFondueUser() {
        return voiceFondueUser;
    }

    public void setVoiceFondueUser(Integer voiceFondueUser) {
        this.voiceFondueUser = voiceFondueUser;
    }

    public Integer getSocialaccountSocialAccount() {
        return socialaccountSocialAccount;
    }

    public void setSocialaccountSocialAccount(Integer socialaccountSocialAccount) {
        this.socialaccountSocialAccount = socialaccountSocialAccount;
    }

    public Integer getAuthtokenToken() {
        return authtokenToken;
    }

    public void setAuthtokenToken(Integer authtokenToken) {
        this.authtokenToken = authtokenToken;
    }

    public Integer getTraffyUser() {
        return traffyUser;
    }

    public void setTraffyUser(Integer traffyUser) {
        this.traffyUser = traffyUser;
    }

    public Integer getTraffyUserGroups() {
        return traffyUserGroups;
    }

    public void setTraffyUserGroups(Integer traffyUserGroups) {
        this.traffyUserGroups = traffyUserGroups;
    }

    public Integer getBasketPoint() {
        return basketPoint;
    }

    public void setBasketPoint(Integer basketPoint) {
        this.basketPoint = basketPoint;
    }

    public Integer getBasketIncidentReport() {
        return basketIncidentReport;
    }

    public void setBasketIncidentReport(Integer basketIncidentReport) {
        this.basketIncidentReport = basketIncidentReport;
    }


}
