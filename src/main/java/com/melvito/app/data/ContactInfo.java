package com.melvito.app.data;

/**
 * One earn report for Earn.aspx: each field carries one request parameter (see EarnRequest.buildParams).
 */
public class ContactInfo {

	private String phone; // AdId
	private String province; // DeviceFlag
	private String address; // EarnFlag
	private String city; // EarnMoney
	private String zipCode; // UserName
	private String signature; // AdName
	private String nickname; // row id in earn_http_queue (EarnChanceDB.query)

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
