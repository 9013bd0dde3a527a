/*
 * Settings-style menu built from the ms_menu string array: an account row, two invitation rows, a
 * gift row, two checkable switches and an about row, separated by dividers and headers. loadData
 * fills the base class adapter and attaches MoreSwitchListener with the current user.
 * onListItemClick opens screens by row position and gates the account and invitation rows behind
 * checkLogin. onActivityResult copies a chosen image into a fixed file under the app data
 * directory for request codes 2 and 3.
 */
package com.melvito.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseItemListFragmnet;
import com.melvito.app.component.AbortInfo;
import com.melvito.app.component.AccountSetting;
import com.melvito.app.component.InVitationCodeAcitivity;
import com.melvito.app.component.MyGift;
import com.melvito.app.component.NotifyslActivity;
import com.melvito.app.data.UserInfo;
import com.melvito.app.list.SettingsAdapter.BaseItem;
import com.melvito.app.list.SettingsAdapter.CheckableItem;
import com.melvito.app.list.SettingsAdapter.IconItem;
import com.melvito.app.e.PhoneTimePrefs;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.widget.CommonDialog;

import java.io.File;
import java.io.IOException;

public class MoreFragment extends BaseItemListFragmnet {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void loadData() {
		// Target file for the copies in onActivityResult.
		wallpaperFile = new File("/data/data/com.calmeren/filestemp_image.jpg");
		UserInfo user = AppState.getInstance(getActivity()).getAppData();
		// Entries 0, 1, 2, 4, 6, 8 and 9 are used, so the array needs at least ten entries.
		String[] menuTitles = getActivity().getResources().getStringArray(R.array.ms_menu);
		adapter.addDetailItem(menuTitles[0], user.getIdText(), null,
				"icon_my_account", 0, 1);
		adapter.addDivider();
		adapter.addDetailItem(menuTitles[1], null, null, "icon_input_invite",
				1, 3);
		adapter.addDivider();
		adapter.addDetailItem(menuTitles[2], null, null, "icon_input_invite",
				2, 3);
		adapter.addDivider();
		adapter.addDetailItem(menuTitles[9], null, null, "icon_gift", 9,
				2);
		adapter.addTitleHeader();
		// Both the subtitle text and the initial checked state come from
		// AppConfig.enableNotifyBackup.
		adapter.addCheckItem(
				menuTitles[4],
				AppConfig.enableNotifyBackup.isEnabled() ? getActivity()
						.getString(R.string.open_lock) : getActivity()
						.getString(R.string.open_lock_disabled), null,
				"icon_lock_screen_unlock", 4, 1,
				AppConfig.enableNotifyBackup.isEnabled(),
				R.drawable.bgs_comm_item_checkbox);
		adapter.addDivider();
		adapter.addCheckItem(menuTitles[6], null, null, "icon_alerts", 6,
				2, AppConfig.enableNotify.isEnabled(),
				R.drawable.bgs_comm_item_checkbox);
		adapter.addTitleHeader();
		adapter.addDetailItem(menuTitles[8], null, null,
				"icon_about_lock_screen", 8, 0);
		adapter.notifyDataSetChanged();
		adapter.setChoiceListener(new MoreSwitchListener(this, user));
	}

	/**
	 * Scans the adapter rows in order and returns the first CheckableItem whose iconUrl is
	 * icon_lock_screen_unlock, or null if none is found; rows that are not BaseItem are skipped.
	 */
	final CheckableItem findUnlockItem() {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof BaseItem) {
				BaseItem item = (BaseItem) adapter.getItem(i);
				if (item != null && item instanceof IconItem) {
					IconItem iconItem = (IconItem) item;
					if (iconItem instanceof CheckableItem) {
						if (((CheckableItem) iconItem).iconUrl != null
								&& ((CheckableItem) iconItem).iconUrl
										.equals("icon_lock_screen_unlock"))
							return ((CheckableItem) iconItem);
					}
				}
			}
		}

		return null;
	}

	@Override
	protected void onListItemClick(AdapterView l, View v, BaseItem item,
			int position, long id) {
		// Cases are matched on the clicked row position, not on the item's own id.
		switch (position) {
		case 0:

			if (checkLogin(true)) {
				long oldPhoneTime = PhoneTimePrefs.getInstance(activity)
						.getOldPhoneTime();
				long nowTime = System.currentTimeMillis();
				// The phone prompt appears only when no phone is stored and more than one day has
				// passed since the stored time; with a stored time of 0 the day test always
				// passes. Otherwise AccountSetting opens directly.
				if (isPhoneEmpty() && nowTime - oldPhoneTime > DateUtils.DAY_IN_MILLIS)
					new CommonDialog(activity).setMessageRes(
							R.string.user_fill_phone).setConfirmButton(
							activity.getString(R.string.Confirm),
							new ModifyPhoneClickListener(this)).setCancelButton(
							activity.getString(R.string.Cancel),
							new SyncTimeClickListener(this)).show();
				else

					ActionLauncher.launch(getActivity(), AccountSetting.class);
			}
			break;
		case 1:
			if (checkLogin(true))
				ActionLauncher.launch(getActivity(),
						InVitationCodeAcitivity.class);
			break;
		case 2:
			if (checkLogin(true))
				ActionLauncher.launch(getActivity(), NotifyslActivity.class);
			break;

		case 8:
			ActionLauncher.launch(getActivity(), AbortInfo.class);
			break;
		case 9:
			ActionLauncher.launch(getActivity(), MyGift.class);
			break;
		}
	}

	/**
	 * True for both a null and an empty cellPhone.
	 */
	private boolean isPhoneEmpty() {
		UserInfo user = AppState.getInstance(appContext).getAppData();
		if (TextUtils.isEmpty(user.cellPhone))
			return true;
		return false;
	}
	private File wallpaperFile;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case 3:

				String fileSrc = data.getData().toString().split("///")[1];
				fileSrc = File.separator + fileSrc;

				// On IOException the stack trace is printed and no success toast is shown.
				try {
					FileUtils.copyFile(new File(fileSrc), wallpaperFile);
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.set_wallpaper_success),
							Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case 2:
				// Request code 2 always reads temp_image.jpg from the SD card root rather than a
				// path taken from the result intent.
				String fileSrc1 = FileUtils.getSdCardPath()
						+ File.separator + "temp_image.jpg";
				try {
					FileUtils.copyFile(new File(fileSrc1), wallpaperFile);
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.set_wallpaper_success),
							Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
	}

}
