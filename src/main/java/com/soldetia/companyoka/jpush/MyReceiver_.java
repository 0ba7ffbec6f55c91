/*
 * Wires the DAO before each broadcast. onReceive saves the context, gets the DataHelper from
 * OpenHelperManager, builds msgDao from its connection source, and only then runs MyReceiver's
 * handling. If the DAO cannot be created, only an error is logged, and msgDao keeps its previous
 * value.
 */
package com.soldetia.companyoka.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.NotifyMsg;

import java.sql.SQLException;

public final class MyReceiver_ extends MyReceiver {
	private Context context_;

	private void init_() {
		dataHelper_ = OpenHelperManager.getHelper(context_, DataHelper.class);
		try {
			msgDao = RuntimeExceptionDao.createDao(dataHelper_.getConnectionSource(), NotifyMsg.class);
		} catch (SQLException e) {
			Log.e("MyReceiver_", "Could not create DAO msgDao", e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context_ = context;
		init_();
		super.onReceive(context, intent);
	}

	private DataHelper dataHelper_;

}
