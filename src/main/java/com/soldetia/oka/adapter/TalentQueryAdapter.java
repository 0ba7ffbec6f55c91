/*
 * Lists talent profiles from a JSON array, with an avatar loaded by the shared ImageLoader, the
 * name, the "ocardNum" value and, when present, work experience and degree. Each row has two
 * exits: the `tiqu` control opens OkaExtractActivity_ with the record, and tapping elsewhere on
 * the row opens WriteOkaActivity_ with the record and "showAll" set to false. setData replaces the
 * records and refreshes; addData appends without refreshing.
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldetia.companyoka.MyApplication;
import com.soldetia.companyoka.OkaExtractActivity_;
import com.soldetia.companyoka.R;
import com.soldetia.companyoka.WriteOkaActivity_;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.GlobalVar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalentQueryAdapter extends BaseAdapter{
	JSONArray array = new JSONArray();
	Context context;

	public TalentQueryAdapter(Context context){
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
		View view = LayoutInflater.from(context).inflate(R.layout.item_talent_query, null);
		
		ImageView talenQuerytavater = (ImageView) view.findViewById(R.id.talenQuerytavater);
		TextView talenQueryName = (TextView) view.findViewById(R.id.talenQueryName);
		TextView talenQueryOka = (TextView) view.findViewById(R.id.talenQueryOka);
		TextView tiqu = (TextView) view.findViewById(R.id.tiqu);
		TextView talenQueryWorkExpAndXueLi = (TextView) view.findViewById(R.id.talenQueryWorkExpAndXueLi);

		try{
			final JSONObject json = array.getJSONObject(position);
			// The "avatar" field is a file name appended to the server's avatar path; it may be
			// missing.
			ImageLoader.getInstance().displayImage(RequestFactory.SERVER_IMAGE_FOLDER+json.optString("avatar"), talenQuerytavater, MyApplication.roundDispOption);
			// A missing "name" or "ocardNum" throws here, which skips the work line and leaves
			// both listeners unset.
			talenQueryName.setText(json.getString("name"));
			talenQueryOka.setText("O卡号 : "+json.getString("ocardNum"));
			
			String[] workExpNames = GlobalVar.appContext.getResources().getStringArray(R.array.workexp);
			// Without "workYear" the text keeps the layout's default. With it, the value indexes
			// the workexp array, so workYear 1 shows its second entry. A missing "degree" then
			// throws and leaves both listeners unset.
			if(json.has("workYear")){
				talenQueryWorkExpAndXueLi.setText("工作经验 : "+workExpNames[json.getInt("workYear")]+"      学历 : "+json.getString("degree"));
			}
			tiqu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 提取按钮跳转到提取Oka页面
					Intent intent = new Intent();
					// Both listeners capture the same record and send it as a JSON string under
					// "data".
					intent.putExtra("data", json.toString());
					intent.setClass(context, OkaExtractActivity_.class);
					context.startActivity(intent);
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View v) { 
					Intent intent = new Intent();
					intent.putExtra("data", json.toString());
					// Unlike the `tiqu` path, this intent also carries "showAll" set to false.
					intent.putExtra("showAll",false);
					intent.setClass(context, WriteOkaActivity_.class);
					context.startActivity(intent);
				}
			});
	 			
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
