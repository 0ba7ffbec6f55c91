/*
 * Shows one person's resume to a company account and lets it invite the person, mark the info with
 * a tip, or send a leave status. onCreate parses the data extra into jsonObject, takes the person
 * id from its userId key or else its id key, then posts getUserInfo.do and
 * getUserCorpEvaluation.do. The getUserInfo handler records a view through addViewRecord, fills
 * the text views and three experience lists from the response's data object (kept in userInfo),
 * scores completeness, and only then starts checkPermission, whose reply may overwrite contact
 * fields with a placeholder. The @Click methods toggle sections, and the menu view opens the
 * invite dialog.
 */
package com.soldetia.companyoka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;
import com.soldetia.companyoka.util.ViewUtils;
import com.soldetia.oka.adapter.CompanyToPositionAdapter;
import com.soldetia.oka.adapter.WriteOkaAdapter;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.EduExp;
import com.soldetia.oka.db.ProjectExp;
import com.soldetia.oka.db.User;
import com.soldetia.oka.db.WorkExp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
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

/**
 * 企业端简历界面
 *
 */
@EActivity
@NoTitle
@Fullscreen
public class WriteOkaActivity extends BaseActivity implements View.OnClickListener {

	@ViewById
	RelativeLayout 基本信息, 教育情况, 工作经历, 项目经历,技能说明, 企业评价,其他事项,当前职位,职业信息;// 职业信息
	@ViewById
	LinearLayout 展开基本信息, 展开教育情况, 展开工作经历, 展开项目经历, 展开技能说明,展开企业评价,展开其他事项,展开当前职位,展开职业信息;// 展开职业信息

	@ViewById
	ImageView avater,back,dangqianjiantou,zhiyejiantou;
	@ViewById
	TextView name, 卡号, 当前状况 ,完整度,tvlizhi,tvBirthday,tvSex,emptyV;

	@ViewById
	TextView 政治面貌,tvCode,信息不符, tvCity, tvGreed, tvPhone, tvEmail, tvAdress,tvDangQianContent,tvZiWoContent,jobClass,industry;
	@ViewById
	TextView  tvJiNengContent;
	
	@ViewById
	ListView eduListV, workListV,projectListV,companyList;

	/**
	 * Only the value "staffManagement" changes behaviour: it makes tvlizhi and 信息不符 visible in
	 * onCreate; null or any other value leaves them as the layout defines.
	 */
	@Extra
	String istvlizhi;//是否显示离职
	@OrmLiteDao(helper = DataHelper.class, model = User.class)
	public RuntimeExceptionDao<User, Integer> userDao;
	@OrmLiteDao(helper = DataHelper.class, model = EduExp.class)
	public RuntimeExceptionDao<EduExp, Integer> eduDao;
	@OrmLiteDao(helper = DataHelper.class, model = WorkExp.class)
	public RuntimeExceptionDao<WorkExp, Integer> workDao;
	@OrmLiteDao(helper = DataHelper.class, model = ProjectExp.class)
	public RuntimeExceptionDao<ProjectExp, Integer> projectDao;

	@ViewById
	ImageView jibenjiantou,qingkuangjiantou,gongzuojiantou,xiangmujiantou,jinengjiantou,qitajiantou,qiyejiantou;

	WriteOkaAdapter eduAdapter, workAdapter,projectAdapter;
	CompanyToPositionAdapter companyToPositionAdapter;
	User user;
	List<User> userList;
	/**
	 * Parsed from the data extra in onCreate; later methods read the person id from it, some
	 * through the userId/id fallback and some from the id key alone.
	 */
	JSONObject jsonObject;
	@Extra
	String data;
	/**
	 * The data object of the getUserInfo.do response; calculateCompTwo reads it, so it must be
	 * assigned before that call.
	 */
	JSONObject userInfo;

