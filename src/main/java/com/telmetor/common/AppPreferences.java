/*
 * Wraps one private SharedPreferences file as typed getters and setters, one key per setting, so
 * callers across the app never handle key strings themselves. Each getter supplies the default
 * used when its key was never written. Each setter writes through apply(), which updates the
 * in-memory values at once and saves to disk in the background, so a getter called right after a
 * setter already sees the new value. Other classes build their own instances, and all of them
 * reach the same file, so a value written through one instance is read through another.
 */
package com.telmetor.common;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings({"unused", "WeakerAccess"})
public class AppPreferences {

    // Assigned once in the constructor and used by every accessor below.
    private SharedPreferences prefs;

    void setNightMode(boolean night_mode){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("night_mode",night_mode);
        editor.apply();
    }

    public void setShowEnableAutoStartPopup(boolean val){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_enable_auto_start_popup", val);
        editor.apply();
    }

    boolean getAppRaterDontShow(){
        return prefs.getBoolean("app_rater_dont_show", false);
    }

    // Written by AppRatingAndUpdater on every launch after it reads and increments the value from
    // getAppUsedCount.
    void setAppUsedCount(int count){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("app_used_count", count);
        editor.apply();
    }

    void setAppRaterDontShow(boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("app_rater_dont_show", value);
        editor.apply();
    }

    // Defaults to 0, so the first launch stores a count of 1.
    int getAppUsedCount(){
        return prefs.getInt("app_used_count", 0);
    }

    public boolean getShowEnableAutoStartPopup(){
        return prefs.getBoolean("show_enable_auto_start_popup", true);
    }

    public void setFirstRun(boolean val){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_run", val);
        editor.apply();
    }

    // Returns without writing when either value is empty, so a blank field never overwrites a
    // stored pair. Both values go into one editor, so they are saved together. A null argument
    // throws from equals.
    public void saveCredentials(String email,String pass){
        if(email.equals("") || pass.equals(""))return;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("email", email);
        editor.putString("password", pass);
        editor.apply();
    }

    // Returns a two-element array with the email at index 0 and the password at index 1; each
    // element is empty when nothing is stored.
    public String[] getCredentials(){
        String[] cred = new String[2];
        cred[0] = prefs.getString("email","");
        cred[1] = prefs.getString("password","");
        return cred;
    }

    // Removes both keys in one apply, after which getCredentials returns two empty strings.
    public void clearCredentials(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("email");
        editor.remove("password");
        editor.apply();
    }

    boolean getNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public void setKeyboardAlphaOrder(boolean alpha_order) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("keyboard_alpha_order", alpha_order);
        editor.apply();
    }

    public boolean getKeyboardAlphaOrder() {
        return prefs.getBoolean("keyboard_alpha_order", false);
    }

    // Defaults to true, so a fresh install reports a first run until setFirstRun(false) is called.
    public boolean getFirstRun(){
        return prefs.getBoolean("first_run", true);
    }

    public void setTheme(String theme){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("theme", theme);
        editor.apply();
    }

    public String getTheme(){
        return prefs.getString("theme", "orange");
    }

    public void setLastUpdateCheck(long time){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_update_check", time);
        editor.apply();
    }

    // Stays 0 until a check time has been stored.
    public long getLastUpdateCheck(){
        return prefs.getLong("last_update_check", 0);
    }

    public void setFcmToken(String fcm_token){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fcm_token", fcm_token);
        editor.apply();
    }

    // When no token has been stored, this returns the empty default that
    // MyFirebaseMessagingService.registerToken tests before saving one.
    public String getFcmToken(){
        return prefs.getString("fcm_token", "");
    }

    public void setNewFcm(boolean newFcm){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_new_fcm", newFcm);
        editor.apply();
    }

    public void setActive(boolean active){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_active", active);
        editor.apply();
    }

    public boolean getActive(){
        return prefs.getBoolean("is_active", false);
    }

    public void setAskPermissionToShowPopupMeaning(boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ask_permission_to_show_popup_meaning", val);
        editor.apply();
    }

    public boolean getAskPermissionToShowPopupMeaning() {
        return prefs.getBoolean("ask_permission_to_show_popup_meaning", true);
    }



    public void setPopupMeaningEnabled(boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("popup_meaning_enabled", val);
        editor.apply();
    }

    public boolean getPopupMeaningEnabled() {
        return prefs.getBoolean("popup_meaning_enabled", false);
    }

    public void setQuickSearch(boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("quick_search", val);
        editor.apply();
    }

    public boolean getQuickSearch() {
        return prefs.getBoolean("quick_search", false);
    }

    public void setSystemKeyboard(boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("system_keyboard", val);
        editor.apply();
    }

    public boolean getSystemKeyboard() {
        return prefs.getBoolean("system_keyboard", false);
    }


    // Both coordinates go through one editor, so x and y are always saved together.
    public void setQuickSearchPosition(int x, int y) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("quick_search_x", x);
        editor.putInt("quick_search_y", y);
        editor.apply();
    }

    // Returns {x, y}; with nothing stored this is {0, 100}.
    public int[] getQuickSearchPosition() {
        int vals[] = new int[2];
        vals[0] = prefs.getInt("quick_search_x", 0);
        vals[1] = prefs.getInt("quick_search_y", 100);
        return vals;
    }

    public void setSharedWord(String val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("shared_word", val);
        editor.apply();
    }

    public String getSharedWord() {
        return prefs.getString("shared_word","");
    }

    // Every context of the app that opens "MyPreferences" in MODE_PRIVATE reaches the same file,
    // which is why separate instances share values.
    public AppPreferences(Context context){
        prefs = context.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
    }
}
