/*
 * Sends HTTP requests through one shared asynchronous client and downloads files to external
 * storage on a background task. The static post and getBinary calls pass the URL through url(),
 * which can point the code's own server at another host. post first checks
 * GlobalVar.isNetworkConnected: when offline it shows a toast and sends nothing. download stores
 * the listener on the instance, runs downloadImage off the main thread, and passes the resulting
 * path, or null, to that listener on the main thread.
 */
package com.soldetia.companyoka.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.LogX;
import com.soldetia.companyoka.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class RequestFactory {
	/**
	 * params[0] is the URL and params[1] the file name. The listener field of the enclosing
	 * instance is read only when the task finishes.
	 */
	private class SendHttpRequestTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			LogX.print("download path===" + result);
			// Called on failure too, with result null, so the listener must check for null.
			listener.onSuccess(result);
		}

	}

	/**
	 * Ends with a slash, and the folder constants append to it. url() swaps this prefix for
	 * another server.
	 */
	public static final String Host_SERVER = "https://203.0.113.10/OKSystem/";
	public static final String SERVER_FILE_FOLDER = Host_SERVER + "upload/";
	public static final String SERVER_IMAGE_FOLDER = Host_SERVER + "avatar/";
	public static final String SERVER_IMAGE_FOLDER_QR = Host_SERVER + "qr/";
	/**
	 * Each request gets its own context over the client's shared one: Apache HttpClient keeps the
	 * request's connection in it, and two requests at once would otherwise use each other's.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};
	static {
		// 20000 ms, applied to every request, because all calls share this one static client.
		client.setTimeout(20000);
	}

	/**
	 * Points a URL of the code's own server at the server that the system property oka.server
	 * names; unset, the URL stays as it is.
	 */
	public static String url(String url) {
		String server = System.getProperty("oka.server");
		// String.replace swaps every occurrence, not just a leading one. With the property set to
		// S, Host_SERVER + "upload/a.png" becomes S + "upload/a.png". URLs that do not contain
		// Host_SERVER come back unchanged.
		return server == null || url == null ? url : url.replace(Host_SERVER, server);
	}

	OnDownloadListener listener;

	/**
	 * If the device is offline, the handler is never called, so a caller waiting on it gets no
	 * callback at all.
	 */
	public static void post(String url, RequestParams rParam, JsonHttpResponseHandler respHandler) {
		if (!GlobalVar.isNetworkConnected) {
			ToastUtil.toast("当前无网络，请检查");
		} else {
			LogX.print("===发送请求===" + url + "----->请求参数" + rParam);
			// Logs the URL as given but sends the remapped one.
			client.post(url(url), rParam, respHandler);
		}
	}

	public static void post(String url, RequestParams rParam, AsyncHttpResponseHandler respHandler) {
		if (!GlobalVar.isNetworkConnected) {
			ToastUtil.toast("当前无网络，请检查");
		} else {
			LogX.print("===发送请求===" + url + "----->请求参数" + rParam);
			client.post(url(url), rParam, respHandler);
		}
	}

	/**
	 * Unlike post, this sends without checking the network flag.
	 */
	public static void getBinary(String url, BinaryHttpResponseHandler respHandler) {
		client.get(url(url), respHandler);
	}

	public void download(String url, String fileName, OnDownloadListener listener) {
		this.listener = listener;
		new SendHttpRequestTask().execute(url, fileName);

	}

	/**
	 * Writes to <external storage>/jianli/<fileName>, replacing any existing file. Returns null,
	 * and leaves no file, when the download fails.
	 */
	public String downloadImage(String urlStr, String fileName) {

		// mkdir creates only the last folder level. If it fails, the FileOutputStream below throws
		// and the method returns null.
		String dir = Environment.getExternalStorageDirectory().getPath();

		File folder = new File(dir + "/jianli");
		if (!folder.exists()) {
			folder.mkdir();
		}

		File file = new File(folder, fileName);

		try {

			URL url = new URL(url(urlStr));

			URLConnection con = url.openConnection();
			// Returns -1 when the server gives no length. The value is only logged, and the copy
			// loop does not depend on it.
			int contentLength = con.getContentLength();
			System.out.println("长度 :" + contentLength);
			// Both streams are closed before the path is returned, so the file is complete when a
			// caller receives it.
			try (InputStream is = con.getInputStream(); OutputStream output = new FileOutputStream(file)) {
				byte[] bs = new byte[1024];
				int len;
				while ((len = is.read(bs)) != -1) {
					output.write(bs, 0, len);
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
			// Removes any partly written file, so a null result leaves nothing on disk.
			file.delete();
			return null;
		}

		return file.getAbsolutePath();

	}

	public static interface OnDownloadListener {

		/** filePath is null when the download failed. */
		public void onSuccess(String filePath);
	}
}
