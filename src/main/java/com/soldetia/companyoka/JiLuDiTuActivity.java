/*
 * Shows a map with one round avatar marker for each member listed in the JSON text passed in as
 * the data extra. onCreate initializes the map SDK before inflating the layout, then walks each
 * outer element's "membs" array and reads lat, lng and avatar from every member. Each avatar loads
 * asynchronously, and only a loaded image becomes a marker, so the final map centre is whichever
 * image finished last. The lifecycle overrides forward pause, resume and destroy to the map view.
 */
package com.soldetia.companyoka;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.ImageUtil;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 地图界面
 */
@EActivity
@NoTitle
@Fullscreen
public class JiLuDiTuActivity extends BaseActivity{

    private MapView mMapView;  
      
    private BaiduMap mBaiduMap; 
   
	/**
	 * JSON array text; each element needs a "membs" field holding an array (inline or as a string)
	 * of objects with lat, lng and an optional avatar.
	 */
	@Extra
	String data;
	/**
	 * Marker edge length in pixels, taken from the icon_size dimension so icons follow screen
	 * density.
	 */
	int size;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The SDK is initialized before setContentView inflates the layout that holds the MapView.
		SDKInitializer.initialize(getApplicationContext());  
		setContentView(R.layout.activity_jiluditu);
		initTitle("显示地图");
                size = getResources().getDimensionPixelSize(R.dimen.icon_size);
		mMapView = (MapView)findViewById(R.id.bmapview); 
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				// getString returns the text of membs even when it is an inline array, so the
				// second parse handles both forms.
				String membsString = jsonArray.getJSONObject(i).getString("membs");
				JSONArray membsArray = new JSONArray(membsString);
				for (int j = 0; j < membsArray.length(); j++) {
					// getDouble throws when a member lacks lat or lng, which ends both loops in
					// the catch below; loads already started still add their markers.
					Double lat = membsArray.getJSONObject(j).getDouble("lat");// 纬度
					Double lng = membsArray.getJSONObject(j).getDouble("lng");// 经度
					System.out.println("lat + lng ==" + lat + "           " + lng);
					// optString gives an empty string when avatar is absent, so the URL is then
					// just the image folder.
					String urlString = RequestFactory.SERVER_IMAGE_FOLDER+ membsArray.getJSONObject(j).optString("avatar");
					LatLng ptCenter = new LatLng(lat, lng);// 头像标记的坐标点
                                         // Failures and cancellations are ignored, so a member
                                         // whose image does not load gets no marker.
                                         ImageLoader.getInstance().loadImage(urlString, new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                // Scaled to a square of size by size pixels whatever
                                                // the source shape; for example, an icon_size of 40
                                                // gives a 40×40 bitmap before the corners are
                                                // rounded.
                                                Bitmap bitmap =Bitmap.createScaledBitmap(loadedImage, size, size, true);
                                                mBaiduMap.addOverlay(new MarkerOptions().position(ptCenter)
                                                        .icon(BitmapDescriptorFactory.fromBitmap(ImageUtil.createRoundConerImage(bitmap))));
                                                // Every completed load recentres the map on its own
                                                // marker.
                                                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ptCenter));               
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// The MapView receives the activity's pause, resume and destroy calls so it can pause and
		// release its rendering.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	
	
	
	
}
