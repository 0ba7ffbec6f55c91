/*
 * Shows a person's card from a JSON extra and lets the company send that person a message as an
 * application record. onCreate parses `data` into `json` and fills the name, card number and round
 * avatar. SendTheApplication later reads the user id from that same `json`, adds the company id
 * and the typed message, and posts them to addResumeRecord.do. On "ok" it clears
 * MainPageActivity.isSearch and closes the screen; on "error" it toasts the server's message.
 */
package com.soldetia.companyoka;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldetia.companyoka.http.RequestFactory;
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
public class OkaExtractActivity extends BaseActivity {

	@Extra
	String data;
	@ViewById
	EditText etSendContent;
	
	@ViewById
	TextView talenQueryName,talenQueryOka;
	@ViewById
	ImageView talenQuerytavater;
	
	/**
	 * Set once in onCreate and read again when sending; it stays null if the JSONObject
	 * constructor throws.
	 */
	JSONObject json;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oka_extract);
		initTitle("O卡提取");
		try {
			// `data` must be a JSON object with name and ocardNum; avatar may be missing. A missing
			// name throws, and the card number stays empty.
			json=new JSONObject(data);
			// optString yields an empty string when "avatar" is absent, so the image URL is then
			// just the server image folder.
			ImageLoader.getInstance().displayImage(RequestFactory.SERVER_IMAGE_FOLDER+json.optString("avatar"), talenQuerytavater, MyApplication.roundDispOption);
			talenQueryName.setText(json.getString("name"));
			talenQueryOka.setText("O卡号 : "+json.getString("ocardNum"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 发送申请
	 */
	@Click
	public void SendTheApplication(){
		/**
		 * corpId,userId,type(1邀请面试2投递简历),msg(消息)
		 */
		showLoading();
		RequestParams rParam=new RequestParams();
		try {
			// If the card JSON has no "id", the exception is only logged and the request goes out
			// without userId.
			rParam.put("userId", json.getInt("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rParam.put("corpId", PreferencesUtil.getCorpId());
		rParam.put("type", 1);
		rParam.put("msg", etSendContent.getText().toString());
		RequestFactory.post(RequestFactory.Host_SERVER + "addResumeRecord.do", rParam,
				new ReqHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("addResumeRecord==" + response);
						// The loading indicator is hidden before the code field is read, so it
						// clears whatever the answer is.
						hideLoading();
						try {
							// A code other than "ok" or "error" does nothing visible: the screen
							// stays open and no toast appears.
							if(response.getString("code").equals("ok")){
								MainPageActivity.isSearch=false;
								finish();
							}else if(response.getString("code").equals("error")){
								ToastUtil.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
