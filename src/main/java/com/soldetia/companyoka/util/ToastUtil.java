package com.soldetia.companyoka.util;

import android.widget.Toast;

public class ToastUtil {

	/**
	 * Short toast on the application context, so it outlives the screen that shows it.
	 */
	public static void toast(String msg) {
		Toast.makeText(GlobalVar.appContext, msg, Toast.LENGTH_SHORT).show();
	}
}
