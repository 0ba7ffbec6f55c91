/*
 * Runs a fourteen-question probation review of one employee, given by the userId extra, and posts
 * averaged category scores for the current company. Each RadioGroup child of the hahaha layout is
 * one question. mChangeRadio recounts the answered questions on every change, updates the progress
 * bar and label, and refreshes the score fields through readScores. login() submits only when all
 * fourteen are answered, and it closes the screen once the success callback fires.
 */
package com.soldetia.companyoka;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;


import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description :员工试用期评价
 */
@Fullscreen
@NoTitle
@EActivity
public class ProbationPeriodEvaluationActivity extends BaseActivity {

	@ViewById
	LinearLayout hahaha;
	/**
	 * Number of checked buttons found across all question groups on the last change; login()
	 * requires exactly 14.
	 */
	int answeredCount;
	@ViewById
	ProgressBar btnprogressBar;
	@ViewById
	TextView newjindu;
	@Extra
	public int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_probation_period_evaluations);
		initTitle("员工的评价");
		// A maximum of 14 matches the question count, so each answered question moves the bar one
		// step.
		btnprogressBar.setMax(14);
		// 这个为进度条出程的多少
		btnprogressBar.setProgress(0);
		// Attaches the same listener to every RadioGroup child, whatever its position.
		for (int i = 0; i < hahaha.getChildCount(); i++) {
			View view = hahaha.getChildAt(i);
			if (view instanceof RadioGroup) {
				((RadioGroup) view).setOnCheckedChangeListener(mChangeRadio);
			}
		}
	}

	@Click
	public void login() {
		
		if (answeredCount !=14) {
			ToastUtil.toast("请答完所有题目！");
		}else {
			showLoading();
			RequestParams rParam=new RequestParams();
			rParam.put("userId", userId);
			rParam.put("corpId",PreferencesUtil.getCorpId()); 
			//工作完成度
			rParam.put("accomplishment",(score1+score2+score3)/3);
			//工作能力
			rParam.put("ability",(score7+score8+score9+score10)/4);
			//工作态度
			rParam.put("attitude",(score4+score5+score6)/3);
			//离职意向
			rParam.put("leaveStatus",score14);
			//工作绩效
			rParam.put("achievement",(score11+score12+score13)/3);
			// The averages above use integer division and drop the remainder: scores 10, 8 and 8
			// give 26 / 3 = 8. leaveStatus is the raw score of the last question alone. The
			// success callback finishes without reading the reply's code.
			RequestFactory.post(RequestFactory.Host_SERVER + "submitCorpEvl.do", rParam, new ReqHandler() {
				public void onSuccess(int codes, Header[] header, JSONObject resp) {
					System.out.println("submitCorpEvl==" + resp);
					hideLoading();
					finish();	
				}
				
				
			});
			
		}
	}
	
	/**
	 * Scores of questions 1 to 14, each 10, 8, 6, 4 or 2, or 0 when unanswered; readScores
	 * rewrites all of them together.
	 */
	int score1,score2,score3,score4,score5,score6,score7,score8,score9,score10,score11,score12,score13,score14;
	private void readScores() {
	score1=getScoreByNum(0);
	score2=getScoreByNum(1);
	score3=getScoreByNum(2);
	score4=getScoreByNum(3);
	score5=getScoreByNum(4);
	score6=getScoreByNum(5);
	score7=getScoreByNum(6);
	score8=getScoreByNum(7);
	score9=getScoreByNum(8);
	score10=getScoreByNum(9);
	score11=getScoreByNum(10);
	score12=getScoreByNum(11);
	score13=getScoreByNum(12);
	score14=getScoreByNum(13);
	
	}
	private int getScoreByNum(int i) {
		// Question i is child 2i+1, so children at even indices are skipped; for example, question
		// 3 (i = 2) is child 5.
		View view = hahaha.getChildAt(i*2+1);
		if (view instanceof RadioGroup) {
			int cnt = ((RadioGroup) view).getChildCount();
			int score=0;
			for (int m = 0; m < cnt; m++) {
				RadioButton rd = (RadioButton) ((RadioGroup) view).getChildAt(m);
				// The score comes from the checked button's position in its group: the first
				// option gives optionScores[0] = 10 and the third gives 6. A group therefore needs
				// at most five buttons.
				if (rd.isChecked()) {
					score=optionScores[m];
				}
			}
			return score;
		}
		// A child at that position that is not a RadioGroup scores 0.
		return 0;
	}
	
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 统计已作答的题数并更新进度
			int progress = 0;
			for (int i = 0; i < hahaha.getChildCount(); i++) {
				View view = hahaha.getChildAt(i);
				if (view instanceof RadioGroup) {
					int cnt = ((RadioGroup) view).getChildCount();
					for (int m = 0; m < cnt; m++) {
						RadioButton rd = (RadioButton) ((RadioGroup) view).getChildAt(m);
						if (rd.isChecked()) {
							progress++;
							answeredCount = progress;
							System.out.println("11111111"+answeredCount);
							// readScores rereads all fourteen groups once for each checked button
							// found; the last pass leaves every score current.
							readScores();
						}
					}
				}
			}
			btnprogressBar.setProgress(progress);
			newjindu.setText("当前进度  : " + progress+"/14");
		}
	};
	
	/**
	 * Points by button position, from the first option down to the fifth.
	 */
	int[] optionScores = {10,8,6,4,2};
	

}
