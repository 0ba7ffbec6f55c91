/*
 * Runs the company's main screen, which holds five tabs (home, staff management, company center,
 * recruitment and talent query) in one layout. A tab is switched by showing its container, hiding
 * the other four, and recoloring the bottom labels and icons. Each tab's content comes from server
 * POST requests whose onSuccess handlers fill list adapters. The fields array (staff groups) and
 * jsonToCenter (company info) are filled by those callbacks and read later by click handlers and
 * the expandable list adapter. onResume reacts to three public static flags and then resets them.
 * Two broadcast receivers are registered in onCreate and released in onDestroy: one refreshes the
 * unread-message badge and one reloads the job list.
 */
package com.soldetia.companyoka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.picturecarousel.AutoScrollViewPager;
import com.soldetia.companyoka.picturecarousel.CirclePageIndicator;
import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.oka.adapter.ExtractRecordsAdapter;
import com.soldetia.oka.adapter.HomePageAdapter;
import com.soldetia.oka.adapter.ReceivedResumeAdapter;
import com.soldetia.oka.adapter.RecruitmentJobAdapter;
import com.soldetia.oka.adapter.StaffManagementAdapter;
import com.soldetia.oka.adapter.TalentQueryAdapter;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.NotifyMsg;
import com.soldetia.oka.db.Salary;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
@NoTitle
@Fullscreen
public class MainPageActivity extends BaseActivity {
	@ViewById
	RelativeLayout rltalentQuery;
	/**
	 * talentQuery, recruitmentMamagement and companycenter are three of the five tab containers.
	 * moreSearch is the extra filter row that expand() toggles and goSearchResult() checks before
	 * adding filters.
	 */
	@ViewById
	LinearLayout talentQuery, recruitmentMamagement, companycenter, moreSearch;
	@ViewById
	RelativeLayout staffmanagement;
	@ViewById
	LinearLayout homepage;
	@ViewById
	ExpandableListView main_expandablelistview;
	/**
	 * jobClass and industry show placeholder text until a category is picked. goSearchResult
	 * compares their text with those placeholders to decide whether to send a filter.
	 */
	@ViewById
	TextView tvHomePage, tvRecruitmentManagement, tvCompanyCenter, tvWorkersManagement, tvTalentQuery, barTitle, name,
			okahao, job, receivedResume, browsingHistory, talentSearch, toExtractRecords, msgNum, CenterMenu,
			companyName, companySize, jobClass, industry, menuOpenPositions;
	
	@ViewById
	ListView recruitmentLv, talentQueryLv, homepagelv;
	@ViewById
	ImageView expand, avater;
	@ViewById
	EditText etSearch, etKeyWord;
	/**
	 * These flags are public and static, so code outside this instance can set them. onResume acts
	 * on each flag that is set and then resets it to its default.
	 */
	public static Boolean isUpdataStaffManag = false, isSearch = true, isJob = true;
	/**
	 * The injected "data" extra holds company info as a JSON string. When present, tvCompanyCenter
	 * parses it instead of asking the server.
	 */
	@Extra
	String data;
	TalentQueryAdapter mTalentQueryAdapter;
	HomePageAdapter mHomePageAdapter;
	ReceivedResumeAdapter mReceivedResumeAdapter;
	RecruitmentJobAdapter mRecruitmentJobAdapter;
	ExtractRecordsAdapter mExtractRecordsAdapter, mHistoryRecordsAdapter;
	StaffManagementAdapter mStaffManagementAdapter;
	/**
	 * jsonToCenter is set only when getCorpInfo returns code "ok". Until then it is null, and
	 * CenterMenu and goCompanyInformation do nothing.
	 */
	JSONObject json, jsonToCenter;
	/**
	 * Holds the staff groups from getCorpOrgMembs. Each element carries "name", "count" and a
	 * "membs" array. MyAdapter, the child click listener and location() all read this field
	 * directly.
	 */
	JSONArray array;
	/**
	 * The first-run guide overlay. It is clickable, and ins() steps it through insArray.
	 */
	@ViewById
	View ins;
	private Context context;
	private Button demoSecondBtn, demoThirdBtn;
	
	/**
	 * The DAOs are injected through DataHelper. salaryDao caches the salary list locally and is
	 * handed to the job adapter; msgDao supplies the unread count for the badge.
	 */
	@OrmLiteDao(helper = DataHelper.class, model = Salary.class)
	public RuntimeExceptionDao<Salary, Integer> salaryDao;
	@OrmLiteDao(helper = DataHelper.class, model = NotifyMsg.class)
	public RuntimeExceptionDao<NotifyMsg, Integer> msgDao;
	
	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	
	/**
	 * Guide images in display order. insIndex walks this array, and the overlay closes after its
	 * last entry.
	 */
	public int[] insArray = { R.drawable.c1, R.drawable.c2 };
	/**
	 * Indexed directly by a member's "score". It has eleven entries, so scores 0 to 10 map to an
	 * image and any other score is ignored in getChildView.
	 */
	int[] starRes = { R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four,
			R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine, R.drawable.ten };

