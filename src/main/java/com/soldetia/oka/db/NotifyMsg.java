package com.soldetia.oka.db;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * 推送消息, stored by MyReceiver and listed by MessageActivity.
 */
public class NotifyMsg {

	/**
	 * The push's own id, not generated, so the same push is stored once (createIfNotExists).
	 */
	@DatabaseField(id = true)
	private Integer id;

	// "from" and "to" are SQL keywords, so their columns are named otherwise.
	@DatabaseField(columnName = "fromId")
	private int from;

	@DatabaseField(columnName = "toId")
	private int to;

	// 1: 显示同意/忽略 in MessageActivity
	@DatabaseField
	private int type;

	@DatabaseField
	private String title;

	@DatabaseField
	private String msg;

	@DatabaseField
	private Date indate;

	@DatabaseField
	private boolean isRead;

	public NotifyMsg() {
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Date getIndate() {
		return indate;
	}

	public void setIndate(Date indate) {
		this.indate = indate;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
