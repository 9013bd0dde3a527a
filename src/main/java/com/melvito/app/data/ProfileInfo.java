/*
 * Holder for one Goods or Change element. All 16 fields are Strings, null until their setters run,
 * and each stores its tag's text unchanged.
 */
package com.melvito.app.data;

/**
 * 商品 or 兑换记录: one Goods or Change element, each tag kept in the field named beside it
 * (see XmlGoodsParser).
 */
public class ProfileInfo {

	private String id; // ID
	private String sortCode; // SortCode
	private String name; // Name
	private String previewFile; // PreviewFile
	private String addTime; // AddTime
	private String remainNum; // RemainNum
	/**
	 * Price, counts and money are kept as text, so any arithmetic or comparison needs parsing
	 * first.
	 */
	private String price; // Price
	/**
	 * The source tag is spelled ChargCount, without an e, while the field adds it; a parser must
	 * look for the tag's spelling.
	 */
	private String chargeCount; // ChargCount
	private String memo; // Memo
	/**
	 * Kept as the server's text, not as a date, so comparing times requires parsing.
	 */
	private String validTime; // ValidTime
	private String type; // Type
	private String earnMoney; // EarnMoney
	private String chargeMoney; // ChargeMoney
	private String chargeTime; // ChargeTime
	/**
	 * A String, not a boolean, so callers test it by comparing text rather than by truth value.
	 */
	private String isSuccess; // IsSuccess
	private String prompt; // Prompt

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSortCode() {
		return sortCode;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreviewFile() {
		return previewFile;
	}

	public void setPreviewFile(String previewFile) {
		this.previewFile = previewFile;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getRemainNum() {
		return remainNum;
	}

	public void setRemainNum(String remainNum) {
		this.remainNum = remainNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getChargeCount() {
		return chargeCount;
	}

	public void setChargeCount(String chargeCount) {
		this.chargeCount = chargeCount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEarnMoney() {
		return earnMoney;
	}

	public void setEarnMoney(String earnMoney) {
		this.earnMoney = earnMoney;
	}

	/**
	 * The charge amount is stored as given, with no check or conversion.
	 */
	public void setChargeMoney(String chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public String getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

}
