/*
 * Stores and reads login and push settings in the private "login_info" SharedPreferences file
 * through GlobalVar.appContext. That context must be set before any call.
 */
package com.soldetia.companyoka.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferencesUtil {
    public static final String LOGIN_INFO = "login_info";
    public static final String CORP_ID = "cropid";
    public static final String ECITY = "ecity";

    public static final String PUSHONOFF = "pushonoff";

    /**
     * Clearing login_info also removes the push flag, so getPushonoff returns "on" afterwards. The
     * separate "draft" file is wiped as well.
     */
    public static void clearLoginInfo() {
        SharedPreferences sp = GlobalVar.appContext.getSharedPreferences(
                LOGIN_INFO, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        GlobalVar.appContext.getSharedPreferences("draft",
                Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void saveLoginInfo( int corpId, String eCity) {

        SharedPreferences sp = GlobalVar.appContext.getSharedPreferences(
                LOGIN_INFO, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt(CORP_ID, corpId);
        edit.putString(ECITY, eCity);
        // commit writes synchronously on the calling thread.
        edit.commit();
    }

    public static void savePushOnOff(String pushonoff) {
        SharedPreferences sp = GlobalVar.appContext.getSharedPreferences(
                LOGIN_INFO, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(PUSHONOFF, pushonoff);
        edit.commit();
    }

    public static int getCorpId() {
        SharedPreferences sp = GlobalVar.appContext.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        // Returns 0 when no login has been saved.
        return sp.getInt(CORP_ID, 0);
    }

    public static String geteCity() {
        SharedPreferences sp = GlobalVar.appContext.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        // Returns null when unset.
        return sp.getString(ECITY, null);
    }

    public static String getPushonoff() {
        SharedPreferences sp = GlobalVar.appContext.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        // Defaults to "on" when nothing was saved.
        return sp.getString(PUSHONOFF, "on");
    }
}
