/*
 * Adapter that turns a JSON array of records into list rows, each showing an avatar, nickname,
 * card number, a year-month-day date and a status label. The mode string given to setData decides
 * whether the status is drawn as a verification state ("ExtractRecord") or as a view count
 * ("History"). Tapping a row opens WriteOkaActivity_ with the record's JSON and a showAll flag.
 * The tiqu button opens HandleEntryActivity_. The del button asks for confirmation, drops the row
 * from the local array and then posts its id to the server. setData should run before rows are
 * drawn, because field is null until then and neither status branch applies.
 */
package com.soldetia.oka.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldetia.companyoka.HandleEntryActivity_;
import com.soldetia.companyoka.MyApplication;
import com.soldetia.companyoka.R;
import com.soldetia.companyoka.WriteOkaActivity_;
import com.soldetia.companyoka.http.RequestFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ExtractRecordsAdapter extends BaseAdapter {

	/**
	 * Backing rows: replaced by setData, appended to by addData and rebuilt by removeItem.
	 */
	JSONArray array = new JSONArray();
	Context context;

	/**
	 * Mode compared in getView; any value other than "ExtractRecord" or "History", including null,
	 * leaves the status label with its layout text.
	 */
	String field;

	public ExtractRecordsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return array.length();
	}

	/**
	 * Copies every element except the one at position into a new array, so later rows shift down
	 * by one: removing 1 from [a,b,c] gives [a,c]. An element that is not a JSONObject is also
	 * dropped, with its exception printed.
	 */
	private void removeItem(int position) {
		JSONArray nArray = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (i != position) {
				try {
					nArray.put(array.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		array = nArray;

		// Refreshes the list so it redraws with the shorter count.
		notifyDataSetChanged();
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
		// Every row reports id 0; the record id used for deletion is read from the JSON in getView
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {

		final JSONObject json;
		// A fresh row is inflated on each call and the recycled view (arg1) is ignored, so no
		// visibility or listener state carries over between rows.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_extract_records, null);

		ImageView talenQuerytavater = (ImageView) view
				.findViewById(R.id.talenQuerytavater);
		TextView talenQueryName = (TextView) view
				.findViewById(R.id.talenQueryName);
		TextView talenQueryOka = (TextView) view
				.findViewById(R.id.talenQueryOka);
		TextView tiqu = (TextView) view.findViewById(R.id.tiqu);
		TextView del = (TextView) view.findViewById(R.id.del);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView daiyanzheng = (TextView) view.findViewById(R.id.daiyanzheng);

		// A missing nickname, ocardNum, indate, status or id throws JSONException, which is caught
		// below; the row is still returned with only the fields and listeners set before the
		// failure.
		try {
			json = array.getJSONObject(position);

			System.out.println("json==" + json);

			// optString yields an empty string for a missing avatar, so the loader is then given
			// the bare folder path.
			ImageLoader.getInstance().displayImage(
					RequestFactory.SERVER_IMAGE_FOLDER + json.optString("avatar"),
					talenQuerytavater, MyApplication.roundDispOption);

			talenQueryName.setText(json.getString("nickname"));
			talenQueryOka.setText("O卡号 : " + json.getString("ocardNum"));

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			// indate is taken as epoch milliseconds and formatted in the device's default time
			// zone.
			time.setText(sdf1.format(new Date(json.getLong("indate"))));

			// showAll turns false only for status "0", "2" and "3" in ExtractRecord mode; it is
			// passed on to WriteOkaActivity_.
			boolean showAll = true;
			// del starts visible for every mode; only status "1" hides it and shows tiqu in its
			// place.
			del.setVisibility(View.VISIBLE);
			if("ExtractRecord".equals(field)){
				if (json.getString("status").equals("0")) {
					//待验证
					
					daiyanzheng.setText("待验证");
					daiyanzheng.setTextColor(context.getResources().getColor(R.color.text_jyellow));
					
					showAll = false;

				} else if (json.getString("status").equals("1")) {
					//已验证
					
					daiyanzheng.setText("已验证");
					tiqu.setVisibility(View.VISIBLE);
					del.setVisibility(View.GONE);
					daiyanzheng.setTextColor(context.getResources().getColor(R.color.text_yiyanzheng));

				} else if (json.getString("status").equals("2")) {
					//已拒绝
					
					daiyanzheng.setText("已拒绝");
					daiyanzheng.setTextColor(Color.RED);
					
					showAll = false;

				} else if (json.getString("status").equals("3")) {
					//已入职
					
					daiyanzheng.setText("已入职");
					daiyanzheng.setTextColor(context.getResources().getColor(
							R.color.text_blue));
					
					showAll = false;
				}
			}else if("History".equals(field)){
				
				// In this mode status holds a number that is shown inside the label, so a status
				// of 5 reads "已浏览5次"; a non-numeric value throws and is caught below.
				daiyanzheng.setText("已浏览"+json.getInt("status")+"次");
			}
			
			// Final copy so the row click listener can capture the flag.
			final boolean fShowAll = showAll;
			
			tiqu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// The whole record travels as a JSON string under the "data" extra.
					intent.putExtra("data", json.toString());
					intent.setClass(context, HandleEntryActivity_.class);
					context.startActivity(intent);
				}
			});
			// Position and id are captured when the row is bound; reading id here means a record
			// without one never gets a delete listener.
			final int pos = position;
			final int recordId = json.getInt("id");
			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("您確定要刪除该条记录吗?")

					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// The row is removed locally first, before the server call is sent, so
							// the list changes whatever the server later answers.
							removeItem(pos);
							delOnServer(recordId);
						}
					}).setNegativeButton("取消", null).create().show();
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("data", json.toString());
					intent.putExtra("showAll", fShowAll);
					intent.setClass(context, WriteOkaActivity_.class);
					context.startActivity(intent);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;

	}

	/**
	 * Replaces the rows and the mode together, then refreshes the list.
	 */
	public void setData(JSONArray jsonArray, String f) {
		array = jsonArray;
		field = f;
		notifyDataSetChanged();
	}

	/**
	 * Appends each object to the current array without calling notifyDataSetChanged, so new rows
	 * appear at the next refresh.
	 */
	public void addData(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				array.put(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the record id to delResumeRecord.do; the success handler only defers to the base
	 * class, and the response is not used.
	 */
	private void delOnServer(int recordId) {
		RequestParams rParam = new RequestParams();
		rParam.put("id", recordId);

		RequestFactory.post(RequestFactory.Host_SERVER + "delResumeRecord.do", rParam,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						
					}
		});
	}
}
