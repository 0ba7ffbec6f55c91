/*
 * Shows a list of JSON records as rows. Each row has a name, a title and controls to play a voice
 * clip from the server, invite the user, open a detail screen or delete the record. Rows are built
 * from `array`: setData replaces it and refreshes, deleteData filters it and refreshes, and
 * addData appends without refreshing. Every row uses the one `mediaPlayer` field, so only one clip
 * can play at a time. It is set when playback starts and cleared on completion or when the pause
 * control is tapped. Deleting posts the record's id, and on an "ok" reply deleteData rebuilds
 * `array` without that id.
 */
package com.soldetia.oka.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.MainPageActivity;
import com.soldetia.companyoka.R;
import com.soldetia.companyoka.WriteOkaActivity_;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.AudioMMPlayer;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedResumeAdapter extends BaseAdapter{
	JSONArray array = new JSONArray();
	Context context;
	/**
	 * Shared by every row and non-null while a clip plays, which blocks a start from any row until
	 * it is cleared.
	 */
	MediaPlayer mediaPlayer;

	public ReceivedResumeAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount(){
		return array.length();
	} 

	@Override
	public Object getItem(int position){
		JSONObject jsonObject = null;
		try{
			jsonObject = array.getJSONObject(position);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position){
		// Every row reports id 0, so callers cannot tell rows apart by item id.
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent){
		// A new view is inflated on each call and contentView is not reused, so each row gets
		// fresh listeners bound to its own JSON object.
		View view = LayoutInflater.from(context).inflate(R.layout.item_recruitment_management, null);
		
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView okaNum = (TextView) view.findViewById(R.id.okaNum);
		final TextView tingluyin = (TextView) view.findViewById(R.id.tingluyin);
		final TextView zantingluyin = (TextView) view.findViewById(R.id.zantingluyin);
		TextView yaoqing = (TextView) view.findViewById(R.id.yaoqing);
		TextView del = (TextView) view.findViewById(R.id.del);

		// If a field read with getString or getInt is missing ("name", "title" or "id"), the rest
		// of the setup is skipped and listeners after that read stay unset, but the view is still
		// returned.
		try{
			final JSONObject json = array.getJSONObject(position);
			name.setText(json.getString("name"));
			okaNum.setText(json.getString("title"));
			
			tingluyin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A clip started from another row also counts here, because `mediaPlayer` is
					// shared by all rows.
					if (mediaPlayer != null) {
						ToastUtil.toast("正在播放中");
					} else {
						// Swaps the play control for the pause control before playback is
						// requested.
						tingluyin.setVisibility(View.INVISIBLE);
						zantingluyin.setVisibility(View.VISIBLE);
						
						// If "voice" is missing, httpPath stays null and the getString inside
						// playNetwork's argument list throws as well, so playNetwork is not
						// called.
						String httpPath = null;
						try {
							httpPath = RequestFactory.SERVER_FILE_FOLDER+json.getString("voice");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						try {
							mediaPlayer = AudioMMPlayer.playNetwork(context, httpPath,
									json.getString("voice"), new MediaPlayer.OnCompletionListener(){
										@Override
										public void onCompletion(MediaPlayer mp) {
											tingluyin.setVisibility(View.VISIBLE);
											zantingluyin.setVisibility(View.INVISIBLE);
											mediaPlayer = null;// 复位，可以重新播放
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			zantingluyin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tingluyin.setVisibility(View.VISIBLE);
					zantingluyin.setVisibility(View.INVISIBLE);
					// Stops playback and clears the shared reference, so a later tap on any row's
					// play control can start again.
					if (null != mediaPlayer) {
						mediaPlayer.stop();
						mediaPlayer = null;
					}
				}
			});
			
			yaoqing.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setTitle("提示").setMessage("您确定要邀请该员工吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RequestParams rParam = new RequestParams();
							// Sends the company id from preferences plus the row's "userId"; if
							// "userId" is missing the request is still posted without it.
							rParam.put("corpId", PreferencesUtil.getCorpId());
							try {
								rParam.put("userId",json.getInt("userId"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							RequestFactory.post(RequestFactory.Host_SERVER + "inviteUser.do", rParam, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] header, JSONObject resp){
									System.out.println("inviteUser==" + resp);
									try {
										// A reply whose code is neither "ok" nor "error" shows
										// nothing; a reply with no "code" throws and is only
										// logged.
										if(resp.getString("code").equals("ok")){
											ToastUtil.toast("邀请成功");
										}else if(resp.getString("code").equals("error")){
											ToastUtil.toast(resp.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}).setNegativeButton("取消",null).create().show();
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The whole record is passed as a JSON string under "data".
					intent.putExtra("data", json.toString());
					intent.setClass(context, WriteOkaActivity_.class);
					context.startActivity(intent);
					MainPageActivity.isJob = false;
				}
			});
			// Read after the other listeners are attached, so a record without an integer "id"
			// still gets them but gets no delete listener.
			final int id = json.getInt("id");
			del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setTitle("提示").setMessage("您确定要删除该申请记录吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									RequestParams rParam = new RequestParams();
									rParam.put("id", id);
									// The row leaves the list once the server has deleted it.
									RequestFactory.post(RequestFactory.Host_SERVER + "delJobApplyRecord.do", rParam, new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
											// optString yields an empty string for a missing
											// "code", so such a reply takes the toast branch.
											if ("ok".equals(response.optString("code"))) {
												deleteData(id);
											} else {
												ToastUtil.toast(response.optString("msg"));
											}
										}
									});
								}
							}).setNegativeButton("取消",null).create().show();

				}
			});
	 			
		} catch (JSONException e1){
			e1.printStackTrace();
		} 
		return view;
	}
	public void setData(JSONArray jsonArray){
		this.array = jsonArray;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the new rows appear only after a later refresh; an
	 * element that is not a JSON object is logged and skipped.
	 */
	public void addData(JSONArray jsonArray){
		int len = jsonArray.length();
		for(int i=0; i<len; i++){
			try{
				this.array.put(jsonArray.getJSONObject(i));
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	public void deleteData(int id){
		// Builds a filtered copy instead of removing in place. Entries with the given id are
		// dropped, and so are entries without an integer "id", because the exception skips their
		// put. Example: ids [3, 5, 3] with id 3 leave [5].
		JSONArray nArray = new JSONArray();
		int len = array.length();
		for(int i=0; i<len; i++){
			try{
				if(array.getJSONObject(i).getInt("id") != id){
					nArray.put(array.getJSONObject(i));
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		array = nArray;
		notifyDataSetChanged();
	}
}
