/*
 * Shows the record's prompt text in an alert when its status is 2. A click on a record with any
 * other status does nothing.
 */
package com.melvito.app.list;

import android.view.View;

import com.melvito.framework.util.DialogUtils;

import java.util.Map;

class ExchangeClickListener implements View.OnClickListener
{

	final ExchangeAdapter adapter;

	private final Map item;

	ExchangeClickListener(ExchangeAdapter exchangeadapter, Map map)
	{
		adapter = exchangeadapter;

		item = map;
	}

	public void onClick(View v)
	{
		if (item.get("status").equals("2"))
		{
			DialogUtils.showAlert(adapter.context, (String) item.get("prompt"));
		}
	}
}
