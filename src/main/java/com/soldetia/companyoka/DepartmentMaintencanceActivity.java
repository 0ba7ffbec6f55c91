/*
 * Shows the company's departments in a list, puts their count in deptMsg, and opens the
 * add-department screen from the title menu. onCreate and refreshData each post corpId to
 * getDepartmentList.do and load the returned "data" array into the shared adapter. onResume calls
 * refreshData, so the list reloads on every return to this screen, including once more right after
 * onCreate.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.oka.adapter.DepartmentMaintencanceAdapter;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
@NoTitle
@Fullscreen
public class DepartmentMaintencanceActivity extends BaseActivity {

	@ViewById TextView menu,deptMsg;
	@ViewById ListView lv;
	DepartmentMaintencanceAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_maintenance);
		initTitle("部门维护");
		menu.setText("添加部门");
		menu.setTextColor(Color.WHITE);
		mAdapter = new DepartmentMaintencanceAdapter(this, this);
		// The loading indicator is hidden by whichever list response arrives first.
		showLoading();
		// 部门列表获取
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		RequestFactory.post(RequestFactory.Host_SERVER + "getDepartmentList.do", rParam, new ReqHandler(){
			@Override
			public void onSuccess(int codes, Header[] header,
					JSONObject resp) {
				System.out.println("getDepartmentList=="+resp);
				hideLoading();
				try {
					if (resp.getString("code").equals("ok")) {
						mAdapter.setData(resp.getJSONArray("data"));
						// The count is shown only when the list is non-empty, so an empty first
						// result leaves deptMsg unchanged; refreshData writes "0" in that case.
						if(mAdapter.getCount()>0){
							deptMsg.setText(mAdapter.getCount()+"");
						}
					}else if (resp.getString("code").equals("error")){
						ToastUtil.toast(resp.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is attached even when the response could not be parsed, so the list
				// shows whatever data the adapter already holds.
				lv.setAdapter(mAdapter);
			}
			
		});
	}
	@Click
	public void menu(){
		Intent intent = new Intent();
		// Coming back from that screen triggers onResume, which fetches the list again so a new
		// department appears.
		intent.setClass(this, AddDepartmentActivity_.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		refreshData();
		super.onResume();
	}
	/**
	 * 刷新数据
	 */
	public void refreshData() {
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		RequestFactory.post(RequestFactory.Host_SERVER + "getDepartmentList.do", rParam, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int codes, Header[] header,
					JSONObject resp) {
				System.out.println("getDepartmentList=="+resp);
				hideLoading();
				try {
					if (resp.getString("code").equals("ok")) {
						mAdapter.setData(resp.getJSONArray("data"));
						deptMsg.setText(mAdapter.getCount()+"");
					}else if (resp.getString("code").equals("error")){
						ToastUtil.toast(resp.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				lv.setAdapter(mAdapter);
			}
			
		});
	}
}
