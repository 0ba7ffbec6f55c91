/*
 * Adapts a JSON array of company records to list rows. Each row shows the company name, a
 * leave-status label and four score images chosen from starRes. setData replaces the array and
 * refreshes the view, while addData appends to it.
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldetia.companyoka.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyToPositionAdapter extends BaseAdapter {
	JSONArray array = new JSONArray();

	Context context;
	/**
	 * Indexed directly by a score, so each score must lie in 0 to 10.
	 */
	int[] starRes = { R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three,
			R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven,R.drawable.eight,R.drawable.nine,R.drawable.ten };

	public CompanyToPositionAdapter(Context context) {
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A new row is inflated on each call and the recycled view is ignored.
		contentView = LayoutInflater.from(context).inflate(R.layout.item_companytoposition, null);
		TextView leaveStatus = (TextView) contentView.findViewById(R.id.leaveStatus);
		ImageView accomplishment = (ImageView) contentView.findViewById(R.id.accomplishment);
		ImageView ability = (ImageView) contentView.findViewById(R.id.ability);
		ImageView attitude = (ImageView) contentView.findViewById(R.id.attitude);
		ImageView achievement = (ImageView) contentView.findViewById(R.id.achievement);

		TextView Corpname = (TextView) contentView.findViewById(R.id.Corpname);
		try {
			final JSONObject json = array.getJSONObject(position);
			Corpname.setText(json.getString("corpName"));
			
			int leaveStatusA = json.getInt("leaveStatus");
			// A leave status of 10 is shown as normal work and 8 as one normal departure. Any
			// other value is shown as one malicious departure.
			if(leaveStatusA==10){
				leaveStatus.setText("正常上班");
			}else if(leaveStatusA==8){
				leaveStatus.setText("正常离职1次");
			}else{
				leaveStatus.setText("恶意离职1次");
			}
			int accomplishmentA = json.getInt("accomplishment");
			// A score of 7, for example, selects R.drawable.seven.
			accomplishment.setBackgroundResource(starRes[accomplishmentA]);
			
			int abilityA = json.getInt("ability");
			ability.setBackgroundResource(starRes[abilityA]);
			
			int attitudeA = json.getInt("attitude");
			attitude.setBackgroundResource(starRes[attitudeA]);
			
			int achievementA = json.getInt("achievement");
			achievement.setBackgroundResource(starRes[achievementA]);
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
	 * Appends each object to the current array without calling notifyDataSetChanged, so the list
	 * redraws only when notified later.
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
