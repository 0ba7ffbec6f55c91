/*
 * Lists departments from a JSON array and lets each row delete its department after a confirmation
 * dialog. Confirming posts the company id and the row's id to the delDepartment endpoint. An "ok"
 * reply makes the owning activity reload its data, and an "error" reply shows the server message
 * as a toast.
 */
package com.soldetia.oka.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.DepartmentMaintencanceActivity;
import com.soldetia.companyoka.R;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentMaintencanceAdapter extends BaseAdapter {
	JSONArray array = new JSONArray();
	Context context;
	/**
	 * Called back after a successful delete so it can reload the list.
	 */
	DepartmentMaintencanceActivity act;

	public DepartmentMaintencanceAdapter(Context context,DepartmentMaintencanceActivity act) {
		this.act = act;
		this.context = context;
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {

		JSONObject jsonObject = null;
		try {
			jsonObject = array.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A fresh row is inflated every time, so each row gets its own delete listener bound to
		// its own json.
		contentView = LayoutInflater.from(context).inflate(R.layout.item_adddepartment, null);
		TextView tvName = (TextView) contentView.findViewById(R.id.tvName);// 部门
		TextView tvDelete = (TextView) contentView.findViewById(R.id.tvDelete);// 删除
		try {
			// Final so the click and response handlers capture the object for this row.
			final JSONObject json = array.getJSONObject(position);
			System.out.println("cvcvcvcvcv=="+json);
			tvName.setText(json.getString("name"));
			tvDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示")
							.setMessage("您确定要删除该部门吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									RequestParams rParam = new RequestParams();
									// The company id comes from saved preferences and is 0 if no
									// login was stored.
									rParam.put("corpId", PreferencesUtil.getCorpId());
									try {
										// If the row has no id, the request is still sent without
										// it.
										rParam.put("id", json.getInt("id"));
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									RequestFactory.post(RequestFactory.Host_SERVER + "delDepartment.do", rParam, new JsonHttpResponseHandler(){
										public void onSuccess(int statusCode, Header[] header, JSONObject resp) {
											System.out.println("getDepartmentList=="+resp);
											try {
												// Any code other than "ok" or "error" leaves the
												// list and the UI unchanged.
												if(resp.getString("code").equals("ok")){
													
													// The activity is expected to reload and call
													// setData. notifyDataSetChanged then redraws
													// whatever array is current.
													act.refreshData();
													notifyDataSetChanged();
												}else if(resp.getString("code").equals("error")){
													ToastUtil.toast(resp.getString("msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											} 
										}
									});
								}
							}).setNegativeButton("取消", null);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contentView;
	}

	public void setData(JSONArray array) {
		this.array = array;
		notifyDataSetChanged();
	}

	/**
	 * Appends without notifying, unlike setData.
	 */
	public void addData(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			try {
				this.array.put(array.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
