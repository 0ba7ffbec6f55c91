/*
 * Adapter that lists Industry names and draws chosen entries in blue. Rows reflect each object's
 * isChosen flag at the moment they are drawn. The DAO, selectedIndex and count fields are stored
 * here but are not read by this class's methods.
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
import com.soldetia.oka.db.Industry;

import java.util.ArrayList;
import java.util.List;

public class IndustryCategoriesAdapter extends BaseAdapter {
    
    /**
     * After setData this is the caller's own list, so addData appends into that same list.
     */
    List<Industry>  array         = new ArrayList<Industry>();
    int             selectedIndex = 0;
    int             count         = 0;
    Context         context;
    
    public IndustryCategoriesAdapter(Context context) {
        this.context = context;
        
    }
    
    /**
     * Public and set through setindustryDao; no method here reads it.
     */
    public RuntimeExceptionDao<Industry, Integer> IndustryDao;
    
    public void setindustryDao(RuntimeExceptionDao<Industry, Integer> IndustryDao) {
        this.IndustryDao = IndustryDao;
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
        
        // A new row is inflated each time, so an unchosen row keeps the layout's default text
        // color.
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        
        // The flag only turns the highlight on; clearing it takes effect when the row is redrawn.
        if (array.get(position).isChosen) {
            name.setTextColor(context.getResources().getColor(R.color.text_blue));
        }
        
        Industry industry = array.get(position);
        name.setText(industry.getName());
        
        return view;
    }
    
    /**
     * Stores the reference rather than a copy, then refreshes the list.
     */
    public void setData(List<Industry> industryList) {
        array = industryList;
        
        notifyDataSetChanged();
    }
    
    /**
     * Mutates whichever list is current (possibly the caller's) and refreshes the list.
     */
    public void addData(List<Industry> data) {
        array.addAll(data);
        notifyDataSetChanged();
    }
}
