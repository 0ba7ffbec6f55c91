/*
 * Adapter for a checklist of JSON items, where each row shows the item's "name" and a checked or
 * unchecked background. Selection is stored in the JSON objects themselves: an item counts as
 * checked whenever it has a "select" key, whatever that key's value is. reset strips that key from
 * every item.
 */
package com.soldetia.oka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldetia.companyoka.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandleEntryAdapter extends BaseAdapter {
    
    /**
     * Shared with callers after setData, so adding or removing "select" on these objects changes
     * what the next getView draws.
     */
    JSONArray   array   = new JSONArray();
    Context     context;
    
    public HandleEntryAdapter(Context context) {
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
        return 0;
    }
    
    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        
        final JSONObject json;
        // A new row is inflated on every call; the recycled view is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_handle_entry, null);
        
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView duigou = (TextView) view.findViewById(R.id.duigou);
        
        try {
            json = array.getJSONObject(position);
            name.setText(json.getString("name"));
            // Only the presence of "select" matters: {"name":"A","select":false} is still drawn as
            // checked.
            if(json.has("select")){
                duigou.setBackgroundResource(R.drawable.reg_bg_check);
            }
            else{
                duigou.setBackgroundResource(R.drawable.reg_bg_no_check);   
            }
            
            
        } catch (JSONException e) {
            // A missing "name" throws here, before the background is set, so that row keeps its
            // layout default.
            e.printStackTrace();
        }
        return view;
    }
    
    /**
     * Keeps the caller's array reference, not a copy, then refreshes the list.
     */
    public void setData(JSONArray jsonArray) {
        array = jsonArray;
        notifyDataSetChanged();
    }    
    
    /**
     * Appends without calling notifyDataSetChanged, so new rows appear only at the next refresh.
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
    
    /**
     * Clears every checkmark by removing "select" from each item; the list is not refreshed here,
     * so visible rows update at the next redraw.
     */
    public void reset(){
        for (int i = 0; i < array.length(); i++) {
            try {
                array.getJSONObject(i).remove("select");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
