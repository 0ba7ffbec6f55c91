/*
 * Holds one project entry as ORMLite columns under a generated id. The empty constructor lets
 * ORMLite create instances and set the fields by reflection.
 */
package com.soldetia.oka.db;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * 项目经验 (the keys of a résumé's projectJson items).
 */
public class ProjectExp {

	/**
	 * The database assigns this on insert; it is null until the entry is saved.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	// 开始时间
	@DatabaseField
	private Date startDate;

	// 结束时间
	@DatabaseField
	private Date endDate;

	// 项目名称
	@DatabaseField
	private String projectName;

	// 项目介绍
	@DatabaseField
	private String introduce;

	public ProjectExp() {
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getIntroduce() {
		return introduce;
	}
}
