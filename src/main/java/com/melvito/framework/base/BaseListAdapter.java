/*
 * Abstract list adapter that derives its resources and inflater from the context given at
 * construction, so subclasses can build row views without passing them around.
 */
package com.melvito.framework.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 
 * @desc 简单的适配器封装使得里边内部类能够快速获取context等信息
 * 
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected Resources resources;

	public BaseListAdapter(Context context) {
		this.context = context;
		this.resources = this.context.getResources();
		inflater = LayoutInflater.from(this.context);
	}
}
