/*
 * Process-wide store for launcher settings and flags, backed by one SharedPreferences file. init
 * must run once before getInstance, which otherwise returns null. Every getter reads a fixed key
 * with its own default, and every setter writes that key through an editor and commit, which
 * writes synchronously. Many flags are one-way: a disable or hide method writes false and nothing
 * here writes true again, so only clearAll brings the default back. Key strings are what is stored
 * on disk, so renaming one, even to correct its spelling, leaves earlier values unreachable.
 */
package com.zenlanor.cma;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlanor.cma.clauncher.LauncherHelper;

public final class AppPreferences {
    /**
     * Created by the first init call and never replaced.
     */
    private static AppPreferences instance;
    /**
     * Application context, so the singleton does not hold on to the Activity passed to init.
     */
    private Context appContext;


    private SharedPreferences prefs;
    
    // Privacy
    private final String privacyFirstOpenKey = "privacy_first_open";
    private final String privacyPasswordKey = "privacy_password";

    private final String dragBorderTipKey = "drag_border_tip";
    
    private final String needSubmitDefaultEventKey = "need_submit_default_event";
    private final String isOldUserKey = "is_old_user";

    private final String keyguardEmergencyTypeKey = "keyguard_emergency_type";
    private final String oldVersionCodeKey = "old_version_code";
    /**
     * The stored key keeps this spelling; saved version codes are found only under it.
     */
    private final String currentVersionCodeKey = "cureent_version_code";

    private final String temperatureTypeKey = "temperature_type";
    private final String weatherXmlKey = "weather_xml";
    
    private final String oldVersionKey = "oldVersion";
    private final String nowVersionKey = "nowVersion";
    private final String compVersionKey = "compVersion";

