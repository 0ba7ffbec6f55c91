/*
 * Lists every stored city row, sorted by PinyinComparator, and returns the tapped city's name to
 * the caller. init loads and sorts the rows into cities once the views exist and builds one
 * display string per city. The tap handler indexes that same list, so the adapter's strings and
 * cities must stay in the same order.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.soldetia.oka.db.DataHelper;
import com.soldetia.oka.db.SortModel;
import com.soldetia.sortlistview.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;

/**
 * 选择城市: lists the stored cities by letter; a tap returns RESULT_OK with the city name under
 * "result".
 */
@EActivity(R.layout.activity_chose_city)
@NoTitle
@Fullscreen
public class ChoseCityActivity extends BaseActivity {

	@ViewById
	ListView cityList;
	@OrmLiteDao(helper = DataHelper.class, model = SortModel.class)
	public RuntimeExceptionDao<SortModel, Integer> cityDao;
	/**
	 * Sorted rows kept after init; a row's position in the list is its index here.
	 */
	List<SortModel> cities;

	@AfterViews
	public void init() {
		initTitle("选择城市");
		cities = cityDao.queryForAll();
		// Sorted in place before the strings are built, so each string lines up with its city.
		Collections.sort(cities, new PinyinComparator());
		// 每行显示 "首字母  城市名"
		List<String> rows = new ArrayList<String>();
		for (SortModel city : cities) {
			rows.add(city.getTag() + "    " + city.getName());
		}
		cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@ItemClick
	public void cityListItemClicked(int position) {
		Intent intent = new Intent();
		// position comes from an adapter built with one string per city, so it indexes cities
		// directly.
		intent.putExtra("result", cities.get(position).getName());
		setResult(RESULT_OK, intent);
		finish();
	}
}
