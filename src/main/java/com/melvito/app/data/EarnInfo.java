/*
 * Holder for one income entry as the server sent it. Every value stays text, and each field is
 * null until set.
 */
package com.melvito.app.data;

/**
 * 收入明细: one Earn element of GetEarnList.aspx.
 */
public class EarnInfo {

	private String id;
	private String adId;
	private String deviceFlag;
	private String earnFlag;
	/**
	 * Money and time are kept as text, so sorting or summing entries needs parsing first.
	 */
	private String earnMoney;
	private String earnTime;
	private String memo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setDeviceFlag(String deviceFlag) {
		this.deviceFlag = deviceFlag;
	}

	public void setEarnFlag(String earnFlag) {
		this.earnFlag = earnFlag;
	}

	public String getEarnMoney() {
		return earnMoney;
	}

	public void setEarnMoney(String earnMoney) {
		this.earnMoney = earnMoney;
	}

	public String getEarnTime() {
		return earnTime;
	}

	public void setEarnTime(String earnTime) {
		this.earnTime = earnTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
