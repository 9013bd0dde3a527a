package com.melvito.app.data;

/**
 * 开箱记录: one Change element of the treasure task (who opened a chest and what it held).
 */
public class ChangeRecord {

	/** UserName */
	private String userName;
	/** TaskMoney */
	private String taskMoney;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTaskMoney() {
		return taskMoney;
	}

	public void setTaskMoney(String taskMoney) {
		this.taskMoney = taskMoney;
	}
}
