package com.soldetia.oka.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Read only when the constructor runs; changing it afterwards does not affect an already built
	 * helper.
	 */
	public static int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "companyoka.db";

	Context context;

	/**
	 * Opens or creates companyoka.db through ORMLite. onCreate runs only when the file does not
	 * yet exist, so nine tables are built and seeded just once. onUpgrade only prints, so raising
	 * the version keeps the old schema and rows.
	 */
	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.e(DataHelper.class.getName(), "开始创建数据库");
			// The inner catch handles ORMLite's checked java.sql.SQLException, and the outer one
			// Android's runtime SQLException. After the inner catch, success is still logged.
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
				// Runs only if all nine createTable calls succeeded, because they share this try.
				initData(connectionSource);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Log.e(DataHelper.class.getName(), "创建数据库成功");
		} catch (android.database.SQLException e) {
			Log.e(DataHelper.class.getName(), "创建数据库失败", e);
			e.printStackTrace();
		}

	}

	/**
	 * 城市列表: the cities ChoseCityActivity lists, each with the upper-case first letter of its
	 * pinyin as its tag.
	 */
	private void initData(ConnectionSource connectionSource) throws SQLException {
		String[][] cities = { { "北京", "B" }, { "上海", "S" }, { "天津", "T" }, { "重庆", "C" },
				{ "广州", "G" }, { "深圳", "S" }, { "杭州", "H" }, { "南京", "N" }, { "武汉", "W" },
				{ "成都", "C" }, { "西安", "X" }, { "长沙", "C" }, { "郑州", "Z" }, { "济南", "J" },
				{ "沈阳", "S" }, { "长春", "C" }, { "哈尔滨", "H" }, { "石家庄", "S" }, { "太原", "T" },
				{ "呼和浩特", "H" }, { "合肥", "H" }, { "福州", "F" }, { "南昌", "N" }, { "南宁", "N" },
				{ "海口", "H" }, { "贵阳", "G" }, { "昆明", "K" }, { "拉萨", "L" }, { "兰州", "L" },
				{ "西宁", "X" }, { "银川", "Y" }, { "乌鲁木齐", "W" } };
		// A DAO is built straight from the connection source, since the helper's own DAO cache is
		// not used here.
		Dao<SortModel, Integer> cityDao = DaoManager.createDao(connectionSource, SortModel.class);
		for (String[] city : cities) {
			// Each city is a separate insert; if one throws, the cities before it stay in the
			// table.
			cityDao.create(new SortModel(city[0], city[1]));
		}
	}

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
