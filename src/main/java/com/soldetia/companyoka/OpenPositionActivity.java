/*
 * Form for publishing a new job or editing an existing one. When the `data` extra is present,
 * onCreate fills every field from its JSON and looks up the salary's display name in the local
 * ORMLite Salary table. The job category and the salary are picked in child activities that return
 * through onActivityResult with request codes 1 and 2. Degree, job type and work years are picked
 * from string-array dialogs. btnOpenPositions posts all fields to pubOrModifyJob.do, adding the
 * job id when editing; on "ok" it broadcasts the newJob action and finishes.
 */
package com.soldetia.companyoka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.Salary;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
@Fullscreen
@NoTitle
public class OpenPositionActivity extends BaseActivity {

	@ViewById
	EditText positionsName, etJobSpecification, etJobResponsibilities,etNumbers;
	@ViewById
	TextView tvPositionType, tvPayLevel, tvDegree,tvjobType,tvYearsWorking;

	/**
	 * salaryId stays 0 until a salary is picked in this session; workYears is an index into
	 * R.array.workexp, not a label.
	 */
	int salaryId = 0,workYears=0;
	
	/**
	 * Injected through the annotation helper; here it is used only to turn a salary id into its
	 * name.
	 */
	@OrmLiteDao(helper = DataHelper.class, model = Salary.class)
	public RuntimeExceptionDao<Salary, Integer> salaryDao;
	@Extra
	String data;// 上个页面传来的数据，用来填数据
	JSONObject json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_positions);
		initTitle("发布职位");
		if (data!=null) {
			// 修改已有职位时，用传入的职位数据填充表单
			try {
				json = new JSONObject(data);
				System.out.println("55555=="+json);
				positionsName.setText(json.getString("title"));
				tvDegree.setText(json.getString("education"));
				Salary salary=new Salary();
				List<Salary> slist=null;
				try {
					// A SQLException leaves slist null, which the next step treats like an empty
					// result.
					slist = salaryDao.queryBuilder().where().eq("id", json.getInt("salary")).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				 // The first matching row is used; with none, no salary name is shown.
				 salary=slist == null || slist.isEmpty() ? salary : slist.get(0);
				tvPayLevel.setText(salary.getName());
				tvPositionType.setText(json.getString("jobClass"));
				tvjobType.setText(json.getString("jobType"));
				// The JSON workYear is used directly as an index and also stored for submission,
				// so it must fall within the workexp array; for example, 2 shows the third entry
				// and sends 2 back unless changed.
				tvYearsWorking.setText(getResources().getStringArray(R.array.workexp)[workYears = json.getInt("workYear")]);
				etNumbers.setText(json.getString("num"));
				etJobSpecification.setText(json.getString("requirement"));
				etJobResponsibilities.setText(json.getString("responsibility"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Click
	public void tvPositionType() {
		Intent intent = new Intent();
		intent.setClass(OpenPositionActivity.this, ProfessionalCategoryActivity_.class);
		startActivityForResult(intent, 1);
	}

	@Click
	public void tvPayLevel() {
		Intent intent = new Intent();
		intent.setClass(OpenPositionActivity.this, SalaryActivity_.class);
		startActivityForResult(intent, 2);
	}

	@Click
	public void tvDegree() {
		// The labels are read once so that the clicked index `which` maps to the same entries the
		// dialog lists.
		final String[] degreeArray = getResources().getStringArray(R.array.degree);
		new AlertDialog.Builder(OpenPositionActivity.this).setItems(R.array.degree, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvDegree.setText(degreeArray[which]);
			}
		}).create().show();
	}
	
	
	@Click
	public void tvjobType() {
		final String[] jobTypeArray = getResources().getStringArray(R.array.jobType);
		new AlertDialog.Builder(OpenPositionActivity.this).setItems(R.array.jobType, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvjobType.setText(jobTypeArray[which]);
			}
		}).create().show();
	}
	
	/*
	 * 请求发布职位
	 */
	@Click
	public void btnOpenPositions() {
		/**
		 * title,salaryId,jobType,corpId,workYear,
		 * jobClass(职位类型),education(学历要求),requirement(岗位要求
		 * ),responsibility(岗位职责),num(招聘人数)
		 */
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		rParam.put("title", positionsName.getText().toString());
		try {
			// Example: when editing a job whose salary is 5 with no new pick, 5 is sent; a pick
			// through SalaryActivity sets salaryId to that row's id, which then wins; a new job
			// with no pick sends 0.
			if (salaryId == 0 && json != null) {
				rParam.put("salaryId", json.getInt("salary"));//未重新选择薪资时沿用原职位薪资
			} else {
				rParam.put("salaryId", salaryId);
			}
			if(data!=null){
				rParam.put("id", json.getInt("id"));//是改还是发
			}
			// The work-years index is sent, not the text shown in tvYearsWorking.
			rParam.put("workYear",workYears);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Category, degree and job type are sent as the label text currently shown, whether it
		// came from the JSON or from a pick.
		rParam.put("jobClass", tvPositionType.getText().toString());
		rParam.put("education", tvDegree.getText().toString());
		rParam.put("jobType", tvjobType.getText().toString());
		rParam.put("requirement", etJobSpecification.getText().toString());
		rParam.put("responsibility", etJobResponsibilities.getText().toString());
		rParam.put("num", etNumbers.getText().toString());
		// request
		RequestFactory.post(RequestFactory.Host_SERVER + "pubOrModifyJob.do", rParam, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				hideLoading();
				try {
					if(response.getString("code").equals("ok")){
						// The broadcast is sent before finishing, so receivers registered for this
						// action hear about the saved job.
						sendBroadcast(new Intent("com.soldetia.companyoka.newJob"));
						finish();
					}else{
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	@Click
	public void tvYearsWorking() {
		final String[] workExpArray = getResources().getStringArray(R.array.workexp);
		new AlertDialog.Builder(OpenPositionActivity.this).setItems(R.array.workexp, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvYearsWorking.setText(workExpArray[which]);
				// Storing the index keeps the submitted workYear in step with the label just
				// shown.
				workYears=which;
			}
		}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the current field values untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				tvPositionType.setText(data.getExtras().getString("name"));
			} else if (requestCode == 2) {
				tvPayLevel.setText(data.getExtras().getString("name"));
				// Once set, this id replaces the original job's salary in btnOpenPositions.
				salaryId = data.getExtras().getInt("id");
			}
		}
	}
}
