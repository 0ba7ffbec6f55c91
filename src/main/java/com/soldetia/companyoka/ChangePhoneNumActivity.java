/*
 * Changes the company account's mobile number in two steps on one screen. The caller passes a JSON
 * string extra whose username holds the current number. The user first re-enters the password,
 * which is checked with a login request; on success the verify panel is swapped for the change
 * panel. There the user requests a code for the new number, which starts a 60-second resend
 * countdown driven by mHandler. The user then submits the number and code, and a non-error reply
 * closes the screen.
 */
package com.soldetia.companyoka;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.PatternUtil;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
@Fullscreen
@NoTitle
public class ChangePhoneNumActivity extends BaseActivity {
	@ViewById
	EditText etPassword, changeetPassword,code;
	/**
	 * Tracks whether etPassword is currently in plain-text mode; eyeOne flips it.
	 */
	Boolean passwordShown = false;
	@ViewById
	ImageView eyeOne;
	@ViewById
	RelativeLayout 验证手机号码布局,修改手机号码布局;
	@ViewById
	TextView PhoneNum,getCode;
	JSONObject json;
	int countdown=0;
	@Extra
	String data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phonenum);
		initTitle("输入密码");
		try {
			 json=new JSONObject(data);
			 String mobile=json.getString("username");
			// Masks the middle four digits, so 12345678901 shows as 123 **** 8901. A username
			// shorter than 11 characters throws StringIndexOutOfBoundsException, which the
			// JSONException catch does not handle.
			PhoneNum.setText(mobile.substring(0, 3)+" **** "+mobile.substring(7,11));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Click
	public void registered(){
		if (etPassword.getText().toString().equals("")) {
			ToastUtil.toast("请输入密码！");
		}else{
		showLoading();
		RequestParams rParam=new RequestParams();
		try {
			rParam.put("account", json.getString("username"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rParam.put("pwd", etPassword.getText().toString());
		rParam.put("imei", GlobalVar.getImei(this));
		rParam.put("platform", "android");
		RequestFactory.post(RequestFactory.Host_SERVER + "corpLogin.do", rParam,new ReqHandler() {
			@Override
			public void onSuccess(int codes, Header[] header, JSONObject resp) {
				System.out.println("corpLogin=="+resp);
				hideLoading();
				final Animation in = AnimationUtils.makeInAnimation(ChangePhoneNumActivity.this, true); 
				in.setDuration(500); 
				try {
					if (resp.getString("code").equals("ok")) {
						// Both panels live in one layout, so passing the check only toggles
						// visibility rather than opening a new screen.
						验证手机号码布局.setVisibility(View.GONE);
						修改手机号码布局.setVisibility(View.VISIBLE);
						修改手机号码布局.startAnimation(in);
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
	@Click
	public void eyeOne() {
		if (passwordShown == false) {
			passwordShown = true;
			eyeOne.setImageResource(R.drawable.ic_small_viewed_s);
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			passwordShown = false;
			eyeOne.setImageResource(R.drawable.ic_small_viewed);
			// Hiding the password needs the text class plus the password variation; the text class
			// alone shows the characters.
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	/**
	 * 修改手机号 
	 */
	@Click
	public void chengeregistered(){
		// This request uses a plain JsonHttpResponseHandler, so no loading dialog is shown and a
		// failed request produces no message. Any code other than "error" is taken as success.
		RequestParams rParam=new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		rParam.put("newMobile", changeetPassword.getText().toString());
		rParam.put("vcode", code.getText().toString());
		 RequestFactory.post(RequestFactory.Host_SERVER + "changeMobile.do", rParam,
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int codes, Header[] header, JSONObject resp) {
				System.out.println("changeMobile=="+resp);
				try {
					if (resp.getString("code").equals("error")) {
						ToastUtil.toast(resp.getString("msg"));
					}else {
						ToastUtil.toast("修改成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 获取验证码
	 */
	
	@Click
	public void getCode() {
		if (changeetPassword.getText().toString().equals("")) {
			ToastUtil.toast("请输入手机号");
		} else if (!PatternUtil.isMobile(changeetPassword.getText().toString())) {
			ToastUtil.toast("手机号码格式不正确");
		} else {
			showLoading();
			RequestParams rParam = new RequestParams();
			rParam.put("account", changeetPassword.getText().toString());
			rParam.put("isRegister", "true");
			rParam.put("isCorp", "true");
			RequestFactory.post(RequestFactory.Host_SERVER + "getVCode.do", rParam,
					new ReqHandler() {
						@Override
						public void onSuccess(int code, Header[] header,final JSONObject resp) {
							hideLoading();
							System.out.println("getVCode=="+resp);
							try {
								if (resp.getString("code").equals("error")) {
									ToastUtil.toast(resp.getString("msg"));
									return;
								}else {
									ToastUtil.toast("验证码下发成功,请注意查收");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached on success and also when the reply cannot be parsed, since
							// the catch falls through; only an "error" code returns early.
							getCode.setEnabled(false);
							countdown=60;
							mHandler.sendEmptyMessage(0);
							
						}
					});
		}

	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick shows the current count and then decrements it. Starting at 60, the button
			// reads 60 down to 1, one second apart. It is re-enabled after the tick that brings
			// countdown to 0.
			getCode.setText("重新获取(" + countdown + ")");
			countdown--;
			if (countdown == 0) {
				getCode.setEnabled(true);
				getCode.setText("获取验证码");
			} else {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the handler no longer touches the views after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
}
