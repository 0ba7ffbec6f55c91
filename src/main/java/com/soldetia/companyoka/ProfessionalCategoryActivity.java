/*
 * Lets the user pick a job type from a two-level list and returns the chosen second-level id and
 * name to the caller through setResult. Job types are kept in a local ORMLite table. init() shows
 * the level-1 rows from that table, or, when the table is empty, setJobData() downloads the whole
 * list, stores it and then shows level 1. Tapping a level-1 row loads its level-2 children into
 * the second list. A separate version check runs alongside and only records the server's update
 * date.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.oka.adapter.ProfessionalCategoryAdapter;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.JobType;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :职业类别
 */
@Fullscreen
@NoTitle
@EActivity(R.layout.activity_professional_category)
public class ProfessionalCategoryActivity extends BaseActivity {
	@ViewById
	ListView lvone;
	@ViewById
	ListView lvtwo;
	ProfessionalCategoryAdapter mLevelOneAdapter;
	ProfessionalCategoryAdapter mLevelTwoAdapter;
	@OrmLiteDao(helper = DataHelper.class, model = JobType.class)
	public RuntimeExceptionDao<JobType, Integer> jobTypeDao;
	/**
	 * Level-1 rows shown in lvone; between queryForAll and the level filter it briefly holds rows
	 * of every level.
	 */
	List<JobType> JobTypeLevelOneList;
	List<JobType> JobTypeLevelTwoList;
	JobType jobType;
	private String udata;


	@AfterViews
	public void init() {
		initTitle("职业类别");
		mLevelOneAdapter = new ProfessionalCategoryAdapter(this);
		mLevelTwoAdapter = new ProfessionalCategoryAdapter(this);
		// Only the level-one adapter is given the DAO.
		mLevelOneAdapter.setjobTypeDao(jobTypeDao);

		// 这是检测是否来更新的方法

		getCheckData();

		// queryForAll serves here only as a test for an empty table. If the filtered query then
		// throws SQLException, the list still holds rows of all levels, and all of them are shown.
		JobTypeLevelOneList = jobTypeDao.queryForAll();
		if (JobTypeLevelOneList.size() != 0) {
			try {
				JobTypeLevelOneList = jobTypeDao.queryBuilder().where().eq("level", 1).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			mLevelOneAdapter.setData(JobTypeLevelOneList);
			lvone.setAdapter(mLevelOneAdapter);
		} else {
			jobType = new JobType();

			// The request is asynchronous, so lvone stays empty until the response has been
			// stored.
			setJobData();
		}

	}

	/**
	 * The level-1 row whose isChosen flag is set. It is kept so the flag can be cleared when
	 * another row is tapped, which leaves at most one row marked.
	 */
	JobType lastChosenOne;

	@ItemClick
	public void lvoneItemClicked(JobType jType) {
		int pid = jType.getId();
		if (lastChosenOne != null) {
			lastChosenOne.isChosen = false;
		}
		jType.isChosen = true;
		lastChosenOne = jType;
		try {
			// Children are the rows at level 2 whose parentId equals the tapped row's id.
			JobTypeLevelTwoList = jobTypeDao.queryBuilder().where().eq("level", 2).and().eq("parentId", pid).query();
			mLevelTwoAdapter.setData(JobTypeLevelTwoList);
			lvtwo.setAdapter(mLevelTwoAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		lvtwo.setVisibility(View.VISIBLE);
		// Redraws lvone so the changed isChosen flags become visible.
		mLevelOneAdapter.notifyDataSetChanged();
	}

	@ItemClick
	public void lvtwoItemClicked(JobType jType) {
		int id = jType.getId();
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("name", jType.getName());
		// The caller receives the extras "id" and "name" together with RESULT_OK.
		setResult(RESULT_OK, intent);
		finish();

	}

	public void setJobData() {
		showLoading();
		RequestParams rParam = new RequestParams();

		RequestFactory.post(RequestFactory.Host_SERVER + "getJobTypeList.do", rParam, new ReqHandler() {
			public void onSuccess(int codes, Header[] header, JSONObject resp) {
				hideLoading();
				System.out.println("bbb+" + resp);
				// The reply is parsed again with fastjson so each element of its "data" array can
				// be mapped directly onto a JobType.
				JSONArray jobTypes = JSON.parseObject(resp.toString()).getJSONArray("data");
				
				
				for (int i = 0; i < jobTypes.size(); i++) {
					JobType item = JSON.toJavaObject(jobTypes.getJSONObject(i), JobType.class);
					// createOrUpdate matches on the id, so a job type already stored is
					// overwritten rather than added a second time.
					jobTypeDao.createOrUpdate(item);
				}
				
				try {
					JobTypeLevelOneList = jobTypeDao.queryBuilder().where().eq("level", 1).query();
					
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mLevelOneAdapter.setData(JobTypeLevelOneList);
				lvone.setAdapter(mLevelOneAdapter);

			}
		});
	}
	
	
	
	
	//检测版本的方法的主方法
	 public void getCheckData(){
		System.out.println("正在检测版本信息");
		 RequestParams rParam =new RequestParams();
   		rParam.put("dataId", 3);
   		rParam.put("date", 0);
   		// Uses a plain JsonHttpResponseHandler, so no loading indicator is shown or hidden for
   		// this call, and init() carries on without waiting for the reply.
   		RequestFactory.post(RequestFactory.Host_SERVER + "checkDataVersion.do",rParam,new JsonHttpResponseHandler(){
   			 public void onSuccess(int codes, Header[] header, JSONObject resp) {
   				System.out.println("检测版本完成关闭菊花");
   			try {
				if (resp.getString("code").equals("ok")) {
					System.out.println("检测版本完成提取udata");
					// The date is read from the key "udate" inside data; a missing key throws
					// JSONException, which is only printed.
					udata = resp.getJSONObject("data").getString("udate");
				}else {
					
					// Any code other than "ok" shows the server's msg text as a toast.
					ToastUtil.toast(resp.getString("msg"));
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
   			
   		 }
   				
   		});
	 }
	

}
