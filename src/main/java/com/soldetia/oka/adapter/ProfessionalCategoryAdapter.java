/*
 * Adapter that lists JobType names and draws chosen entries in blue. Each row reflects the
 * object's isChosen flag when it is drawn. The DAO, selectedIndex and count fields are held here
 * but no method of this class reads them.
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.soldetia.companyoka.R;
import com.soldetia.oka.db.JobType;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalCategoryAdapter extends BaseAdapter {
    
    /**
     * After setData this is the caller's list itself, and addData appends into it.
     */
    List<JobType>   array         = new ArrayList<JobType>();
    int             selectedIndex = 0;
    int             count         = 0;
    Context         context;
    
    public ProfessionalCategoryAdapter(Context context) {
        this.context = context;
        
    }
    
    /**
     * Public and set through setjobTypeDao; no method here reads it.
     */
    public RuntimeExceptionDao<JobType, Integer> jobTypeDao;
    
    public void setjobTypeDao(RuntimeExceptionDao<JobType, Integer> jobTypeDao) {
        this.jobTypeDao = jobTypeDao;
    }
    
    @Override
    public int getCount() {
        return array.size();
    }    
    
    @Override
    public Object getItem(int position) {
        return array.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        
        // A new row is inflated each time, so unchosen rows keep the layout's default color.
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        
        // Only switches the highlight on; a flag cleared later shows on the next redraw.
        if (array.get(position).isChosen) {
            name.setTextColor(context.getResources().getColor(R.color.text_blue));
        }
        
        JobType jobType = array.get(position);
        name.setText(jobType.getName());
        
        return view;
    }
    
    /**
     * Stores the caller's list reference, then refreshes the list.
     */
    public void setData(List<JobType> jobTypeList) {
        array = jobTypeList;
        
        notifyDataSetChanged();
    }
    
    /**
     * Appends to the current list, which may belong to the caller, and refreshes the list.
     */
    public void addData(List<JobType> data) {
        array.addAll(data);
        notifyDataSetChanged();
    }
}
