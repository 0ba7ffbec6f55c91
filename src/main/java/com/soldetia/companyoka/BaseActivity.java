/*
 * Shared base for the app's screens. It keeps GlobalVar's activity list and current activity in
 * step with the lifecycle and shows one loading dialog at a time. It also turns server replies of
 * the form code/msg/data into either the data value or a toast. Subclasses call initTitle after
 * setting their layout, showLoading before a request, and getRespData or hideLoading in the reply;
 * ReqHandler and onReqFail cover failed requests.
 */
package com.soldetia.companyoka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {
	protected AlertDialog mDialog;
	protected ProgressDialog mProgressDialog;
	public ProgressDialog pBar;
	public static final String OK = "ok";
	public static final String ERROR = "error";

	public void showLoading(String text) {
		// Null and the empty string both fall back to the default loading text.
		text = "".equals(text) || text == null ? "正在加载..." : text;
		hideLoading(); // one dialog at a time: hideLoading only reaches the newest
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(text);
		mProgressDialog.show();
	}

	public void showLoading() {
		showLoading(null);
	}

	public void hideLoading() {
		// With no dialog created yet, this does nothing.
		if (mProgressDialog != null && mProgressDialog.getWindow() != null) {
			mProgressDialog.dismiss();
		}
	}

	protected Object getRespData(JSONObject resp) {
		hideLoading();
		try {
			String code = resp.getString("code");
			// Any code other than "error", including "ok", counts as success. A missing code or
			// missing data key throws JSONException and ends in null. A null result therefore
			// means either failure or an error reply that has already been toasted.
			if (!ERROR.equals(code)) {
				return resp.get("data");
			} else {
				ToastUtil.toast(resp.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void onReqFail(String msg) {
		hideLoading();
		ToastUtil.toast(msg);
	}

	/**
	 * A reply handler whose failures (no connection, an error status or a reply that is not JSON)
	 * hide the loading dialog and tell the user.
	 */
	public class ReqHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			onReqFail("请求失败，请稍后重试");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			onReqFail("请求失败，请稍后重试");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each created activity joins the list that finishAll walks; onStop and onDestroy both
		// take it out again.
		GlobalVar.activityList.add(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (GlobalVar.currentActivity != this) {
			GlobalVar.currentActivity = this;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the activity currently on top clears the shared pointer, so a screen that stops
		// after another has started does not wipe the newer one.
		if (GlobalVar.currentActivity == this) {
			synchronized (GlobalVar.currentActivity) {
				GlobalVar.currentActivity = null;
				GlobalVar.activityList.remove(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalVar.activityList.remove(this);
	}
	public void jumpToActivity(Class cls) {
		Intent it = new Intent(this, cls);
		startActivity(it);
	}

	public void setTextViewInfo(int Rid, String info) {
		((TextView) this.findViewById(Rid)).setText(info);
	}

	/**
	 * 递归得到某个view下的所有子View
	 * @param view
	 * @return
	 */
	public List<TextView> getAllTextViews(View view) {
		// Collects every TextView below the given view, depth first, with a parent before its
		// children. The view passed in is never included itself, and a view that is not a group
		// yields an empty list.
		List<TextView> allchildren = new ArrayList<TextView>();
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				if (viewchild instanceof TextView) {
					allchildren.add((TextView) viewchild);
				}
				allchildren.addAll(getAllTextViews(viewchild));
			}
			return allchildren;
		} else {
			return allchildren;
		}
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	protected void initTitle(String title){
		// Needs a layout holding views with ids back and barTitle; the back view simply finishes
		// this screen.
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView titleV = (TextView) this.findViewById(R.id.barTitle);
		titleV.setText(title);
	}
	protected void initTitle(String title,String rightBtn){
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView titleV = (TextView) this.findViewById(R.id.barTitle);
		titleV.setText(title);
		TextView rightMenu = (TextView) this.findViewById(R.id.menu);
		rightMenu.setText(rightBtn);
		rightMenu.setVisibility(View.VISIBLE);
	}
	 public void finishAll(){
	        for (Activity act : GlobalVar.activityList) {
	            act.finish();
	        }
	    }
}
