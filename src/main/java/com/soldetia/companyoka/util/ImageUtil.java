package com.soldetia.companyoka.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageUtil {

	/** 缩小后的最长边 */
	public static final int MAX_SIDE = 1024;
	/** 上传图片的最大体积 100kb */
	public static final int LIMIT_SIZE = 100 * 1024;

	/**
	 * Decodes the file at path, sampled down by powers of two until its longest side is at most
	 * MAX_SIDE. Returns null when the file cannot be decoded.
	 */
	public static Bitmap getScaleDownImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * PNG bytes of the bitmap (CropImageActivity's result is saved as a .png file).
	 */
	public static byte[] bitmapToBytes(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 压缩到100kb以内: JPEG quality is lowered in steps of 10 (down to 10) until the bytes fit
	 * LIMIT_SIZE, then written to a new file in the cache dir. Returns null when writing fails.
	 */
	public static File createImgLimitSize(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > LIMIT_SIZE && quality > 10) {
			quality -= 10;
			baos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File file = new File(GlobalVar.appContext.getCacheDir(), UUID.randomUUID().toString() + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(file)) {
			baos.writeTo(fos);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the bitmap as JPEG to a new temp file in the cache dir. Returns null when writing fails.
	 */
	public static File saveToTempFile(Bitmap bmp) {
		try {
			File file = File.createTempFile("temp", ".jpg", GlobalVar.appContext.getCacheDir());
			try (FileOutputStream fos = new FileOutputStream(file)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 圆角图片: the corner radius is half the shorter side, so a square bitmap comes out round
	 * (the map markers' avatars).
	 */
	public static Bitmap createRoundConerImage(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		float radius = Math.min(width, height) / 2f;
		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return target;
	}
}
