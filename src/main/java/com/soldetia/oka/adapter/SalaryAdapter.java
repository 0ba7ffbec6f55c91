/*
 * Shows a list of Salary objects as name rows. Rows whose isChosen is true get the select color
 * and the rest are painted white. setData replaces the list and addData extends it, and both
 * refresh the view. `salaryDao` is stored through setSalaryDao but this class's code does not read
 * it.
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.soldetia.companyoka.R;
import com.soldetia.companyoka.util.LogX;
import com.soldetia.oka.db.Salary;

import java.util.ArrayList;
import java.util.List;

public class SalaryAdapter extends BaseAdapter {
	List<Salary> array = new ArrayList<Salary>();
	Context context;
	int chosenCount = 0;
	int count = 0;

	public SalaryAdapter(Context context){
		this.context = context;
	}

	public RuntimeExceptionDao<Salary, Integer> salaryDao;

	public void setSalaryDao(RuntimeExceptionDao<Salary, Integer> salaryDao) {
		this.salaryDao = salaryDao;
	}
	
	@Override
	public int getCount(){
		return array.size();
	} 

	@Override
	public Object getItem(int position){
		// A position outside the list throws IndexOutOfBoundsException.
		return array.get(position);
	}

	@Override
	public long getItemId(int position){
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent){
		View view = LayoutInflater.from(context).inflate(R.layout.item_professional_category, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		LogX.print("=position="+position);
		System.out.println("1111111111=="+array);
		// The color depends only on the isChosen flag of the Salary at this position. A change to
		// that flag shows only after notifyDataSetChanged redraws the row.
		if (array.get(position).isChosen) {
				view.setBackgroundColor(context.getResources().getColor(R.color.select));
		} else {
				view.setBackgroundColor(Color.WHITE);
		}
		if(array == null){
			LogX.print("=="+"array"+"== is null==");
		}else{
			final Salary salary = array.get(position);
			name.setText(salary.getName());
		}
		return view;
	}
	
	public void setData(List<Salary> salaryList){
		// Keeps the caller's list itself, so later addData calls add into that same list.
		this.array = salaryList;
		notifyDataSetChanged();
	}
	
	public void addData(List<Salary> data){
		array.addAll(data);
		notifyDataSetChanged();
	}

}
