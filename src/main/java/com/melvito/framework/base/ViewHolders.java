package com.melvito.framework.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holders kept in a list row's tag.
 */
public class ViewHolders {

	/**
	 * One comm_setting_item row of SettingsAdapter. The title is always shown; the other views are
	 * optional and reset hides them before each bind.
	 */
	public static class SettingItemHolder {
		public TextView title;
		public ImageView icon;
		public ImageView mask;
		public TextView message;
		public TextView cue0;
		public TextView cue1;
		public TextView badge;
		public CheckBox select;

		public void reset() {
			title.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			message.setVisibility(View.GONE);
			cue0.setVisibility(View.GONE);
			cue1.setVisibility(View.GONE);
			badge.setVisibility(View.GONE);
			select.setVisibility(View.GONE);
		}
	}
}
