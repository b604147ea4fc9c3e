/*
 * Typed getters and setters over one private SharedPreferences file named "NotiBus". It holds
 * login state, profile details, tokens, location, dialog flags and stored notification ids. Each
 * setter puts one key on the shared editor and commits it at once. Each getter returns a fixed
 * default when its key is absent, so callers must read those defaults, such as "0", "not" or null,
 * as unset. Instances built from any Context of the app use the same file.
 */
package com.brisator.traffyreport.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferProfile {

    private SharedPreferences sharedPerfsNoTiProfile;
    /**
     * One editor shared by all setters. Each put is committed immediately, so no change waits for
     * a later call.
     */
    private SharedPreferences.Editor editorNoTiBus;

    public SharedPreferProfile(Context context)  {

        // With a null context the NullPointerException is caught and both fields stay null, so any
        // later getter or setter throws.
        try {
            sharedPerfsNoTiProfile =  context.getSharedPreferences("NotiBus", Context.MODE_PRIVATE);
            editorNoTiBus = sharedPerfsNoTiProfile.edit();
        } catch (NullPointerException ex){
            ex.printStackTrace();
        }

    }

    public void resetSharedPreProfile(){
        // Removes every key, including login status, tokens and the terms flag, so all getters
        // fall back to their defaults.
        editorNoTiBus.clear();
        // commit writes synchronously on the calling thread, and its success result is ignored
        // here and in every setter.
        editorNoTiBus.commit();
    }

    public void setDialogHelp(int data) {
        editorNoTiBus.putInt("dialogHelp", data);
        editorNoTiBus.commit();
    }

    /**
     * 0 means the flag was never stored; the other dialog flags use the same default.
     */
    public Integer getDialogHelp() {
        return sharedPerfsNoTiProfile.getInt("dialogHelp", 0);
    }

    public void setDialogWelcome(int data) {
        editorNoTiBus.putInt("dialogWelcome", data);
        editorNoTiBus.commit();
    }

    public Integer getDialogWelcome() {
        return sharedPerfsNoTiProfile.getInt("dialogWelcome", 0);
    }

    public void setDialogAuthPhone(int data) {
        editorNoTiBus.putInt("dialogAuthPhone", data);
        editorNoTiBus.commit();
    }

    public Integer getDialogAuthPhone() {
        return sharedPerfsNoTiProfile.getInt("dialogAuthPhone", 0);
    }

    public void setNameProfile(String name) {
        editorNoTiBus.putString("name", name);
        editorNoTiBus.commit();
    }

    public String getNameProfile(){
        // Defaults differ by key: "Not" here, "00000" for id, "not" for username and password. A
        // check for an unset value must compare with the matching string.
        return sharedPerfsNoTiProfile.getString("name","Not");
    }

    public void setIDProfile(String id) {
        editorNoTiBus.putString("id", id);
        editorNoTiBus.commit();
    }

    public String getIdProfile(){
        return sharedPerfsNoTiProfile.getString("id","00000");
    }

    public boolean isStatusLogin() {
        return sharedPerfsNoTiProfile.getBoolean("login", false);
    }

    public void setStatusLogin(boolean login) {
        editorNoTiBus.putBoolean("login", login);
        editorNoTiBus.commit();
    }

    public void setUsername(String un){
        editorNoTiBus.putString("username", un);
        editorNoTiBus.commit();
    }

    public void setPassword(String pw){
        editorNoTiBus.putString("password", pw);
        editorNoTiBus.commit();
    }

    public String getUsername(){
        return sharedPerfsNoTiProfile.getString("username","not");
    }


    public String getPassword(){
        return sharedPerfsNoTiProfile.getString("password","not");
    }

    public void setProfilePicUrl(String picUrl) {
        editorNoTiBus.putString("profilePicUrl", picUrl);
        editorNoTiBus.commit();
    }

    public String getProfilePicUrl() {
        return sharedPerfsNoTiProfile.getString("profilePicUrl", "");
    }

    public void setTypeLogin(String typeLogin) {
        editorNoTiBus.putString("type-login", typeLogin);
        editorNoTiBus.commit();
    }

    public String getTypeLogin() {
        // Null when never set, unlike most string getters here, so callers must check for null.
        return sharedPerfsNoTiProfile.getString("type-login", null);
    }

    public void setIdUsername(String id) {
        editorNoTiBus.putString("id-username", id);
        editorNoTiBus.commit();
    }

    public String getIdUsername() {
        return sharedPerfsNoTiProfile.getString("id-username", "0");
    }

    public void settpyeproblem(String data){
        editorNoTiBus.putString("tpyeproblem1", data);
        editorNoTiBus.commit();

    }

    public String gettpyeproblem() {
        // Falls back to a fixed Thai label when no problem type was stored.
        return sharedPerfsNoTiProfile.getString("tpyeproblem1", "ทางเท้า");
    }

    public void setTab(int id) {
        editorNoTiBus.putInt("Tab", id);
        editorNoTiBus.commit();
    }

    public int getTab() {
        return sharedPerfsNoTiProfile.getInt("Tab", 0);
    }

    /**
     * SharedPreferences does not support changing this set after storing it, nor changing the set
     * that getNotiID returns.
     */
    public void setNotiID(HashSet<String> setPush) {
        editorNoTiBus.putStringSet("NotiId", setPush);
        editorNoTiBus.commit();
    }

    public Set<String> getNotiID() {
        return sharedPerfsNoTiProfile.getStringSet("NotiId", new HashSet<String>());
    }

    public void clearNotiID() {
        // Stores an empty set instead of removing the key; getNotiID returns an empty set in both
        // cases.
        editorNoTiBus.putStringSet("NotiId", new HashSet<String>());
        editorNoTiBus.commit();
    }

    public void setStatusGallery(boolean status) {
        editorNoTiBus.putBoolean("gallery", status);
        editorNoTiBus.commit();
    }

    public boolean getStatusGallery() {
        return sharedPerfsNoTiProfile.getBoolean("gallery", false);
    }

    /**
     * Kept under "token", apart from the "tokenJwt" key; the two values are independent.
     */
    public void setToken(String token) {
        editorNoTiBus.putString("token", token);
        editorNoTiBus.commit();
    }

    public String getToken() {
        return sharedPerfsNoTiProfile.getString("token", "0");
    }

    public void setAccountName(String name) {
        editorNoTiBus.putString("account", name);
        editorNoTiBus.commit();
    }

    public String getAccountName() {
        return sharedPerfsNoTiProfile.getString("account", "0");
    }

    /**
     * Coordinates are stored as strings and default to "0", not to null, when unset.
     */
    public void setLat(String lat) {
        editorNoTiBus.putString("lat", lat);
        editorNoTiBus.commit();
    }

    public String getLat() {
        return sharedPerfsNoTiProfile.getString("lat", "0");
    }

    public void setLon(String lon) {
        editorNoTiBus.putString("lon", lon);
        editorNoTiBus.commit();
    }

    public String getLon() {
        return sharedPerfsNoTiProfile.getString("lon", "0");
    }

    public void setPhotoOrg(String orgPaid) {
        editorNoTiBus.putString("orgPaid", orgPaid);
        editorNoTiBus.commit();
    }

    public String getPhotoOrg() {
        return sharedPerfsNoTiProfile.getString("orgPaid", "");
    }

    public void setTokenJwt(String tokenJwt) {
        editorNoTiBus.putString("tokenJwt", tokenJwt);
        editorNoTiBus.commit();
    }

    /**
     * No setter in this class writes "email", so this returns null unless the file already holds
     * that key.
     */
    public String getEmail() {
        return sharedPerfsNoTiProfile.getString("email", null);
    }

    public String getTokenJwt() {
        return sharedPerfsNoTiProfile.getString("tokenJwt", null);
    }

    /**
     * Stored as a plain string in whatever format the caller uses; nothing here parses it.
     */
    public void setTimeTokenJwt(String TimeToutTokenJwt) {
        editorNoTiBus.putString("TimeTokenJwt", TimeToutTokenJwt);
        editorNoTiBus.commit();
    }

    public String getTimeTokenJwt() {
        return sharedPerfsNoTiProfile.getString("TimeTokenJwt", null);
    }

    //โชว์ Term C
    public void setCheckTermCondition(Boolean fl) {
        editorNoTiBus.putBoolean("CheckedTerm", fl);
        editorNoTiBus.commit();
    }

    public Boolean getCheckTermCondition() {
        // The primitive result is boxed, so this never returns null.
        return sharedPerfsNoTiProfile.getBoolean("CheckedTerm", false);
    }

}
