/*
 * Drives the company app through its talent and staff screens on a Robolectric host, using helpers
 * inherited from AppTest to log in, tap, type, follow the next started activity and wait for
 * asynchronous loads. Each test logs in, moves through several screens and then checks the text,
 * visibility and drawables that the lists and pages show. Later steps in a test depend on data
 * that earlier steps changed, such as an extraction that then appears in the records list. Results
 * from picker and editor screens are not waited for: the test passes each one to answer on the
 * page that opened it. Lists are read by building rows straight from their adapters.
 */
package com.soldetia.companyoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 20-23 and 25-27: talent search, extraction, records, hiring, résumé, staff, evaluation. */
public class TalentJobsTest extends AppTest {
	/**
	 * Logs in with one fixed account, so every test starts from that account's main page.
	 */
	static MainPageActivity main() {
		return login("13800000000", "123456");
	}

	static View row(ListView lv, int pos) {
		// Builds the row from the adapter with no convertView, so off-screen rows work too. Each
		// call gives a fresh view, so a click on it goes to that view's own listeners, not to a
		// row on screen.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** The names the list shows (rows' R.id.name or R.id.talenQueryName). */
	static String names(ListView lv) {
		StringBuilder b = new StringBuilder();
		// The adapter is checked on each pass, so a list with no adapter yet gives "" instead of
		// throwing. Three rows give "A,B,C".
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			b.append(b.length() == 0 ? "" : ",").append(text(row(lv, i), R.id.talenQueryName));
		}
		return b.toString();
	}

	static ListView talents(Activity main) {
		return main.findViewById(R.id.talentQueryLv);
	}

	static void waitForList(Activity main, String expected) {
		// Polls until the joined names match exactly, so order counts and an extra row keeps it
		// waiting.
		waitUntil(() -> names(talents(main)).equals(expected));
	}

	/** Goes back to the main page: it pauses and resumes as when the screen on top finishes. */
	static void resume(Activity main) {
		// Pausing and then resuming runs the main page's resume path, as when a screen on top of
		// it finishes; idle then lets the queued work run.
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		idle();
	}

	static MainPageActivity search(String keyword) {
		// Returns as soon as the search is started; callers wait for the list with waitForList.
		MainPageActivity main = main();
		click(main, R.id.tvTalentQuery);
		type(main, R.id.etKeyWord, keyword);
		click(main, R.id.goSearchResult);
		return main;
	}

	static void pick(Activity picker, int one, int two) {
		ListView lvone = picker.findViewById(R.id.lvone), lvtwo = picker.findViewById(R.id.lvtwo);
		// The first level fills asynchronously, so it is awaited before clicking.
		waitUntil(() -> lvone.getAdapter() != null && lvone.getAdapter().getCount() > 0);
		shadowOf(lvone).performItemClick(one);
		shadowOf(lvtwo).performItemClick(two);
		// A pick on the second level closes the picker. Callers then hand its result intent to
		// answer.
		assertTrue(picker.isFinishing());
	}

	static void dialogItem(int which) {
		// Works only on a list-style dialog, because clickOnItem picks an entry of its item list;
		// idle lets the chosen action run.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	static ExpandableListView staff(MainPageActivity main) {
		ExpandableListView elv = main.findViewById(R.id.main_expandablelistview);
		// The adapter is set only once the staff data has loaded.
		waitUntil(() -> elv.getExpandableListAdapter() != null);
		return elv;
	}

	static View member(ExpandableListView elv, int group, int child) {
		// isLastChild is always false here, and no view is recycled.
		return elv.getExpandableListAdapter().getChildView(group, child, false, null, elv);
	}

	static String group(ExpandableListView elv, int group) {
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		// An empty department gives just "Name:", with nothing after the colon, as staffManagement
		// checks.
		StringBuilder b = new StringBuilder(text(a.getGroupView(group, true, null, elv), R.id.parent_textview) + ":");
		for (int c = 0; c < a.getChildrenCount(group); c++) {
			b.append(c == 0 ? "" : ",").append(text(member(elv, group, c), R.id.name));
		}
		return b.toString();
	}

