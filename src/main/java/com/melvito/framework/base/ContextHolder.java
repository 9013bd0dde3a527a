/*
 * Holds the application context derived from whatever context is passed in, plus its resources,
 * inflater and AQuery helper; calling init again rebinds all four to another context.
 */
package com.melvito.framework.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.androidquery.AQuery;

/**
 * 
 * @desc 上下文持有者，必须传入一个上下文，否则其他无法使用
 * 
 */
public class ContextHolder {
	protected Context context;
	protected Resources resources;
	protected LayoutInflater inflater;
	protected AQuery aq;

	public ContextHolder(Context context) {
		init(context);
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		resources = this.context.getResources();
		inflater = LayoutInflater.from(this.context);
		aq = new AQuery(this.context);
	}

}
