/*
 * Settings screen built on BaseItemListActivity. loadData fills the adapter with a notification
 * checkbox and numbered link items, and onListItemClick dispatches on the value it receives as
 * position. The clear-cache item asks for confirmation and is refused while LockService holds ads.
 * Wallpaper images that come back through onActivityResult are copied into wallpaperFile.
 */
package com.melvito.app.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.calmeren.R;
import com.melvito.app.base.BaseItemListActivity;
import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.view.WallpaperPicker;
import com.melvito.app.widget.CheckBoxListener;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.util.ToastUtils;
import com.melvito.framework.widget.CommonDialog;

import java.io.File;
import java.io.IOException;

public class SettingActivity extends BaseItemListActivity
{
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setTitle(getString(R.string.comm_setting));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results count. Codes 2 and 3 both copy the chosen image into
		// wallpaperFile, which loadData must already have set.
		if (resultCode == RESULT_OK)
			switch (requestCode)
			{
			case 2:
				// Request 2 reads a fixed temp image on the SD card. A failed copy is only logged,
				// and no toast is shown.
				String tempPath = FileUtils.getSdCardPath() + "/temp_image.jpg";
				try {
					FileUtils.copyFile(new File(tempPath), wallpaperFile);
					Toast.makeText(this, getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					// Request 3 reads the content URI carried by the returned intent.
					FileUtils.copyStream(getContentResolver().openInputStream(data.getData()), wallpaperFile);
					Toast.makeText(this, getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
	}

	private File wallpaperFile;
	
	@Override
	protected void loadData()
	{
		// Set again on each loadData to a fixed file under the app's data directory.
		// onActivityResult writes the chosen wallpaper there.
		wallpaperFile = new File("/data/data/com.calmeren/filestemp_image.jpg");
		String[] ms = getResources().getStringArray(R.array.ms_menu);
		
		// The numbers 15, 11, 13 and 14 given to the items match the cases in onListItemClick, so
		// any change must be made in both places. ms_menu must have at least 16 entries.
		adapter.addCheckItem(ms[6], null, null, "icon_alerts", 6, 0,
				AppConfig.enableNotify.isEnabled(),
				R.drawable.bgs_comm_item_checkbox);
		// The entries of ms_menu used here are indexes 6, 10, 11, 14 and 15.
		adapter.addTitleHeader();
		adapter.addLinkItem(ms[10], 15, 1);
		adapter.addDivider();
		adapter.addLinkItem(ms[11], 11, 3);
		adapter.addDivider();
		adapter.addLinkItem(ms[14], 13, 3);
		adapter.addDivider();
		adapter.addLinkItem(ms[15], 14, 2);
		// Refreshes the list once all items are added.
		adapter.notifyDataSetChanged();
			adapter.setChoiceListener(new CheckBoxListener()
			{
				@Override
				public void onCheckChanged(int key, CheckBox checkBox)
				{
					// The key is ignored, so any check item in this adapter would toggle the
					// notification setting.
					AppConfig.enableNotify.setBoolean(checkBox.isChecked());
				}
			});
	}
	

	/**
	 * Returns the first icon item whose iconUrl is "icon_lock_screen_unlock", or null if there is
	 * none.
	 */
	final SettingsAdapter.CheckableItem findLockScreenItem(){
		// Walks every adapter item in order and stops at the first match.
		for(int i =0;i < adapter.getCount();i++){
			if(adapter.getItem(i) instanceof SettingsAdapter.BaseItem){
				SettingsAdapter.BaseItem item = (SettingsAdapter.BaseItem) adapter.getItem(i);
				if(item != null && item instanceof SettingsAdapter.IconItem){
					SettingsAdapter.IconItem lockItem = (SettingsAdapter.IconItem) item;
					if(lockItem instanceof SettingsAdapter.CheckableItem){
						// The null check skips checkable items that have no icon name.
						if(((SettingsAdapter.CheckableItem)lockItem).iconUrl != null && ((SettingsAdapter.CheckableItem)lockItem).iconUrl.equals("icon_lock_screen_unlock"))
						return (SettingsAdapter.CheckableItem) lockItem;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onListItemClick(final AdapterView parent, final View view, final SettingsAdapter.BaseItem item, int position, long id)
	{
		switch (position)
		{
		case 11: // 常见问题
			ActionLauncher.launch(activity, CommonProblem.class);
			break;
		// 14 is the clear-cache link added in loadData.
		case 14:
			showClearCacheDialog();
			break;
		case 12://使用教程
			ActionLauncher.launch(activity, HelpActivity.class);
			break;
		// 13 is the wallpaper link. The picker is shown on this activity.
		case 13://设置壁纸
			WallpaperPicker wallpaper = new WallpaperPicker();
			wallpaper.show(this,true);
		    break;
		case 15://关于应用
			ActionLauncher.launch(activity, BriefAvtivity.class);
			break;
		case 1:
			ActionLauncher.launch(SettingActivity.this, InVitationCodeAcitivity.class);
			break;
		case 2:
			ActionLauncher.launch(SettingActivity.this, NotifyslActivity.class);
			break;
		case 8:
			ActionLauncher.launch(SettingActivity.this, AbortInfo.class);
			break;
		case 9:
			ActionLauncher.launch(this, MyGift.class);
			break;
		}
	}

	CommonDialog dialog;
		/**
		 * Clearing is refused while LockService.adInfos holds any ads. Otherwise one dialog is
		 * created and reused, and its texts and buttons are set again on each call.
		 */
		private void showClearCacheDialog()
		{
			if (LockService.adInfos != null
					&& LockService.adInfos.size() > 0)
			{
				ToastUtils.showShort(R.string.not_allow_clear_cache);
			} else
			{
				if (dialog == null)
					dialog = new CommonDialog(activity);
				dialog.setTitleRes(R.string.Tips);
				dialog.setMessageRes(R.string.comm_delete_all_data);
				dialog.setConfirmButton(activity.getString(R.string.Confirm),
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface d, int which)
					{
						// The cache is cleared before the dialog closes, and on the same thread as
						// the click.
						clearCache();
						dialog.dismiss();
					}
				});
				dialog.setCancelButton(activity.getString(R.string.Cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface d, int which)
					{
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}

	/**
	 * Deletes the cache files and the ".CalmeRen" folder. The success toast is sent 3 seconds
	 * later and only if no exception was thrown.
	 */
	final void clearCache()
	{
		try
		{
			AppConfig.cleanAQueryCache(context);
			// Removes the app folder under AppConfig.rootDir. An exception here or in the step
			// above skips the delayed toast.
			ActionLauncher.deleteRecursive(AppConfig.rootDir + "/.CalmeRen/");

			// Message 0 is sent to clearCacheHandler after 3000 ms.
			clearCacheHandler.sendEmptyMessageDelayed(0, 3000L);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Created with no looper, so it runs on the thread that constructs the activity. It ignores
	 * the message contents and shows the success toast for each message.
	 */
	private Handler clearCacheHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			Toast.makeText(activity, getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
		};
	};
}
