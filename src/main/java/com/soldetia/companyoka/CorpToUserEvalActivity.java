/*
 * Shows the company's evaluation of one user and manages when it may be done again. onResume posts
 * corpId and userId to getCorpToUserEval.do on every resume. An "ok" reply stores the data object
 * in data and calls setData to fill the views. An "error" reply opens the probation evaluation
 * screen for that user and closes this one. setData turns on the "再次评价" menu once 30 days have
 * passed since indate, and otherwise shows how many days remain.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.LogX;
import com.soldetia.companyoka.util.PreferencesUtil;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
@Fullscreen
@NoTitle
public class CorpToUserEvalActivity extends BaseActivity {
	@ViewById
	TextView tipV;
	@ViewById
	TextView Corpname;
	@ViewById
	TextView leaveStatus;
	@ViewById
	ImageView accomplishment;
	@ViewById
	ImageView ability;
	@ViewById
	ImageView attitude;
	@ViewById
	ImageView achievement;
	
	@Extra
	String data;
	/**
	 * Sent with the lookup request and passed on to the evaluation screen, so both screens work on
	 * the same user.
	 */
	@Extra
	public int userId;// 用户ID 必须传递 评价与用户关联
	@Extra
	String corpName; 
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_corp_to_user_eval);
		initTitle("评价信息");
	}
	

	/**
	 * A score n selects starRes[n], for example 7 gives the seven drawable, so scores run from 0
	 * to 10.
	 */
	int[] starRes = new int[]{R.drawable.zero,R.drawable.one,R.drawable.two,R.drawable.three,R.drawable.four,R.drawable.five,R.drawable.six,R.drawable.seven,R.drawable.eight,R.drawable.nine,R.drawable.ten};
	
	
	/**
	 * Opens the evaluation screen without finishing, so coming back triggers onResume and reloads
	 * the updated evaluation.
	 */
	private void reEval(){
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.setClass(this, ProbationPeriodEvaluationActivity_.class);
		startActivity(intent);
	}
	
	private void setData(){
	
		try {
			JSONObject json = new JSONObject(data);
			LogX.print(data);
			long indate = json.getLong("indate");
			long now = System.currentTimeMillis();
			// Whole days since indate, truncated; for example 45 days and 23 hours gives 45.
			int day = (int)((now - indate)/24/3600/1000);
			// At 30 days or more the menu allows another evaluation; otherwise the tip counts
			// down, for example day 12 shows 18 days left.
			if(day>=30){
			initTitle("评价信息", "再次评价");
			tipV.setVisibility(View.GONE);
			findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reEval();
				}
			});
		}else{
			initTitle("评价信息");
			tipV.setVisibility(View.VISIBLE);
			int num = 30-day;
			tipV.setText("距离下一次评价还有"+num+"天");
		}
		
		
		Corpname.setText(corpName);
		// 10 means still at work and 8 means one normal departure; any other value is shown as one
		// malicious departure.
		int leaveStatusA = json.getInt("leaveStatus");
		if(leaveStatusA==10){
			leaveStatus.setText("正常上班");
		}else if(leaveStatusA==8){
			leaveStatus.setText("正常离职1次");
		}else{
			leaveStatus.setText("恶意离职1次");
		}
		int accomplishment1 = json.getInt("accomplishment");
		accomplishment.setBackgroundResource(starRes[accomplishment1]);
		
		int ability1 = json.getInt("ability");
		ability.setBackgroundResource(starRes[ability1]);
		
		int attitude1 = json.getInt("attitude");
		attitude.setBackgroundResource(starRes[attitude1]);
		
		int achievement1 = json.getInt("achievement");
		achievement.setBackgroundResource(starRes[achievement1]);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	public void onResume() {
		// Fetches again on every resume rather than in onCreate, so the view reflects an
		// evaluation made on the screen reached from here.
		super.onResume();
		

		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		rParam.put("userId", userId);
		
		RequestFactory.post(RequestFactory.Host_SERVER + "getCorpToUserEval.do", rParam,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int codes, Header[] header,
							JSONObject resp) {
						System.out.println("getCorpToUserEval=="+resp);
						try {
							// Read before the code check; on "ok" it is turned back into a string
							// for setData to parse.
							JSONObject json = resp.optJSONObject("data");
							if(resp.getString("code").equals("ok")){
								CorpToUserEvalActivity.this.data = json.toString();
								setData();
							}else if(resp.getString("code").equals("error")){
								Intent it = new Intent();
								it.putExtra("userId", userId);
								it.setClass(CorpToUserEvalActivity.this, ProbationPeriodEvaluationActivity_.class);
								startActivity(it);
								finish();
							}							
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
					
			
				});
		
	}
	
}
