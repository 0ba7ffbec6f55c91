/*
 * Plays audio from a URL through one shared MediaPlayer, downloading each URL once and reusing its
 * local path on later plays. playNetwork either plays a cached path at once, or shows a progress
 * dialog, downloads through RequestFactory and plays when the callback arrives. In both cases it
 * returns the player immediately, before any download finishes. All state is static and shared, so
 * each new call resets whatever the player was playing. saveToLocal and downloadFile are separate
 * helpers that write bytes or a download to disk.
 */
package com.soldetia.companyoka.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import com.soldetia.companyoka.http.RequestFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

public class AudioMMPlayer {

	static ProgressDialog mProgress;
	static AudioCache mCache;
	static MediaPlayer mPlayer;

	public static MediaPlayer playNetwork(Context context, final String httpPath, final String fileName,
			MediaPlayer.OnCompletionListener listener) {
		// A null URL returns null and leaves the player and cache untouched.
		if (httpPath == null) {
			return null;
		}
		if (mCache == null) {
			mCache = new AudioCache();
		}
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();

		}
		// Replaced on every call, so only the most recent caller's listener hears about
		// completion.
		mPlayer.setOnCompletionListener(listener);

		if (mCache.getCache(httpPath) != null) {
			try {
				// setDataSource is allowed only in the idle state. Without this reset, a second
				// play on the shared player throws IllegalStateException.
				mPlayer.reset();
				mPlayer.setDataSource(mCache.getCache(httpPath));

				// prepare is synchronous and blocks the calling thread until the file is ready.
				mPlayer.prepare();
				mPlayer.start();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			mProgress = new ProgressDialog(context);
			mProgress.setMessage("正在下载数据...");
			LogX.print(httpPath);
			mProgress.show();
			// The file is saved as fileName under the external jianli folder. Two URLs given the
			// same name overwrite each other's file, while both stay cached under their own URL.
			new RequestFactory().download(httpPath, fileName, new RequestFactory.OnDownloadListener() {

				@Override
				public void onSuccess(String filePath) {
					// The dialog is dismissed before the null check, so it closes on failure too.
					mProgress.dismiss();
					if (filePath == null) {
						return;
					}

					try {
						FileInputStream fis = new FileInputStream(filePath);
						mPlayer.reset();
						mPlayer.setDataSource(fis.getFD());

						// The cache keeps the downloaded file's path, keyed by the URL.
						mCache.saveCache(httpPath, filePath);
						mPlayer.prepare();
						mPlayer.start();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			});

		}
		return mPlayer;
	}

	/**
	 * In-memory map from URL to downloaded file path. Entries are never removed.
	 */
	static class AudioCache {
		HashMap<String, String> map = new HashMap<String, String>();

		public void saveCache(String url, String path) {
			map.put(url, path);
		}

		public String getCache(String url) {
			return map.get(url);
		}
	}

	static String[] contentTypes = { "audio/ogg", "audio/mp3", "audio/amr", "audio/mpeg;charset=utf-8",
			"audio/3gp", "audio/aac" };

	/**
	 * Writes the whole array into the external jianli folder and overwrites any file of that name.
	 * The File is returned whether or not the write succeeded.
	 */
	public static File saveToLocal(byte[] stream, String fileName) {
		String dir = Environment.getExternalStorageDirectory().getPath();
		File folder = new File(dir + "/jianli");

		if (!folder.exists()) {
			folder.mkdir();
		}

		File file = new File(folder, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(stream);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}

	/**
	 * Downloads into the app's internal files directory. Returns the file on success and null on
	 * any MalformedURLException or IOException.
	 */
	public static File downloadFile(String urlStr) {

		InputStream input = null;
		OutputStream fileOutput = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			String dir = GlobalVar.appContext.getFilesDir().getPath();
			File folder = new File(dir + "/jianli");
			if (!folder.exists()) {
				folder.mkdir();
			}
			Date now = new Date();
			// The name is built from the current millisecond, so the file exists only if two calls
			// land in the same millisecond.
			File file = new File(folder, "audio_" + now.getTime() + ".mp3");

			// The connection is opened before the exists check, so a request is made even when the
			// existing file is returned.
			input = conn.getInputStream();
			if (file.exists()) {
				System.out.println("exits");
				return file;
			} else {
				file.createNewFile();
				fileOutput = new FileOutputStream(file);
				byte[] buffer = new byte[4 * 1024];
				int read;// 每次读取的字节
				while ((read = input.read(buffer)) != -1) {
					fileOutput.write(buffer, 0, read);
				}
				fileOutput.flush();
				return file;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed on every path. A partly written file is not deleted when the
			// copy fails.
			try {
				if (input != null) {
					input.close();
				}
				if (fileOutput != null) {
					fileOutput.close();
					System.out.println("success");
				}
			} catch (IOException e) {
				System.out.println("fail");
				e.printStackTrace();
			}
		}
		// Reached only after a caught exception.
		return null;
	}

}
