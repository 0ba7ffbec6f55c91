// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no Maven registry serves; written from
// this app's only caller, JiLuDiTuActivity. It draws no map: it keeps what it is given for a test to read.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** true once initialize has been called */
	public static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
