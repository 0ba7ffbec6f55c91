/*
 * Exercises the recruitment tab against the test server: listing, opening and editing jobs,
 * posting one through every picker, deleting, refused submissions, and the received-résumé list
 * with voice playback and invitations. Rows are found by name with row(), which builds each row
 * anew from the adapter, so what it reads follows the current data rather than the views on
 * screen. Picker screens are driven by pick(), and the result intent it returns is handed back to
 * the calling screen with answer().
 */
package com.soldetia.companyoka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 24 and 30-32: the recruitment tab, posting and editing jobs, received résumés and the pickers. */
public class RecruitJobsTest extends AppTest {

	/** Logs in with the seeded account and opens the recruitment tab, its job list loaded. */
	static MainPageActivity recruitment() {
		MainPageActivity main = login("13800000000", "123456");
		// the job rows name their salary from the table the main page fills at start
		waitUntil(() -> main.salaryDao.countOf() > 0);
		// The tab's job list is loaded from the server, so the helper waits for a populated
		// adapter before returning.
		click(main, R.id.tvRecruitmentManagement);
		ListView lv = main.findViewById(R.id.recruitmentLv);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return main;
	}

	/** The row of the list whose R.id.name reads the text, or null. */
	static View row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passing null as the view to reuse makes the adapter build each row anew, so its text
			// follows the data as it is now and clicks on it run the handlers getView attached;
			// the first row with a matching name wins.
			View v = lv.getAdapter().getView(i, null, lv);
			if (name.equals(text(v, R.id.name))) {
				return v;
			}
		}
		return null;
	}

	/** Opens the recruitment tab again and waits for its fresh job list. */
	static void reopen(MainPageActivity main, ListView lv) {
		// The tab is expected to install a new adapter on each opening; a change of adapter
		// identity is how the helper knows the reload has landed.
		Object old = lv.getAdapter();
		click(main, R.id.tvRecruitmentManagement);
		waitUntil(() -> lv.getAdapter() != old);
	}

	/**
	 * Works inside any view, such as a list row, and fails with an assertion rather than a
	 * null-pointer exception when the id is absent.
	 */
	static void click(View v, int id) {
		View b = v.findViewById(id);
		assertNotNull(b);
		b.performClick();
		idle();
	}

	/**
	 * Expects the click to show an alert dialog and presses the given button, BUTTON_POSITIVE to
	 * accept or BUTTON_NEGATIVE to cancel; with no dialog shown, the button lookup throws.
	 */
	static void confirm(View v, int id, int button) {
		v.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
	}

	/** Picks in the list of a picker screen once it shows count rows; returns the screen's result. */
	static Intent pick(Activity picker, int listId, int count, int position) {
		ListView lv = picker.findViewById(listId);
		// Waiting for the exact row count keeps the click from landing while the list is still
		// loading; first-level picks in the two-level pickers ignore the returned intent and only
		// serve to reveal the second list.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		shadowOf(lv).performItemClick(position);
		idle();
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void jobListDetailAndEditKeepsWorkYears() {
		MainPageActivity main = recruitment();
		ListView lv = main.findViewById(R.id.recruitmentLv);
		// The sales job lists under a year of experience and 5000-8000, the Android job 1-3 years;
		// opening the sales row shows the same values in the detail, and its menu opens the edit
		// form prefilled with them.
		View sales = row(lv, "销售代表");
		assertEquals("1年以下", text(sales, R.id.gongzuojingyan));
		assertEquals("5000-8000", text(sales, R.id.salary));
		assertEquals("1-3年", text(row(lv, "Android开发工程师"), R.id.gongzuojingyan));

		sales.performClick();
		Activity detail = next(main);
		assertTrue(detail instanceof PositionsDetailActivity_);
		assertEquals("销售代表", text(detail, R.id.tvPositionName));
		assertEquals("5000-8000", text(detail, R.id.wage));
		assertEquals("北京星辰科技有限公司", text(detail, R.id.companyname));
		assertEquals("1年以下", text(detail, R.id.workExp));
		assertEquals("5人", text(detail, R.id.num));

		click(detail, R.id.menu);
		Activity edit = next(detail);
		assertTrue(edit instanceof OpenPositionActivity_);
		assertEquals("销售代表", text(edit, R.id.positionsName));
		assertEquals("5000-8000", text(edit, R.id.tvPayLevel));
		assertEquals("1年以下", text(edit, R.id.tvYearsWorking));
		click(edit, R.id.tvPayLevel);
		Activity salary = next(edit);
		assertTrue(salary instanceof SalaryActivity_);
		// Row 4 of the seven salary rows returns id 5, shown as 8000-12000 once handed back to the
		// form.
		Intent picked = pick(salary, R.id.lvone, 7, 4);
		assertEquals(5, picked.getIntExtra("id", 0));
		answer(edit, Activity.RESULT_OK, picked);
		assertEquals("8000-12000", text(edit, R.id.tvPayLevel));
		// Submitting closes the form; the list then shows the new salary while the work years stay
		// unchanged.
		click(edit, R.id.btnOpenPositions);
		waitUntil(edit::isFinishing);

		waitUntil(() -> "8000-12000".equals(text(row(lv, "销售代表"), R.id.salary)));
		assertEquals("1年以下", text(row(lv, "销售代表"), R.id.gongzuojingyan));
	}

	@Test
	public void postJobWithEveryPickerThenDeleteIt() {
		MainPageActivity main = recruitment();
		ListView lv = main.findViewById(R.id.recruitmentLv);
		click(main, R.id.menuOpenPositions);
		Activity post = next(main);
		assertTrue(post instanceof OpenPositionActivity_);
		type(post, R.id.positionsName, "产品助理");

		// The category picker has two levels: row 0 of three in the first list reveals the second
		// list, and row 2 of its three returns id 13 with its name.
		click(post, R.id.tvPositionType);
		Activity category = next(post);
		assertTrue(category instanceof ProfessionalCategoryActivity_);
		ListView two = category.findViewById(R.id.lvtwo);
		pick(category, R.id.lvone, 3, 0);
		assertEquals(View.VISIBLE, two.getVisibility());
		Intent picked = pick(category, R.id.lvtwo, 3, 2);
		assertEquals(13, picked.getIntExtra("id", 0));
		assertEquals("产品经理", picked.getStringExtra("name"));
		answer(post, Activity.RESULT_OK, picked);
		assertEquals("产品经理", text(post, R.id.tvPositionType));

		click(post, R.id.tvPayLevel);
		// Salary row 3 is 5000-8000, as the posted job's row shows below.
		answer(post, Activity.RESULT_OK, pick(next(post), R.id.lvone, 7, 3));
		// choose() picks an option by position in each field's list: 4 gives the degree 本科, 1 the
		// job type 兼职 and 3 the work years 3-5年.
		choose(post, R.id.tvDegree, 4);
		choose(post, R.id.tvjobType, 1);
		choose(post, R.id.tvYearsWorking, 3);
		assertEquals("本科", text(post, R.id.tvDegree));
		assertEquals("兼职", text(post, R.id.tvjobType));
		assertEquals("3-5年", text(post, R.id.tvYearsWorking));
		type(post, R.id.etNumbers, "2");
		type(post, R.id.etJobSpecification, "熟悉产品设计流程");
		type(post, R.id.etJobResponsibilities, "协助产品经理完成需求文档");
		click(post, R.id.btnOpenPositions);
		waitUntil(post::isFinishing);

		// The new job appears once the post has gone through and the list has reloaded; its detail
		// shows the type, degree, head count and duties entered.
		waitUntil(() -> row(lv, "产品助理") != null);
		View job = row(lv, "产品助理");
		assertEquals("3-5年", text(job, R.id.gongzuojingyan));
		assertEquals("5000-8000", text(job, R.id.salary));
		job.performClick();
		Activity detail = next(main);
		assertEquals("兼职", text(detail, R.id.tvJobtype));
		assertEquals("本科", text(detail, R.id.degree));
		assertEquals("2人", text(detail, R.id.num));
		assertEquals("协助产品经理完成需求文档", text(detail, R.id.tvResponsibility));

		// Accepting the delete dialog removes the row, and reopening the tab fetches a fresh list
		// in which the job is still absent.
		confirm(row(lv, "产品助理"), R.id.del, DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> row(lv, "产品助理") == null);
		reopen(main, lv);
		assertNull(row(lv, "产品助理"));
	}

	@Test
	public void industryPickerFillsFromServerOnTwoLevels() {
		MainPageActivity main = login("13800000000", "123456");
		// The industry field sits in the expanded filter of the talent-query tab.
		click(main, R.id.tvTalentQuery);
		click(main, R.id.expand);
		click(main, R.id.industry);
		Activity industry = next(main);
		assertTrue(industry instanceof IndustryCategoriesActivity_);
		// Row 1 of three in the first level opens a second level of two rows; its row 0 returns id
		// 21, which the field shows as 银行.
		pick(industry, R.id.lvone, 3, 1);
		Intent picked = pick(industry, R.id.lvtwo, 2, 0);
		assertEquals(21, picked.getIntExtra("id", 0));
		answer(main, Activity.RESULT_OK, picked);
		assertEquals("银行", text(main, R.id.industry));
	}

	@Test
	public void receivedResumesPlayInviteOpenAndDelete() throws Exception {
		// Every media source gets a 500 ms duration and no preparation delay, so a voice clip ends
		// within the one-second idle below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		MainPageActivity main = recruitment();
		click(main, R.id.receivedResume);
		ListView lv = main.findViewById(R.id.recruitmentLv);
		waitUntil(() -> row(lv, "孙悦") != null && row(lv, "陈静") != null);
		View sun = row(lv, "孙悦");
		assertEquals("销售代表", text(sun, R.id.okaNum));

		// Playing the first applicant swaps its play button for a pause button; asking the second
		// to play meanwhile is refused with a toast.
		click(sun, R.id.tingluyin);
		assertEquals(View.VISIBLE, sun.findViewById(R.id.zantingluyin).getVisibility());
		click(row(lv, "陈静"), R.id.tingluyin);
		assertEquals("正在播放中", toast());
		// The clip is saved to jianli/voice1.wav on external storage; the test fetches the same
		// file from the server and waits for the saved file to reach that length before comparing
		// bytes, so a partial write is never compared.
		File voice = new File(Environment.getExternalStorageDirectory(), "jianli/voice1.wav");
		byte[] served;
		try (InputStream in = new URL(server.base() + "upload/voice1.wav").openStream()) {
			served = in.readAllBytes();
		}
		waitUntil(() -> voice.length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(voice.toPath()));
		// After one second the 500 ms clip has ended and the play button is back.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, sun.findViewById(R.id.tingluyin).getVisibility());

		// Accepting the invite dialog sends the invitation, reported by a success toast; tapping
		// the row then opens the résumé screen, which loads the applicant's name.
		confirm(sun, R.id.yaoqing, DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> "邀请成功".equals(toast()));

		sun.performClick();
		Activity resume = next(main);
		assertTrue(resume instanceof WriteOkaActivity_);
		waitUntil(() -> "孙悦".equals(text(resume, R.id.name)));

		// After the delete, the job tab is reopened and the résumé list fetched again, so the
		// absence comes from the server, not only from the adapter.
		confirm(row(lv, "陈静"), R.id.del, DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> row(lv, "陈静") == null);
		reopen(main, lv);
		click(main, R.id.receivedResume);
		waitUntil(() -> row(lv, "孙悦") != null);
		assertNull(row(lv, "陈静"));
	}

	@Test
	public void serverRefusalsAndCancelledDeletes() {
		MainPageActivity main = recruitment();
		ListView lv = main.findViewById(R.id.recruitmentLv);
		click(main, R.id.menuOpenPositions);
		Activity post = next(main);
		type(post, R.id.positionsName, "前台");
		type(post, R.id.etNumbers, "1");
		// With name and count filled but no salary, the form refuses with the salary toast;
		// emptying the name, then the count, each yields its own toast, and the form never closes.
		click(post, R.id.btnOpenPositions);
		waitUntil(() -> "请选择薪资范围".equals(toast()));
		click(post, R.id.tvPayLevel);
		answer(post, Activity.RESULT_OK, pick(next(post), R.id.lvone, 7, 1));
		type(post, R.id.positionsName, "");
		click(post, R.id.btnOpenPositions);
		waitUntil(() -> "请填写职位名称".equals(toast()));
		type(post, R.id.positionsName, "前台");
		type(post, R.id.etNumbers, "");
		click(post, R.id.btnOpenPositions);
		waitUntil(() -> "请填写招聘人数".equals(toast()));
		assertFalse(post.isFinishing());

		// Cancelling the delete dialog leaves both the job and the applicant in place.
		confirm(row(lv, "销售代表"), R.id.del, DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(row(lv, "销售代表"));
		click(main, R.id.receivedResume);
		waitUntil(() -> row(lv, "孙悦") != null);
		confirm(row(lv, "孙悦"), R.id.del, DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(row(lv, "孙悦"));
	}

	@Test
	public void jobsShowBeforeTheSalaryTableHasTheirRow() {
		MainPageActivity main = recruitment();
		// Emptying the salary table after the list has loaded leaves jobs whose salary has no row;
		// the list row, the detail and the edit form then show an empty salary.
		main.salaryDao.delete(main.salaryDao.queryForAll());
		ListView lv = main.findViewById(R.id.recruitmentLv);
		assertEquals("", text(row(lv, "销售代表"), R.id.salary));
		row(lv, "销售代表").performClick();
		Activity detail = next(main);
		assertEquals("", text(detail, R.id.wage));
		click(detail, R.id.menu);
		Activity edit = next(detail);
		assertEquals("", text(edit, R.id.tvPayLevel));
		click(edit, R.id.tvPayLevel);
		pick(next(edit), R.id.lvone, 7, 0);
		// Picking a salary from that form must leave no progress dialog still showing.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}
}
