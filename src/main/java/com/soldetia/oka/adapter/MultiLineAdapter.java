/*
 * Adapter that draws education, work or project history entries in one shared row layout. The
 * field string passed to setData picks the item type and maps its values onto the year, degree,
 * school and profession views. Every item in the list must be of the class that matches field. The
 * row's edit and delete controls are always hidden.
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldetia.companyoka.R;
import com.soldetia.oka.db.EduExp;
import com.soldetia.oka.db.ProjectExp;
import com.soldetia.oka.db.WorkExp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MultiLineAdapter extends BaseAdapter {

	Context context;

	/**
	 * Shared by all rows; the start and end dates are formatted with this pattern and joined with
	 * "-".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Raw list; getView casts each element according to field.
	 */
	List list = new ArrayList();
	String field;

	public MultiLineAdapter(Context c) {

		context = c;

	}

	/**
	 * Sets the list and the mode together, then refreshes the list.
	 */
	public void setData(List listData,String fData) {
		list = listData;
		field = fData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated each call, so a view hidden for one row does not stay hidden in
		// another.
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_edu,

		null);

		TextView yearV = (TextView) view.findViewById(R.id.year); // 年限

		TextView degree = (TextView) view.findViewById(R.id.degree); // 学历

		TextView school = (TextView) view.findViewById(R.id.school); // 学校

		TextView profession = (TextView) view.findViewById(R.id.profession); // 专业
		
		TextView edit = (TextView) view.findViewById(R.id.edit);

		TextView del = (TextView) view.findViewById(R.id.del);
		
		edit.setVisibility(View.GONE);
		del.setVisibility(View.GONE);
		
		// If field matches none of the three values, the row is returned with the layout's default
		// text.
		if("edu".equals(field)){
			// An element of another class throws ClassCastException here.
			EduExp item = (EduExp) getItem(position);

			yearV.setText(sdf.format(item.getStartDate()) + "-"
					+ sdf.format(item.getEndDate()));

			degree.setText(item.getDegree());
			school.setText(item.getSchool());
			profession.setText(item.getProfession());
		}
		else if("work".equals(field)){
			
			// Work entries reuse profession for the job and school for the company, and hide
			// degree.
			WorkExp item = (WorkExp) getItem(position);

			yearV.setText(sdf.format(item.getStartDate()) + "-"
					+ sdf.format(item.getEndDate()));
			

			profession.setText(item.getJob());
			degree.setVisibility(View.GONE);
			school.setText(item.getCompany());
		}
		else if("project".equals(field)){
			
			// Project entries put the project name in school and the introduction in profession,
			// and hide degree.
			ProjectExp item = (ProjectExp)getItem(position);

			yearV.setText(sdf.format(item.getStartDate()) + "-"
					+ sdf.format(item.getEndDate()));
			
			degree.setVisibility(View.GONE);
			school.setText(item.getProjectName());
			profession.setText(item.getIntroduce());
		}

		return view;
	}

}
