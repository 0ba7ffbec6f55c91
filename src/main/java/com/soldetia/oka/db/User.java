/*
 * Maps a user profile to an ORMLite table that DataHelper creates. Each annotated public field
 * becomes a column, and boxed numbers allow null values.
 */
package com.soldetia.oka.db;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class User {

	/**
	 * Not generated: id = true makes the caller supply the key, and inserting an existing id
	 * fails.
	 */
	@DatabaseField(id = true)
	public Integer id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String username;

	@DatabaseField
	public String pwd;

	@DatabaseField
	public String degree;

	@DatabaseField
	public String gender;

	/**
	 * Kept as text with no date conversion, unlike ocardDate, indate and udate, which ORMLite
	 * stores with its Date handling.
	 */
	@DatabaseField
	public String birthdate;

	@DatabaseField
	public String political;

	@DatabaseField
	public String idnum;

	@DatabaseField
	public String ocardNum;

	@DatabaseField
	public Date ocardDate;

	@DatabaseField
	public String address;

	@DatabaseField
	public String city;
	
	@DatabaseField
	public String avatar;
	
	@DatabaseField
	public Integer evaluation;
	
	@DatabaseField
	public Double posLat;
	
	@DatabaseField
	public Double posLng;
	
	@DatabaseField
	public String qrCode;
	
	@DatabaseField
	public String mobile;
	
	@DatabaseField
	public String email;
	
	@DatabaseField
	public String skills;
	
	@DatabaseField
	public String infoTip;
	
	@DatabaseField
	public Integer score;
	
	@DatabaseField
	public Integer workStatus;
	
	@DatabaseField
	public String job;
	
	@DatabaseField
	public Date indate;
	
	@DatabaseField
	public Integer beCorpId;
	
	@DatabaseField
	public String beCorpName;
	
	@DatabaseField
	public Integer beDeptId;
	
	@DatabaseField
	public String beDeptName;
	
	@DatabaseField
	public Integer workYear;
	
	@DatabaseField
	public Integer isEdit;
	
	@DatabaseField
	public String others;
	
	@DatabaseField
	public String projects;
	
	@DatabaseField
	public Date udate;
}
