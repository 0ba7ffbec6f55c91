/*
 * Fetches the organisation members of the stored corp id from the server and shows each member's
 * name over a work state label in a two-line list. init posts the request. The success handler
 * walks every group's membs array, builds one row map per member, and sets a new SimpleAdapter on
 * the list.
 */
package com.soldetia.companyoka;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作汇报: the corp's members, each with 上班 (workStatus 1) or 下班 (workStatus 2).
 */
@EActivity(R.layout.activity_work_list)
@Fullscreen
@NoTitle
public class WorkListActivity extends BaseActivity {
	@ViewById
	ListView workList;

	@AfterViews
	public void init() {
		initTitle("工作汇报");
		RequestParams rParam = new RequestParams();
		rParam.put("corpId", PreferencesUtil.getCorpId());
		RequestFactory.post(RequestFactory.Host_SERVER + "getCorpOrgMembs.do", rParam, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A null result builds no rows and leaves the list as it was.
				Object data = getRespData(response);
				if (data == null) {
					return;
				}
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				try {
					JSONArray groups = ((JSONObject) data).getJSONArray("groups");
					for (int i = 0; i < groups.length(); i++) {
						JSONArray membs = groups.getJSONObject(i).getJSONArray("membs");
						for (int j = 0; j < membs.length(); j++) {
							JSONObject memb = membs.getJSONObject(j);
							Map<String, String> row = new HashMap<String, String>();
							row.put("name", memb.getString("name"));
							// optString gives an empty string when workStatus is missing, so the
							// label is empty. For example, "2" gives 下班 and "3" gives an empty
							// label.
							String workStatus = memb.optString("workStatus");
							row.put("workStatus", "1".equals(workStatus) ? "上班" : "2".equals(workStatus) ? "下班" : "");
							rows.add(row);
						}
					}
				} catch (JSONException e) {
					// A malformed group or member stops parsing at that point, and the rows
					// gathered before it are still shown below.
					e.printStackTrace();
				}
				workList.setAdapter(new SimpleAdapter(WorkListActivity.this, rows, android.R.layout.simple_list_item_2,
						new String[] { "name", "workStatus" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		});
	}
}
