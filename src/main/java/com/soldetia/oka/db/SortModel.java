package com.soldetia.oka.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * 城市, listed by ChoseCityActivity; rows come from DataHelper.initData.
 */
public class SortModel {

	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField
	private String name;

	/**
	 * 拼音首字母 (大写). PinyinComparator puts "#" first and "@" last and needs it non-null.
	 */
	@DatabaseField
	private String tag;

	public SortModel() {
	}

	public SortModel(String name, String tag) {
		this.name = name;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}
}
