/*
 * Drives the logged-in company home screen end to end under Robolectric: the picture carousel and
 * its dot indicator, the news list and detail, the salary table, the first-run guide, the search
 * box, the message inbox fed by simulated push broadcasts, the offline check and the one-device
 * login rule. Most tests start from home(), which logs in and waits for the home list to fill.
 * They then act through views and read back text, background resources, toasts and dialogs with
 * the small helpers at the top. Each push is followed by idling, so its receiver has run before
 * the next assertion.
 */
package com.soldetia.companyoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.soldetia.companyoka.picturecarousel.AutoScrollViewPager;
import com.soldetia.companyoka.picturecarousel.CirclePageIndicator;
import com.soldetia.companyoka.util.GlobalVar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HomeJobsTest extends AppTest {

	static MainPageActivity_ home() {
		// Logs in with the test account and blocks until the home list has an adapter with at
		// least one row, so every test starts after the first server load has reached the screen.
		MainPageActivity_ main = login("13800000000", "123456");
		waitUntil(() -> main.homepagelv.getAdapter() != null && main.homepagelv.getAdapter().getCount() > 0);
		return main;
	}

	/**
	 * Asks the adapter for a new view of the row at pos, with no view to reuse, and returns the
	 * text of its child with the given id; it throws if that child is absent or is not a TextView.
	 */
	static String row(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/** The indicator as drawn: "dots/filled one". */
	static String dots(View indicator) {
		// Measures and lays the indicator out at a fixed 480 by 48 so it has a size to draw in,
		// since a view that was never laid out has zero size.
		indicator.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
		indicator.layout(0, 0, 480, 48);
		Canvas canvas = new Canvas();
		indicator.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// With two pages three circles are recorded, so n is 2; the loop looks for the outline
		// whose centre the filled circle shares and returns "2/1" when it sits on the second one.
		int n = drawn.getCirclePaintHistoryCount() - 1; // the outlines, then the filled one
		for (int i = 0; i < n; i++) {
			if (drawn.getDrawnCircle(i).centerX == drawn.getDrawnCircle(n).centerX) {
				return n + "/" + i;
			}
		}
		// Reached when no outline shares the filled centre, including when fewer than two circles
		// were drawn: n is then 0 or -1, the loop never runs, and the result is "0/none" or
		// "-1/none".
		return n + "/none";
	}

	static String title(AlertDialog dialog) {
		// Null-tolerant so it can take getLatestAlertDialog() directly, which gives null when no
		// dialog was shown; String.valueOf turns a missing title into the text "null", so callers
		// can still compare with equals.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	static int background(View v) {
		// Gives the drawable resource id the view's background was created from, as Robolectric
		// records it, which is how tests tell the guide images and the read or unread dots apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A JPush broadcast as the SDK delivers it to the manifest's receiver. */
	static void push(String action, String extra) {
		Intent intent = new Intent(action).addCategory("com.soldetia.companyoka");
		intent.putExtra(JPushInterface.EXTRA_TITLE, "OKA");
		intent.putExtra(JPushInterface.EXTRA_ALERT, "新消息");
		// A null extra leaves EXTRA_EXTRA out entirely, which the notification-opened case relies
		// on.
		if (extra != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idles so the broadcast has been handled, and any badge or stored message it changed is
		// in place, before the caller asserts.
		idle();
	}

	static String note(int id, String title, long date) {
		// Builds a message extra with from 0, to 1 and type 2; msg is "内容" plus the id, so
		// note(21, ...) yields msg "内容21", which tests read back. The title is pasted in as is, so
		// it must not contain quotes or backslashes.
		return "{\"id\":" + id + ",\"from\":0,\"to\":1,\"type\":2,\"title\":\"" + title + "\",\"msg\":\"内容" + id
				+ "\",\"date\":" + date + "}";
	}


	@Test
	public void homeTabCarouselNewsGuideSalaryAndBack() {
		MainPageActivity_ main = home();
		assertEquals(View.VISIBLE, main.homepage.getVisibility());

		// carousel: the two news with a picture, turning by itself
		AutoScrollViewPager pager = main.findViewById(R.id.view_pager);
		// The pager fills only after the news arrive, so the test waits for its adapter before
		// counting the two pages.
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		CirclePageIndicator indicator = main.findViewById(R.id.indicator);
		// At start the filled dot sits on the first of two outlines.
		assertEquals("2/0", dots(indicator));
		// Advancing the main looper's clock two seconds lets the pager's own timer turn it once;
		// five more seconds bring it back to page 0, and each time the indicator follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/1", dots(indicator));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, pager.getCurrentItem());
		assertEquals("2/0", dots(indicator));

		// news list: the three without a picture, newest first; a tap opens the news
		assertEquals(3, main.homepagelv.getAdapter().getCount());
		assertEquals("如何写好一份职位描述", row(main.homepagelv, 0, R.id.newsName));
		main.homepagelv.getAdapter().getView(0, null, main.homepagelv).performClick();
		Activity news = next(main);
		assertTrue(news instanceof NewsDetailsActivity_);
		TextView content = news.findViewById(R.id.newscontent);
		// The article body is loaded after the screen opens, so the test waits for non-empty text;
		// trim drops whitespace around it before comparing.
		waitUntil(() -> content.getText().length() > 0);
		assertEquals("职位描述应写明岗位职责、任职要求与薪资范围。", content.getText().toString().trim());
		assertEquals("如何写好一份职位描述", ((TextView) news.findViewById(R.id.barTitle)).getText().toString());

		// salary table filled from getSalaryList.do
		waitUntil(() -> main.salaryDao.countOf() == 7);
		assertNotEquals("下线通知", title(ShadowAlertDialog.getLatestAlertDialog())); // same device

		// guide: c1, c2, then gone for good
		assertEquals(View.VISIBLE, main.ins.getVisibility());
		// The guide starts on image c1, a tap shows c2, a second tap hides it, and a relaunched
		// main page still has it hidden, so the dismissal outlives the activity.
		assertEquals(R.drawable.c1, background(main.ins));
		click(main, R.id.ins);
		assertEquals(R.drawable.c2, background(main.ins));
		click(main, R.id.ins);
		assertEquals(View.GONE, main.ins.getVisibility());
		MainPageActivity_ again = next(launch());
		assertEquals(View.GONE, again.ins.getVisibility());

		// back twice to leave
		main.onBackPressed();
		// The first back press only warns with a toast and keeps the activity; the second one
		// finishes it.
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeSearchBoxRunsTalentSearch() {
		MainPageActivity_ main = home();
		EditText search = main.findViewById(R.id.etSearch);
		// Sending IME_ACTION_SEND from the search box submits it: the home panel hides, the
		// talent-query panel shows with its keyword field copied, and the result list fills with a
		// single match.
		search.setText("Android");
		search.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idle();
		assertEquals(View.VISIBLE, main.talentQuery.getVisibility());
		assertEquals(View.GONE, main.homepage.getVisibility());
		assertEquals("Android", main.etKeyWord.getText().toString());
		waitUntil(() -> main.talentQueryLv.getAdapter() != null && main.talentQueryLv.getAdapter().getCount() > 0);
		assertEquals(1, main.talentQueryLv.getAdapter().getCount());
		assertEquals("张伟", row(main.talentQueryLv, 0, R.id.talenQueryName));
	}

	@Test
	public void messagesNewestFirstTapReadsLongPressDeletes() {
		MainPageActivity_ main = home();
		// With no messages stored the inbox shows its empty view in place of the list.
		click(main, R.id.ivmessage);
		Activity none = next(main);
		assertTrue(none instanceof MessageActivity_);
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.lv).getVisibility());

		// The older note is pushed first and dated a minute earlier; the list puts the newer one
		// at row 0, and new rows carry the unread dot.
		long t = System.currentTimeMillis();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, note(11, "旧消息", t - 60000));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, note(12, "新消息", t));
		click(main, R.id.tvMsgNum);
		Activity msgs = next(main);
		ListView lv = msgs.findViewById(R.id.lv);
		assertEquals(View.GONE, msgs.findViewById(R.id.empty).getVisibility());
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("新消息", row(lv, 0, R.id.title));
		assertEquals("旧消息", row(lv, 1, R.id.title));
		View timeline = lv.getAdapter().getView(0, null, lv).findViewById(R.id.timeline);
		assertEquals(R.drawable.dot_unread, background(timeline));

		// Laying the list out at 480 by 800 gives it child views, which performItemClick and the
		// getChildAt(1) below work on.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		shadowOf(lv).performItemClick(0);
		// A new row view is asked for after the tap, because the one built before it still carries
		// the old background.
		timeline = lv.getAdapter().getView(0, null, lv).findViewById(R.id.timeline);
		assertEquals(R.drawable.dot_read, background(timeline));

		// The long-press listener is called on the second row, the older message; accepting the
		// confirmation dialog leaves one row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除该消息吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, lv.getAdapter().getCount());

		// Reopening the inbox shows that one row still marked read, so both the delete and the
		// read mark were stored, not only held by the adapter.
		click(main, R.id.ivmessage);
		Activity reopened = next(main);
		ListView kept = reopened.findViewById(R.id.lv);
		assertEquals(1, kept.getAdapter().getCount());
		assertEquals("新消息", row(kept, 0, R.id.title));
		assertEquals(R.drawable.dot_read, background(kept.getAdapter().getView(0, null, kept).findViewById(R.id.timeline)));
	}

	@Test
	public void letterAgreedToIsRead() {
		MainPageActivity_ main = home();
		// Changing type 2 to type 1 makes the note a letter whose body stays hidden until its
		// agree button is pressed; a fresh row view then shows the body "内容31".
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, note(31, "聘书", System.currentTimeMillis()).replace("\"type\":2", "\"type\":1"));
		click(main, R.id.ivmessage);
		ListView lv = next(main).findViewById(R.id.lv);
		View letter = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.GONE, letter.findViewById(R.id.msg).getVisibility());
		letter.findViewById(R.id.agree).performClick();
		View read = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, read.findViewById(R.id.msg).getVisibility());
		assertEquals("内容31", row(lv, 0, R.id.msg));
	}

	@Test
	public void pushStoredBadgeCountsAndOpenedShowsMessages() {
		MainPageActivity_ main = home();
		// The badge stays hidden while nothing is unread, then shows the count of stored pushes:
		// "1" after the first, "2" after the second.
		assertEquals(View.GONE, main.msgNum.getVisibility());
		long t = System.currentTimeMillis();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, note(21, "面试通知", t));
		assertEquals(View.VISIBLE, main.msgNum.getVisibility());
		assertEquals("1", main.msgNum.getText().toString());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, note(22, "入职提醒", t + 1));
		assertEquals("2", main.msgNum.getText().toString());

		// An opened-notification broadcast with no extra starts the message screen from the
		// application context; the test takes that started intent and launches it itself to
		// inspect the list.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageActivity_.class.getName(), opened.getComponent().getClassName());
		Activity msgs = start(opened);
		ListView lv = msgs.findViewById(R.id.lv);
		// Row 0 holds the later-dated push; row 1 holds the first one, whose body is "内容21".
		assertEquals("入职提醒", row(lv, 0, R.id.title));
		assertEquals("内容21", row(lv, 1, R.id.msg));
	}

	@Test
	public void offlineRequestOnlyToastsAndListenerFollowsNetwork() {
		Activity login = launch();
		// Swapping in a disconnected network and sending CONNECTIVITY_ACTION lets the app's
		// network listener clear the static GlobalVar.isNetworkConnected flag.
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		try {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
			assertFalse(GlobalVar.isNetworkConnected);
			type(login, R.id.etUserName, "13800000000");
			type(login, R.id.etPassWord, "123456");
			// While the flag is cleared the login button only toasts, and no activity is started.
			click(login, R.id.login);
			assertEquals("当前无网络，请检查", toast());
			idle();
			assertNull(shadowOf(login).peekNextStartedActivity());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(up);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
		}
		assertTrue(GlobalVar.isNetworkConnected);
		// The fields typed while offline are still filled, so the same button now logs in and
		// reaches the main page.
		click(login, R.id.login);
		assertTrue(next(login) instanceof MainPageActivity_);
	}

	@Test
	public void pushMissingKeyNotStoredAndOtherDeviceLogsOut() throws Exception {
		MainPageActivity_ main = home();
		// the extra lacks "title": nothing stored, no badge
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
				"{\"id\":31,\"from\":0,\"to\":1,\"type\":2,\"msg\":\"缺少标题\"}");
		assertEquals(View.GONE, main.msgNum.getVisibility());
		// The inbox is still empty, so the message was not stored at all rather than only kept off
		// the badge.
		click(main, R.id.ivmessage);
		Activity msgs = next(main);
		assertEquals(View.VISIBLE, msgs.findViewById(R.id.empty).getVisibility());

		// another device logs in since: the next start is refused, the login cleared
		post("corpLogin.do", "account=13800000000&pwd=123456&platform=android&imei=another-device");
		// Relaunching after corpLogin.do was posted directly with another imei makes the app find
		// that login on its check and raise the notice titled 下线通知, which the test waits for.
		MainPageActivity_ again = next(launch());
		waitUntil(() -> "下线通知".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在另一台设备上登录，如非本人操作，请及时修改密码", shadowOf(dialog).getMessage().toString());
		// Accepting the notice finishes the main page and opens the login screen, which starts
		// nothing further by itself.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(again.isFinishing());
		Activity login = next(again);
		assertTrue(login instanceof MainActivity_);
		assertNull(shadowOf(login).peekNextStartedActivity()); // login cleared: the login screen stays
	}
}
