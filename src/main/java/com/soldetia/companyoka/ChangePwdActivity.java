/*
 * Changes the company account's password. ok checks the three fields and, when they pass, sends
 * the old and new password with the stored company id. The screen closes once the reply carries
 * data.
 */
package com.soldetia.companyoka;

import android.text.TextUtils;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改密码界面
 * 
 */
@EActivity(R.layout.activity_changepwd)
@NoTitle
public class ChangePwdActivity extends BaseActivity {

	@ViewById
	EditText newPwd, repeatPwd,oldPwd;

	@AfterViews
	public void init() {
		initTitle("修改密码");
	}

	@Click
	public void ok() {
		// Checks run in order and stop at the first failure, so only one field shows an error at a
		// time. The two new entries are compared exactly, with no trimming.
		if (TextUtils.isEmpty(oldPwd.getText())) {
			oldPwd.setError("请输入当前密码");
		} else if (TextUtils.isEmpty(newPwd.getText())) {
			newPwd.setError("请输入新密码");
		} else if (TextUtils.isEmpty(repeatPwd.getText())) {
			repeatPwd.setError("请重复输入新密码");
		} else if (!newPwd.getText().toString().equals(repeatPwd.getText().toString())){
			repeatPwd.setError("两次输入的密码不一致");
		}else{
			 	RequestParams rParam=new RequestParams();
				rParam.put("corpId", PreferencesUtil.getCorpId());
				rParam.put("oldPwd", oldPwd.getText().toString());
				rParam.put("newPwd", newPwd.getText().toString());
				showLoading();
				RequestFactory.post(RequestFactory.Host_SERVER + "corpChangePwd.do", rParam, new ReqHandler(){
					 @Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// getRespData hides the loading dialog and toasts an error message itself,
						// so only the success path is handled here.
						if(getRespData(response)!=null){
							ToastUtil.toast("修改成功");
							finish();
						}
					} 
				});
		}
	}
}
