/*
 * Shows one job posting passed in as a JSON string extra, filling each text view from a named key
 * and looking up the salary id in the local Salary table. onCreate sets up the layout and title
 * bar, then calls updataPositionsDetail, which parses the extra into the json field. The edit
 * button's handler menu() passes that same json to OpenPositionActivity_ and closes this screen,
 * so it depends on the parse having already run.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.Salary;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :职位的详情
 */
@Fullscreen
@NoTitle
@EActivity
public class PositionsDetailActivity extends BaseActivity {
	
	@ViewById
	TextView menu;
	@ViewById
	TextView tvPositionName;
	@ViewById
	TextView tvJobtype;
	@ViewById
	TextView companyname;
	@ViewById
	TextView wage;
	@ViewById
	TextView region;
	@ViewById
	TextView degree;
	@ViewById
	TextView releasetime;
	@ViewById
	TextView workExp;
	@ViewById
	TextView num;
	@ViewById
	ImageView levelStart;
	@ViewById
	TextView tvRequirement;
	@ViewById
	TextView tvResponsibility;
	@Extra
	String  data;
	
	@ViewById
	ImageView back;
	/**
	 * Set only by updataPositionsDetail, and only when data parses as a JSON object; menu() turns
	 * it back into a string.
	 */
	JSONObject json;
	@OrmLiteDao(helper = DataHelper.class, model = Salary.class)
	public RuntimeExceptionDao<Salary, Integer> salaryDao;

	// 缓存星星的样式
	int[] starRes = { 
		R.drawable.zero, 
		R.drawable.one, 
		R.drawable.two,
		R.drawable.three, 
		R.drawable.four,
		R.drawable.five,
		R.drawable.six,
		R.drawable.seven, 
		R.drawable.eight,
		R.drawable.nine, 
		R.drawable.ten };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_details);
		initTitle("职位详情");
		back.setVisibility(View.VISIBLE);
		menu.setBackgroundResource(R.drawable.edit_selector);
		updataPositionsDetail();

	}
	
	@Click
	public void menu() {
		Intent menuIntent = new Intent();
		menuIntent.putExtra("data", json.toString());
		menuIntent.setClass(PositionsDetailActivity.this, OpenPositionActivity_.class);
		startActivity(menuIntent);
		// finish() takes this screen off the back stack, so Back from the editor does not return
		// here.
		finish();
	}

	public void updataPositionsDetail(){
		 
		try {
			json = new JSONObject(data);
			tvPositionName.setText(json.getString("title"));//标题
			tvJobtype.setText(json.getString("jobType"));//职位类型
			companyname.setText(json.getString("corpName"));//公司的名字
			//显示薪资
			Salary salary = new Salary();
			List<Salary> sar = null;
			try {
				sar = salaryDao.queryBuilder().where().eq("id", json.getInt("salary")).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// sar stays null when the query throws SQLException, and is empty when no row has that
			// id; in either case the blank new Salary() is used instead.
			salary = sar == null || sar.isEmpty() ? salary : sar.get(0);
			wage.setText(salary.getName());
			region.setText(json.getString("city"));//地区
			degree.setText(json.getString("education"));//学历
			//发布时间
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			// indate is read as milliseconds since the epoch and shown as a year-month-day date in
			// the device's default time zone.
			releasetime.setText(sdf1.format(new Date(json.getLong("indate"))));
			
			//工作经验
			String[] workExpNames = GlobalVar.appContext.getResources().getStringArray(R.array.workexp);
			// workYear is used as an index into the workexp string array, so it must lie within
			// that array's bounds.
			workExp.setText(workExpNames[json.getInt("workYear")]);
			
			num.setText(json.getString("num")+"人");//人数
			
			tvRequirement.setText(json.getString("requirement"));//职位要求txt
			tvResponsibility.setText(json.getString("responsibility"));//职位描述
			
			//评价
			int evl =  json.getInt("evaluation");
			// evaluation picks one of the eleven drawables in starRes, so it must be 0 to 10; for
			// example, 7 shows R.drawable.seven.
			levelStart.setBackgroundResource(starRes[evl]);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
