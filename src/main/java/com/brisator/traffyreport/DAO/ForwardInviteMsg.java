/*
 * Gson-mapped payload that names one origin group, a set of destination group ids, a state
 * sequence id, a scenario number and a notify flag. Every field is a boxed type or a set, so any
 * field left unset stays null, and Gson leaves null fields out of its JSON by default.
 */
package com.brisator.traffyreport.DAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class ForwardInviteMsg {

    @SerializedName("origin_group")
    @Expose
    private Integer originGroup;

    @SerializedName("destination_group")
    @Expose
    private HashSet<Integer> destinationGroup = null;

    @SerializedName("state_seq_id")
    @Expose
    private Integer stateSeqId;

    @SerializedName("scenario")
    @Expose
    private Integer scenario;

    @SerializedName("noti")
    @Expose
    private Boolean noti;

    public Integer getOriginGroup() {
        return originGroup;
    }

    public void setOriginGroup(Integer originGroup) {
        this.originGroup = originGroup;
    }

    public Integer getStateSeqId() {
        return stateSeqId;
    }

    public void setStateSeqId(Integer stateSeqId) {
        this.stateSeqId = stateSeqId;
    }

    public Integer getScenario() {
        return scenario;
    }

    public void setScenario(Integer scenario) {
        this.scenario = scenario;
    }

    public Boolean getNoti() {
        return noti;
    }

    public void setNoti(Boolean noti) {
        this.noti = noti;
    }

    public HashSet<Integer> getDestinationGroup() {
        return destinationGroup;
    }

    public void setDestinationGroup(HashSet<Integer> destinationGroup) {
        this.destinationGroup = destinationGroup;
    }
}
