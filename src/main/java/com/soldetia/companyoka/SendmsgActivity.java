/*
 * Lets the user pick departments from a grid and send the typed text to each of them. onCreate
 * loads the department list for the stored corpId and hands the raw JSON array to the adapter.
 * Tapping a cell toggles a "select" key on that cell's JSONObject. Sending takes the ids from the
 * adapter's getChosenItems and posts one request per id. The shared counter cnt makes only the
 * first reply produce a toast and, when it is "ok", close the screen.
 */
package com.soldetia.companyoka;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.oka.adapter.SendMsgAdapter;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
@Fullscreen
@NoTitle
public class SendmsgActivity extends BaseActivity {

	@ViewById
	EditText etSendContent;
	@ViewById
	GridView gridView;
	SendMsgAdapter mAdapter;
	/**
	 * Number of replies handled in the current send round; SendTheApplication resets it to 0
	 * before posting.
	 */
	int cnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_msg);
		initTitle("发送消息");
		mAdapter = new SendMsgAdapter(this);
		showLoading();
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		RequestFactory.post(RequestFactory.Host_SERVER + "getDepartmentList.do", rParam,
				new ReqHandler() {
					@Override
					public void onSuccess(int codes, Header[] header,
							JSONObject resp) {
						hideLoading();
						System.out.println("getDepartmentList==" + resp);
						try {
							mAdapter.setData(resp.getJSONArray("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						gridView.setAdapter(mAdapter);
					}
				});
	}

	@ItemClick
	public void gridViewItemClicked(JSONObject json) {
		try {
			if (json.has("select")) {
				json.remove("select");
			} else {
				json.put("select", true);
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Click
	public void SendTheApplication() {
		List<Integer> deptIds = mAdapter.getChosenItems();
		// With nothing chosen, no request is sent and the loading indicator is never shown.
		if (deptIds.size() == 0) {
			ToastUtil.toast("请选择部门");
		} else {
			showLoading();
			cnt = 0;
			for (Integer id : deptIds) {
				sendMsgToDept(id);
			}
		}
	}

	/**
	 * Every request carries the same corpId and the text as it stands when the send starts, so the
	 * departments all get the same message.
	 */
	private void sendMsgToDept(int deptId) {
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		rParam.put("deptId", deptId);
		rParam.put("content", etSendContent.getText().toString());
		RequestFactory.post(RequestFactory.Host_SERVER + "sendMsgToDept.do", rParam,
				new ReqHandler() {
					@Override
					public void onSuccess(int codes, Header[] header,
							JSONObject resp) {
						// Each reply hides the indicator, so it disappears with the first reply
						// while others may still be pending.
						hideLoading();
						try {
							if (resp.getString("code").equals("ok")) {
								// Example with three departments: if the first reply is "ok", it
								// toasts and finishes, and the later replies only raise cnt. If
								// the first is "error", its msg is shown and a later "ok" does not
								// close the screen. A JSONException skips the increment.
								if (cnt == 0) {
									ToastUtil.toast("发送成功");
									finish();
								}
							} else if (resp.getString("code").equals("error")) {
								if (cnt == 0)
									ToastUtil.toast(resp.getString("msg"));
							}
							cnt += 1;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
