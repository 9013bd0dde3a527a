/*
 * Builds the About screen's menu from a string array and routes each tap by the id given to the
 * adapter. The ids lead to common problems, help, an update check, cache clearing or a brief page.
 * Cache clearing shows a confirmation dialog first. deleteAllData then wipes the query cache and
 * the app's hidden folder under the root directory, and posts a delayed message to the handler
 * created in the constructor.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.calmeren.R;
import com.melvito.app.notice.AboutInfoListActivity;
import com.melvito.app.view.UpdateChecker;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.ToastUtils;
import com.melvito.framework.widget.CommonDialog;

public class AbortInfo extends AboutInfoListActivity {
    /**
     * Bound to this activity in the constructor; deleteAllData posts its completion message here.
     */
    private Handler handler;
    CommonDialog clearDialog;

    public AbortInfo() {
        handler = new ClearCacheHandler(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleLeftText(R.string.comm_back);
        setTitleRightVisible(false);
    }

    @Override
    protected void onTitleLeftClick() {
        finish();
    }

    @Override
    protected void onTitleRightClick() {
    }

    @Override
    protected void loadItems() {
        // Array positions are not the click ids: the second argument of addLinkItem is the value
        // onAboutItemClick switches on, e.g. menuItems[0] is added with id 5, and menuItems[2] is
        // not shown at all.
        String menuItems[] = resources.getStringArray(R.array.about_menu);
        adapter.addLinkItem(menuItems[0], 5, 1);
        adapter.addDivider();
        adapter.addLinkItem(menuItems[1], 0, 3);
        adapter.addDivider();
        adapter.addLinkItem(menuItems[3], 2, 3);
        adapter.addDivider();
        adapter.addLinkItem(menuItems[4], 3, 3);
        adapter.addDivider();
        adapter.addLinkItem(menuItems[5], 4, 2);
    }

    @Override
    protected void onAboutItemClick(AdapterView adapterview, View view, com.melvito.app.list.SettingsAdapter.BaseItem baseitem, int position, long id) {
        // Cases match the ids passed in loadItems (0, 2, 3, 4, 5); id 1 and any other value fall
        // to default and do nothing.
        switch (position) {
            default:
                break;

            case 0:
                ActionLauncher.launch(activity, CommonProblem.class);
                break;

            case 2:
                ActionLauncher.launch(activity, HelpActivity.class);
                break;

            case 3:
                (new UpdateChecker()).checkUpdate(this, true);
                break;

            case 4:
                clearCache();
                break;

            case 5:
                ActionLauncher.launch(activity, BriefAvtivity.class);
                break;
        }
    }

    // Clearing is refused while downloads are still running.
    private void clearCache() {
        if (LockService.adInfos != null && LockService.adInfos.size() > 0) {
            ToastUtils.showShort(R.string.not_allow_clear_cache);
            return;
        }
        // Created once and reused, but title, message and both buttons are set again on every
        // call, so each show gets listeners bound to this activity.
        if (clearDialog == null) {
            clearDialog = new CommonDialog(activity);
        }
        clearDialog.setTitleRes(R.string.Tips);
        clearDialog.setMessageRes(R.string.comm_delete_all_data);
        clearDialog.setConfirmButton(activity.getString(R.string.Confirm), new AbortConfirmListener(this));
        clearDialog.setCancelButton(activity.getString(R.string.Cancel), new AbortDialogListener(this));
        clearDialog.show();
    }

    /**
     * Deletes the cached query data and then everything under rootDir + "/.CalmeRen/", which also
     * holds the image folder that AccountSetting writes temp_image.jpg into. An exception from
     * either step is only printed, and in that case the delayed message is never sent.
     */
    final void deleteAllData() {
        try {
            AppConfig.cleanAQueryCache(context);
            ActionLauncher.deleteRecursive((new StringBuilder()).append(AppConfig.rootDir).append("/.CalmeRen/").toString());
            // Message 0 reaches the handler 3000 ms after both deletions have returned.
            handler.sendEmptyMessageDelayed(0, 3000L);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
