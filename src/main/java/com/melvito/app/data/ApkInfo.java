/*
 * Plain holder for one APK file found on storage, filled through setters and read through getters.
 * No method ties the fields together. Strings and the icon stay null, and the flags false, until
 * set.
 */
package com.melvito.app.data;

import android.graphics.drawable.Drawable;

/**
 * An APK file found on the storage (ActionLauncher.getApkList).
 */
public class ApkInfo {
	/** 应用名称 */
	private String name;
	/** 包名 */
	private String label;
	/** 文件路径 */
	private String path;
	/** 文件大小, as text */
	private String size;
	/**
	 * Holds the Drawable itself, so a list of these keeps every icon in memory for as long as the
	 * list lives.
	 */
	private Drawable icon;
	/** 是否已安装 */
	private boolean installed;
	/**
	 * UI selection flag, kept apart from installed.
	 */
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
