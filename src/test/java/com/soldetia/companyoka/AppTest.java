package com.soldetia.companyoka;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import oksystem.OkSystemServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android joins it: install-time permissions, the connectivity broadcast, the
 * manifest's launcher intent; every request goes to the OKSystem stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The stand-in, seeded anew for each test: jobs change its state. */
	static OkSystemServer server;

	@Before
	public void host() {
		if (server == null) {
			server = OkSystemServer.start(0);
		}
		server.reset();
		System.setProperty("oka.server", server.base());
		// The main page's static flags outlive a test: screens set them for its next resume.
		MainPageActivity.isSearch = true;
		MainPageActivity.isUpdataStaffManag = false;
		MainPageActivity.isJob = true;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE, permission.WRITE_EXTERNAL_STORAGE,
				permission.READ_EXTERNAL_STORAGE, permission.CAMERA, permission.RECORD_AUDIO,
				permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@After
	public void release() {
		OpenHelperManager.setHelper(null);
		ImageLoader.getInstance().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds: answers of the server arrive there. */
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static <T extends Activity> T launch() {
		Application app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the activity to start another one, then starts the newest one it started. */
	static <T extends Activity> T next(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(shadowOf(from).getNextStartedActivity());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Posts a form to the stand-in as another client would; returns its answer. */
	static String post(String endpoint, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + endpoint).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Answers the activity's newest request for a result, as the screen it started would. */
	static void answer(Activity from, int resultCode, Intent data) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		while (shadowOf(from).getNextStartedActivity() != null) {
			// the request is answered here, not started
		}
		shadowOf(from).receiveResult(request, resultCode, data);
		idle();
	}

	/** The gallery as the screens query it: one row whose DATA column is the picked file's path. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A picture in the gallery: a content Uri whose DATA column names a PNG file. */
	static Intent galleryPick() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		File file = File.createTempFile("photo", ".png");
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (OutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.parse("content://gallery" + file.getAbsolutePath()));
	}

	/** Clicks the view, then the item of the list dialog it opens. */
	static void choose(Activity a, int id, int item) {
		click(a, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Presses the positive button of the newest dialog. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks an avatar from the gallery, then crops it on CropImageActivity_. */
	static void pickAvatar(Activity screen, int avatarId) throws Exception {
		choose(screen, avatarId, 0);
		answer(screen, Activity.RESULT_OK, galleryPick());
		Activity crop = next(screen);
		click(crop, R.id.okBtn);
		waitUntil(crop::isFinishing);
		answer(screen, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
	}

	/** Register screen from the login screen's 注册. */
	static Activity registerScreen() {
		Activity login = launch();
		click(login, R.id.menu);
		return next(login);
	}

	/** Registers a company through the app; returns the profile screen it goes to. */
	static Activity register(String mobile, String pwd) {
		Activity reg = registerScreen();
		type(reg, R.id.username, mobile);
		click(reg, R.id.getCode);
		waitUntil(() -> !reg.findViewById(R.id.getCode).isEnabled());
		type(reg, R.id.code, server.lastCode(mobile));
		type(reg, R.id.ePassword, pwd);
		type(reg, R.id.eSurePassword, pwd);
		((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
		click(reg, R.id.registered);
		return next(reg);
	}

	/** Logs in from the launcher activity and returns the screen the app goes to. */
	static <T extends Activity> T login(String account, String pwd) {
		Activity main = launch();
		type(main, R.id.etUserName, account);
		type(main, R.id.etPassWord, pwd);
		click(main, R.id.login);
		return next(main);
	}
}