	static int drawable(View v) {
		// The resource the background was inflated from, compared against R.drawable ids to read
		// the star level shown.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Opens the member's résumé as a tap on the staff row does. */
	static WriteOkaActivity tapMember(ExpandableListView elv, MainPageActivity main, int group, int child) {
		// The group must be expanded before its children have a flat position.
		elv.expandGroup(group);
		// With group 0 expanded, the header is flat position 0, so child 0 is flat position 1.
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// Goes through the list's item-click listener, as a real tap would; the id argument is not
		// used by this path.
		elv.performItemClick(member(elv, group, child), flat, 0);
		WriteOkaActivity oka = next(main);
		// The name stays empty until the résumé has loaded.
		waitUntil(() -> !text(oka, R.id.name).isEmpty());
		return oka;
	}

	@Test
	public void talentSearchWithFilters() {
		MainPageActivity main = search("工程师");
		waitForList(main, "张伟,李娜,赵磊");
		// Row 1 joins work experience and degree in one label with fixed spacing.
		assertEquals("工作经验 : 1-3年      学历 : 硕士", text(row(talents(main), 1), R.id.talenQueryWorkExpAndXueLi));

		click(main, R.id.expand);
		// The expand button reveals the hidden filter panel.
		assertEquals(View.VISIBLE, main.findViewById(R.id.moreSearch).getVisibility());
		click(main, R.id.jobClass);
		Activity jobs = next(main);
		assertTrue(jobs instanceof ProfessionalCategoryActivity_);
		pick(jobs, 0, 0);
		// The chosen job class comes back only through this call.
		answer(main, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());
		assertEquals("软件工程师", text(main, R.id.jobClass));
		click(main, R.id.industry);
		Activity industries = next(main);
		assertTrue(industries instanceof IndustryCategoriesActivity_);
		pick(industries, 1, 0);
		answer(main, Activity.RESULT_OK, shadowOf(industries).getResultIntent());
		assertEquals("银行", text(main, R.id.industry));
		click(main, R.id.goSearchResult);
		// The two filters narrow the same keyword from three talents to one.
		waitForList(main, "赵磊");

		type(main, R.id.etKeyWord, "没有这个人");
		click(main, R.id.goSearchResult);
		// An empty result shows a toast and clears the earlier rows, so names gives "".
		waitUntil(() -> "抱歉，没有找到符合要求的人才".equals(toast()));
		assertEquals("", names(talents(main)));
	}

	@Test
	public void extractTalentThenRecordsShowIt() {
		MainPageActivity main = search("孙悦");
		waitForList(main, "孙悦");
		// The extract button on the row opens the extraction screen; a tap on the row itself opens
		// the résumé.
		row(talents(main), 0).findViewById(R.id.tiqu).performClick();
		Activity extract = next(main);
		assertTrue(extract instanceof OkaExtractActivity_);
		assertEquals("孙悦", text(extract, R.id.talenQueryName));
		type(extract, R.id.etSendContent, "诚邀您加入");
		click(extract, R.id.SendTheApplication);
		waitUntil(extract::isFinishing);

		resume(main);
		// After the resume the list shows extraction records, newest first, so the new record
		// leads.
		waitUntil(() -> names(talents(main)).startsWith("孙悦,"));
		assertEquals("待验证", text(row(talents(main), 0), R.id.daiyanzheng));
	}

	@Test
	public void extractRecordsAndBrowsingHistory() {
		MainPageActivity main = main();
		click(main, R.id.tvTalentQuery);
		click(main, R.id.toExtractRecords);
		ListView lv = talents(main);
		waitForList(main, "王芳,赵磊,陈静,刘洋");
		String[] labels = { "已入职", "已拒绝", "已验证", "待验证" };
		for (int i = 0; i < labels.length; i++) {
			View r = row(lv, i);
			assertEquals(labels[i], text(r, R.id.daiyanzheng));
			// Only the third row, whose status is verified, shows the extract button (here meaning
			// hire) and hides delete; the other rows do the opposite.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, r.findViewById(R.id.tiqu).getVisibility());
			assertEquals(i == 2 ? View.GONE : View.VISIBLE, r.findViewById(R.id.del).getVisibility());
		}
		// On a verified record the same button opens the hiring screen instead of the extraction
		// screen.
		row(lv, 2).findViewById(R.id.tiqu).performClick();
		Activity entry = next(main);
		assertTrue(entry instanceof HandleEntryActivity_);
		assertEquals("办理入职", text(entry, R.id.barTitle));

		row(lv, 1).findViewById(R.id.del).performClick();
		// Deletion waits for the confirm dialog.
		confirm();
		assertEquals("王芳,陈静,刘洋", names(lv));
		click(main, R.id.browsingHistory);
		waitForList(main, "赵磊,刘洋");
		// The browsing-history tab reuses the same list, and each row's status label shows the
		// view count.
		assertEquals("已浏览3次", text(row(lv, 1), R.id.daiyanzheng));
		click(main, R.id.toExtractRecords);
		waitForList(main, "王芳,陈静,刘洋");
	}

	@Test
	public void hireVerifiedTalentIntoDepartment() {
		MainPageActivity main = main();
		click(main, R.id.tvTalentQuery);
		click(main, R.id.toExtractRecords);
		waitForList(main, "王芳,赵磊,陈静,刘洋");
		row(talents(main), 2).findViewById(R.id.tiqu).performClick();
		Activity entry = next(main);
		ListView depts = entry.findViewById(R.id.lv);
		waitUntil(() -> depts.getAdapter() != null);
		assertEquals(3, depts.getAdapter().getCount());
		assertEquals("市场部", text(row(depts, 1), R.id.name));
		click(entry, R.id.ok);
		// A missing job name is reported at once, while a missing department is reported only
		// after waiting.
		assertEquals("请填写职位名称", toast());
		type(entry, R.id.name, "UI设计师");
		click(entry, R.id.ok);
		waitUntil(() -> "请选择部门".equals(toast()));
		// A failed submit keeps the screen open so the user can correct it.
		assertFalse(entry.isFinishing());
		shadowOf(depts).performItemClick(1);
		click(entry, R.id.ok);
		waitUntil(entry::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());

		resume(main);
		// The record's status changes to hired after the hire, and the talent joins the second
		// department's staff.
		waitUntil(() -> "已入职".equals(text(row(talents(main), 2), R.id.daiyanzheng)));
		click(main, R.id.tvWorkersManagement);
		ExpandableListView elv = staff(main);
		waitUntil(() -> group(elv, 1).equals("市场部:王芳,陈静"));
	}

	@Test
	public void resumeOfTalent() {
		MainPageActivity main = search("陈静");
		waitForList(main, "陈静");
		row(talents(main), 0).performClick();
		WriteOkaActivity oka = next(main);
		// The phone field fills last, once the contact permission check has answered.
		waitUntil(() -> !text(oka, R.id.tvPhone).isEmpty());
		assertEquals("O卡号 : 86000105", text(oka, R.id.卡号));
		assertEquals("当前状况 : 无公司管理", text(oka, R.id.当前状况));
		assertEquals("完整度：100%", text(oka, R.id.完整度));
		assertEquals("女", text(oka, R.id.tvSex));
		assertEquals("1995-12-01", text(oka, R.id.tvBirthday));
		assertEquals("职业类别:UI设计师", text(oka, R.id.jobClass));
		assertEquals("大专", text(oka, R.id.tvGreed));
		assertEquals("user105@example.com", text(oka, R.id.tvEmail));
		assertEquals("Photoshop、Sketch", text(oka, R.id.tvJiNengContent));
		View edu = row(oka.findViewById(R.id.eduListV), 0), work = row(oka.findViewById(R.id.workListV), 0),
				project = row(oka.findViewById(R.id.projectListV), 0);
		assertEquals("2008年09月-2012年06月 北京信息大学 计算机科学与技术", text(edu, R.id.year) + " " + text(edu, R.id.school)
				+ " " + text(edu, R.id.profession));
		assertEquals("北京云帆网络有限公司 UI设计师", text(work, R.id.school) + " " + text(work, R.id.degree));
		assertEquals("企业招聘平台", text(project, R.id.degree));
		// The evaluation list loads separately, and the phone is checked after it has loaded.
		waitUntil(() -> ((ListView) oka.findViewById(R.id.companyList)).getAdapter() != null);
		assertEquals("13900010105", text(oka, R.id.tvPhone));
		// The dismiss option is hidden for someone who is not on staff.
		assertEquals(View.GONE, oka.findViewById(R.id.tvlizhi).getVisibility());

		// Basic info starts open and collapses on a tap, while work history starts closed and
		// opens on a tap.
		click(oka, R.id.基本信息);
		assertEquals(View.GONE, oka.findViewById(R.id.展开基本信息).getVisibility());
		click(oka, R.id.工作经历);
		assertEquals(View.VISIBLE, oka.findViewById(R.id.展开工作经历).getVisibility());

		// The menu sends an invitation after the confirm dialog.
		click(oka, R.id.menu);
		confirm();
		waitUntil(() -> "邀请成功".equals(toast()));

		click(main, R.id.browsingHistory);
		// Opening the résumé added a view record, so its count is 1.
		waitUntil(() -> names(talents(main)).startsWith("陈静,"));
		assertEquals("已浏览1次", text(row(talents(main), 0), R.id.daiyanzheng));
	}

	@Test
	public void staffManagement() {
		MainPageActivity main = main();
		click(main, R.id.tvWorkersManagement);
		ExpandableListView elv = staff(main);
		assertEquals("北京星辰科技有限公司", text(main, R.id.companyName));
		assertEquals("3人", text(main, R.id.companySize));
		assertEquals("技术部:张伟,李娜", group(elv, 0));
		View zhang = member(elv, 0, 0), li = member(elv, 0, 1);
		// Each member row shows its work state, like count and star level.
		assertEquals("上班", text(zhang, R.id.shangban));
		assertEquals("下班", text(li, R.id.shangban));
		assertEquals("x12", text(zhang, R.id.like));
		assertEquals(R.drawable.eight, drawable(zhang.findViewById(R.id.levelStart)));
		assertEquals(R.drawable.six, drawable(li.findViewById(R.id.levelStart)));

		WriteOkaActivity oka = tapMember(elv, main, 0, 0);
		assertEquals("张伟", text(oka, R.id.name));
		assertEquals("当前状况 : 北京星辰科技有限公司管理", text(oka, R.id.当前状况));
		ListView evals = oka.findViewById(R.id.companyList);
		waitUntil(() -> evals.getAdapter() != null && evals.getAdapter().getCount() == 1);
		assertEquals("正常上班", text(row(evals, 0), R.id.leaveStatus));
		// Dialog item 1 marks the information as not matching. Reopening the résumé below shows
		// the same label, so the mark was saved.
		click(oka, R.id.信息不符);
		dialogItem(1);
		String tip = text(oka, R.id.信息不符);
		WriteOkaActivity again = tapMember(elv, main, 0, 0);
		waitUntil(() -> text(again, R.id.信息不符).equals(tip));
		assertEquals(View.VISIBLE, again.findViewById(R.id.tvlizhi).getVisibility());
		click(again, R.id.tvlizhi);
		// Item 0 of the dismiss dialog ends employment, which finishes the résumé screen and
		// removes the member from the department after the resume.
		dialogItem(0);
		waitUntil(again::isFinishing);
		resume(main);
		waitUntil(() -> group(elv, 0).equals("技术部:李娜"));

		// After the dismissal the remaining member is child 0.
		member(elv, 0, 0).findViewById(R.id.changeDept).performClick();
		Activity entry = next(main);
		assertEquals("修改职位部门", text(entry, R.id.barTitle));
		// The editor opens prefilled with the member's current job.
		waitUntil(() -> text(entry, R.id.name).equals("后端工程师"));
		ListView depts = entry.findViewById(R.id.lv);
		waitUntil(() -> depts.getAdapter() != null);
		shadowOf(depts).performItemClick(2);
		click(entry, R.id.ok);
		waitUntil(entry::isFinishing);
		// Only the result code is passed back, with no intent data.
		answer(main, shadowOf(entry).getResultCode(), null);
		waitUntil(() -> group(elv, 2).equals("行政部:李娜"));
		// The department the member left stays listed, now empty.
		assertEquals("技术部:", group(elv, 0));
	}

	@Test
	public void evaluationAndQuestionnaire() {
		MainPageActivity main = main();
		click(main, R.id.tvWorkersManagement);
		ExpandableListView elv = staff(main);
		member(elv, 0, 0).findViewById(R.id.pingjia).performClick();
		Activity eval = next(main);
		assertTrue(eval instanceof CorpToUserEvalActivity_);
		// Child 0 of group 0 already has an evaluation, so the view screen opens with its scores.
		waitUntil(() -> text(eval, R.id.leaveStatus).equals("正常上班"));
		assertEquals("北京星辰科技有限公司", text(eval, R.id.Corpname));
		assertEquals(R.drawable.eight, drawable(eval.findViewById(R.id.accomplishment)));
		assertEquals(R.drawable.ten, drawable(eval.findViewById(R.id.attitude)));
		assertEquals("再次评价", text(eval, R.id.menu));
		// The re-evaluate button opens a new probation questionnaire.
		click(eval, R.id.menu);
		assertTrue(next(eval) instanceof ProbationPeriodEvaluationActivity_);

		member(elv, 1, 0).findViewById(R.id.pingjia).performClick();
		Activity none = next(main);
		// For a member with no evaluation, the view screen finishes itself and opens the
		// questionnaire, so the questionnaire is two activities away.
		Activity probation = next(none);
		assertTrue(probation instanceof ProbationPeriodEvaluationActivity_);
		assertTrue(none.isFinishing());
		answerAll(probation, 14, 1);
		// The progress label counts the answered questions out of 14.
		assertEquals("当前进度  : 14/14", text(probation, R.id.newjindu));
		click(probation, R.id.login);
		waitUntil(probation::isFinishing);
		member(elv, 1, 0).findViewById(R.id.pingjia).performClick();
		Activity after = next(main);
		waitUntil(() -> text(after, R.id.leaveStatus).equals("正常离职1次"));
		assertEquals(R.drawable.eight, drawable(after.findViewById(R.id.ability)));
		// A fresh evaluation blocks another one for 30 days.
		assertEquals("距离下一次评价还有30天", text(after, R.id.tipV));

		member(elv, 0, 0).findViewById(R.id.wenjuan).performClick();
		Activity page = next(main);
		assertTrue(page instanceof WebAppActivity_);
		assertEquals("问卷调查反馈", text(page, R.id.barTitle));
		// A member who has answered a questionnaire opens the answer page by queryId, while the
		// other member opens the unanswered page by corpId.
		assertEquals(server.base() + "wzgrck.html?userId=101&queryId=1", shadowOf(page.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());
		member(elv, 0, 1).findViewById(R.id.wenjuan).performClick();
		Activity other = next(main);
		assertEquals(server.base() + "xtwzck.html?userId=102&corpId=1", shadowOf(other.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** Checks the first n questions, each with the answer at index. */
	static void answerAll(Activity probation, int n, int index) {
		LinearLayout questions = probation.findViewById(R.id.hahaha);
		// The layout alternates question text and its RadioGroup, so question i's group is child
		// 2i+1: question 0 is child 1, and question 13 is child 27.
		for (int i = 0; i < n; i++) {
			((RadioButton) ((RadioGroup) questions.getChildAt(i * 2 + 1)).getChildAt(index)).setChecked(true);
		}
		// Lets the check listeners update the progress label.
		idle();
	}

	@Test
	public void unansweredRefusedAndTooSoon() {
		MainPageActivity main = main();
		click(main, R.id.tvWorkersManagement);
		ExpandableListView elv = staff(main);
		member(elv, 1, 0).findViewById(R.id.pingjia).performClick();
		Activity probation = next(next(main));
		answerAll(probation, 13, 0);
		click(probation, R.id.login);
		// With one question left unanswered, the submit is refused and the screen stays open.
		assertEquals("请答完所有题目！", toast());
		assertFalse(probation.isFinishing());

		member(elv, 0, 1).findViewById(R.id.pingjia).performClick();
		Activity eval = next(main);
		waitUntil(() -> text(eval, R.id.tipV).equals("距离下一次评价还有20天"));
		// While the evaluation is too recent, the menu button shows no text and the tip shows the
		// days left.
		assertEquals("", text(eval, R.id.menu));

		Activity found = search("刘洋");
		waitForList(found, "刘洋");
		row(talents(found), 0).performClick();
		WriteOkaActivity oka = next(found);
		// A talent this company has not extracted, hired or received an application from shows no
		// contact details, and the evaluation list is replaced by the empty view.
		waitUntil(() -> text(oka, R.id.tvPhone).equals("无权查看"));
		assertEquals("无权查看", text(oka, R.id.tvCode));
		assertEquals("无权查看", text(oka, R.id.tvEmail));
		assertEquals(View.VISIBLE, oka.findViewById(R.id.emptyV).getVisibility());
		assertEquals(View.GONE, oka.findViewById(R.id.companyList).getVisibility());
		assertEquals("刘洋", text(oka, R.id.name));
	}
}
