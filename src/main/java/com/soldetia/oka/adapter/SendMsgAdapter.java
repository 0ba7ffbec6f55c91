/*
 * Lists people from a JSON array by name with a check or no-check icon. An entry counts as
 * selected whenever it has a "select" key, whatever its value. getChosenItems walks the same array
 * and returns the "id" of each selected entry in array order. This class never adds or removes
 * "select", so the icons change only after whatever changes the key refreshes the list.
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldetia.companyoka.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgAdapter extends BaseAdapter{
	JSONArray array = new JSONArray();
	Context context;
	Boolean chose=false;

	public SendMsgAdapter(Context context){
		this.context = context;
	}

	public List<Integer> getChosenItems(){
		List<Integer> list = new ArrayList<Integer>();
		for(int i=0; i<array.length(); i++){
			try{
				// Presence alone counts, so "select": false is still chosen. An entry with
				// "select" but no integer "id" is logged and left out.
				if(array.getJSONObject(i).has("select")){
					list.add(array.getJSONObject(i).getInt("id"));
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return list;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent){
		View view = LayoutInflater.from(context).inflate(R.layout.item_send_msg, null);
	
		TextView name = (TextView) view.findViewById(R.id.name);

		try{
			final JSONObject json = array.getJSONObject(position);
			name.setText(json.getString("name"));
	        // Uses the same presence test as getChosenItems, so the icons match the ids it
	        // returns.
	        if (json.has("select")) {
				name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reg_bg_check, 0, 0, 0);
			} else {

				name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reg_bg_no_check, 0, 0, 0);
			}
	 			
		} catch (JSONException e1){
			e1.printStackTrace();
		}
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
