/*
 * Drives the account screens end to end under Robolectric against a test server, checking screen
 * flow, toasts, dialogs, field errors and saved settings. Helpers such as open pair a click with
 * next to reach the screen that the click starts. waitUntil covers anything that depends on a
 * server answer arriving later.
 */
package com.soldetia.companyoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.oka.db.SortModel;
import com.soldetia.sortlistview.PinyinComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 1-6 and 13-16: log in, register, forgot password, company profile photos, crop avatar,
 * settings, feedback, change password, change phone. The seeded account keeps its password and
 * number: jobs that change them use an account of their own (the server lives for the whole run).
 */
public class AccountJobsTest extends AppTest {
	static final String SEED = "13800000000", SEED_PWD = "123456";

	/**
	 * Returns the latest dialog Robolectric recorded, which may come from an earlier screen;
	 * callers check isShowing where that matters.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A new company that skips its profile (gogogo) to the main page. */
	static Activity newCompanyMainPage(String mobile, String pwd) {
		Activity profile = register(mobile, pwd);
		click(profile, R.id.gogogo);
		return next(profile);
	}

	/** Main page -> CenterMenu -> settings, once the company center has its data. */
	static Activity settings(Activity page) {
		waitUntil(() -> ((MainPageActivity) page).jsonToCenter != null);
		click(page, R.id.CenterMenu);
		return next(page);
	}

	static Activity open(Activity from, int id) {
		click(from, id);
		return next(from);
	}

	/** The login screen's answer when the server refuses: a dialog whose view is the message. */
	static String loginRefusal(Activity login, String account, String pwd) {
		type(login, R.id.etUserName, account);
		type(login, R.id.etPassWord, pwd);
		click(login, R.id.login);
		// Waits for a showing dialog whose content view is a TextView, so an earlier or different
		// dialog is not taken for the refusal.
		waitUntil(() -> dialog() != null && dialog().isShowing() && shadowOf(dialog()).getView() instanceof TextView);
		return ((TextView) shadowOf(dialog()).getView()).getText().toString();
	}

