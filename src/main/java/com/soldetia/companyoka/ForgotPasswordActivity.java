/*
 * Resets a forgotten password in two steps. getCode asks getVCode.do to send a verification code
 * for the entered account and starts a 60-second countdown on its button. registered then checks
 * the inputs and posts the account, new password and code to corpResetPwd.do, opening
 * MainActivity_ on success. The countdown runs through mHandler, which requeues itself once per
 * second while countdown is above zero. Two click handlers switch each password field between
 * masked and plain text.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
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
public class ForgotPasswordActivity extends BaseActivity {

	@ViewById EditText etusername,ePassword,eSurePassword,vcode;
	@ViewById LinearLayout Password,surePassword;
	@ViewById TextView getCode;
	/**
	 * True means the field currently shows plain text, so the first click masks it.
	 */
	boolean passwordShown = true;
	boolean surePasswordShown = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initTitle("找回密码");
		
	}
	int countdown = 0;
	JSONObject json;
	@Click
	public void Password(){
		if (passwordShown){
			passwordShown = false;
			ePassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			passwordShown = true;
			ePassword.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	@Click
	public void surePassword(){
		if (surePasswordShown){
			surePasswordShown = false;
			eSurePassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			surePasswordShown = true;
			eSurePassword.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The current value is shown before it is decremented, so from 60 the button reads 60
			// down to 1. After it shows 1, countdown reaches 0, the button is re-enabled and no
			// further message is queued.
			getCode.setText("获取验证码("+countdown+")");
			countdown--;
			if(countdown==0){
				getCode.setEnabled(true);
				getCode.setText("获取验证码");
			}else{
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
		
	};
	
	@Click
	public void getCode(){
		if (etusername.getText().toString().equals("")){
			ToastUtil.toast("请输入手机号或邮箱");
		}else{
			showLoading();
			RequestParams rParam = new RequestParams();
			rParam.put("account", etusername.getText().toString());
			rParam.put("isRegister", "false");
			RequestFactory.post(RequestFactory.Host_SERVER + "getVCode.do", rParam, new ReqHandler(){
				@Override
				public void onSuccess(int code, Header[] header,
						JSONObject resp) {
					hideLoading();
					System.out.println("aaa+"+resp);
					try {
						json = resp.optJSONObject("data");
						// Only an explicit "error" code stops here. Any other reply, or one whose
						// code cannot be read, still disables the button and starts the countdown.
						if(resp.getString("code").equals("error")){
							ToastUtil.toast(resp.getString("msg"));
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getCode.setEnabled(false);
					countdown= 60;
					mHandler.sendEmptyMessage(0);
				}
			});
		}
	}
	@Click
	public void registered(){
		// The mismatch check runs first, so two empty passwords pass it and are caught by the
		// empty-field checks below.
		if (!ePassword.getText().toString().equals(eSurePassword.getText().toString())){
			ToastUtil.toast("两次输入密码不一致");
		}else{
			if (ePassword.getText().toString().equals("")){
				ToastUtil.toast("请输入新密码");
			}else if (eSurePassword.getText().toString().equals("")){
				ToastUtil.toast("请输入确认密码");
			}else if (vcode.getText().toString().equals("")){
				ToastUtil.toast("请输入验证码");
			}else{
				showLoading();
				RequestParams rParam = new RequestParams();
				rParam.put("account", etusername.getText().toString());
				rParam.put("pwd", ePassword.getText().toString());
				rParam.put("vcode", vcode.getText().toString());
				RequestFactory.post(RequestFactory.Host_SERVER + "corpResetPwd.do", rParam, new ReqHandler(){
					@Override
					public void onSuccess(int code, Header[] header,
							JSONObject resp) {
						hideLoading();
						System.out.println("BBB+"+resp);
						try {
							if (resp.getString("code").equals("ok")) {
								Intent intent = new Intent();
								intent.setClass(ForgotPasswordActivity.this, MainActivity_.class);
								startActivity(intent);
							}else if (resp.getString("code").equals("error")){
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued countdown messages so the handler no longer updates the button after the
		// screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