	/**
	 * Starts from the extra or true, then checkPermission overwrites it from the server reply; it
	 * decides whether restricted fields are replaced.
	 */
	@Extra
	public boolean showAll = true;
	/**
	 * Holds the resolved person id, which checkPermission and the invite request send as a string.
	 */
	int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_oka);
		initTitle("简历", "邀请");
		// The activity itself is the listener, so tapping the menu view runs onClick and its
		// invite dialog.
		this.findViewById(R.id.menu).setOnClickListener(this);
		back.setVisibility(View.VISIBLE);

		eduAdapter = new WriteOkaAdapter(this);
		workAdapter = new WriteOkaAdapter(this);
		companyToPositionAdapter = new CompanyToPositionAdapter(this);
		projectAdapter = new WriteOkaAdapter(this);
		if(istvlizhi!=null && istvlizhi.equals("staffManagement")){
			tvlizhi.setVisibility(View.VISIBLE);

			信息不符.setVisibility(View.VISIBLE);
		}

		try {
			jsonObject = new JSONObject(data);
			System.out.println("6666=="+jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		showLoading();
		RequestParams rParam = new RequestParams();
		
		// Prefers the userId key and falls back to id, so data {"id":7} and data {"userId":7} both
		// give userId 7; if neither key is present, getInt throws, the catch logs it, and the
		// request goes out without a userId parameter.
		try {
			if(jsonObject.has("userId")){
			userId = jsonObject.getInt("userId");
			rParam.put("userId", jsonObject.getInt("userId"));

			}else
			{
				userId = jsonObject.getInt("id");
				rParam.put("userId", jsonObject.getInt("id"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		
		
		
		RequestFactory.post(RequestFactory.Host_SERVER + "getUserInfo.do", rParam, new ReqHandler(){
			@Override
			public void onSuccess(int codes, Header[] header,
					JSONObject resp) {
				hideLoading();
				// Every successful info load posts a view record before any field is parsed, so
				// the record is sent even when parsing later fails.
				addViewRecord();
				
				try {
					userInfo = resp.getJSONObject("data");
					
					if(userInfo.has("infoTip")){
						信息不符.setText(userInfo.getString("infoTip"));
					}
					ImageLoader.getInstance().displayImage(RequestFactory.SERVER_IMAGE_FOLDER+resp.getJSONObject("data").optString("avatar"),avater,MyApplication.roundDispOption);
					name.setText(resp.getJSONObject("data").getString("name"));
					卡号.setText("O卡号 : "+resp.getJSONObject("data").getString("ocardNum"));
					if(userInfo.has("beCorpName")){
						当前状况.setText("当前状况 : "+userInfo.getString("beCorpName")+"管理");
					}else{
						当前状况.setText("当前状况 : "+"无公司管理");
					}
					// 计算完整度
					calculateCompTwo();
					
					
					// idNum decodes sex and birthday from tvCode's text, so it must run after the
					// number is set and only when the key exists.
					if(userInfo.has("idnum")){
						tvCode.setText(userInfo.getString("idnum"));
						idNum();	
					}
					
					// getString throws when a key is missing, which jumps to the catch and skips
					// every later field and all three lists, unlike the has-guarded keys below.
					tvCity.setText(userInfo.getString("city"));
					政治面貌.setText(userInfo.getString("political"));
					tvGreed.setText(userInfo.getString("degree"));
					tvPhone.setText(userInfo.getString("username"));
					tvEmail.setText(userInfo.getString("email"));
					tvAdress.setText(userInfo.getString("address"));
					if(userInfo.has("job")){
					tvDangQianContent.setText(userInfo.getString("job"));						
					}
					if(userInfo.has("skills")){
						tvJiNengContent.setText(userInfo.getString("skills"));
					}
					if(userInfo.has("others")){
					tvZiWoContent.setText(userInfo.getString("others"));						
					}
					if(!userInfo.has("jobClass")){
						jobClass.setText("职业类别:"+"尚未设置");
					}else{
						jobClass.setText("职业类别:"+ userInfo.getString("jobClass"));
					}

					if(!userInfo.has("industry")){
						industry.setText("行业类别:"+"尚未设置");
					}else{
						industry.setText("行业类别:"+userInfo.getString("industry"));
					}
			
					


					// Each adapter receives its array and a type tag; the lists are attached only
					// after all three setData calls succeed.
					eduAdapter.setData(userInfo.getJSONArray("eduJson"), "edu");
					workAdapter.setData(userInfo.getJSONArray("workJson"), "work");
					projectAdapter.setData(userInfo.getJSONArray("projectJson"), "project");
					eduListV.setAdapter(eduAdapter);
					workListV.setAdapter(workAdapter);
					projectListV.setAdapter(projectAdapter);
					ViewUtils.adjustListViewHeight(eduListV);
					ViewUtils.adjustListViewHeight(workListV);
					ViewUtils.adjustListViewHeight(projectListV);
					

					


				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try so it runs even when parsing failed; because the permission
				// request starts only after the fields are filled, its placeholder texts are
				// applied after, and so replace, the loaded values.
				checkPermission(userId);
			}

		});
		// Sets userId again on the same RequestParams instance, which is then reused for the
		// evaluation request.
		try {
			if(jsonObject.has("userId")){
			rParam.put("userId", jsonObject.getInt("userId"));
				
			}else
			{
				rParam.put("userId", jsonObject.getInt("id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestFactory.post(RequestFactory.Host_SERVER + "getUserCorpEvaluation.do", rParam, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int codes, Header[] header,
					JSONObject resp) {
				System.out.println("getUserCorpEvaluation=="+resp);
				try {
					if(resp.has("data")){
					// Without a data key the adapter is still attached below, keeping whatever
					// data it had, which here is none.
					companyToPositionAdapter.setData(resp.getJSONArray("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				companyList.setAdapter(companyToPositionAdapter);
				ViewUtils.adjustListViewHeight(companyList);

			}
		});
	}
	//获取权限
	private void checkPermission(Integer userId) {
		RequestParams rParam = new RequestParams();
		// Both values are sent as strings; the reply's code field decides access.
		rParam.put("corpId", PreferencesUtil.getCorpId() + "");
		rParam.put("userId", userId + "");
		RequestFactory.post(RequestFactory.Host_SERVER + "checkViewPermission.do",
				rParam, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Only a code equal to "error" restricts the view; any other code sets
							// showAll true and leaves the fields untouched, while a reply with no
							// code throws and is logged, leaving showAll unchanged.
							if (response.getString("code").equals("error")) {
								showAll = false;
							} else {
								showAll = true;
							}
							if (!showAll) {
								tvPhone.setText("无权查看");
								tvDangQianContent.setText("无权查看");
								companyList.setVisibility(View.GONE);
								emptyV.setText("无权查看");
								emptyV.setVisibility(View.VISIBLE);
								tvCode.setText("无权查看");
								tvEmail.setText("无权查看");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 权限未能确认时按无权查看处理
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Feeds a synthetic reply whose code is ERROR back through onSuccess, so
						// both failure overloads share one decision path.
						onSuccess(statusCode, headers, new JSONObject(Collections.singletonMap("code", ERROR)));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onSuccess(statusCode, headers, new JSONObject(Collections.singletonMap("code", ERROR)));
					}
				});
	}
	/**
	 * Starts at 10 and adds 10 for each non-empty text field (skills, job, others) and 20 for each
	 * non-empty array (eduJson, workJson, projectJson), reaching 100 at most; for example, skills
	 * plus one education entry gives 10 + 10 + 20 = 40.
	 */
	private void calculateCompTwo() {
		int percent = 10;
		try {
			if (userInfo
					.has("skills") && !userInfo.getString("skills").equals("")) {
				percent += 10;
			}
			if (userInfo.has("job") && !userInfo.getString("job").equals("")) {
				percent += 10;
			}
			if (userInfo.has("others") && !userInfo.getString("others").equals("")) {
				percent += 10;
			}
			if (userInfo.has("eduJson") && userInfo.getJSONArray("eduJson").length() > 0) {
				percent += 20;
			}
			if (userInfo.has("workJson") && userInfo.getJSONArray("workJson").length() > 0) {
				percent += 20;
			}
			if (userInfo.has("projectJson") && userInfo.getJSONArray("projectJson").length() > 0) {
				percent += 20;
			}
			完整度.setText("完整度："+percent+"%");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void idNum() {
        /*
         * 根据身份证号码填写性别和出生日期
         */
		System.out.println("1111111111" + tvCode.getText().toString().length());
        // Only 15- or 18-character numbers are decoded; any other length leaves tvSex and
        // tvBirthday unchanged.
        if (tvCode.getText().toString().length() == 18 || tvCode.getText().toString().length() == 15) {
            String id = tvCode.getText().toString();
            String gender = decodeGender(id);
            String birthdate = decodeBirth(id);
            tvSex.setText(gender);
			tvBirthday.setText(birthdate);
        }
    }


	/**
	 * The sex digit is the last character of a 15-character number and the 17th (index 16) of an
	 * 18-character one; an odd digit such as 3 gives 男 and an even one gives 女. Another length, or
	 * a non-digit at that position, leaves a value Integer.valueOf cannot parse and it throws
	 * NumberFormatException.
	 */
	public static String decodeGender(String idCard) {
		/*
		 * @param idCard 身份z号码 @return gender 性别
		 */
		String gender = "";
		if (idCard.length() == 15) {
			gender = idCard.substring(14, 15);

		} else if (idCard.length() == 18) {
			String num = idCard.substring(16, 17);
			System.out.println(num);
			gender += num;
		}
		if (Integer.valueOf(gender) % 2 == 1) {
			return "男";
		} else {
			return "女";
		}
	}

	/**
	 * Fifteen-character numbers carry a six-digit date at index 6, prefixed here with 19;
	 * eighteen-character ones carry eight digits at index 6. For example, 19900115 becomes
	 * 1990-01-15; if parsing fails the raw digits are returned.
	 */
	public static String decodeBirth(String idCard) {
		/*
		 * @param idCard 身份z号码 @return birth 出生年月日
		 */
		String birth = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			birth = sdf2.format(sdf.parse(birth));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println(birth);
		return birth;
	}






	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Each section toggle works the same way: a VISIBLE body becomes GONE with the down arrow, and
	 * any other state, INVISIBLE included, becomes VISIBLE with the up arrow.
	 */
	@Click
	public void 基本信息() {
		if (展开基本信息.getVisibility() == View.VISIBLE) {
			展开基本信息.setVisibility(View.GONE);
			jibenjiantou.setBackgroundResource(R.drawable.plant_down_dir);
		} else {
			展开基本信息.setVisibility(View.VISIBLE);
			jibenjiantou.setBackgroundResource(R.drawable.plant_up_dir);
		}
	}

	@Click
	public void 教育情况() {
		if (展开教育情况.getVisibility() == View.VISIBLE) {
			展开教育情况.setVisibility(View.GONE);
			qingkuangjiantou.setBackgroundResource(R.drawable.plant_down_dir);
		} else {
			展开教育情况.setVisibility(View.VISIBLE);
			qingkuangjiantou.setBackgroundResource(R.drawable.plant_up_dir);
		}
	}

	@Click
	public void 工作经历() {
		if (展开工作经历.getVisibility() == View.VISIBLE) {
			展开工作经历.setVisibility(View.GONE);
			gongzuojiantou.setBackgroundResource(R.drawable.plant_down_dir);
		} else {
			展开工作经历.setVisibility(View.VISIBLE);
			gongzuojiantou.setBackgroundResource(R.drawable.plant_up_dir);
		}
	}

	@Click
	public void 项目经历() {
		if (展开项目经历.getVisibility() == View.VISIBLE) {
			展开项目经历.setVisibility(View.GONE);
			xiangmujiantou.setBackgroundResource(R.drawable.plant_down_dir);
		} else {
			展开项目经历.setVisibility(View.VISIBLE);
			xiangmujiantou.setBackgroundResource(R.drawable.plant_up_dir);
		}
	}

	@Click
	public void 技能说明() {
		if (展开技能说明.getVisibility() == View.VISIBLE) {
			展开技能说明.setVisibility(View.GONE);
			jinengjiantou.setBackgroundResource(R.drawable.plant_down_dir);
		} else {
			展开技能说明.setVisibility(View.VISIBLE);
			jinengjiantou.setBackgroundResource(R.drawable.plant_up_dir);
		}
	}

	@Click
	public void 企业评价() {
		if (展开企业评价.getVisibility() == View.VISIBLE) {
			展开企业评价.setVisibility(View.GONE);
			qiyejiantou.setBackgroundResource(R.drawable.plant_down_dir);
		} else {
			展开企业评价.setVisibility(View.VISIBLE);
			qiyejiantou.setBackgroundResource(R.drawable.plant_up_dir);
		}
	}
	@Click
	public void 当前职位() {
		if (展开当前职位.getVisibility() == View.VISIBLE) {
			展开当前职位.setVisibility(View.GONE);
			dangqianjiantou.setBackgroundResource(R.drawable.plant_down_dir);
		} else {
			展开当前职位.setVisibility(View.VISIBLE);
			dangqianjiantou.setBackgroundResource(R.drawable.plant_up_dir);
		}
	}
	@Click
	public void 其他事项() {
		if (展开其他事项.getVisibility() == View.VISIBLE) {
			展开其他事项.setVisibility(View.GONE);
			qitajiantou.setBackgroundResource(R.drawable.plant_down_dir);
		} else {
			展开其他事项.setVisibility(View.VISIBLE);
			qitajiantou.setBackgroundResource(R.drawable.plant_up_dir);
		}
	}
	@Click
	public void 信息不符() {
		// The same array backs the dialog rows and this lookup, so the tapped index arg1 maps to
		// the matching text.
		final String[] infoTipItems = this.getResources().getStringArray(
				R.array.xinxixiangfu);
		new AlertDialog.Builder(this)
				.setItems(R.array.xinxixiangfu,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								信息不符.setText(infoTipItems[arg1]);
								RequestParams rParam = new RequestParams();

								try {
									// This request reads only the id key, not the userId fallback;
									// if id is absent the exception is logged and the request is
									// still sent with the parameters put so far.
									rParam.put("userId", jsonObject.getInt("id"));
									rParam.put("corpId",PreferencesUtil.getCorpId());
									rParam.put("infoTip", 信息不符.getText().toString());
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								RequestFactory.post(RequestFactory.Host_SERVER + "markUserInfo.do", rParam,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													int codes, Header[] header,
													JSONObject resp) {
												System.out.println("markUserInfo=="+resp);
											}
										});
							}
						}).create().show();
	}

	@Click
	public void tvlizhi() {
		String[] items = new String[]{"正常离职","恶意离职"};
		new AlertDialog.Builder(this).setItems(items,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				RequestParams rParam = new RequestParams();
				try {
					rParam.put("userId", jsonObject.getInt("id"));
					rParam.put("corpId",PreferencesUtil.getCorpId());
					// The leave status is the tapped row index, 0 for the first item and 1 for the
					// second.
					rParam.put("leaveStatus",arg1+"");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				RequestFactory.post(RequestFactory.Host_SERVER + "freeEmployer.do", rParam,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(
									int codes, Header[] header,
									JSONObject resp) {
								System.out.println("updateCorpInfo=="+resp);
								hideLoading();
								// Sets a static flag on MainPageActivity before finishing this
								// screen.
								MainPageActivity.isUpdataStaffManag = true;

								finish();
							}
						});
			}
		} ).setNegativeButton("取消",null).create().show();

	}
	// 添加查看记录
	private void addViewRecord() {
		RequestParams rParam = new RequestParams();
		try {
			// Same userId/id fallback as onCreate, but a failure here is swallowed without
			// logging.
			if(jsonObject.has("userId")){
			rParam.put("userId", jsonObject.getInt("userId"));
			
			}else{
				rParam.put("userId", jsonObject.getInt("id"));
			}
		} catch (JSONException e2) {
		}
		rParam.put("corpId", PreferencesUtil.getCorpId());
		// The record type is always 2 for this screen, and the response is ignored.
		rParam.put("type", 2);
		RequestFactory.post(RequestFactory.Host_SERVER + "addResumeRecord.do", rParam,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] header,
										  JSONObject resp) {
					}
				});
	}


	@Click
	public void 职业信息() {
		if (展开职业信息.getVisibility() == View.VISIBLE) {
			展开职业信息.setVisibility(View.GONE);
			zhiyejiantou.setBackgroundResource(R.drawable.plant_down_dir);
		} else {
			展开职业信息.setVisibility(View.VISIBLE);
			zhiyejiantou.setBackgroundResource(R.drawable.plant_up_dir);
		}
	}
	
	

	@Override
	public void onClick(View arg0) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要邀请该人才吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
						RequestParams rParam = new RequestParams();
						rParam.put("corpId", PreferencesUtil.getCorpId());
						// Uses the userId field set in onCreate, so the invite targets the same
						// person whose resume was loaded.
						rParam.put("userId", userId+"");
						RequestFactory.post(RequestFactory.Host_SERVER + "inviteUser.do", rParam,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int codes, Header[] header,
														  JSONObject resp) {
										try {
											// Only ok and error codes give feedback; ok shows a
											// fixed toast, error shows the server's msg, and any
											// other code is silent.
											if (resp.getString("code").equals("ok")) {
												ToastUtil.toast("邀请成功");
											} else if (resp.getString("code").equals("error")) {
												ToastUtil.toast(resp.getString("msg"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
                    }
                }).setNegativeButton("取消", null).create().show();
	}
}
