/*
 * Lets the user name a new department and submits it under the stored company id. An "ok" reply
 * closes the screen and an "error" reply toasts the server's message. A missing name is stopped
 * before any request goes out. The loading dialog shown for the request is hidden by the success
 * handler, or by ReqHandler when the request fails.
 */
package com.soldetia.companyoka;

import android.os.Bundle;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;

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
public class AddDepartmentActivity extends BaseActivity {

	@ViewById
	EditText etName;
	DepartmentMaintencanceActivity addact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitle, which looks up the back button and title bar
		// inside it.
		setContentView(R.layout.activity_adddepartment);
		initTitle("添加部门");
		addact=new DepartmentMaintencanceActivity();
	}
	@Click
	public void addDepartment(){
		// Only the exact empty string is rejected; a name made of spaces is sent as typed.
		if (etName.getText().toString().equals("")) {
			ToastUtil.toast("请输入部门名称！");
		}else{
	showLoading();
		RequestParams rParam=new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		rParam.put("name", etName.getText().toString());
		RequestFactory.post(RequestFactory.Host_SERVER + "addDepartment.do", rParam,
				new ReqHandler() {
			@Override
			public void onSuccess(int codes, Header[] header, JSONObject resp) {
				System.out.println("addDepartment=="+resp);
				hideLoading();
				try {
					if (resp.getString("code").equals("ok")) {
						finish();
					} else if (resp.getString("code").equals("error")) {
						ToastUtil.toast(resp.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
}
}
}
