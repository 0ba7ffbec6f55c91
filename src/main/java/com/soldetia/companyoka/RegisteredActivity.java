/*
 * Registers a company account by phone number. getCode() asks the server for a verification code
 * and starts a 60-second cooldown on its button. registered() checks the form and posts the
 * account, password, IMEI and code. On an "ok" reply it opens PerfectInformationActivity_ with the
 * returned account data, stores the new id as the logged-in account and sets the IMEI as the JPush
 * alias. Two eye toggles switch the password fields between masked and plain input, and mHandler
 * runs the countdown one tick per second until onDestroy clears it.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.LogX;
import com.soldetia.companyoka.util.PatternUtil;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;

import java.util.Set;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :注册页面
 */
@Fullscreen
@NoTitle
@EActivity
public class RegisteredActivity extends BaseActivity {

	@ViewById
	EditText username;
	@ViewById
	Button registered;
	@ViewById
	EditText code;
	@ViewById
	CheckBox checkbox;
	@ViewById
	LinearLayout Password;
	@ViewById
	EditText ePassword;
	@ViewById
	LinearLayout surePassword;
	@ViewById
	EditText eSurePassword;
	@ViewById
	ImageView eyeOne;
	@ViewById
	ImageView eyeTwo;
	@ViewById
	TextView getCode;
	
	/**
	 * Whether each password field currently shows plain text; both fields start masked.
	 */
	boolean passwordShown=false;
	boolean surePasswordShown=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		initTitle("注册");
		// Back closes this screen and opens MainActivity_ rather than simply returning to the
		// previous screen.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				jumpToActivity(MainActivity_.class);
			}
		});
	}
	
	//密码明文和暗文切换
	@Click
	public void Password() {
		if (passwordShown) {
			passwordShown=false;
			eyeOne.setBackgroundResource(R.drawable.ic_small_viewed);
			// TYPE_TEXT_VARIATION_PASSWORD masks input only when combined with TYPE_CLASS_TEXT;
			// TYPE_CLASS_TEXT on its own shows the text in plain form.
			ePassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else {
			//明文
			passwordShown=true;
			eyeOne.setBackgroundResource(R.drawable.ic_small_viewed_s);
			ePassword.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	//密码明文和暗文切换二
	@Click
	public void surePassword() {
		// Same toggle as Password(), but it acts on the confirmation field and on eyeTwo.
		if (surePasswordShown) {
			surePasswordShown=false;
			eyeTwo.setBackgroundResource(R.drawable.ic_small_viewed);
			eSurePassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else {
			//明文
			surePasswordShown=true;
			eyeTwo.setBackgroundResource(R.drawable.ic_small_viewed_s);
			eSurePassword.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	/**
	 * Empty; the checkbox state is read only when registered() runs.
	 */
	@Click
	public void checkbox() {
	}
	JSONObject json;
	@Click
	public void registered() {
		
		// The checks run in order and only the first failure is shown. The agreement checkbox is
		// tested last, so its toast appears only when every field is filled and the two passwords
		// match.
		if (username.getText().toString().equals("")) {
			ToastUtil.toast("请输入用户名");
		}else if (code.getText().toString().equals("")) {
			ToastUtil.toast("验证码不能为空");
		}else if (ePassword.getText().toString().equals("")) {
			ToastUtil.toast("密码不能为空");
		}else if (eSurePassword.getText().toString().equals("")) {
			ToastUtil.toast("新密码不能为空");
		}else if (!eSurePassword.getText().toString().equals(ePassword.getText().toString())) {
			ToastUtil.toast("两次输入密码不一致");
		}else if (checkbox.isChecked()) {
			showLoading();
			RequestParams rParam = new RequestParams();
			rParam.put("account", username.getText().toString());
			rParam.put("pwd", ePassword.getText().toString());
			rParam.put("platform", "android");
			rParam.put("imei", GlobalVar.getImei(RegisteredActivity.this));
			rParam.put("vcode", code.getText().toString());
			RequestFactory.post(RequestFactory.Host_SERVER + "corpRegister.do",rParam,new ReqHandler() {
				public void onSuccess(int codes, Header[] header, JSONObject resp) {
					
					System.out.println("bbb+"+resp);
					hideLoading();
					try {
						if (resp.getString("code").equals("ok")) {
							Intent intent = new Intent();
							intent.putExtra("data", resp.getJSONObject("data").toString());
							intent.setClass(RegisteredActivity.this, PerfectInformationActivity_.class);
							startActivity(intent);
							// finish() does not end the method, so saving the login and setting
							// the alias below still run.
							finish();
							
							//账户信息存储当前登录帐号到Preferences
							PreferencesUtil.saveLoginInfo(resp.getJSONObject("data").getInt("id"), "");
							
							//以imei为别名绑定到极光
							JPushInterface.setAlias(RegisteredActivity.this, GlobalVar.getImei(RegisteredActivity.this), new TagAliasCallback() {
								@Override
								public void gotResult(int arg0, String arg1, Set<String> arg2) {
									LogX.print("绑定Jpush="+arg1);
								}
							});
							
						}else if (resp.getString("code").equals("error")) {
							ToastUtil.toast(resp.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// A failed request is only logged here.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					LogX.print("resp=="+responseString);
				}
			});
		}else {
			ToastUtil.toast("请先阅读协议");
		}
	}
	
	/**
	 * Seconds left in the resend cooldown; it is 0 whenever the button is enabled.
	 */
	int countdown = 0;
	@Click
	public void getCode() {
		if (username.getText().toString().equals("")) {
			ToastUtil.toast("请输入手机号");
		}else if (!PatternUtil.isMobile(username.getText().toString())) {
			ToastUtil.toast("手机号码格式不正确");
		}else {
			showLoading();
			RequestParams rParam = new RequestParams();
			rParam.put("account", username.getText().toString());
			// Both flags are sent as the string "true", not as booleans.
			rParam.put("isRegister", "true");
			rParam.put("isCorp", "true");
			RequestFactory.post(RequestFactory.Host_SERVER + "getVCode.do",rParam,new ReqHandler() {
				public void onSuccess(int statusCode, Header[] header, JSONObject resp) {
					hideLoading();
					System.out.println("aaa+"+resp);
					try {
						// Only an explicit "error" code stops here; any other reply, including one
						// that has no code, starts the countdown.
						if (resp.getString("code").equals("error")) {
							ToastUtil.toast(resp.getString("msg"));
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//点击后开始倒计时
					getCode.setEnabled(false);
					countdown=60;
					// The first tick runs at once and shows 60.
					mHandler.sendEmptyMessage(0);
				}
			});
		}
	}
	@Click
	public void tvXieYi() {
		Intent intent = new Intent(this, WebAppActivity_.class);
		intent.putExtra("titleVal", "服务协议");
		intent.putExtra("url", "file:///android_asset/oka.html");
		startActivity(intent);
	}
	
	/**
	 * Each tick shows the current value and then decrements it, so the ticks show 60 down to 1.
	 * The tick that shows 1 brings countdown to 0, which enables the button again and restores its
	 * label; this is about 59 seconds after the first label appears.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			getCode.setText("获取验证码("+countdown+")");
			countdown--;
			if (countdown == 0) {
				getCode.setEnabled(true);
				getCode.setText("获取验证码");
			}else {
				mHandler.sendEmptyMessageDelayed(0,1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so none runs after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
