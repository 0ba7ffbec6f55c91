package com.soldetia.oka.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * One row of a two-level picker table (Industry, JobType, Salary): fastjson fills it by the JSON
 * keys and ORMLite saves the fields of this class in each subclass's table.
 */
public abstract class PickerItem {

	/**
	 * The server's id, not generated: rows are saved with createOrUpdate.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String name;

	// 1 = 一级, 2 = 二级
	@DatabaseField
	private Integer level;

	// 二级的上级id
	@DatabaseField
	private Integer parentId;

	/**
	 * Selection shown in the lists; not saved.
	 */
	public boolean isChosen;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}
}
