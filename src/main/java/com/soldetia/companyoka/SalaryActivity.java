/*
 * Shows the level-1 salary ranges and returns the one the user taps to the calling screen as the
 * activity result. Setup first posts a data-version check, then reads the local Salary table. If
 * that table is empty, it downloads the list, stores each entry and fills the list from the stored
 * level-1 rows. Otherwise it fills the list straight from the table. Both requests show the shared
 * loading indicator, and each reply hides it.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.oka.adapter.SalaryAdapter;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.Salary;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_salary)
@Fullscreen
@NoTitle
public class SalaryActivity extends BaseActivity {
	
	/**
	 * One adapter instance is reused whichever path fills the list; it gets the DAO before any
	 * data.
	 */
	SalaryAdapter mLevelOneAdapter;
	@ViewById
	ListView lvone;
	List<Salary> salaryLevelOneList;
	Salary salary;
	@OrmLiteDao(helper = DataHelper.class, model = Salary.class)
	public RuntimeExceptionDao<Salary, Integer> salaryDao;
	private String udata;
    
	@AfterViews
	public void init() {
		initTitle("薪资范围");
		mLevelOneAdapter = new SalaryAdapter(this);
		mLevelOneAdapter.setSalaryDao(salaryDao);
		
		getCheckData();
		// An empty result is the only trigger for the server download below; once rows exist, this
		// screen never refreshes them from the server.
		salaryLevelOneList = salaryDao.queryForAll();
		
		if(salaryLevelOneList.size() == 0){
			salary = new Salary();
			setSalaryData();
		}else{
		// Only rows whose "level" column equals 1 are listed, although the table may hold other
		// levels.
		salaryLevelOneList = salaryDao.queryForEq("level", 1);
		mLevelOneAdapter.setData(salaryLevelOneList);
		lvone.setAdapter(mLevelOneAdapter);}
	}

	@ItemClick
	public void lvoneItemClicked(final Salary salary) {
		final int id = salary.getId();
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("name", salary.getName());
		setResult(RESULT_OK, intent);
		finish(); 
	}
	
	/**
	 * Posts with no parameters. Each object in the reply's "data" array is mapped to a Salary and
	 * upserted by its id, so entries repeated in the reply leave one row each. The list then comes
	 * from the table, not from the reply.
	 */
	public void setSalaryData() {
	    
		showLoading();
		RequestParams rParam = new RequestParams();
		RequestFactory.post(RequestFactory.Host_SERVER + "getSalaryList.do",rParam, new ReqHandler(){
			
			public void onSuccess(int codes, org.apache.http.Header[] header, JSONObject resp){
				hideLoading();
				System.out.println("bbb+"+resp);
				JSONArray salaries= JSON.parseObject(resp.toString()).getJSONArray("data");
				//构造数据
				for(int i=0;i<salaries.size();i++){
					Salary item = JSON.toJavaObject(salaries.getJSONObject(i), Salary.class);
					salaryDao.createOrUpdate(item);
				}
				try {
					// If this query throws, the list keeps its previous value, the empty result
					// from init, and the adapter is still attached.
					salaryLevelOneList = salaryDao.queryBuilder().where().eq("level", 1).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				mLevelOneAdapter.setData(salaryLevelOneList);
				lvone.setAdapter(mLevelOneAdapter);
			}
		});
	}
	
	/**
	 * Sends dataId 1 and date 0. On code "ok" it keeps data.udate in udata; on any other code it
	 * toasts the server's msg.
	 */
	public void getCheckData(){
		showLoading();
		System.out.println("正在检测版本信息");
		RequestParams rParam = new RequestParams();
		rParam.put("dataId", 1);
		rParam.put("date", 0);
		RequestFactory.post(RequestFactory.Host_SERVER + "checkDataVersion.do",rParam, new ReqHandler(){
			public void onSuccess(int codes, org.apache.http.Header[] header, JSONObject resp){
				hideLoading();
				System.out.println("检测版本完成关闭菊花");
				try {
					if (resp.getString("code").equals("ok")) {
						System.out.println("检测版本完成提取udata");
						udata = resp.getJSONObject("data").getString("udate");
					} else {
						ToastUtil.toast(resp.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
