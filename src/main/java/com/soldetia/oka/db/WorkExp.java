package com.soldetia.oka.db;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * 工作经历 (the keys of a résumé's workJson items).
 */
public class WorkExp {

	@DatabaseField(generatedId = true)
	private Integer id;

	// 开始时间
	@DatabaseField
	private Date startDate;

	// 结束时间
	@DatabaseField
	private Date endDate;

	// 职位
	@DatabaseField
	private String job;

	// 单位
	@DatabaseField
	private String company;

	public WorkExp() {
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getJob() {
		return job;
	}

	public String getCompany() {
		return company;
	}
}