    /**
     * Opens the file named packageName + "_preferences", e.g. com.example_preferences for package
     * com.example; MODE_MULTI_PROCESS asks the framework to reload the file when another process
     * has changed it.
     */
    private AppPreferences(Context context) {
        appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * Only the first call builds the instance; later calls, even with another Context, change
     * nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static AppPreferences getInstance() {
        return instance;
    }
    
    /**
     * Removes every key in the file, including passwords, counters and version data, so all
     * getters fall back to their defaults.
     */
    public final void clearAll() {
        prefs.edit().clear().commit();
    }
    
    // Quick setting
    /**
     * 获取quick setting列表
     * 
     * @param json
     *            默认值
     */
    public final String getEffectsSettings(String json){
        // Returns the caller's json argument when nothing has been saved yet.
        return prefs.getString("effects_settings", json);
    }
    
    /**
     * 保存quick setting列表
     * @param json
     */
    public final void setEffectsSettings(String json){
        prefs.edit().putString("effects_settings", json).commit();
    }
    
    
    /**
     * 设置总使用时间
     * 
     * @param time
     *            使用时间
     */
    public final void setUsedTime(long time) {
        // The key spelling uesd_time must match getUsedTime exactly, or reads fall back to 0.
        prefs.edit().putLong("uesd_time", time).commit();
    }
    
    /**
     * 获取总使用时间
     * 
     * @return time
     */
    public final long getUsedTime() {
        return prefs.getLong("uesd_time", 0);
    }
    
    /**
     * 设置使用天数
     * 
     * @param days
     */
    public final void setUsedDays(int days) {
        // Written under uesed_days, the same key getUsedDays reads.
        prefs.edit().putInt("uesed_days", days).commit();
    }
    
    public final int getUsedDays() {
        return prefs.getInt("uesed_days", 0);
    }
    
    
    public final boolean getLockerSwitch(){
        // Defaults to true, so the locker counts as on until it is explicitly switched off.
        return prefs.getBoolean("locker_switch", true);
    }
    
    /**
     * 锁屏是否开启
     * @param b
     */
    public final void setLockerSwitch(boolean b) {
        prefs.edit().putBoolean("locker_switch", b).commit();
    }
    
    public final String getLockerMessage(){
        // Returns null when no message has been saved.
        return prefs.getString("locker_message", null);
    }
    
    public final void setLockerMessage(String newMessage) {
        prefs.edit().putString("locker_message", newMessage).commit();
    }
    
    /**
     * 设置显示消息列表
     * 
     * @param list
     */
    public final void setKeyguardMsgEnableList(String list) {
        prefs.edit().putString("keyguard_msg_enable_list", list).commit();
    }

    /**
     * 获取消息列表
     * 
     * @return null或者保存的列表
     */
    public final String getKeyguardMsgEnableList() {
        return prefs.getString("keyguard_msg_enable_list", null);
    }
    
    public final boolean isKeyguardMsgTipsEnabled() {
        // Defaults to true; disableKeyguardMsgTips is the only writer here, and it writes false.
        return prefs.getBoolean("keyguard_msg_tips_enabled", true);
    }
    
    public final void disableKeyguardMsgTips() {
        prefs.edit().putBoolean("keyguard_msg_tips_enabled", false).commit();
    }
    
    // Lock screen
    public final String getKeyguardPassword() {
        // Returns null when no password has been saved.
        return prefs.getString("keyguard_password", null);
    }
    
    public final void setKeyguardPassword(String newMessage) {
        prefs.edit().putString("keyguard_password", newMessage).commit();
    }
    
    public final void setKeyguardPasswordType(int newType) {
        prefs.edit().putInt("keyguard_password_type", newType).commit();
    }
    
    /**
     * 获取密码类型，默认0
     * 
     * @return
     */
    public final int getKeyguardPasswordType() {
        return prefs.getInt("keyguard_password_type", 0);
    }
    

    
    // Drawer blur
    /**
     * 配置打开抽屉是否开启模糊效果（默认开启）
     * 
     * @return boolean
     * 
     */
    public final boolean isDrawerBlurEnabled() {
        return prefs.getBoolean("drawer_background_blur_enabled", true);
    }

    public final void setDrawerBlurEnabled(boolean newMessage) {
        prefs.edit().putBoolean("drawer_background_blur_enabled", newMessage).commit();
    }
    
    // Wallpaper scroll
    /**
     * 是否开启滑动使壁纸跟随（默认开启）
     * 
     * @return
     */
    public final boolean isWallpaperScrollEnabled() {
        return prefs.getBoolean("wallpaper_scroll_enable", true);
    }

    public final void setWallpaperScrollEnabled(boolean newMessage) {
        prefs.edit().putBoolean("wallpaper_scroll_enable", newMessage).commit();
    }
    
    public final boolean isChristmasWallpaperEnabled() {
        // Defaults to true; disableChristmasWallpaper writes false and nothing here sets it back.
        return prefs.getBoolean("apply_christmas_wallpaper_enable", true);
    }

    public final void disableChristmasWallpaper() {
        prefs.edit().putBoolean("apply_christmas_wallpaper_enable", false).commit();
    }
    public final boolean isParticleAnimEnabled() {
        // Defaults to true until setParticleAnimEnabled writes false.
        return prefs.getBoolean("particle_anim_enable", true);
    }

    public final void setParticleAnimEnabled(boolean newMessage) {
        prefs.edit().putBoolean("particle_anim_enable", newMessage).commit();
    }

    public final void disableIndicatorCling() {
        // Shares the indicator_cling key with isIndicatorClingShown, so after this call that
        // getter returns false.
        prefs.edit().putBoolean("indicator_cling", false).commit();
    }
    
    public final boolean isIndicatorClingShown() {
        return prefs.getBoolean("indicator_cling", true);
    }
    
    public final void disableIconSortingNew() {
        prefs.edit().putBoolean("icon_sorting_new", false).commit();
    }

    public final void setResetFlag(boolean newMessage) {
        prefs.edit().putBoolean("reset", newMessage).commit();
    }
    
    public final boolean getResetFlag() {
        // Defaults to false when never set.
        return prefs.getBoolean("reset", false);
    }
    
    /**
     * allAppSort(String) 标记全部app排序情况
     * */
    public final String getAllAppSort() {
        // Returns null when no sort state has been saved.
        return prefs.getString("all_app_sort", null);
    }

    public final void setAllAppSort(String newMessage) {
        prefs.edit().putString("all_app_sort", newMessage).commit();
    }
    
    /**
     * 标记精品中心已升级
     * */
    public final void markBoutiqueCenterUpgraded() {
        // Writes true under upgrade_boutique_center; only clearAll removes it again.
        prefs.edit().putBoolean("upgrade_boutique_center", true).commit();
    }
    
    /**
     * 配置是否显示拖拽边框提示，默认显示
     * 
     * @return
     */
    public final boolean isDragBorderTipShown(){
        return prefs.getBoolean(dragBorderTipKey, true);
    }
    
    /**
     * 标记不再弹出拖拽边框提示
     */
    public final void hideDragBorderTip() {
        // After this call isDragBorderTipShown returns false until clearAll removes the key.
        prefs.edit().putBoolean(dragBorderTipKey, false).commit();
    }
    
    public final int getIntByKey(String key) {
        // Missing keys read as -51, so a caller can tell an absent key from a stored one by
        // comparing with it, though a stored -51 looks the same as absent. Example:
        // getIntByKey("x") returns -51 on a fresh file and 4 after putIntByKey("x", 4).
        return prefs.getInt(key, -51);
    }
    
    public final void putIntByKey(String key, int value) {
        // Accepts any key, so it can overwrite keys used by the typed methods, such as
        // keyguard_password_type.
        prefs.edit().putInt(key, value).commit();
    }
    

    /**
     * 检查是否第一次打开隐私
     * 
     * @return boolean
     * 
     */
    public final boolean isPrivacyFirstOpen() {
        // Defaults to true until clearPrivacyFirstOpen writes false.
        return prefs.getBoolean(privacyFirstOpenKey, true);
    }

    /**
     * 标记第一次打开隐私过了
     */
    public final void clearPrivacyFirstOpen() {
        prefs.edit().putBoolean(privacyFirstOpenKey, false).commit();
    }

    /**
     * 获取隐私加解锁密码
     * 
     * 
     * @return String
     * 
     */
    public final String getPrivacyPassword() {
        // Returns null when no privacy password has been saved.
        return prefs.getString(privacyPasswordKey, null);
    }
    
    /**
     * 保存隐私加解锁密码
     * 
     * @param newPassword
     */
    public final void setPrivacyPassword(String newPassword) {
        prefs.edit().putString(privacyPasswordKey, newPassword).commit();
    }
    
    public final void saveVersions(String oldVersion, String newVersion){
        // Both strings go through one editor and one commit, so they are written together.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(oldVersionKey, oldVersion).putString(nowVersionKey, newVersion).commit();
    }
    
    public final String getNowVersion(){
        // Returns null until saveVersions has run.
        return prefs.getString(nowVersionKey, null);
    }
    
    public final void disableLockerPasswordShow() {
        // The key spelling locker_passowrd_show_enable must stay identical to the one
        // isLockerPasswordShowEnabled reads.
        prefs.edit().putBoolean("locker_passowrd_show_enable", false).commit();
    }
    // 是否允许锁屏密码显示
    public final boolean isLockerPasswordShowEnabled() {
        return prefs.getBoolean("locker_passowrd_show_enable", true);
    }
    
    public final void disableIndividuationTip() {
        prefs.edit().putBoolean("individuation_tip_show_enable", false).commit();
    }
    /**
     * 是否显示个性化tip
     * @return
     */
    public final boolean isIndividuationTipShown() {
        return prefs.getBoolean("individuation_tip_show_enable", true);
    }

    public final boolean shouldShowIndividuationTip() {
        // Gives the same result as isIndividuationTipShown, which it calls.
        return isIndividuationTipShown();
    }

    public final boolean isLockerPasswordShowAllowed() {
        // True only when the stored flag is on and LauncherHelper.isLockerDisabled() returns
        // false; e.g. a stored true with the locker disabled gives false.
        return isLockerPasswordShowEnabled() && !LauncherHelper.isLockerDisabled();
    }
    
    /**
     * 设置紧急联系人类型
     * @param keyguardEmergencyType
     */
    public final void setKeyguardEmergencyType(int keyguardEmergencyType) {
        prefs.edit().putInt(keyguardEmergencyTypeKey, keyguardEmergencyType).commit();
    }
    
    /**
     * 获取紧急联系人类型，默认1
     * @return
     */
    public final int getKeyguardEmergencyType() {
        return prefs.getInt(keyguardEmergencyTypeKey, 1);
    }
    
    /**
     * 保存当前的版本号和旧的版本号
     * 
     * @param oldVersionCode
     * @param currentVersionCode
     */
    public final void saveVersionCodes(int oldVersionCode, int currentVersionCode) {
        // Both codes are written in one commit, so neither is saved without the other.
        prefs.edit().putInt(oldVersionCodeKey, oldVersionCode)
                .putInt(currentVersionCodeKey, currentVersionCode).commit();
    }
    
    /**
     * 返回当前的版本号
     * 
     * @return
     */
    public final int getCurrentVersionCode() {
        // Returns 0 when saveVersionCodes has never run.
        return prefs.getInt(currentVersionCodeKey, 0);
    }
    
    public final void setWoeid(String Woeid) {
        prefs.edit().putString("woeid", Woeid).commit();
    }
    
    public final String getWoeid() {
        // Returns null until setWoeid has stored a value.
        return prefs.getString("woeid", null);
    }
    
    public final void setTemperatureType(int type) {
        prefs.edit().putInt(temperatureTypeKey, type).commit();
    }
    
    public final int getTemperatureType() {
        // Defaults to 1 when no temperature type is saved.
        return prefs.getInt(temperatureTypeKey, 1);
    }
    
    public final void setWeatherXml(String xml) {
        prefs.edit().putString(weatherXmlKey, xml).commit();
    }
    
    public final String getWeatherXml() {
        // Returns null when no weather XML has been saved.
        return prefs.getString(weatherXmlKey, null);
    }
    
    public final boolean shouldSubmitDefaultEvent() {
        // Defaults to true; disableDefaultEventSubmit is the only writer here.
        return prefs.getBoolean(needSubmitDefaultEventKey, true);
    }
    
    public final void disableDefaultEventSubmit() {
        prefs.edit().putBoolean(needSubmitDefaultEventKey, false).commit();
    }
    
    /**
     * 是否允许文件夹里面应用聚合的功能开启
     * @return
     */
    public final boolean isFolderAppsRecommendEnabled() {
        // Defaults to true.
        return prefs.getBoolean("folder_apps_recommend", true);
    }

    public final void setFolderAppsRecommend(boolean enable) {
        prefs.edit().putBoolean("folder_apps_recommend", enable).commit();
    }
    
    public final float getWallpaperColor() {
        // Returns -1 when no color has been saved; the value is stored as a float.
        return prefs.getFloat("wallpaper_color", -1);
    }
    
    public final void setWallpaperColor(float color) {
        prefs.edit().putFloat("wallpaper_color", color).commit();
    }
    
    public final boolean isWallpaperChanged() {
        // Defaults to false.
        return prefs.getBoolean("wallpaper_changed", false);
    }

    public final void setWallpaperChanged(boolean r) {
        prefs.edit().putBoolean("wallpaper_changed", r).commit();
    }
    
    public final int getLastPeriod() {
        // Returns -1 when no period has been saved.
        return prefs.getInt("last_period", -1);
    }

    public final void setLastPeriod(int period) {
        prefs.edit().putInt("last_period", period).commit();
    }
    
    /**
     * 得到某个key的计数器
     * @param key
     * @return
     */
    public final int getCounterForKey(String key){
        // Reads key + "1" with default 0, e.g. key "share" reads share1, while a null or empty key
        // returns 0 without touching the file. Because of the suffix, getIntByKey("share1") reads
        // the same entry, but with default -51.
        int c = 0;
        if(!TextUtils.isEmpty(key)){
            c = prefs.getInt(key+"1", 0);
        }
        return c;
    }

    /**
     * set某个key的计数器
     * @param key
     * @param c
     */
    public final void setCounterForKey(String key, int c){
        // A null or empty key is ignored and nothing is written; otherwise the value goes to key +
        // "1", the entry getCounterForKey reads.
        if(!TextUtils.isEmpty(key)){
            prefs.edit().putInt(key+"1", c).commit();
        }
    }


}
