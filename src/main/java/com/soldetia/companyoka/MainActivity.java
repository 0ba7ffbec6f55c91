/*
 * Login screen. If a nonzero corp id and a non-empty city are already stored, onCreate goes
 * straight to the main page. Login checks that both fields are filled, then posts the account,
 * password, device IMEI and platform. On "ok" it saves the returned id and routes by profile: data
 * without corpName goes to PerfectInformationActivity_, and other data goes to MainPageActivity_.
 * Any other code shows the server message in a dialog with phone numbers linked. After a
 * successful login the IMEI is registered as the push alias.
 */
package com.soldetia.companyoka;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.LogX;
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
 * 登录
 */
@EActivity
@NoTitle
@Fullscreen
public class MainActivity extends BaseActivity {
	
	@ViewById EditText etUserName,etPassWord;
	@ViewById ImageView back;
	@ViewById TextView menu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// finish() does not return from onCreate, so the title setup below still runs on the
		// closing activity.
		if (PreferencesUtil.getCorpId()!=0 && !PreferencesUtil.geteCity().equals("")) {
			startActivity(new Intent(this,MainPageActivity_.class));
			finish();
		}
		
		initTitle("登录");
		back.setVisibility(View.INVISIBLE);
		menu.setText("注册");
		menu.setTextColor(Color.WHITE);
	}
	
	
	/**
	 * 点击注册
	 */
	@Click
	public void menu(){
			Intent intent = new Intent();
			intent.setClass(this, RegisteredActivity_.class);
			startActivity(intent);
			// The login screen closes when moving to registration, so pressing back there does not
			// return here.
			finish();
	}
	
	/**
	 * 点击登陆
	 */
	@Click
	public void login(){

		// Only empty text is rejected; input made only of spaces is sent as typed.
		if (etUserName.getText().toString().equals("")) {
			ToastUtil.toast("请输入账号");
			return;
		}
		if (etPassWord.getText().toString().equals("")) {
			ToastUtil.toast("请输入密码");
			return;
		}
		showLoading();
		RequestParams rParam = new RequestParams();
        rParam.put("account", etUserName.getText().toString());
        rParam.put("pwd", etPassWord.getText().toString());
        // The same IMEI later becomes the push alias after a successful login.
        rParam.put("imei", GlobalVar.getImei(this));
        rParam.put("platform", "android");
        
        RequestFactory.post(RequestFactory.Host_SERVER + "corpLogin.do", rParam, new ReqHandler() {
            @Override
            public void onSuccess(final int code, final Header[] headers, final JSONObject response) {
                System.out.println("corpLogin==" + response);
                hideLoading();
                try {
					if (response.getString("code").equals("ok")) {
						Intent intent = new Intent();
						try {
							// The whole data object is handed on as JSON text under "data" for the
							// next screen to parse.
							intent.putExtra("data", response.getJSONObject("data").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A missing corpName marks an incomplete profile; saving an empty city
						// keeps the onCreate shortcut from firing until a city is stored.
						if (!(response.getJSONObject("data").has("corpName"))) {
							intent.setClass(MainActivity.this, PerfectInformationActivity_.class);
							PreferencesUtil.saveLoginInfo(response.getJSONObject("data").getInt("id"), "");
						}else {
							intent.setClass(MainActivity.this, MainPageActivity_.class);
							try {
								// GlobalVar.currentCity is the fallback when the response carries
								// no city.
								String city = GlobalVar.currentCity;
								if (response.getJSONObject("data").has("city")) {
									city = response.getJSONObject("data").getString("city");
								}
								PreferencesUtil.saveLoginInfo(response.getJSONObject("data").getInt("id"), city);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						startActivity(intent);
						finish();
						

						// Alias registration starts after the next screen is launched; its
						// callback only logs the result.
						JPushInterface.setAlias(MainActivity.this, GlobalVar.getImei(MainActivity.this), new TagAliasCallback() {

                                                    
                                                          @Override
                                                          public void gotResult(int code, String alias, Set<String> tags) {
                                                              LogX.print("绑定Jpush="+alias);
                                                          }
                                                      });
					} else {
						// The failure text goes into a dialog so that phone numbers in it become
						// tappable through PHONE_NUMBERS auto-linking.
						TextView tv = new TextView(MainActivity.this);
						tv.setText(response.getString("msg"));
						tv.setTextSize(18);
						tv.setGravity(Gravity.CENTER);
						tv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
						new AlertDialog.Builder(MainActivity.this) 
						.setTitle("提示")
						.setView(tv)
						.setPositiveButton("确定", null)
						.create().show();  
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
            }
        });
	}
	
	
	/**
	 * 点击忘记密码
	 */
	@Click
	public void forgotPassword(){
		Intent intent = new Intent();
		intent.setClass(this, ForgotPasswordActivity_.class);
		// Unlike registration, this leaves the login screen on the back stack.
		startActivity(intent);
	}

}
