package com.melvito.app.component;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calmeren.R;
import com.melvito.app.adapter.MenuItemAdapter;
import com.melvito.app.base.BaseItemListActivity;
import com.melvito.app.data.UserInfo;
import com.melvito.app.manager.UserManager;
import com.melvito.app.view.WallpaperPicker;
import com.melvito.framework.util.AppConstants;
import com.melvito.framework.util.ApkInfoList;
import com.melvito.framework.util.StorageUtil;
import com.melvito.framework.util.ToastUtil;
import com.melvito.framework.widget.ConfirmDialog;

import java.io.File;
import java.io.IOException;

/**
 * Settings list covering alerts, about, FAQ, wallpaper and cache clearing.
 */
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
		// wallpaperFile, which initMenuItems must already have set.
		if (resultCode == RESULT_OK)
			switch (requestCode)
			{
			case 2:
				String tempPath = StorageUtil.getRootPath() + "/temp_image.jpg";
				try {
					StorageUtil.copyFile(new File(tempPath), wallpaperFile);
					Toast.makeText(this, getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				tempPath = "/"+ data.getData().toString().split("///")[1];
				try {
					StorageUtil.copyFile(new File(tempPath), wallpaperFile);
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
	protected void initMenuItems()
	{
		wallpaperFile = new File("/data/data/com.calmeren/filestemp_image.jpg");
		UserInfo userInfo = UserManager.getInstance(this).getUserInfo();
		String[] ms = getResources().getStringArray(R.array.ms_menu);
		
		// The numbers 15, 11, 13 and 14 given to the items match the cases in onMenuItemClick, so
		// any change must be made in both places. ms_menu must have at least 16 entries.
		adapter.addCheckItem(ms[6], null, null, "icon_alerts", 6, 0,
				AppConstants.preferences.isAlertEnabled(),
				R.drawable.bgs_comm_item_checkbox);
		adapter.addGroupSpace();
		adapter.addItem(ms[10], 15, 1);
		adapter.addDivider();
		adapter.addItem(ms[11], 11, 3);
		adapter.addDivider();
		adapter.addItem(ms[14], 13, 3);
		adapter.addDivider();
		adapter.addItem(ms[15], 14, 2);
		adapter.notifyDataSetChanged();
			adapter.setItemListener(new MenuItemAdapter.ItemListener(this, userInfo)
			{
				@Override
				public void onSwitchChecked(MenuItemAdapter.ListItem item, boolean isChecked)
				{
					AppConstants.preferences.setAlertEnabled(isChecked);
				}
			});
	}
	

	/**
	 * Returns the first icon item whose iconName is "icon_lock_screen_unlock", or null if there is
	 * none.
	 */
	final MenuItemAdapter.IconMenuItem findLockScreenItem(){
		for(int i =0;i < adapter.getCount();i++){
			if(adapter.getItem(i) instanceof MenuItemAdapter.ListItem){
				MenuItemAdapter.ListItem item = (MenuItemAdapter.ListItem) adapter.getItem(i);
				if(item != null && item instanceof MenuItemAdapter.MenuItem){
					MenuItemAdapter.MenuItem lockItem = (MenuItemAdapter.MenuItem) item;
					if(lockItem instanceof MenuItemAdapter.IconMenuItem){
						if(((MenuItemAdapter.IconMenuItem)lockItem).iconName != null && ((MenuItemAdapter.IconMenuItem)lockItem).iconName.equals("icon_lock_screen_unlock"))
						return (MenuItemAdapter.IconMenuItem) lockItem;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onMenuItemClick(final AdapterView<?> parent, final View view, final MenuItemAdapter.ListItem item, int position, long id)
	{
		switch (position)
		{
		case 11: // 常见问题
			ApkInfoList.startActivity(activity, CommonProblem.class);
			break;
		case 14:
			showClearCacheDialog();
			break;
		case 12://使用教程
			ApkInfoList.startActivity(activity, HelpActivity.class);
			break;
		case 13://设置壁纸
			WallpaperPicker wallpaper = new WallpaperPicker();
			wallpaper.show(this,true);
		    break;
		case 15://关于应用
			ApkInfoList.startActivity(activity, BriefAvtivity.class);
			break;
		case 1:
			ApkInfoList.startActivity(SettingActivity.this, InVitationCodeAcitivity.class);
			break;
		case 2:
			ApkInfoList.startActivity(SettingActivity.this, NotifyslActivity.class);
			break;
		case 8:
			ApkInfoList.startActivity(SettingActivity.this, AbortInfo.class);
			break;
		case 9:
			ApkInfoList.startActivity(this, MyGift.class);
			break;
		}
	}

	ConfirmDialog dialog;
		private void showClearCacheDialog()
		{
			// Clearing is refused while any LockService download task is present.
			if (LockService.downloadTasks != null
					&& LockService.downloadTasks.size() > 0)
			{
				ToastUtil.showShort(R.string.not_allow_clear_cache);
			} else
			{
				// The dialog is built once and reused. Its buttons are set again on each show.
				if (dialog == null)
					dialog = new ConfirmDialog(activity);
				dialog.setTitleRes(R.string.Tips);
				dialog.setMessageRes(R.string.comm_delete_all_data);
				dialog.setPositiveButton(activity.getString(R.string.Confirm),
						new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						clearCache();
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton(activity.getString(R.string.Cancel), new OnClickListener()
				{
					@Override
					public void onClick(View view)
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
			AppConstants.deleteCacheFiles(context);
			ApkInfoList.deleteDirectory(AppConstants.storageRoot + "/.CalmeRen/");

			clearCacheHandler.sendEmptyMessageDelayed(0, 3000L);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private Handler clearCacheHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			Toast.makeText(activity, getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
		};
	};
}
