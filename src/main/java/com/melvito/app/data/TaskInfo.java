/*
 * Holder for the treasure task reply. Values stay as the server's text, so checks compare strings,
 * for example status "1". The list of recent openers is a raw ArrayList and stays null until
 * setChanges runs.
 */
package com.melvito.app.data;

import java.util.ArrayList;

/**
 * 宝箱任务: the reply of AppConfig.taskInfoUrl (AttendenceDetailActivity).
 */
public class TaskInfo {

	/** Type: "5" 实物奖品 */
	private String type;
	/** Title: 宝箱里的奖励 */
	private String title;
	/** Money: 开宝箱累计所得 */

	private String money;
	/** Describe */
	private String describe;
	/** Status: "1" 今天已开 */

	private String status;
	/** OpenTime: 上次开箱的日期 */
	private String openTime;
	/** Change: 最近开箱的用户 (ChangeRecord) */
	private ArrayList changes;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	/**
	 * Returns the list itself, not a copy, so changes a caller makes to it show up here too.
	 */
	public ArrayList getChanges() {
		return changes;
	}

	/**
	 * Stores the given list as is; passing null leaves getChanges returning null.
	 */
	public void setChanges(ArrayList changes) {
		this.changes = changes;
	}
}
