/*
 * Holds one education entry as ORMLite columns under a generated id. The fields have no setters
 * here, so they are filled by reflection through the no-argument constructor.
 */
package com.soldetia.oka.db;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * 教育经历 (the keys of a résumé's eduJson items).
 */
public class EduExp {

	/**
	 * The database assigns this on insert; it stays null on an entry not yet saved.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	// 开始时间
	@DatabaseField
	private Date startDate;

	// 结束时间
	@DatabaseField
	private Date endDate;

	// 学历
	@DatabaseField
	private String degree;

	// 学校
	@DatabaseField
	private String school;

	// 专业
	@DatabaseField
	private String profession;

	public EduExp() {
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getDegree() {
		return degree;
	}

	public String getSchool() {
		return school;
	}

	public String getProfession() {
		return profession;
	}
}
