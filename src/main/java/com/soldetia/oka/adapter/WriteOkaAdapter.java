/*
 * Shows a list of education, work or project records held as JSON objects. setData swaps in a new
 * array and a field string, then refreshes the list. That field picks the row layout in getView
 * and which JSON keys fill which TextViews. addData appends into the current array without a
 * refresh, so the caller must call notifyDataSetChanged itself. A JSONException is only printed,
 * and the row keeps whatever text was set before it.
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldetia.companyoka.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteOkaAdapter extends BaseAdapter {
	
	JSONArray array = new JSONArray();
	
	Context context;
	
	String field;
	
	public WriteOkaAdapter(Context context) {
		super();
		this.context = context;

	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the entry at this position is missing or is not a JSON object.
		JSONObject res = null;
		try {
			res = array.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		// Only "edu" gets the education layout; "work", "project" and a null field all use the
		// project layout.
		if ("edu".equals(field)) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_edu, null);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_project, null);
		}

		TextView yearV = (TextView) view.findViewById(R.id.year);
		TextView degree = (TextView) view.findViewById(R.id.degree);
		TextView school = (TextView) view.findViewById(R.id.school);
		TextView profession = (TextView) view.findViewById(R.id.profession);
		TextView edit = (TextView) view.findViewById(R.id.edit);
		TextView del = (TextView) view.findViewById(R.id.del);
		
		
		try {
			JSONObject json = array.getJSONObject(position);
			// startDate and endDate are epoch milliseconds in the device's time zone, e.g. March
			// 2015 to June 2018 shows "2015年03月-2018年06月".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
			String startd = sdf.format(new Date(json.getLong("startDate")));
			String endd = sdf.format(new Date(json.getLong("endDate")));

			yearV.setText(startd + "-" + endd);

			/* 隐藏编辑和删除按钮 */
			edit.setVisibility(View.INVISIBLE);
			del.setVisibility(View.INVISIBLE);

			// A field other than these three leaves degree, school and profession with the
			// layout's text.
			if ("edu".equals(field)) {
				degree.setText(json.getString("degree"));
				school.setText(json.getString("school"));
				profession.setText(json.getString("profession"));

			} else if ("work".equals(field)) {
				/*degree职业，school是单位**/
				school.setText(json.getString("company"));
				degree.setText(json.getString("job"));

			} else if ("project".equals(field)) {
				/* degree是name，school是介绍* */
				school.setText(json.getString("introduce"));
				degree.setText(json.getString("projectName"));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}
	
	
	/**
	 * The array is kept by reference, so a later addData also adds to the caller's arr.
	 */
	public void setData(JSONArray arr,String field){
		this.field = field;
		this.array = arr;
		this.notifyDataSetChanged();
	}
	
	public void addData(JSONArray arr){
		
		for (int i = 0; i < arr.length(); i++) {
			try {
				array.put(arr.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