	@Test
	public void logInBindsJPushAndIsRememberedOnNextLaunch() {
		// Cleared first, so the assertion below proves that this login set the alias.
		JPushInterface.alias = null;
		Activity page = login(SEED, SEED_PWD);
		assertTrue(page instanceof MainPageActivity_);
		// The bound alias is the device IMEI as GlobalVar reports it.
		assertEquals(GlobalVar.getImei(page), JPushInterface.alias);
		waitUntil(() -> "北京星辰科技有限公司".equals(text(page, R.id.name)));

		// With the login remembered, a second launch finishes at once and starts the main page
		// instead of showing the login form.
		Activity again = launch();
		assertTrue(again.isFinishing());
		assertEquals(MainPageActivity_.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithCodeCountdownAgreementAndEyeToggles() {
		String mobile = "13570000001";
		Activity reg = registerScreen();
		assertTrue(reg instanceof RegisteredActivity_);
		EditText pwd = reg.findViewById(R.id.ePassword), sure = reg.findViewById(R.id.eSurePassword);
		// Input type of a hidden password field; each eye button switches between this and plain
		// TYPE_CLASS_TEXT.
		int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		// Two clicks on the same eye button: the first shows the password, the second hides it
		// again.
		click(reg, R.id.Password);
		assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
		click(reg, R.id.Password);
		assertEquals(hidden, pwd.getInputType());
		click(reg, R.id.surePassword);
		assertEquals(InputType.TYPE_CLASS_TEXT, sure.getInputType());

		// The agreement link opens the web screen on a local asset page, which is loaded
		// unchanged.
		Activity web = open(reg, R.id.tvXieYi);
		assertTrue(web instanceof WebAppActivity_);
		assertEquals("服务协议", text(web, R.id.barTitle));
		assertEquals("file:///android_asset/oka.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		type(reg, R.id.username, mobile);
		click(reg, R.id.getCode);
		View getCode = reg.findViewById(R.id.getCode);
		// The countdown starts only after the code request is answered, so the test waits for the
		// button to be disabled.
		waitUntil(() -> !getCode.isEnabled());
		assertEquals("获取验证码(60)", text(reg, R.id.getCode));
		// Advancing the main looper by 60 s runs the whole countdown, after which the button is
		// enabled again and the label loses its number.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", text(reg, R.id.getCode));

		// lastCode reads the code the test server issued to this number.
		type(reg, R.id.code, server.lastCode(mobile));
		type(reg, R.id.ePassword, "abc123");
		type(reg, R.id.eSurePassword, "abc123");
		((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
		click(reg, R.id.registered);
		Activity profile = next(reg);
		assertTrue(profile instanceof PerfectInformationActivity_);
		assertEquals("欢迎您 : " + mobile, text(profile, R.id.tvUserName));
		assertTrue(open(profile, R.id.gogogo) instanceof MainPageActivity_);

		// a company without its name is sent to the profile screen when it logs in
		Activity again = login(mobile, "abc123");
		assertTrue(again instanceof PerfectInformationActivity_);
	}

	@Test
	public void forgotPasswordResetsItAndTheNewOneLogsIn() {
		String mobile = "13570000002";
		// Registered with old111 first, so the reset has a password to replace.
		register(mobile, "old111");
		Activity forgot = open(launch(), R.id.forgotPassword);
		assertTrue(forgot instanceof ForgotPasswordActivity_);
		type(forgot, R.id.etusername, mobile);
		click(forgot, R.id.getCode);
		waitUntil(() -> !forgot.findViewById(R.id.getCode).isEnabled());
		type(forgot, R.id.vcode, server.lastCode(mobile));
		type(forgot, R.id.ePassword, "new222");
		type(forgot, R.id.eSurePassword, "new222");
		click(forgot, R.id.registered);
		Activity login = next(forgot);
		assertTrue(login instanceof MainActivity_);
		// The old password must now be refused with the server's message.
		assertEquals("密码错误，请重新输入", loginRefusal(login, mobile, "old111"));
		type(login, R.id.etPassWord, "new222");
		click(login, R.id.login);
		// The new password logs in; the company has no name yet, so it lands on the profile
		// screen.
		assertTrue(next(login) instanceof PerfectInformationActivity_);
	}

	/** A wide picture (300 x 150) picked from the gallery. */
	static Intent widePick() throws Exception {
		// Registers the Gallery provider under the authority gallery. The URI built below has the
		// temp file's absolute path as its path.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// A 300 x 150 picture makes the rotation visible, because width and height swap after one
		// turn.
		Bitmap photo = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = File.createTempFile("wide", ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.parse("content://gallery" + file.getAbsolutePath()));
	}

	/** The picture the crop screen shows. */
	static Drawable shown(Activity crop) {
		return ((ImageView) ((ViewGroup) crop.findViewById(R.id.cropImageView)).getChildAt(0)).getDrawable();
	}

	@Test
	public void cropRotatesAvatarAndProfileSendsFourPhotos() throws Exception {
		String mobile = "13570000003";
		Activity profile = register(mobile, "pw3333");
		click(profile, R.id.avater);
		// Chooses the first item of the photo source dialog; the request it starts is answered
		// just below.
		shadowOf(dialog()).clickOnItem(0);
		idle();
		answer(profile, Activity.RESULT_OK, widePick());
		Activity crop = next(profile);
		assertTrue(crop instanceof CropImageActivity_);
		// Before rotating, the crop screen shows the picture at its own width of 300.
		assertEquals(300, shown(crop).getIntrinsicWidth());
		click(crop, R.id.rotate);
		// One rotate turns the picture a quarter, so 300 x 150 becomes 150 x 300.
		assertEquals(150, shown(crop).getIntrinsicWidth());
		assertEquals(300, shown(crop).getIntrinsicHeight());
		click(crop, R.id.okBtn);
		waitUntil(crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent result = shadowOf(crop).getResultIntent();
		byte[] data = result.getByteArrayExtra("data");
		// The crop result must fit within 100 KB and still decode as an image.
		assertTrue(data.length <= 100 * 1024);
		assertNotNull(BitmapFactory.decodeByteArray(data, 0, data.length));
		// The crop result is handed back to the profile screen as its activity result.
		answer(profile, Activity.RESULT_OK, result);

		int[] slots = { R.id.picOne, R.id.picTwo, R.id.picThree, R.id.picFour };
		// Each of the four photo slots gets a gallery pick and must then show a drawable.
		for (int slot : slots) {
			click(profile, slot);
			answer(profile, Activity.RESULT_OK, galleryPick());
			assertNotNull(((ImageView) profile.findViewById(slot)).getDrawable());
		}
		while (shadowOf(profile).getNextStartedActivity() != null) {
			// the gallery picks, answered already: next() must see the screen login() starts
		}
		type(profile, R.id.etCorpName, "远山文化");
		click(profile, R.id.login);
		assertTrue(next(profile) instanceof MainActivity_);
		// After the company is named, login reaches the main page, and the name must come back
		// from the server.
		Activity page = login(mobile, "pw3333");
		assertTrue(page instanceof MainPageActivity_);
		waitUntil(() -> "远山文化".equals(text(page, R.id.name)));
		Activity info = open(page, R.id.goCompanyInformation);
		int[] shown = { R.id.avater_one, R.id.avater_two, R.id.avater_three, R.id.avater_four };
		// All four photos must load on the company information screen.
		for (int id : shown) {
			waitUntil(() -> ((ImageView) info.findViewById(id)).getDrawable() != null);
		}
	}

	@Test
	public void settingsPushCacheVersionAboutUsAndQuit() {
		// Reset first, so the assertion after the first toggle proves that the toggle stopped
		// push.
		JPushInterface.stopped = false;
		Activity page = login(SEED, SEED_PWD);
		Activity set = settings(page);
		assertTrue(set instanceof SettingsActivity_);
		click(set, R.id.JPushOnOff);
		assertEquals("消息关", toast());
		assertTrue(JPushInterface.stopped);
		// A fresh settings screen built from the same intent must show the saved off state with
		// the close drawable.
		Activity reopened = start(set.getIntent());
		assertEquals(R.drawable.close, shadowOf(reopened.findViewById(R.id.JPushOnOff).getBackground()).getCreatedFromResId());
		// Toggling on the reopened screen restarts push and saves "on".
		click(reopened, R.id.JPushOnOff);
		assertEquals("消息开", toast());
		assertFalse(JPushInterface.stopped);
		assertEquals("on", PreferencesUtil.getPushonoff());

		// Clear cache and version check run on the first settings screen, which is still open.
		click(set, R.id.clearCache);
		confirm();
		assertEquals("清除成功", toast());
		click(set, R.id.checkVersion);
		waitUntil(() -> "当前已经是最新版本".equals(toast()));

		Activity about = open(set, R.id.aboutus);
		assertEquals("关于我们", text(about, R.id.barTitle));
		assertEquals("file:///android_asset/aboutus.html", shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

		// A pushed notification gets stored, giving one message row before quitting.
		HomeJobsTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, HomeJobsTest.note(41, "通知", System.currentTimeMillis()));
		assertEquals(1, ((SettingsActivity) set).msgDao.countOf());
		// After confirmation, quitting deletes stored messages, clears the corp id, finishes the
		// main page and opens the login screen.
		click(set, R.id.quit);
		confirm();
		assertEquals(0, ((SettingsActivity) set).msgDao.countOf());
		Activity login = next(set);
		assertTrue(login instanceof MainActivity_);
		assertFalse(login.isFinishing());
		assertTrue(page.isFinishing());
		assertEquals(0, PreferencesUtil.getCorpId());
	}

	@Test
	public void feedbackIsSentAndScreenCloses() {
		Activity feedback = open(settings(login(SEED, SEED_PWD)), R.id.tvYiJianFanKui);
		assertTrue(feedback instanceof FeedBackActivity_);
		type(feedback, R.id.edContent, "希望增加批量导出简历的功能");
		type(feedback, R.id.contact, "hr@example.com");
		click(feedback, R.id.save);
		waitUntil(feedback::isFinishing);
		assertEquals("反馈成功", toast());
	}

	@Test
	public void changePasswordThenTheNewOneLogsIn() {
		String mobile = "13570000004";
		// newCompanyMainPage registers the number and skips the profile, so settings are reached
		// by a company with no name.
		Activity change = open(settings(newCompanyMainPage(mobile, "pw4444")), R.id.changePwd);
		assertTrue(change instanceof ChangePwdActivity_);
		type(change, R.id.oldPwd, "pw4444");
		type(change, R.id.newPwd, "pw4545");
		type(change, R.id.repeatPwd, "pw4545");
		click(change, R.id.ok);
		waitUntil(change::isFinishing);
		assertEquals("修改成功", toast());
		// The company still has no name, so the new password lands on the profile screen.
		assertTrue(login(mobile, "pw4545") instanceof PerfectInformationActivity_);
	}

	@Test
	public void changePhoneNumberAfterPasswordAndCode() {
		String mobile = "13570000005", newMobile = "13570000006";
		Activity change = open(settings(newCompanyMainPage(mobile, "pw5555")), R.id.xiugaishoujihao);
		assertTrue(change instanceof ChangePhoneNumActivity_);
		// The current number is shown masked: first three digits, stars, last four.
		assertEquals("135 **** 0005", text(change, R.id.PhoneNum));
		type(change, R.id.etPassword, "pw5555");
		// The password is checked first; once the server accepts it, the new-number layout
		// replaces the check layout.
		click(change, R.id.registered);
		View second = change.findViewById(R.id.修改手机号码布局);
		waitUntil(() -> second.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, change.findViewById(R.id.验证手机号码布局).getVisibility());
		type(change, R.id.changeetPassword, newMobile);
		click(change, R.id.getCode);
		waitUntil(() -> !change.findViewById(R.id.getCode).isEnabled());
		assertEquals("验证码下发成功,请注意查收", toast());
		type(change, R.id.code, server.lastCode(newMobile));
		click(change, R.id.chengeregistered);
		waitUntil(change::isFinishing);
		assertEquals("修改成功", toast());

		Activity profile = login(newMobile, "pw5555");
		assertEquals("欢迎您 : " + newMobile, text(profile, R.id.tvUserName));
		// The old number no longer exists on the server.
		assertEquals("该账号不存在，请先注册", loginRefusal(launch(), mobile, "pw5555"));
	}

	@Test
	public void emptyFieldsAreRefused() {
		// Each click is refused at the first empty field, so the expected toasts follow the order
		// in which the fields are filled.
		Activity reg = registerScreen();
		click(reg, R.id.getCode);
		assertEquals("请输入手机号", toast());
		click(reg, R.id.registered);
		assertEquals("请输入用户名", toast());
		type(reg, R.id.username, "13570000009");
		click(reg, R.id.registered);
		assertEquals("验证码不能为空", toast());
		type(reg, R.id.code, "123456");
		click(reg, R.id.registered);
		assertEquals("密码不能为空", toast());
		type(reg, R.id.ePassword, "abc123");
		click(reg, R.id.registered);
		assertEquals("新密码不能为空", toast());
		type(reg, R.id.eSurePassword, "abc123");
		click(reg, R.id.registered); // agreement left unchecked
		assertEquals("请先阅读协议", toast());

		Activity forgot = open(launch(), R.id.forgotPassword);
		click(forgot, R.id.getCode);
		assertEquals("请输入手机号或邮箱", toast());
		click(forgot, R.id.registered);
		assertEquals("请输入新密码", toast());
		type(forgot, R.id.ePassword, "abc123");
		type(forgot, R.id.eSurePassword, "abc123");
		click(forgot, R.id.registered);
		assertEquals("请输入验证码", toast());

		Activity set = settings(login(SEED, SEED_PWD));
		Activity pwd = open(set, R.id.changePwd);
		click(pwd, R.id.ok);
		// The change-password screen reports refusals as field error text, not as toasts.
		assertEquals("请输入当前密码", ((EditText) pwd.findViewById(R.id.oldPwd)).getError().toString());
		type(pwd, R.id.oldPwd, SEED_PWD);
		click(pwd, R.id.ok);
		assertEquals("请输入新密码", ((EditText) pwd.findViewById(R.id.newPwd)).getError().toString());
		type(pwd, R.id.newPwd, "abc123");
		click(pwd, R.id.ok);
		assertEquals("请重复输入新密码", ((EditText) pwd.findViewById(R.id.repeatPwd)).getError().toString());
		// A refused form keeps the screen open.
		assertFalse(pwd.isFinishing());

		Activity phone = open(set, R.id.xiugaishoujihao);
		click(phone, R.id.registered);
		assertEquals("请输入密码！", toast());
		click(phone, R.id.getCode);
		assertEquals("请输入手机号", toast());
	}

	@Test
	public void mismatchedPasswordsAreRefused() {
		Activity reg = registerScreen();
		type(reg, R.id.username, "13570000009");
		type(reg, R.id.code, "123456");
		type(reg, R.id.ePassword, "abc123");
		// Differs from the password only in its last character.
		type(reg, R.id.eSurePassword, "abc124");
		click(reg, R.id.registered);
		assertEquals("两次输入密码不一致", toast());

		Activity forgot = open(launch(), R.id.forgotPassword);
		type(forgot, R.id.ePassword, "abc123");
		type(forgot, R.id.eSurePassword, "abc124");
		click(forgot, R.id.registered);
		assertEquals("两次输入密码不一致", toast());

		Activity pwd = open(settings(login(SEED, SEED_PWD)), R.id.changePwd);
		type(pwd, R.id.oldPwd, SEED_PWD);
		type(pwd, R.id.newPwd, "abc123");
		type(pwd, R.id.repeatPwd, "abc124");
		click(pwd, R.id.ok);
		// This screen words the mismatch differently and shows it on repeatPwd.
		assertEquals("两次输入的密码不一致", ((EditText) pwd.findViewById(R.id.repeatPwd)).getError().toString());
	}

	@Test
	public void badMobileNumbersAreRefused() {
		Activity reg = registerScreen();
		// Too short: seven digits.
		type(reg, R.id.username, "1357000");
		click(reg, R.id.getCode);
		assertEquals("手机号码格式不正确", toast());
		// Eleven digits, but the second digit is 2, outside 3-9.
		type(reg, R.id.username, "12570000009");
		click(reg, R.id.getCode);
		assertEquals("手机号码格式不正确", toast());
		// A refused number must not start the countdown.
		assertTrue(reg.findViewById(R.id.getCode).isEnabled());

		Activity phone = open(settings(login(SEED, SEED_PWD)), R.id.xiugaishoujihao);
		type(phone, R.id.etPassword, SEED_PWD);
		click(phone, R.id.registered);
		waitUntil(() -> phone.findViewById(R.id.修改手机号码布局).getVisibility() == View.VISIBLE);
		// A number beginning with 0 is refused the same way.
		type(phone, R.id.changeetPassword, "0108888777");
		click(phone, R.id.getCode);
		assertEquals("手机号码格式不正确", toast());
	}

	@Test
	public void serverErrorMessagesAreShown() {
		Activity reg = registerScreen();
		// SEED is already registered, so the server refuses the code request.
		type(reg, R.id.username, SEED);
		click(reg, R.id.getCode);
		waitUntil(() -> "该手机号已注册".equals(toast()));
		type(reg, R.id.username, "13570000009");
		// A code the server did not issue for this number.
		type(reg, R.id.code, "000000");
		type(reg, R.id.ePassword, "abc123");
		type(reg, R.id.eSurePassword, "abc123");
		((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
		click(reg, R.id.registered);
		waitUntil(() -> "验证码错误".equals(toast()));

		Activity forgot = open(launch(), R.id.forgotPassword);
		type(forgot, R.id.etusername, "13570000009");
		click(forgot, R.id.getCode);
		// 13570000009 is never registered in these tests, so the reset is refused.
		waitUntil(() -> "该账号尚未注册".equals(toast()));

		Activity login = launch();
		assertEquals("密码错误，请重新输入", loginRefusal(login, SEED, "654321"));
		// A refused login leaves the login screen open.
		assertTrue(login instanceof MainActivity_);
		assertFalse(login.isFinishing());

		type(login, R.id.etPassWord, SEED_PWD);
		click(login, R.id.login);
		Activity set = settings(next(login));
		Activity pwd = open(set, R.id.changePwd);
		type(pwd, R.id.oldPwd, "654321");
		type(pwd, R.id.newPwd, "abc123");
		type(pwd, R.id.repeatPwd, "abc123");
		click(pwd, R.id.ok);
		waitUntil(() -> "当前密码不正确".equals(toast()));
		assertFalse(pwd.isFinishing());

		Activity phone = open(set, R.id.xiugaishoujihao);
		assertEquals("138 **** 0000", text(phone, R.id.PhoneNum));
		type(phone, R.id.etPassword, "654321");
		click(phone, R.id.registered);
		waitUntil(() -> "密码错误，请重新输入".equals(toast()));
		// A wrong password keeps the check layout visible.
		assertEquals(View.VISIBLE, phone.findViewById(R.id.验证手机号码布局).getVisibility());

		Activity feedback = open(set, R.id.tvYiJianFanKui);
		// Empty feedback is refused and the screen stays open.
		click(feedback, R.id.save);
		waitUntil(() -> "请填写反馈内容".equals(toast()));
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void failedRequestHidesTheLoadingAndSaysSo() {
		Activity login = launch();
		// Points requests at a path under the test server's base, so the login request fails.
		System.setProperty("oka.server", server.base() + "gone/");
		type(login, R.id.etUserName, SEED);
		type(login, R.id.etPassWord, SEED_PWD);
		click(login, R.id.login);
		waitUntil(() -> "请求失败，请稍后重试".equals(toast()));
		// The loading dialog must be dismissed after a failure.
		assertFalse(((BaseActivity) login).mProgressDialog.isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void cityOrderTiesEqualTags() {
		// Two cities with the same tag compare as equal, whatever their names.
		assertEquals(0, new PinyinComparator().compare(new SortModel("香港", "#"), new SortModel("澳门", "#")));
	}
}
