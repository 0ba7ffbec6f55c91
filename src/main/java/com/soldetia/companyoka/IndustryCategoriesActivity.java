/*
 * Lets the user pick an industry in two steps from the locally stored Industry table and returns
 * the pick to the caller. On creation it sends a version check to the server and then fills the
 * first list with level-1 rows from the database. If the table is empty, it downloads the whole
 * list once, stores every entry and fills the first list from the fresh rows. Tapping a level-1
 * row marks it chosen and shows its level-2 children in the second list. Tapping a level-2 row
 * ends the activity with RESULT_OK plus that row's id and name.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.oka.adapter.IndustryCategoriesAdapter;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.Industry;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 行业类别
*/
@EActivity
@NoTitle
@Fullscreen
public class IndustryCategoriesActivity extends BaseActivity{
 
	@ViewById ListView lvone;
	@ViewById ListView lvtwo;
	List<Industry>IndustryLevelOneList;
	List<Industry>IndustryLevelTwoList;
	IndustryCategoriesAdapter mLevelOneAdapter;
	IndustryCategoriesAdapter mLevelTwoAdapter;
	@OrmLiteDao(helper = DataHelper.class, model = Industry.class) public RuntimeExceptionDao<Industry, Integer> IndustryDao;
	/**
	 * Level-1 row currently flagged as chosen, kept so its flag can be cleared when another row is
	 * tapped.
	 */
	Industry lastChosenOne;
	Industry industry;
	private String udata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional_category);
		initTitle("行业类别");
		mLevelOneAdapter = new IndustryCategoriesAdapter(this);
		mLevelTwoAdapter = new IndustryCategoriesAdapter(this);
		mLevelOneAdapter.setindustryDao(IndustryDao);
		 // The version check runs asynchronously, so its answer arrives after the list below is
		 // filled and does not change that list.
		 getCheckData();
		// Every row is loaded here only to test whether the table holds anything; an empty table
		// leads to the server download in the else branch.
		IndustryLevelOneList = IndustryDao.queryForAll();
		
			
		if (IndustryLevelOneList.size()!=0) {
			try {
				// If this filtered query throws, the list keeps every row from queryForAll and the
				// adapter shows them unfiltered.
				IndustryLevelOneList = IndustryDao.queryBuilder().where().eq("level", 1).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			mLevelOneAdapter.setData(IndustryLevelOneList);
			lvone.setAdapter(mLevelOneAdapter);
		}else {
			industry = new Industry();
			setIndustryData();
		}
	}
	
	@ItemClick
	public void lvoneItemClicked(Industry industry){
		int pid = industry.getId();
		// Only one row carries isChosen at a time: the previous choice is cleared before the new
		// one is set, and notifyDataSetChanged at the end redraws the first list with the new
		// flags.
		if (lastChosenOne != null) {
			lastChosenOne.isChosen = false;
		}
		industry.isChosen = true;
		lastChosenOne = industry;
		try {
			// For example, tapping a row with id 5 selects rows where level is 2 and parentId is
			// 5; an empty result still shows the second list, just with no rows.
			IndustryLevelTwoList = IndustryDao.queryBuilder().where().eq("level", 2).and().eq("parentId", pid).query();
			mLevelTwoAdapter.setData(IndustryLevelTwoList);
			lvtwo.setAdapter(mLevelTwoAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		lvtwo.setVisibility(View.VISIBLE);
		mLevelOneAdapter.notifyDataSetChanged();
	}
	
	@ItemClick
	public void lvtwoItemClicked(Industry industry){
		int id = industry.getId();
		Intent intent = new Intent();
		// The caller reads the int "id" and the string "name" from the result Intent when it gets
		// RESULT_OK.
		intent.putExtra("id",id);
		intent.putExtra("name",industry.getName());
		setResult(RESULT_OK,intent);
		finish();
	}
	
	
	/**
	 * 第一次进入该页面时取请求服务器将行业类别存入数据库
	 */
	public void setIndustryData(){
		
		showLoading();
		RequestParams rParam = new RequestParams();
		RequestFactory.post(RequestFactory.Host_SERVER + "getIndustryList.do",rParam, new ReqHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                System.out.println("bbb+"+response);
                Industry dataIndustry;
                // The response is parsed again with fastjson so that each element of "data" can be
                // mapped straight onto an Industry.
                JSONArray industryArray = JSON.parseObject(response.toString()).getJSONArray("data");
                for (int i=0;i<industryArray.size();i++){
                	dataIndustry = JSON.toJavaObject(industryArray.getJSONObject(i), Industry.class);
                    // createOrUpdate matches on the id, so an entry that is already stored is
                    // overwritten rather than duplicated.
                    IndustryDao.createOrUpdate(dataIndustry);
                }
                
				try {
					// Same level-1 filter as in onCreate; if it throws, the list keeps its
					// previous value.
					IndustryLevelOneList = IndustryDao.queryBuilder().where().eq("level", 1).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mLevelOneAdapter.setData(IndustryLevelOneList);
				lvone.setAdapter(mLevelOneAdapter);
            	hideLoading();
            }
        });
	}
	/*
	 * 检测有没有新的行业信息
	 */
	public void getCheckData(){
		System.out.println("正在检测版本信息");
         RequestParams rParam = new RequestParams();
         rParam.put("dataId", 3);
         rParam.put("date", 0);
         RequestFactory.post(RequestFactory.Host_SERVER + "checkDataVersion.do",rParam, new JsonHttpResponseHandler() {
             @Override
             public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
            	 System.out.println("检测版本完成关闭菊花");
            	 try {
					// The udate value inside data is stored only when code is "ok"; any other code
					// shows the server's msg as a toast.
					if (response.getString("code").equals("ok")) {
						System.out.println("检测版本完成提取udata");
						udata = response.getJSONObject("data").getString("udate");
					}else {
						
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            		
             }
         });
	}
}
