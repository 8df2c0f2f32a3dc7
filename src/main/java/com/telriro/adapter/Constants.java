/*
 * Holds app-wide settings as static fields that any class reads and writes directly. It also has a
 * check for MIUI that works through reflection on the hidden SystemProperties class.
 */
package com.telriro.adapter;

import android.util.Log;

/**
 * Values shared across the app. The ad and download fields start empty and are filled from the
 * remote config by the home tabs.
 */
public class Constants {
	public static final String APP_PACKAGENAME = "com.telriro.spr";
	public static String APP_NAME = "";
	public static String APP_DOWNLOAD = "";
	public static String GAME_DOWNLOAD = "";
	public static String GAME_VISIBLE = "";
	public static String APPID = "";
	public static String BannerPosID = "";
	public static String InterstitialPosID = "";
	public static String SDK_APP_KEY = "";
	public static String SDK_BANNER_AD_ID = "";
	public static String APP_ID_TEST = "";
	public static String APP_ID_RELEASE = "";
	public static String BANNER_POS_ID_TEST = "";
	public static String BANNER_POS_ID_RELEASE = "";
	// Account of the comment service.
	public static String CY_APPID = "";
	public static String CY_KEY = "";
	public static String CY_URL = "";

	/** Whether the device runs MIUI, whose picture picker takes a GET_CONTENT intent. */
	public static boolean getSystem() {
		try {
			// SystemProperties is not public API, so it is reached by reflection. The second
			// string is the default returned when the property is unset.
			String miui = (String) Class.forName("android.os.SystemProperties")
					.getMethod("get", String.class, String.class)
					.invoke(null, "ro.miui.ui.version.name", "");
			// An unset property yields the empty default, so any non-empty version name counts as
			// MIUI.
			return miui.length() > 0;
		} catch (Exception e) {
			// Any reflection failure is logged and treated as not MIUI.
			Log.i("getSystem", "" + e);
			return false;
		}
	}
}
