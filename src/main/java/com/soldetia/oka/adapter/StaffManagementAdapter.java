/*
 * Shows a list of names from a JSON array, where tapping a row shows or hides an inner ListView
 * and a divider below it. The expanded state lives only in the inflated view. Since getView
 * inflates a fresh view on every call, a row rebuilt after a refresh starts again from the
 * layout's default visibility. setData replaces the records and refreshes; addData appends without
 * refreshing.
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldetia.companyoka.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffManagementAdapter extends BaseAdapter{
	JSONArray array = new JSONArray();
	Context context;

	public StaffManagementAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount(){
		return array.length();
	} 

	@Override
	public Object getItem(int position){
		JSONObject jsonObject = null;
		try{
			jsonObject = array.getJSONObject(position);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent){
		View view = LayoutInflater.from(context).inflate(R.layout.item_staff_management, null);
		
		/** item_staff_management */ 
		TextView name = (TextView) view.findViewById(R.id.name); 
		RelativeLayout zhenggetiao = (RelativeLayout) view.findViewById(R.id.zhenggetiao);
		final View line = view.findViewById(R.id.line);
		// The inner list is only shown or hidden here; this class sets no adapter on it.
		final ListView 部门员工列表 = (ListView) view.findViewById(R.id.部门员工列表);

		try{
			final JSONObject json = array.getJSONObject(position);
			name.setText(json.getString("name")); 
		} catch (JSONException e1){
			e1.printStackTrace();
		}
			
		zhenggetiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only VISIBLE counts as shown, so GONE or INVISIBLE both lead to showing the list
				// and the divider.
				if(部门员工列表.getVisibility() == View.VISIBLE){
					部门员工列表.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}else{
					部门员工列表.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				}
			}
		});
		return view;
	}
	public void setData(JSONArray jsonArray){
		this.array = jsonArray;
		notifyDataSetChanged();
	}

	public void addData(JSONArray jsonArray){
		// Does not call notifyDataSetChanged; an element that is not a JSON object is logged and
		// skipped.
		int len = jsonArray.length();
		for(int i=0; i<len; i++){
			try{
				this.array.put(jsonArray.getJSONObject(i));
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

}
