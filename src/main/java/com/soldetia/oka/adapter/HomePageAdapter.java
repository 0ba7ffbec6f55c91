/*
 * Adapter for a news list built from a JSON array, where each row shows a title and a
 * year-month-day date. The first and last rows get distinct marker backgrounds. Tapping a row
 * opens NewsDetailsActivity_ with the item's id as "newsId".
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldetia.companyoka.NewsDetailsActivity_;
import com.soldetia.companyoka.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageAdapter extends BaseAdapter {

	JSONArray array = new JSONArray();
	Context context;

	public HomePageAdapter(Context context) {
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

	/**
	 * Every row reports id 0; the news id is read from the JSON when the row is tapped.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {

		final JSONObject json;
		// A new row is inflated on each call, so rows between the first and last keep the layout's
		// default marker.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_home_page_news, null);

		TextView newsName = (TextView) view.findViewById(R.id.newsName);
		TextView newsTime = (TextView) view.findViewById(R.id.newsTime);
		TextView quanquan = (TextView) view.findViewById(R.id.quanquan);

		try {
			json = array.getJSONObject(position);

			newsName.setText(json.getString("title"));
			
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			// indate is epoch milliseconds, formatted in the default time zone.
			newsTime.setText(sdf1.format(new Date(json.getLong("indate"))));

			// The two checks are independent. With a single row both are true, and the bottom
			// drawable wins because it is set last.
			if (position == 0) {
				quanquan.setBackgroundResource(R.drawable.top);
			}
			if (position == getCount() - 1) {
				quanquan.setBackgroundResource(R.drawable.bottom);
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent();
					// id is read at tap time; if it is missing, the exception is printed and the
					// activity still starts, without the "newsId" extra.
					try {
						intent.putExtra("newsId", json.getInt("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.setClass(context, NewsDetailsActivity_.class);
					context.startActivity(intent);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;

	}

	/**
	 * Keeps the caller's array reference, then refreshes the list.
	 */
	public void setData(JSONArray jsonArray) {
		array = jsonArray;
		notifyDataSetChanged();
	}

	/**
	 * Appends without calling notifyDataSetChanged, so new rows show at the next refresh.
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
}
