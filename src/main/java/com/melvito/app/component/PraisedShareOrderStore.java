package com.melvito.app.component;

import android.content.Context;
import android.text.TextUtils;

import com.melvito.framework.util.ConfigStore;

import java.util.List;

/**
 * Keeps the ids of the share orders this user praised (ShaiDanActivity), comma-separated in the
 * config store under "PraisedShareOrder".
 */
public class PraisedShareOrderStore {
	private static final String KEY = "PraisedShareOrder";
	private static PraisedShareOrderStore instance;
	private Context context;

	private PraisedShareOrderStore(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PraisedShareOrderStore getInstance(Context context) {
		if (instance == null) {
			instance = new PraisedShareOrderStore(context);
		}
		return instance;
	}

	/** Adds the saved ids (Long) to ids. */
	@SuppressWarnings("unchecked")
	public void loadPraisedShareOrder(List ids) {
		for (String id : TextUtils.split(ConfigStore.get(context, KEY, ""), ",")) {
			try {
				ids.add(Long.valueOf(id));
			} catch (NumberFormatException e) {
			}
		}
	}

	/** Saves ids (Long) as the praised share orders. */
	public void addPraisedShareOrder(List ids) {
		ConfigStore.put(context, KEY, TextUtils.join(",", ids));
	}
}
