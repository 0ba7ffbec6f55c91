/*
 * Assigns a person to a department and job title: for a new hire, or, when the oldDept extra is
 * present, to change an existing assignment. The data extra is parsed into json, whose userId and
 * id identify the user and the record. The department list is fetched, the entry named oldDept is
 * preselected, and tapping a row changes the choice held in deptId and deptName. ok posts the
 * choice and job title to setUserDepartment.do and returns RESULT_OK.
 */
package com.soldetia.companyoka;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.oka.adapter.HandleEntryAdapter;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
@NoTitle
@Fullscreen
public class HandleEntryActivity extends BaseActivity {

	@Extra String data; 
	JSONObject json;
	@ViewById ListView lv;
	HandleEntryAdapter mHandleEntryAdapter;
	int deptId;
	String deptName;
	@ViewById TextView name;
	@Extra String oldDept,oldJob;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handle_entry);
		initTitle("办理入职");
		try {
			json = new JSONObject(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mHandleEntryAdapter = new HandleEntryAdapter(this);
		showLoading();
		
		// In edit mode the title changes and the job field is filled with oldJob at once. When the
		// getUserInfo.do reply arrives, the field is overwritten with the job it returns.
		if (oldDept!=null){
			initTitle("修改职位部门");
			RequestParams rParam = new RequestParams();
			try {
				rParam.put("userId",json.getInt("userId"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			RequestFactory.post(RequestFactory.Host_SERVER + "getUserInfo.do", rParam, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int codes, Header[] header,
						JSONObject resp) {
					try {
						  JSONObject userInfo = resp.getJSONObject("data");
						  name.setText(userInfo.getString("job"));
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
			
			name.setText(oldJob);
		}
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
					JSONArray dataArray = resp.getJSONArray("data");
					// Departments are matched by name, not id, and only the first match is
					// flagged. With no match, deptId keeps its default 0 and deptName stays null
					// until a row is tapped.
					for (int i=0; i<dataArray.length(); i++){
						if(dataArray.getJSONObject(i).getString("name").equals(oldDept)){
							dataArray.getJSONObject(i).put("select", true);
							deptId = dataArray.getJSONObject(i).getInt("id");
							deptName = dataArray.getJSONObject(i).getString("name");
							break;
						}
					}
					mHandleEntryAdapter.setData(dataArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				lv.setAdapter(mHandleEntryAdapter);
			}
			
		});
	}
	@ItemClick
	public void lvItemClicked(JSONObject json){
		try {
			mHandleEntryAdapter.reset();
			json.put("select", true);
			mHandleEntryAdapter.notifyDataSetChanged();
			deptId = json.getInt("id");
			deptName = json.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Click 
	public void ok(){
		// Only the job title is validated here. The department sent is whatever deptId and
		// deptName hold at this point.
		if (TextUtils.isEmpty(name.getText())){
			ToastUtil.toast("请填写职位名称");
		} else {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
	        imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
			showLoading();
			RequestParams rParam = new RequestParams();
			rParam.put("corpId", PreferencesUtil.getCorpId());
			try {
				rParam.put("userId", json.getInt("userId"));
				rParam.put("resumeRecordId", json.getInt("id"));
				rParam.put("deptId", deptId);
				rParam.put("deptName", deptName);
				rParam.put("job", name.getText().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RequestFactory.post(RequestFactory.Host_SERVER + "setUserDepartment.do", rParam, new ReqHandler(){
				@Override
				public void onSuccess(int codes, Header[] header,
						JSONObject resp) {
					System.out.println("setUserDepartment=="+resp);
					hideLoading();
					// Only an explicit error code stops here. Any other reply counts as success:
					// it clears MainPageActivity.isSearch and closes the screen with RESULT_OK.
					if (ERROR.equals(resp.optString("code"))) {
						ToastUtil.toast(resp.optString("msg"));
						return;
					}
					MainPageActivity.isSearch = false;
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}
}
