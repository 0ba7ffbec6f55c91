package com.soldetia.companyoka;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.logic.NetworkListener;
import com.soldetia.companyoka.util.GlobalVar;

import java.io.IOException;
import java.io.InputStream;

/**
 * Process start: sets GlobalVar.appContext before anything reads it, then sets up the image loader,
 * JPush and the network listener.
 */
public class MyApplication extends Application {

	/**
	 * 圆形头像; cached in memory and on disk.
	 */
	public static DisplayImageOptions roundDispOption = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(500))
			.build();

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalVar.appContext = getApplicationContext();

		// 图片加载: network images go through RequestFactory.url, so the server address setting
		// applies to them too.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new ServerImageDownloader(this))
				.build();
		ImageLoader.getInstance().init(config);

		// 推送
		JPushInterface.init(this);

		// 网络状态: the first broadcast after registering sets GlobalVar.isNetworkConnected.
		registerReceiver(new NetworkListener(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	static class ServerImageDownloader extends BaseImageDownloader {

		public ServerImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
			return super.getStreamFromNetwork(RequestFactory.url(imageUri), extra);
		}
	}
}
