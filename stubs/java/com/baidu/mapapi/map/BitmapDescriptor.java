// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no Maven registry serves; written from
// this app's only caller, JiLuDiTuActivity. It draws no map: it keeps what it is given for a test to read.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * The picture of a marker.
 */
public class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