	/**
	 * Reloads the company's jobs when the newJob broadcast arrives. It only replaces the data of
	 * the existing job adapter and does not reassign the list's adapter.
	 */
	BroadcastReceiver newJobReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mRecruitmentJobAdapter == null) {
				return; // the recruitment tab loads the jobs when it is first opened
			}
			RequestParams rParam = new RequestParams();
			rParam.put("corpId", PreferencesUtil.getCorpId());
			RequestFactory.post(RequestFactory.Host_SERVER + "getCorpJobs.do", rParam, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						mRecruitmentJobAdapter.setData(response.getJSONArray("data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which is why this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		super.onCreate(savedInstanceState);
		// Setting the content view triggers the view injection, so every view field used below
		// becomes non-null only after this line.
		setContentView(R.layout.activity_main_page);
		// Refreshes the unread badge whenever a new-message broadcast arrives. It is unregistered
		// in onDestroy.
		registerReceiver(msgReceiver, new IntentFilter("com.soldetia.newMsgComp"));
		
		// for tab home page select to show
		CenterMenu.setBackgroundResource(R.drawable.set);
		tvHomePage.setTextColor(GlobalVar.appContext.getResources().getColor(R.color.text_blue));
		tvHomePage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_press, 0, 0);
		
		// init data
		mTalentQueryAdapter = new TalentQueryAdapter(this);
		mHomePageAdapter = new HomePageAdapter(this);
		mExtractRecordsAdapter = new ExtractRecordsAdapter(this);
		// The same adapter class is used twice. updateExtractRecords passes the mode
		// "ExtractRecord" and browsingHistory passes "History", so each list keeps its own
		// instance.
		mHistoryRecordsAdapter = new ExtractRecordsAdapter(this);
		
		// 默认显示的tab
		homepage.setVisibility(View.VISIBLE);
		// 引导界面
		SharedPreferences sharedPreferences = this.getSharedPreferences("ins", Context.MODE_PRIVATE);
		// "isView" becomes true only after ins() passes the last guide image, so the guide shows
		// on every launch until then.
		Boolean isView = sharedPreferences.getBoolean("isView", false);
		if (isView) {
			ins.setVisibility(View.GONE);
		} else {
			ins.setVisibility(View.VISIBLE);
		}
		
		// The application context is kept for ImagePagerAdapter, which is built inside a later
		// network callback.
		context = getApplicationContext();
		
		// initViewPage assigns viewPager synchronously through findViewById. onResume, which runs
		// after onCreate, calls startAutoScroll on it and relies on this.
		initViewPage();
		
		// check login device
		checkLoginDevice();
		
		// getNews
		RequestParams rParam = new RequestParams();
		// isPic false asks for text news for the home list. initViewPage asks with isPic true for
		// the picture carousel.
		rParam.put("isPic", false);
		RequestFactory.post(RequestFactory.Host_SERVER + "getNews.do", rParam, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("getNews==" + response);
				try {
					mHomePageAdapter.setData(response.getJSONArray("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is attached even if reading "data" failed, so the list still gets an
				// adapter, holding whatever data it had before.
				homepagelv.setAdapter(mHomePageAdapter);
			}
		});
		
		main_expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				try {
					// Finds the tapped member by department index and then member index inside
					// that department's "membs". It passes the member JSON to WriteOkaActivity_
					// with the marker "staffManagement".
					JSONObject jsonObject = array.getJSONObject(groupPosition).getJSONArray("membs")
							.getJSONObject(childPosition);
					Intent intent = new Intent();
					intent.putExtra("data", jsonObject.toString());
					intent.putExtra("istvlizhi", "staffManagement");
					intent.setClass(MainPageActivity.this, WriteOkaActivity_.class);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
		
		// ======= register key event for search ===========
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions can arrive with a null event, hence the null check before reading
				// the key code. Either the send action or an Enter key starts the search.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { // 点击enter键
					homeTopSearchResult();
					return true;
				}
				return false;
			}
		});
		
		// Paired with the unregister in onDestroy. The guarded unregister there matches the null
		// guard on this field.
		registerReceiver(newJobReceiver, new IntentFilter("com.soldetia.companyoka.newJob"));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// ===== viewpage =========
		viewPager.stopAutoScroll();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// ===== viewpage =========
		viewPager.startAutoScroll();
		// The salary list is downloaded only when the local table has no rows. Each row is
		// upserted with createOrUpdate, so a repeated download of the same ids does not duplicate
		// rows.
		if (salaryDao.queryForAll().isEmpty()) {
			// getSalaryList
			RequestParams rParam = new RequestParams();
			RequestFactory.post(RequestFactory.Host_SERVER + "getSalaryList.do", rParam, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					System.out.println("getSalaryList==" + response);
					// The org.json response is turned back into text and re-parsed with fastjson
					// so that each element can be mapped onto the Salary class with toJavaObject.
					com.alibaba.fastjson.JSONArray salary = JSON.parseObject(response.toString()).getJSONArray("data");
					for (int i = 0; i < salary.size(); i++) {
						Salary item = JSON.toJavaObject(salary.getJSONObject(i), Salary.class);
						salaryDao.createOrUpdate(item);
					}
				}
			});
		}
		// When isJob is false, the recruitment list is switched to the received-resume adapter
		// before the flag is reset to true.
		if (!isJob) {
			recruitmentLv.setAdapter(mReceivedResumeAdapter);
			isJob = true;
		}
		// Company info is refreshed on every resume, so edits made on other screens appear in the
		// company center header.
		setCenterJson();
		// Another screen can set isUpdataStaffManag to force the staff tree to reload when this
		// screen returns.
		if (isUpdataStaffManag) {
			setYuangongguanli();
			isUpdataStaffManag = false;
		}
		// A false isSearch switches the talent tab to the extraction records sub-tab and reloads
		// them.
		if (!isSearch) {
			updateExtractRecords();
			isSearch = true;
		}
	}
	
	/**
	 * Requests picture news for the carousel, then builds the pager adapter, indicator and
	 * auto-scroll settings in the reply handler.
	 */
	public void initViewPage() {
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		
		RequestParams rParam = new RequestParams();
		rParam.put("isPic", true);
		rParam.put("client", "0");
		// The area filter is sent only when a current city is known, otherwise the server receives
		// no area.
		if (GlobalVar.currentCity != null) {
			rParam.put("area", GlobalVar.currentCity);
		}
		RequestFactory.post(RequestFactory.Host_SERVER + "getNews.do", rParam, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("getNews==" + response);
				// It starts with an empty array, so when "data" is missing the pager still gets an
				// adapter with zero pages.
				JSONArray array = new JSONArray();
				try {
					array = response.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(context, array);
				viewPager.setAdapter(imagePagerAdapter);
				
				indicator.setViewPager(viewPager);
				indicator.setRadius(10f);
				indicator.setOrientation(LinearLayout.HORIZONTAL);
				indicator.setStrokeWidth(1f);
				indicator.setSnap(true);
				
				// The interval is in milliseconds, so 5000 gives one slide every five seconds.
				viewPager.setInterval(5000/* 滑动间隔 */);
				viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);// 滑动到头部和尾部的行为
				viewPager.setCycle(true);// 循环滚动
				viewPager.setBorderAnimation(true);// 边界滑动回弹动画
			}
		});
	}
	
	@Click
	public void tvHomePage() {
		tvHomePage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_press, 0, 0);
		tvWorkersManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yuangong, 0, 0);
		tvCompanyCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qiye, 0, 0);
		tvRecruitmentManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.job, 0, 0);
		tvTalentQuery.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.serch, 0, 0);
		homepage.setVisibility(View.VISIBLE);
		staffmanagement.setVisibility(View.GONE);
		companycenter.setVisibility(View.GONE);
		recruitmentMamagement.setVisibility(View.GONE);
		talentQuery.setVisibility(View.GONE);
		tvWorkersManagement.setTextColor(Color.GRAY);
		tvCompanyCenter.setTextColor(Color.GRAY);
		tvHomePage.setTextColor(GlobalVar.appContext.getResources().getColor(R.color.text_blue));
		tvRecruitmentManagement.setTextColor(Color.GRAY);
		tvTalentQuery.setTextColor(Color.GRAY);
	}
	
	/**
	 * Reloads the staff tree. On code "ok" it stores the groups in array and fills the company
	 * size and name; on "error" it shows the server's message. A new MyAdapter is then attached
	 * whenever array is non-null, which also covers an array kept from an earlier load.
	 */
	public void setYuangongguanli() {
		mStaffManagementAdapter = new StaffManagementAdapter(this);
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		RequestFactory.post(RequestFactory.Host_SERVER + "getCorpOrgMembs.do", rParam, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("getCorpOrgMembs==" + response);
				try {
					if (response.getString("code").equals("ok")) {
						array = response.getJSONObject("data").getJSONArray("groups");
						// The head count gets the suffix "人", so a count of 12 displays as "12人".
						companySize.setText(response.getJSONObject("data").getInt("count") + "人");
						companyName.setText(response.getJSONObject("data").getString("corpName"));
					} else if (response.getString("code").equals("error")) {
						ToastUtil.toast(response.getString("msg"));
					}
					
					if (array != null) {
						main_expandablelistview.setAdapter(new MyAdapter());
						// The first department is opened by default after each reload.
						main_expandablelistview.expandGroup(0);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Click
	public void tvWorkersManagement() {
		
		// The staff tree is requested again on every tab click, not only on first use.
		setYuangongguanli();
		barTitle.setText("员工管理");
		tvHomePage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home, 0, 0);
		tvWorkersManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yuangong_press, 0, 0);
		tvCompanyCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qiye, 0, 0);
		tvRecruitmentManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.job, 0, 0);
		tvTalentQuery.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.serch, 0, 0);
		
		staffmanagement.setVisibility(View.VISIBLE);
		homepage.setVisibility(View.GONE);
		companycenter.setVisibility(View.GONE);
		recruitmentMamagement.setVisibility(View.GONE);
		talentQuery.setVisibility(View.GONE);
		
		tvHomePage.setTextColor(Color.GRAY);
		tvWorkersManagement.setTextColor(GlobalVar.appContext.getResources().getColor(R.color.text_blue));
		tvCompanyCenter.setTextColor(Color.GRAY);
		tvRecruitmentManagement.setTextColor(Color.GRAY);
		tvTalentQuery.setTextColor(Color.GRAY);
	}
	
	@Click
	public void tvCompanyCenter() {
		barTitle.setText("企业中心");
		tvHomePage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home, 0, 0);
		tvWorkersManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yuangong, 0, 0);
		tvCompanyCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qiye_press, 0, 0);
		tvRecruitmentManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.job, 0, 0);
		tvTalentQuery.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.serch, 0, 0);
		
		companycenter.setVisibility(View.VISIBLE);
		staffmanagement.setVisibility(View.GONE);
		homepage.setVisibility(View.GONE);
		recruitmentMamagement.setVisibility(View.GONE);
		talentQuery.setVisibility(View.GONE);
		
		tvHomePage.setTextColor(Color.GRAY);
		tvWorkersManagement.setTextColor(Color.GRAY);
		tvCompanyCenter.setTextColor(GlobalVar.appContext.getResources().getColor(R.color.text_blue));
		tvRecruitmentManagement.setTextColor(Color.GRAY);
		tvTalentQuery.setTextColor(Color.GRAY);
		try {
			// When the launching intent carried company JSON, the header is filled from it without
			// a request. Otherwise setCenterJson asks the server.
			if (data != null) {
				json = new JSONObject(data);
				name.setText(json.getString("corpName"));
				okahao.setText("O卡号 : " + json.getString("ocardNum"));
				if (json.has("avatar")) {
					ImageLoader.getInstance().displayImage(
							RequestFactory.SERVER_IMAGE_FOLDER + json.getString("avatar"), avater,
							MyApplication.roundDispOption);
				}
			} else {
				setCenterJson();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the company record by corp id. On "ok" it stores it in jsonToCenter and fills the
	 * name, O card number and, when "avatar" exists, the round avatar image.
	 */
	public void setCenterJson() {
		RequestParams rParam = new RequestParams();
		rParam.put("id", PreferencesUtil.getCorpId());
		RequestFactory.post(RequestFactory.Host_SERVER + "getCorpInfo.do", rParam, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("getCorpInfo==" + response);
				try {
					if (response.getString("code").equals("ok")) {
						jsonToCenter = response.getJSONObject("data");
						name.setText(jsonToCenter.getString("corpName"));
						okahao.setText("O卡号 : " + jsonToCenter.getString("ocardNum"));
						if (response.getJSONObject("data").has("avatar")) {
							ImageLoader.getInstance().displayImage(
									RequestFactory.SERVER_IMAGE_FOLDER + jsonToCenter.getString("avatar"),
									avater, MyApplication.roundDispOption);
						}
					} else if (response.getString("code").equals("error")) {
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Click
	public void tvRecruitmentManagement() {
		// A fresh resume adapter is built on every click. Its data arrives in the handler below,
		// but it is shown only after receivedResume() is clicked or onResume sees isJob false.
		mReceivedResumeAdapter = new ReceivedResumeAdapter(this);
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		RequestFactory
				.post(RequestFactory.Host_SERVER + "getReceiveResume.do", rParam, new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						System.out.println("getReceiveResume==" + response);
						try {
							if (response.getString("code").equals("ok")) {
								mReceivedResumeAdapter.setData(response.getJSONArray("data"));
							} else if (response.getString("code").equals("error")) {
								ToastUtil.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// RecruitmentJob attaches the job adapter to recruitmentLv once its data arrives. This is
		// why the lines below highlight the "job" header rather than "receivedResume".
		RecruitmentJob();
		receivedResume.setBackgroundDrawable(null);
		receivedResume.setTextColor(getResources().getColor(R.color.text_gray));
		job.setBackgroundResource(R.drawable.job_header_hover);
		job.setTextColor(getResources().getColor(R.color.text_blue));
		tvHomePage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home, 0, 0);
		tvWorkersManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yuangong, 0, 0);
		tvCompanyCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qiye, 0, 0);
		tvRecruitmentManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.job_press, 0, 0);
		tvTalentQuery.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.serch, 0, 0);
		
		recruitmentMamagement.setVisibility(View.VISIBLE);
		companycenter.setVisibility(View.GONE);
		staffmanagement.setVisibility(View.GONE);
		homepage.setVisibility(View.GONE);
		talentQuery.setVisibility(View.GONE);
		
		tvHomePage.setTextColor(Color.GRAY);
		tvWorkersManagement.setTextColor(Color.GRAY);
		tvCompanyCenter.setTextColor(Color.GRAY);
		tvRecruitmentManagement.setTextColor(GlobalVar.appContext.getResources().getColor(R.color.text_blue));
		tvTalentQuery.setTextColor(Color.GRAY);
	}
	
	@Click
	public void StaffManagementMenu() {
		// Opens SendmsgActivity_ with no extras.
		Intent intent = new Intent();
		intent.setClass(MainPageActivity.this, SendmsgActivity_.class);
		startActivity(intent);
	}
	
	@Click
	public void tvTalentQuery() {
		goTalentSearch();
	}
	
	@Click
	public void back() {
		finish();
	}
	
	/**
	 * Switches to the talent query tab without touching its sub-tab. This is also used by
	 * homeTopSearchResult.
	 */
	public void goTalentSearch() {
		tvHomePage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home, 0, 0);
		tvWorkersManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yuangong, 0, 0);
		tvCompanyCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qiye, 0, 0);
		tvRecruitmentManagement.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.job, 0, 0);
		tvTalentQuery.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.serch_press, 0, 0);
		
		talentQuery.setVisibility(View.VISIBLE);
		recruitmentMamagement.setVisibility(View.GONE);
		companycenter.setVisibility(View.GONE);
		staffmanagement.setVisibility(View.GONE);
		homepage.setVisibility(View.GONE);
		
		tvHomePage.setTextColor(Color.GRAY);
		tvWorkersManagement.setTextColor(Color.GRAY);
		tvCompanyCenter.setTextColor(Color.GRAY);
		tvRecruitmentManagement.setTextColor(Color.GRAY);
		tvTalentQuery.setTextColor(GlobalVar.appContext.getResources().getColor(R.color.text_blue));
	}
	
	@Click
	public void talentSearch() {
		// Shows the search form, highlights this sub-tab, and puts the search result adapter back
		// on the shared talentQueryLv.
		rltalentQuery.setVisibility(View.VISIBLE);
		talentSearch.setBackgroundResource(R.drawable.job_header_hover);
		toExtractRecords.setBackgroundDrawable(null);
		browsingHistory.setBackgroundDrawable(null);
		toExtractRecords.setTextColor(getResources().getColor(R.color.text_gray));
		browsingHistory.setTextColor(getResources().getColor(R.color.text_gray));
		talentSearch.setTextColor(getResources().getColor(R.color.text_blue));
		talentQueryLv.setAdapter(mTalentQueryAdapter);
	}
	
	@Click
	public void toExtractRecords() {
		updateExtractRecords();
	}
	
	/**
	 * Highlights the extraction records sub-tab and loads corpGetResumeList with type 1.
	 * browsingHistory uses the same endpoint with type 2, and both lists share talentQueryLv.
	 */
	public void updateExtractRecords() {
		rltalentQuery.setVisibility(View.GONE);
		talentSearch.setBackgroundDrawable(null);
		toExtractRecords.setBackgroundResource(R.drawable.job_header_hover);
		browsingHistory.setBackgroundDrawable(null);
		toExtractRecords.setTextColor(getResources().getColor(R.color.text_blue));
		browsingHistory.setTextColor(getResources().getColor(R.color.text_gray));
		talentSearch.setTextColor(getResources().getColor(R.color.text_gray));
		
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		rParam.put("type", 1);
		RequestFactory.post(RequestFactory.Host_SERVER + "corpGetResumeList.do", rParam, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("corpGetResumeList==" + response);
				try {
					mExtractRecordsAdapter.setData(response.getJSONArray("data"), "ExtractRecord");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is attached only in the reply handler, so talentQueryLv keeps its
				// previous adapter until the reply arrives.
				talentQueryLv.setAdapter(mExtractRecordsAdapter);
			}
		});
	}
	
	@Click
	public void browsingHistory() {
		rltalentQuery.setVisibility(View.GONE);
		talentSearch.setBackgroundDrawable(null);
		toExtractRecords.setBackgroundDrawable(null);
		browsingHistory.setBackgroundResource(R.drawable.job_header_hover);
		toExtractRecords.setTextColor(getResources().getColor(R.color.text_gray));
		browsingHistory.setTextColor(getResources().getColor(R.color.text_blue));
		talentSearch.setTextColor(getResources().getColor(R.color.text_gray));
		
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		rParam.put("type", 2);
		RequestFactory.post(RequestFactory.Host_SERVER + "corpGetResumeList.do", rParam, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("corpGetResumeList==" + response);
				try {
					mHistoryRecordsAdapter.setData(response.getJSONArray("data"), "History");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				talentQueryLv.setAdapter(mHistoryRecordsAdapter);
			}
		});
	}
	
	// =================talent serch start=======================
	@Click
	public void expand() {
		// Toggles the filter row and its icon. The row's visibility also decides whether
		// goSearchResult sends the category filters.
		if (moreSearch.getVisibility() == View.VISIBLE) {
			expand.setImageResource(R.drawable.filter);
			
			moreSearch.setVisibility(View.GONE);
		} else {
			expand.setImageResource(R.drawable.filter_on);
			
			moreSearch.setVisibility(View.VISIBLE);
		}
	}
	
	@Click
	public void jobClass() {
		Intent intent = new Intent();
		intent.setClass(MainPageActivity.this, ProfessionalCategoryActivity_.class);
		intent.putExtra("isMulti", false);
		// Request code 1 is matched in onActivityResult, which writes the chosen name into
		// jobClass.
		startActivityForResult(intent, 1);
	}
	
	@Click
	public void industry() {
		Intent intent = new Intent();
		intent.setClass(MainPageActivity.this, IndustryCategoriesActivity_.class);
		// Request code 3 is matched in onActivityResult, which writes the chosen name into
		// industry.
		startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Codes 1 and 3 expect a "name" extra, and 999 comes
		// from the change-department action in getChildView and reloads the staff tree.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				jobClass.setText(data.getExtras().getString("name"));
			} else if (requestCode == 3) {
				industry.setText(data.getExtras().getString("name"));
			} else if (requestCode == 999) {
				setYuangongguanli();
			}
		}
	}
	
	@Click
	public void goSearchResult() {
		RequestParams rParam = new RequestParams();
		// The keyword is always sent, even when the field is blank. Filters are added only while
		// the filter row is visible and the label no longer shows its placeholder, so a jobClass
		// still reading "请选择职业" sends no jobClass.
		rParam.put("keyword", etKeyWord.getText().toString());
		if (moreSearch.getVisibility() == View.VISIBLE) {
			if (!jobClass.getText().toString().equals("请选择职业")) {
				rParam.put("jobClass", jobClass.getText().toString());
			}
			if (!industry.getText().toString().equals("请选择行业")) {
				rParam.put("industry", industry.getText().toString());
			}
		}
		RequestFactory
				.post(RequestFactory.Host_SERVER + "searchUserLib.do", rParam, new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							if (response.getString("code").equals("ok")) {
								JSONArray data = response.getJSONArray("data");
								mTalentQueryAdapter.setData(data);
								talentQueryLv.setAdapter(mTalentQueryAdapter);
								// An empty result still replaces the list contents, and the toast
								// tells the user that no matching talent was found.
								if (data.length() == 0) {
									ToastUtil.toast("抱歉，没有找到符合要求的人才");
								}
							} else if (response.getString("code").equals("error")) {
								ToastUtil.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	// =================talent serch end=======================
	
	// home tab top search bar
	public void homeTopSearchResult() {
		// The order matters: select the search sub-tab, show the talent tab, copy the home keyword
		// into etKeyWord, then search. goSearchResult reads etKeyWord, so the copy must come
		// first.
		talentSearch();
		goTalentSearch();
		etKeyWord.setText(etSearch.getText().toString());
		goSearchResult();
	}
	
	// my opened positions
	@Click
	public void menuOpenPositions() {
		// Opens OpenPositionActivity_ with no extras.
		Intent intent = new Intent();
		intent.setClass(MainPageActivity.this, OpenPositionActivity_.class);
		startActivity(intent);
	}
	
	// =================Recruitment Management start======================
	@Click
	public void receivedResume() {
		// Uses the adapter built in tvRecruitmentManagement and moves the header highlight to the
		// resume view.
		recruitmentLv.setAdapter(mReceivedResumeAdapter);
		receivedResume.setBackgroundResource(R.drawable.job_header_hover);
		job.setBackgroundDrawable(null);
		receivedResume.setTextColor(getResources().getColor(R.color.text_blue));
		job.setTextColor(getResources().getColor(R.color.text_gray));
	}
	
	@Click
	public void job() {
		// Uses the adapter built in RecruitmentJob, the same instance that newJobReceiver
		// refreshes.
		recruitmentLv.setAdapter(mRecruitmentJobAdapter);
		receivedResume.setBackgroundDrawable(null);
		job.setBackgroundResource(R.drawable.job_header_hover);
		receivedResume.setTextColor(getResources().getColor(R.color.text_gray));
		job.setTextColor(getResources().getColor(R.color.text_blue));
	}
	
	@Click
	public void CenterMenu() {
		// Settings receive the company record as a JSON string, so nothing opens until
		// setCenterJson has succeeded at least once.
		if (jsonToCenter == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("data", jsonToCenter.toString());
		intent.setClass(MainPageActivity.this, SettingsActivity_.class);
		startActivity(intent);
	}
	
	@Click
	public void goCompanyInformation() {
		if (jsonToCenter == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("data", jsonToCenter.toString());
		intent.setClass(MainPageActivity.this, CompanyInformationActivity_.class);
		startActivity(intent);
	}
	
	@Click
	public void 部门维护() {
		Intent intent = new Intent();
		intent.setClass(MainPageActivity.this, DepartmentMaintencanceActivity_.class);
		startActivity(intent);
	}
	
	@Click
	public void location() {
		// The map screen gets every department with its members as one JSON string, so it waits
		// until the staff tree has loaded.
		if (array == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("data", array.toString());
		intent.setClass(MainPageActivity.this, JiLuDiTuActivity_.class);
		startActivity(intent);
	}
	
	@Click
	public void rlwenjuan() {
		// Opens the survey web page in WebAppActivity_, passing the page title and a URL that
		// carries the corp id as a query parameter.
		Intent intent = new Intent(MainPageActivity.this, WebAppActivity_.class);
		intent.putExtra("url", RequestFactory.Host_SERVER + "wzlist.html?corpId="
				+ PreferencesUtil.getCorpId());
		intent.putExtra("titleVal", "问卷调查");
		startActivity(intent);
	}
	
	/**
	 * Builds a fresh job adapter, gives it the salary DAO before any data arrives, and attaches it
	 * to recruitmentLv once getCorpJobs replies.
	 */
	public void RecruitmentJob() {
		mRecruitmentJobAdapter = new RecruitmentJobAdapter(this);
		mRecruitmentJobAdapter.setSalaryDao(salaryDao);
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		RequestFactory.post(RequestFactory.Host_SERVER + "getCorpJobs.do", rParam,
				new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						System.out.println("getCorpJobs==" + response);
						try {
							mRecruitmentJobAdapter.setData(response.getJSONArray("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						recruitmentLv.setAdapter(mRecruitmentJobAdapter);
					}
				});
	}
	
	/**
	 * Both the message icon and the badge count open the message list.
	 */
	@Click({ R.id.ivmessage, R.id.tvMsgNum })
	public void msg() {
		jumpToActivity(MessageActivity_.class);
	}
	
	// =================Recruitment Management end======================
	
	private void checkLoginDevice() {
		// Reports this device by corp id, platform and IMEI. Any code other than "ok" clears the
		// stored login and shows an offline dialog: "重新登陆" finishes this screen and opens
		// MainActivity_, and "退出" only finishes it.
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		rParam.put("platform", "android");
		rParam.put("imei", GlobalVar.getImei(MainPageActivity.this));
		RequestFactory.post(RequestFactory.Host_SERVER + "corpDevice.do", rParam, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (!"ok".equals(response.getString("code"))) {
						PreferencesUtil.clearLoginInfo();
						new AlertDialog.Builder(MainPageActivity.this).setTitle("下线通知").setMessage(response.getString("msg"))
								.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										MainPageActivity.this.finish();
										startActivity(new Intent(MainPageActivity.this, MainActivity_.class));
									}
								}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										MainPageActivity.this.finish();
									}
								}).create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Counts NotifyMsg rows whose isRead is false. A count of 3 shows the badge with "3", and a
	 * count of 0 hides it.
	 */
	BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int num = msgDao.queryForEq("isRead", false).size();
			if (num > 0) {
				msgNum.setVisibility(View.VISIBLE);
				msgNum.setText(num + "");
			} else {
				msgNum.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Releases both receivers registered in onCreate. newJobReceiver is nulled after
		// unregistering, and the null check guards that call.
		super.onDestroy();
		unregisterReceiver(msgReceiver);
		if (newJobReceiver != null) {
			unregisterReceiver(newJobReceiver);
			newJobReceiver = null;
		}
	}
	
	@Click
	public void workReport() {
		startActivity(new Intent(MainPageActivity.this, WorkListActivity_.class));
	}
	
	@Click
	public void pingjia() {
		Intent intent = new Intent(MainPageActivity.this, WebAppActivity_.class);
		intent.putExtra("titleVal", "能力测试");
		intent.putExtra("url", RequestFactory.Host_SERVER + "qypj.html?corpId="
				+ PreferencesUtil.getCorpId());
		startActivity(intent);
	}
	
	@Click
	public void pingce() {
		Intent intent = new Intent(MainPageActivity.this, WebAppActivity_.class);
		intent.putExtra("titleVal", "人才评测");
		intent.putExtra("url", RequestFactory.Host_SERVER + "pingce.html");
		startActivity(intent);
	}
	
	@Click
	public void indToCorp() {
		Intent intent = new Intent(MainPageActivity.this, WebAppActivity_.class);
		intent.putExtra("titleVal", "个人对企业评价");
		intent.putExtra("url", RequestFactory.Host_SERVER
				+ "indvidual_to_corp_eval.html?corpId=" + PreferencesUtil.getCorpId());
		startActivity(intent);
	}
	
	// 返回健监听
	private long lastBackTime = 0;
	
	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. A press at 10000 followed by one at 11500 leaves, while
		// a second press at 12500 only shows the hint again and restarts the window.
		if (System.currentTimeMillis() - lastBackTime > 2000) {
			ToastUtil.toast("再按一次退出程序");
			lastBackTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Index into insArray of the guide image currently shown. It starts at the first entry.
	 */
	int insIndex = 0;
	
	@Click
	public void ins() {
		// With two images, the first tap moves to index 1. On the second tap 1 is not below 1, so
		// "isView" is saved and the overlay hides, which makes onCreate skip it on later launches.
		if (insIndex < insArray.length - 1) {
			insIndex++;
			ins.setBackgroundResource(insArray[insIndex]);
		} else {
			SharedPreferences sharedPreferences = this.getSharedPreferences("ins", Context.MODE_PRIVATE);
			sharedPreferences.edit().putBoolean("isView", true).commit();
			ins.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Feeds the staff ExpandableListView straight from the array field, reading it on every call.
	 * setYuangongguanli attaches a new instance after each reload.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		
		@Override
		public int getGroupCount() {
			return array.length();
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, and hasStableIds reports true for them.
			return childPosition;
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The list never needs these objects, because both view methods read array directly by
			// position.
			return null;
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			// The child count comes from the group's "count" field, not from the length of
			// "membs". getChildView indexes "membs" by child position, so the two must agree. A
			// missing count gives 0 children.
			int size = 0;
			try {
				size = array.getJSONObject(groupPosition).getInt("count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return size;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Recycled rows are reused. New ones are inflated without a parent.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) MainPageActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_parent_staff_management, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.parent_textview);
			TextView staffSize = (TextView) convertView.findViewById(R.id.staffSize);
			try {
				tv.setText(array.getJSONObject(groupPosition).getString("name"));
				// The group row shows the department name and its head count with "人", for example
				// "5人".
				staffSize.setText(array.getJSONObject(groupPosition).getString("count") + "人");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) MainPageActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_children_staff_management, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name), like = (TextView) convertView
					.findViewById(R.id.like);
			ImageView avater = (ImageView) convertView.findViewById(R.id.avater);
			TextView shangban = (TextView) convertView.findViewById(R.id.shangban);
			ImageView levelStart = (ImageView) convertView.findViewById(R.id.levelStart);
			TextView pingjia = (TextView) convertView.findViewById(R.id.pingjia), wenjuan = (TextView) convertView
					.findViewById(R.id.wenjuan), changeDept = (TextView) convertView.findViewById(R.id.changeDept);
			try {
				// This member object is captured by the three click listeners below, so each
				// button acts on the member of this row.
				final JSONObject jsonObject = array.getJSONObject(groupPosition).getJSONArray("membs")
						.getJSONObject(childPosition);
				System.out.println("11==" + jsonObject);
				final String deptName = array.getJSONObject(groupPosition).getString("name");
				name.setText(jsonObject.getString("name"));
				ImageLoader.getInstance().displayImage(
						RequestFactory.SERVER_IMAGE_FOLDER + jsonObject.optString("avatar"), avater,
						MyApplication.roundDispOption);
				if (jsonObject.has("score")) {
					int evl = jsonObject.getInt("score");
					// A score of 7 selects starRes[7]. A score outside 0 to 10 leaves the star
					// image unchanged.
					if (evl >= 0 && evl < starRes.length) {
						levelStart.setBackgroundResource(starRes[evl]);
					}
				}
				// shangban 1 2
				if (jsonObject.getString("workStatus").equals("1")) {
					shangban.setText("上班");
					shangban.setTextColor(Color.RED);
				} else if (jsonObject.getString("workStatus").equals("2")) {
					shangban.setText("下班");
					shangban.setTextColor(getResources().getColor(R.color.text_black));
				}
				// A like count of 4 displays as "x4".
				like.setText("x" + jsonObject.getInt("like"));
				// 评价
				pingjia.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						try {
							// The evaluation screen gets the member id and the company name
							// currently shown in the staff header.
							intent.putExtra("userId", jsonObject.getInt("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("corpName", companyName.getText().toString());
						intent.setClass(MainPageActivity.this, CorpToUserEvalActivity_.class);
						startActivity(intent);
					}
				});
				// 问卷
				wenjuan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						RequestParams rParam = new RequestParams();
						rParam.put("corpId", PreferencesUtil.getCorpId());
						try {
							rParam.put("userId", jsonObject.getInt("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Asks the server for the member's last questionnaire. On "ok" it opens
						// the result page with userId and queryId; otherwise it opens the other
						// page with userId and corpId.
						RequestFactory.post(RequestFactory.Host_SERVER + "getUserLastQueryId.do", rParam,
								new JsonHttpResponseHandler() {
									
									@Override
									public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
										super.onSuccess(statusCode, headers, response);
										try {
											Intent intent = new Intent(MainPageActivity.this, WebAppActivity_.class);
											if (response.getString("code").equals("ok")) {
												int queryId = response.getJSONObject("data").getInt("queryId");
												intent.putExtra("titleVal", "问卷调查反馈");
												intent.putExtra("url", RequestFactory.Host_SERVER + "wzgrck.html?userId="
														+ jsonObject.getInt("id") + "&queryId=" + queryId);
											} else {
												intent.putExtra("titleVal", "问卷调查反馈");
												intent.putExtra("url", RequestFactory.Host_SERVER + "xtwzck.html?userId="
														+ jsonObject.getInt("id") + "&corpId="
														+ PreferencesUtil.getCorpId());
											}
											startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				});
				// 更改部门
				final int userId = jsonObject.getInt("id");
				changeDept.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Log.e("==", jsonObject.toString());
						Intent intent = new Intent(MainPageActivity.this, HandleEntryActivity_.class);
						intent.putExtra("oldDept", deptName);
						try {
							// This adds "userId" to the same member object held in array before it
							// is sent to HandleEntryActivity_ with the old department name.
							jsonObject.put("userId", userId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("data", jsonObject.toString());
						// Request code 999 makes onActivityResult reload the staff tree after a
						// successful department change.
						startActivityForResult(intent, 999);
					}
				});
				
			} catch (JSONException e) {
				// Any missing field stops binding the rest of the row, so later labels and
				// listeners keep the values they had from a recycled row.
				e.printStackTrace();
			}
			return convertView;
		}
		
	}
}
