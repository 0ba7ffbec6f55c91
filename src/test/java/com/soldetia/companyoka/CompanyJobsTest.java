/*
 * Drives the company side of the app through its screens against the local OkSystemServer, which
 * AppTest reseeds before every test with the account 13800000000 and its corporation. Tests log in
 * through the launcher, then move between screens with open(), which clicks a view, waits for the
 * activity that click starts and builds it under an ActivityController. Where a screen must reload
 * after a child screen saves, the test pauses the parent's controller before opening the child and
 * resumes it afterwards. Lists are read through rows() or staffTab(), which ask the adapter for
 * fresh row views, and the results are compared with what the server holds.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.ImageCapturer;
import com.soldetia.companyoka.util.PreferencesUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Company center, company information, departments, messages to departments, web pages, work report, staff map. */
public class CompanyJobsTest extends AppTest {

	/** Logs in with the seeded account; the main page under a controller, so it can be paused and resumed. */
	static ActivityController<MainPageActivity_> mainPage() {
		// launch() starts the manifest's launcher activity, which is the login screen until login
		// info has been saved.
		Activity login = launch();
		type(login, R.id.etUserName, "13800000000");
		type(login, R.id.etPassWord, "123456");
		// Passing the login button's id makes open() click it and return the screen that login
		// starts as a controller, so tests can pause and resume the main page.
		return open(login, R.id.login);
	}

