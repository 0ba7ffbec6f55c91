/*
 * Lists job postings from a JSON array, showing each title, a work-experience label and a salary
 * name looked up in a local table through `salaryDao`. setSalaryDao must be called before the
 * first row is drawn, since getView queries the dao for every row. Tapping a row opens the detail
 * screen with the record as JSON. The delete control asks for confirmation, posts the job id, and
 * on an "ok" reply deleteData drops the row. setData replaces the records and refreshes; addData
 * appends without refreshing.
 */
package com.soldetia.oka.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.PositionsDetailActivity_;
import com.soldetia.companyoka.R;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.oka.db.Salary;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitmentJobAdapter extends BaseAdapter{
	JSONArray array = new JSONArray();
	Context context;

	public RecruitmentJobAdapter(Context context){
		this.context = context;
	}

	/**
	 * Public and also set through setSalaryDao; each getView call reads it.
	 */
	public RuntimeExceptionDao<Salary, Integer> salaryDao;

	public void setSalaryDao(RuntimeExceptionDao<Salary, Integer> salaryDao) {
		this.salaryDao = salaryDao;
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
		// A fresh view is inflated on every call, so the listeners below always hold this
		// position's record.
		View view = LayoutInflater.from(context).inflate(R.layout.item_recruitment_management_job, null);
		
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView gongzuojingyan = (TextView) view.findViewById(R.id.gongzuojingyan);
		TextView salary = (TextView) view.findViewById(R.id.salary);
		TextView del = (TextView) view.findViewById(R.id.del);

		try{
			final JSONObject json = array.getJSONObject(position);
			name.setText(json.getString("title"));
			// Read before the other fields, so a record without an integer "id" shows only its
			// title and gets no listeners.
			final int id = json.getInt("id");
			
			// "workYear" is an index into the workexp string array resource: workYear 2 shows its
			// third entry. An index outside the array throws ArrayIndexOutOfBoundsException, which
			// this try does not catch.
			String[] workExpNames = GlobalVar.appContext.getResources().getStringArray(R.array.workexp);
			gongzuojingyan.setText(workExpNames[json.getInt("workYear")]);
			
			// The empty Salary is the fallback shown when no table row matches.
			Salary salaryRow = new Salary();
			List<Salary> salaryList = null;
			try{
				// The record's "salary" value is matched against the table's "id" column; an
				// SQLException is logged and leaves the list null.
				salaryList = salaryDao.queryBuilder()
						.where().eq("id", json.getInt("salary")).query();
			} catch (SQLException e1){
				e1.printStackTrace();
			}
			// Only the first matching row is used; with none, no salary name is shown.
			salaryRow = salaryList == null || salaryList.isEmpty() ? salaryRow : salaryList.get(0);
			salary.setText(salaryRow.getName());
			
			/** item点击跳转 */
			view.setOnClickListener(new View.OnClickListener() { 
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The whole record is passed as a JSON string under "data".
					intent.putExtra("data", json.toString());
					intent.setClass(context, PositionsDetailActivity_.class);
					context.startActivity(intent);
				}
			});
			
			del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					new AlertDialog.Builder(context).setTitle("提示").setMessage("您确定要删除该职位吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
	
											RequestParams rParam = new RequestParams();
											// Uses the id captured when the row was built, not the
											// current contents of `array`.
											rParam.put("id", id);
											// The job leaves the list once the server has deleted it.
											RequestFactory.post(RequestFactory.Host_SERVER + "delJob.do", rParam, new JsonHttpResponseHandler() {
												@Override
												public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
													if ("ok".equals(response.optString("code"))) {
														deleteData(id);
													} else {
														ToastUtil.toast(response.optString("msg"));
													}
												}
											});
										}
									}).setNegativeButton("取消",null).create().show();
					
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

	/**
	 * Replaces the array with a new one. All entries with this id are removed, and so are entries
	 * without an integer "id".
	 */
	public void deleteData(int id){
		JSONArray nArray = new JSONArray();
		int len = array.length();
		for(int i=0; i<len; i++){
			try{
				if(array.getJSONObject(i).getInt("id") != id){
					nArray.put(array.getJSONObject(i));
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		array = nArray;
		notifyDataSetChanged();
	}
}
