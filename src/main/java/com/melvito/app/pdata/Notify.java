/*
 * Plain holder with a getter and setter for each of its eight fields; it checks nothing, so a
 * fresh Notify has 0 for id and type and null for every string.
 */
package com.melvito.app.pdata;

/**
 * 通知: one row of the notifydb table.
 */
public class Notify {

	/**
	 * Stays 0 until setId is called.
	 */
	private int id;
	/**
	 * getType returns whatever code was set; no value is checked against the listed ones.
	 */
	private int type; // 1 activity, 2 url, 4 package
	private String title;
	private String content;
	private String time;
	private String activity;
	private String url;
	private String pkg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

}
