// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no Maven registry serves; written from
// this app's only caller, JiLuDiTuActivity. It draws no map: it keeps what it is given for a test to read.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers added to it, the last centre it was moved to and the my-location switch.
 */
public class BaiduMap {
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public LatLng center;
	public boolean myLocationEnabled;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void addOverlay(MarkerOptions options) {
		markers.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.getTarget();
	}
}
