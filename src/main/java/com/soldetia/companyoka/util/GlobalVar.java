/*
 * Holds app-wide mutable state in static fields that any code reads and writes without
 * synchronization, and derives a device identifier. getImei returns the telephony device id. When
 * that is null, it falls back to a random identifier kept in the "imei" preferences. That
 * identifier is created on first use and reused after that, so it stays stable until the app's
 * data is cleared.
 */
package com.soldetia.companyoka.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class GlobalVar {
	public static final boolean isTest=false;
	public static int curConvUserId;
	public static String mobile;
	public static List<Activity> activityList = new ArrayList<Activity>();// 当前显示的Activity
	public static Activity currentActivity;// 当前Activity

	/**
	 * Stays false until NetworkListener receives its first broadcast, so post refuses to send
	 * before then.
	 */
	public static boolean isNetworkConnected = false;

	public static boolean hasNewVersion = false;
	public static boolean isLastUploadFail = false;
	public static int lastUploadSteps = 0;
	public static boolean hasMenuKey = true;
	public static String currentCity;

	public static String versionName;
	public static String versionUrl;
	public static Context appContext;

	public static double lng;
	public static double lat;
	public static String address;
	public static Set<String> Tags = new HashSet<String>();

	public static String getImei(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null) {
			SharedPreferences sp = ctx.getSharedPreferences("imei", Context.MODE_PRIVATE);
			String imeiFromConfig = sp.getString("imei", null);
			if (imeiFromConfig == null) {
				// A UUID with its dashes removed, 32 hex characters.
				imei = UUID.randomUUID().toString().replaceAll("-", "");
				// commit writes synchronously, so the value is stored before it is read back.
				sp.edit().putString("imei", imei).commit();
			} 
			// Re-read in both branches, so a stored value and a new one are returned the same way.
			imei = sp.getString("imei", null);
		}
		return imei;
	}
}
