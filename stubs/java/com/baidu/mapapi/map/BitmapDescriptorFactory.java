// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no Maven registry serves; written from
// this app's only caller, JiLuDiTuActivity. It draws no map: it keeps what it is given for a test to read.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