	/** Clicks the view, then starts the screen that the click starts, under a controller. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from, Integer id) {
		// With a null id no click is made, and open() only picks up an activity that the screen
		// has already started.
		if (id != null) {
			click(from, id);
		}
		// Answers from the server reach the main looper later, so this polls. The peek leaves the
		// intent queued, and the get below consumes it, so a later open() on the same screen sees
		// only newer starts.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The intent's component names the concrete class, such as a generated
			// MainPageActivity_. The unchecked cast relies on the caller's T matching it.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the screen through create, start and resume. Unlike AppTest.start, the
			// controller itself is returned so the caller can drive later lifecycle steps.
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of view id in every row the list's adapter makes. */
	static List<String> rows(AbsListView list, int id) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet gives an empty result instead of throwing, so waitUntil can
		// poll rows() before the data arrives.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built anew with a null convertView, so the text comes from the adapter's
			// data and not from rows laid out on screen. The view with that id must be a TextView.
			out.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	static String fetch(String url) throws Exception {
		// A plain GET, used to read a page at the URL the WebView was told to load.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void companyCenterShowsTheCorp() throws Exception {
		// The generic login() infers its return type from this variable, so the cast to
		// MainPageActivity happens there.
		MainPageActivity main = login("13800000000", "123456");
		click(main, R.id.tvCompanyCenter);
		assertEquals("企业中心", text(main, R.id.barTitle));
		assertEquals(View.VISIBLE, main.findViewById(R.id.companycenter).getVisibility());
		assertEquals("北京星辰科技有限公司", text(main, R.id.name));
		assertEquals("O卡号 : 86000001", text(main, R.id.okahao));
		// the avatar getCorpInfo.do names is loaded into the view
		waitUntil(() -> main.jsonToCenter != null);
		// The avatar URL is built the same way the screen builds it: the image folder prefix
		// followed by the avatar field of the corporation info stored on the main page.
		String avatarUrl = RequestFactory.SERVER_IMAGE_FOLDER + main.jsonToCenter.getString("avatar");
		// The loaded image is checked in two steps: first the loader's memory cache, then the
		// drawable that the loader sets on the main thread.
		waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatarUrl,
				ImageLoader.getInstance().getMemoryCache()).isEmpty());
		// the loader shows it on the main thread after caching it
		waitUntil(() -> ((ImageView) main.findViewById(R.id.avater)).getDrawable() != null);
	}

	@Test
	public void companyInformationIsSavedAndShown() throws Exception {
		ActivityController<MainPageActivity_> mainCtl = mainPage();
		MainPageActivity main = mainCtl.get();
		// Waiting for jsonToCenter ensures the corporation info has arrived before the center tab
		// and the information screen read it.
		waitUntil(() -> main.jsonToCenter != null);
		click(main, R.id.tvCompanyCenter);
		// The main page is paused here so that resuming it after the save is what makes it fetch
		// the corporation again.
		mainCtl.pause();
		ActivityController<Activity> infoCtl = open(main, R.id.goCompanyInformation);
		Activity info = infoCtl.get();
		assertTrue(info instanceof CompanyInformationActivity_);
		// Expected size and nature texts are read from the same resource arrays the screen uses.
		// The seeded size is the second entry of companysize.
		String[] sizes = info.getResources().getStringArray(R.array.companysize);
		String[] natures = info.getResources().getStringArray(R.array.EnterpriseNature);
		assertEquals("北京星辰科技有限公司", text(info, R.id.etCompanyName));
		assertEquals("周明", text(info, R.id.etCompanyPeople));
		assertEquals("互联网", text(info, R.id.tvSubordinatetoIndustry));
		assertEquals("民营企业", text(info, R.id.tvEnterpriseNature));
		assertEquals(sizes[1], text(info, R.id.tvCompanySize));
		assertEquals("欢迎您 : 13800000000", text(info, R.id.tvUserName));
		assertEquals("您的O卡号是 : 86000001", text(info, R.id.tvOkaHao));
		assertEquals("hr@example.com", text(info, R.id.etEmail));

		// industry from the picker
		Activity picker = open(info, R.id.rlIndustycategories).get();
		// The industry picker has two levels: lvone holds the categories and lvtwo the entries of
		// the chosen category.
		ListView one = picker.findViewById(R.id.lvone), two = picker.findViewById(R.id.lvtwo);
		waitUntil(() -> one.getAdapter() != null && one.getAdapter().getCount() > 0);
		// Clicking category 0 fills lvtwo. Clicking its entry 1 then sets a result and finishes
		// the picker with that choice.
		shadowOf(one).performItemClick(0);
		shadowOf(two).performItemClick(1);
		assertTrue(picker.isFinishing());
		// Robolectric does not pass a result from one activity to another by itself, so the
		// picker's result intent is handed to the information screen against the request it made.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		assertEquals("软件服务", text(info, R.id.tvSubordinatetoIndustry));
		// nature and size from the arrays
		choose(info, R.id.rlEnterpriseNature, 0);
		assertEquals(natures[0], text(info, R.id.tvEnterpriseNature));
		choose(info, R.id.companyNum, 3);
		assertEquals(sizes[3], text(info, R.id.tvCompanySize));
		// avatar and a photo
		pickAvatar(info, R.id.avater);
		// The photo slot takes the gallery picture without a crop step: answering the pick alone
		// puts a bitmap into the view.
		choose(info, R.id.avater_one, 0);
		answer(info, Activity.RESULT_OK, galleryPick());
		assertTrue(((ImageView) info.findViewById(R.id.avater_one)).getDrawable() instanceof BitmapDrawable);
		type(info, R.id.etCompanyName, "北京星辰科技股份有限公司");
		// On this screen R.id.login is the save button, and a successful save finishes the screen.
		click(info, R.id.login);
		waitUntil(info::isFinishing);
		// The information screen is torn down before the main page resumes, in the order Android
		// would follow.
		infoCtl.pause().stop().destroy();

		// back on the company center: the new name and the new avatar
		mainCtl.resume();
		// Resuming fetches the corporation again, so this polls until the new name is shown.
		waitUntil(() -> text(main, R.id.name).equals("北京星辰科技股份有限公司"));
		String avatarUrl = RequestFactory.SERVER_IMAGE_FOLDER + main.jsonToCenter.getString("avatar");
		// corp1.png is the seeded avatar, so a different name shows that the uploaded avatar
		// replaced it.
		assertNotEquals(RequestFactory.SERVER_IMAGE_FOLDER + "corp1.png", avatarUrl);
		waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatarUrl,
				ImageLoader.getInstance().getMemoryCache()).isEmpty());

		// and the information screen opened again shows what was saved
		mainCtl.pause();
		// A fresh information screen takes its values from the server, so these checks cover what
		// was stored, not what was typed.
		Activity again = open(main, R.id.goCompanyInformation).get();
		assertEquals("北京星辰科技股份有限公司", text(again, R.id.etCompanyName));
		assertEquals("软件服务", text(again, R.id.tvSubordinatetoIndustry));
		assertEquals(natures[0], text(again, R.id.tvEnterpriseNature));
		assertEquals(sizes[3], text(again, R.id.tvCompanySize));
	}

	@Test
	public void departmentsAreListedAddedAndDeleted() {
		ActivityController<MainPageActivity_> mainCtl = mainPage();
		click(mainCtl.get(), R.id.tvCompanyCenter);
		// The view id is the Chinese name as it stands in the layout.
		ActivityController<Activity> deptCtl = open(mainCtl.get(), R.id.部门维护);
		Activity depts = deptCtl.get();
		assertEquals("部门维护", text(depts, R.id.barTitle));
		assertEquals("添加部门", text(depts, R.id.menu));
		ListView lv = depts.findViewById(R.id.lv);
		waitUntil(() -> rows(lv, R.id.tvName).contains("技术部"));
		assertTrue(rows(lv, R.id.tvName).containsAll(List.of("技术部", "市场部", "行政部")));
		// deptMsg shows the number of departments, which is the adapter's row count.
		assertEquals(String.valueOf(lv.getAdapter().getCount()), text(depts, R.id.deptMsg));

		// Pausing the list here lets its resume reload the list from the server after the add
		// screen finishes.
		deptCtl.pause();
		Activity add = open(depts, R.id.menu).get();
		assertEquals("添加部门", text(add, R.id.barTitle));
		type(add, R.id.etName, "客服部");
		click(add, R.id.addDepartment);
		waitUntil(add::isFinishing);
		deptCtl.resume();
		waitUntil(() -> rows(lv, R.id.tvName).contains("客服部"));

		int at = rows(lv, R.id.tvName).indexOf("客服部");
		// The delete control lives inside a row view built by the adapter; its click shows the
		// confirmation dialog checked below.
		lv.getAdapter().getView(at, null, lv).findViewById(R.id.tvDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除该部门吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !rows(lv, R.id.tvName).contains("客服部"));
		assertTrue(rows(lv, R.id.tvName).contains("技术部"));
	}

	@Test
	public void messageGoesToTheChosenDepartments() {
		MainPageActivity main = login("13800000000", "123456");
		click(main, R.id.tvWorkersManagement);
		Activity send = open(main, R.id.StaffManagementMenu).get();
		assertTrue(send instanceof SendmsgActivity_);
		AbsListView grid = send.findViewById(R.id.gridView);
		waitUntil(() -> rows(grid, R.id.name).contains("市场部"));
		type(send, R.id.etSendContent, "周五下午三点开全体会议");
		for (String dept : List.of("技术部", "市场部")) {
			int at = rows(grid, R.id.name).indexOf(dept);
			// A null view is passed because only the position matters; each click toggles that
			// department's selection.
			grid.performItemClick(null, at, 0);
		}
		int chosen = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid cell is a single TextView whose left compound drawable marks whether it is
			// chosen.
			TextView row = (TextView) grid.getAdapter().getView(i, null, grid);
			// A cell counts as chosen when its drawable was created from reg_bg_check.
			boolean checked = shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.reg_bg_check;
			assertEquals(List.of("技术部", "市场部").contains(row.getText().toString()), checked);
			chosen += checked ? 1 : 0;
		}
		assertEquals(2, chosen);
		click(send, R.id.SendTheApplication);
		waitUntil(send::isFinishing);
		assertEquals("发送成功", toast());
	}

	@Test
	public void webPagesOpenOnTheServer() throws Exception {
		MainPageActivity main = login("13800000000", "123456");
		click(main, R.id.tvCompanyCenter);
		// Each row lists the view id name, the bar title, the page path relative to the server
		// base, and a text the page must contain.
		String[][] pages = { { "rlwenjuan", "问卷调查", "wzlist.html?corpId=1", "员工满意度调查" },
				{ "pingjia", "能力测试", "qypj.html?corpId=1", "张伟：完成度" },
				{ "pingce", "人才评测", "pingce.html", "刘洋（产品经理）综合评分" },
				{ "indToCorp", "个人对企业评价", "indvidual_to_corp_eval.html?corpId=1", "团队氛围好" } };
		for (String[] page : pages) {
			// The id is resolved by name at run time, so one loop can cover all four entries.
			int id = main.getResources().getIdentifier(page[0], "id", main.getPackageName());
			// Each open() consumes the start made by its own click, so the next page is not
			// confused with the previous one.
			Activity web = open(main, id).get();
			assertTrue(web instanceof WebAppActivity_);
			assertEquals(page[1], text(web, R.id.barTitle));
			WebView view = web.findViewById(R.id.webView);
			String url = shadowOf(view).getLastLoadedUrl();
			assertEquals(server.base() + page[2], url);
			String html = fetch(url);
			assertTrue(html, html.contains(page[3]));
			// Pages that take corpId=1 must also name the seeded corporation.
			if (page[2].contains("corpId=1")) {
				assertTrue(html.contains("北京星辰科技有限公司"));
			}
		}
	}

	@Test
	public void companyInformationChecks() {
		ActivityController<MainPageActivity_> mainCtl = mainPage();
		MainPageActivity main = mainCtl.get();
		waitUntil(() -> main.jsonToCenter != null);
		click(main, R.id.tvCompanyCenter);
		mainCtl.pause();
		Activity info = open(main, R.id.goCompanyInformation).get();
		// The size shown before saving is kept to compare with the size after a save that never
		// touches it.
		String size = text(info, R.id.tvCompanySize);
		// the server refuses an empty name; the screen stays
		type(info, R.id.etCompanyName, "");
		click(info, R.id.login);
		waitUntil(() -> "请填写企业名称".equals(toast()));
		assertFalse(info.isFinishing());
		// saved without choosing a size: the size shown is the one kept
		type(info, R.id.etCompanyName, "北京星辰科技有限公司");
		click(info, R.id.login);
		waitUntil(info::isFinishing);
		// The old reference is kept so that waiting for a different object shows the resume
		// fetched the corporation again.
		Object before = main.jsonToCenter;
		mainCtl.resume();
		waitUntil(() -> main.jsonToCenter != before);
		Activity again = open(main, R.id.goCompanyInformation).get();
		assertEquals(size, text(again, R.id.tvCompanySize));
		// the camera closed without a photo: nothing to crop
		((CompanyInformationActivity) again).onActivityResult(ImageCapturer.CAMERA_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void mainPageWhoseCorpIsGoneStaysUp() {
		// Login info for corporation 999, which the server does not hold, makes the launcher skip
		// login and start the main page.
		PreferencesUtil.saveLoginInfo(999, "北京");
		MainPageActivity main = next(launch());
		// The first toast comes from the failed corporation lookup when the main page starts.
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		click(main, R.id.CenterMenu);
		click(main, R.id.location);
		click(main, R.id.tvWorkersManagement);
		// Switching tabs and pressing the menu must not start any screen. Only the staff tab's
		// request adds the second toast.
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("企业账号不存在，请重新登录", toast());
		assertNull(((ExpandableListView) main.findViewById(R.id.main_expandablelistview)).getExpandableListAdapter());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void departmentChecks() {
		MainPageActivity main = login("13800000000", "123456");
		click(main, R.id.tvCompanyCenter);
		Activity depts = open(main, R.id.部门维护).get();
		ListView lv = depts.findViewById(R.id.lv);
		waitUntil(() -> rows(lv, R.id.tvName).contains("技术部"));
		Activity add = open(depts, R.id.menu).get();
		// An empty name is caught on the screen, so its toast is already there without waiting for
		// the server.
		click(add, R.id.addDepartment);
		assertEquals("请输入部门名称！", toast());
		type(add, R.id.etName, "技术部");
		click(add, R.id.addDepartment);
		// A duplicate name is refused by the server, so this polls for the toast and the add
		// screen stays open.
		waitUntil(() -> "该部门已存在".equals(toast()));
		assertFalse(add.isFinishing());
		// a department with staff is not deleted
		lv.getAdapter().getView(rows(lv, R.id.tvName).indexOf("技术部"), null, lv).findViewById(R.id.tvDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "该部门还有员工，请先调整员工的部门".equals(toast()));
		assertTrue(rows(lv, R.id.tvName).contains("技术部"));
	}

	@Test
	public void messageChecks() {
		MainPageActivity main = login("13800000000", "123456");
		click(main, R.id.tvWorkersManagement);
		Activity send = open(main, R.id.StaffManagementMenu).get();
		AbsListView grid = send.findViewById(R.id.gridView);
		waitUntil(() -> rows(grid, R.id.name).contains("技术部"));
		// With no department chosen, the check is made on the screen before any request is sent.
		click(send, R.id.SendTheApplication);
		assertEquals("请选择部门", toast());
		grid.performItemClick(null, rows(grid, R.id.name).indexOf("技术部"), 0);
		click(send, R.id.SendTheApplication);
		// With a department chosen but no content, the send is refused and the screen stays open.
		waitUntil(() -> "请输入消息内容".equals(toast()));
		assertFalse(send.isFinishing());
		// once the content is there, the same screen sends
		type(send, R.id.etSendContent, "请提交本周工作总结");
		click(send, R.id.SendTheApplication);
		waitUntil(send::isFinishing);
		assertEquals("发送成功", toast());
	}

	/** What the staff tab shows: member name -> 上班/下班. */
	static Map<String, String> staffTab(MainPageActivity main) {
		click(main, R.id.tvWorkersManagement);
		TextView size = main.findViewById(R.id.companySize);
		// The count text ends with 人 only once the members have loaded, for example "5人".
		waitUntil(() -> size.getText().toString().endsWith("人"));
		ExpandableListView list = main.findViewById(R.id.main_expandablelistview);
		Map<String, String> staff = new LinkedHashMap<>();
		android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// Child rows are built fresh from the adapter, so every group's members are read,
				// not only the expanded ones.
				View row = a.getChildView(g, c, false, null, list);
				staff.put(((TextView) row.findViewById(R.id.name)).getText().toString(),
						((TextView) row.findViewById(R.id.shangban)).getText().toString());
			}
		}
		// The size comparison needs member names to be unique, since the map holds one entry per
		// name.
		assertEquals(size.getText().toString(), staff.size() + "人");
		return staff;
	}

	@Test
	public void workReportListsMembersOnAndOffDuty() {
		MainPageActivity main = login("13800000000", "123456");
		Map<String, String> staff = staffTab(main);
		assertFalse(staff.isEmpty());
		Activity work = open(main, R.id.workReport).get();
		assertEquals("工作汇报", text(work, R.id.barTitle));
		ListView list = work.findViewById(R.id.workList);
		waitUntil(() -> list.getAdapter() != null);
		Map<String, String> shown = new LinkedHashMap<>();
		// The work list rows use the two-line system layout: the name in text1 and the duty state
		// in text2.
		List<String> names = rows(list, android.R.id.text1), states = rows(list, android.R.id.text2);
		for (int i = 0; i < names.size(); i++) {
			shown.put(names.get(i), states.get(i));
		}
		// Map equality ignores order, so the work list must show the same members with the same
		// states as the staff tab.
		assertEquals(staff, shown);
		assertTrue(shown.values().stream().allMatch(s -> s.equals("上班") || s.equals("下班")));
	}

	@Test
	public void staffMapHasAMarkerPerMember() throws Exception {
		MainPageActivity main = login("13800000000", "123456");
		staffTab(main);
		Activity map = open(main, R.id.location).get();
		assertEquals("显示地图", text(map, R.id.barTitle));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapview)).getMap();
		// where the members are, as the server keeps them; the map marks each by the avatar
		com.alibaba.fastjson.JSONArray groups = com.alibaba.fastjson.JSON.parseObject(
				post("getCorpOrgMembs.do", "corpId=1")).getJSONObject("data").getJSONArray("groups");
		Set<String> expected = new HashSet<>(), placed = new HashSet<>();
		for (int g = 0; g < groups.size(); g++) {
			com.alibaba.fastjson.JSONArray membs = groups.getJSONObject(g).getJSONArray("membs");
			for (int m = 0; m < membs.size(); m++) {
				// Only members with an avatar are expected to get a marker.
				if (membs.getJSONObject(m).containsKey("avatar")) {
					// Positions are kept as "lat,lng" strings in a set, so two members at the same
					// place count once.
					expected.add(membs.getJSONObject(m).getDouble("lat") + "," + membs.getJSONObject(m).getDouble("lng"));
				}
			}
		}
		// Markers are added as avatars finish loading, so this polls until the counts match.
		waitUntil(() -> baidu.markers.size() == expected.size());
		int icon = map.getResources().getDimensionPixelSize(R.dimen.icon_size);
		for (MarkerOptions marker : baidu.markers) {
			placed.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
			// Each marker's icon is scaled to the icon_size dimension.
			assertEquals(icon, marker.getIcon().getBitmap().getWidth());
		}
		assertEquals(expected, placed);
		// The map centers on the position of one of the members.
		assertTrue(placed.contains(baidu.center.latitude + "," + baidu.center.longitude));
	}

}
