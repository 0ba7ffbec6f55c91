package com.soldetia.oka.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper for companyoka.db; each entity listed in onCreate gets its own table.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Read only when a helper is constructed, so changing it affects only helpers made afterwards.
	 */
	public static int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "companyoka.db";

	Context context;

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Runs only when the database file does not yet exist; initData runs after every table is
	 * created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.e(DataHelper.class.getName(), "开始创建数据库");
			try {
				TableUtils.createTable(connectionSource, User.class);
				TableUtils.createTable(connectionSource, SortModel.class);
				TableUtils.createTable(connectionSource, JobType.class);
				TableUtils.createTable(connectionSource, EduExp.class);
				TableUtils.createTable(connectionSource, WorkExp.class);
				TableUtils.createTable(connectionSource, ProjectExp.class);
				TableUtils.createTable(connectionSource, Industry.class);
				TableUtils.createTable(connectionSource, Salary.class);
				TableUtils.createTable(connectionSource, NotifyMsg.class);
				initData();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Log.e(DataHelper.class.getName(), "创建数据库成功");
		} catch (android.database.SQLException e) {
			Log.e(DataHelper.class.getName(), "创建数据库失败", e);
			e.printStackTrace();
		}

	}

	private void initData() {
	}

	/**
	 * Only prints, so raising DATABASE_VERSION leaves existing tables and columns unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		System.out.println("onUpgrade()...");
	}

	@Override
	public void close() {
		super.close();
	}
}
