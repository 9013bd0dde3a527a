/*
 * Holder for one earn report. Its getters supply the values of the request parameters. Every field
 * stays null until its setter runs.
 */
package com.melvito.app.data;

/**
 * One earn report for Earn.aspx: each field carries one request parameter (see EarnRequest.buildParams).
 */
public class ContactInfo {

	/**
	 * Every field is a String, amounts included, so values go into the request as the text that
	 * was stored, with no number formatting.
	 */
	private String adId;
	private String deviceFlag;
	private String earnFlag;
	private String earnMoney;
	private String userName;
	private String adName;
	/**
	 * Set from the queue row, so the report can be linked back to the row it came from.
	 */
	private String earnId; // row id in earn_http_queue (EarnChanceDB.query)

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getDeviceFlag() {
		return deviceFlag;
	}

	public void setDeviceFlag(String deviceFlag) {
		this.deviceFlag = deviceFlag;
	}

	public String getEarnFlag() {
		return earnFlag;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public void setEarnId(String earnId) {
		this.earnId = earnId;
	}

}
