/*
 * Handles JPush broadcasts. When a notification arrives, it parses the push's extra JSON into a
 * NotifyMsg, stores it through msgDao and sends the "com.soldetia.newMsgComp" broadcast. When a
 * notification is opened, it starts MessageActivity_. Registration and custom-message actions are
 * accepted and ignored, and any other action is only logged. msgDao must be set before onReceive
 * runs, which the subclass MyReceiver_ does on each broadcast.
 */
package com.soldetia.companyoka.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.soldetia.companyoka.MessageActivity_;
import com.soldetia.companyoka.util.LogX;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.NotifyMsg;

import java.util.Date;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.OrmLiteDao;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
@EReceiver
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	String code = "";
	String sendTime = "";
	String msgId = "";
	String qkId = "";
	String type = "";

	Context mContext;

	@OrmLiteDao(helper = DataHelper.class, model = NotifyMsg.class)
	public RuntimeExceptionDao<NotifyMsg, Integer> msgDao;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogX.print("收到了通知。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			try {
				// The keys id, from, msg, to, type and title are required. If any is missing or of
				// the wrong type, a JSONException skips both the store and the broadcast.
				JSONObject obj = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				LogX.print("收到了通知。消息Extra是：" + bundle.getString(JPushInterface.EXTRA_EXTRA));

				NotifyMsg msg = new NotifyMsg();
				msg.setId(obj.getInt("id"));
				msg.setFrom(obj.getInt("from"));
				msg.setMsg(obj.getString("msg"));
				msg.setTo(obj.getInt("to"));
				msg.setType(obj.getInt("type"));
				msg.setTitle(obj.getString("title"));
				Date d1 = new Date();
				// date is optional and read as milliseconds since the epoch. Without it the
				// message takes the time it was received.
				if (obj.has("date"))
					d1 = new Date(obj.getLong("date"));
				msg.setIndate(d1);
				// createIfNotExists looks the object up by its database id and inserts it only
				// when no row is found. An existing row is left as it is.
				msgDao.createIfNotExists(msg);
				context.sendBroadcast(new Intent("com.soldetia.newMsgComp"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, MessageActivity_.class);
			// Required because a receiver's context is not an Activity and so cannot start one
			// into an existing task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

}
