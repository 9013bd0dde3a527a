/*
 * Click handler for the clear button, which toggles edit mode. On the click that leaves edit mode,
 * it deletes the files of the selected ApkInfo items and drops those entries from appList. It then
 * flips editMode, notifies the adapter, and sets the button label and color: red while in edit
 * mode, light gray otherwise.
 */
package com.melvito.app.fragment;

import android.graphics.Color;
import android.view.View;

import com.calmeren.R;
import com.melvito.app.data.ApkInfo;
import com.melvito.framework.util.ToastUtils;

import java.io.File;

class InstallClearSelectClickListener implements android.view.View.OnClickListener {
    final InstallFragment fragment;

    InstallClearSelectClickListener(InstallFragment installfragment) {
        super();
        fragment = installfragment;
    }

    public void onClick(View v) {
        // With an empty list nothing happens, including the mode switch, so edit mode cannot be
        // entered.
        if (fragment.appList.size() == 0)
            return;
        // 处于选择模式时，删除选中的安装包
        if (fragment.editMode) {
            // anySelected becomes true once any selected item is seen, even if its file is missing.
            boolean anySelected = false;
            int i = 0;
            // The index is managed by hand because entries are removed during the scan.
            do {
                if (i >= fragment.appList.size()) {
                    if (anySelected) {
                        // The toast appears once, after the whole scan, and only if anything was
                        // selected.
                        ToastUtils.showShort(R.string.com_clear_select_apk_success);
                    }
                    break;
                }
                ApkInfo apkinfo = (ApkInfo)fragment.appList.get(i);
                boolean anySelectedNext;
                if (apkinfo.isSelected()) {
                    File file = new File(apkinfo.getPath());
                    // A selected item whose file no longer exists stays in appList but still
                    // counts as selected.
                    if (file.exists()) {
                        // The boolean from delete is not checked, so the entry is removed from the
                        // list either way.
                        file.delete();
                        fragment.appList.remove(i);
                        // This step back makes up for the removal. With A (selected) at 0 and B at
                        // 1, removing A shifts B to 0, and i goes to -1 then 0, so B is still
                        // checked.
                        i--;
                        anySelectedNext = true;
                    } else {
                        anySelectedNext = true;
                    }
                } else {
                    anySelectedNext = anySelected;
                }
                i++;
                anySelected = anySelectedNext;
            } while (true);
        }
        // The mode flips after the deletion scan, so deletion happens on the click that leaves
        // edit mode.
        fragment.editMode = !fragment.editMode;
        // The adapter is notified after both the removals and the mode change, so one redraw
        // reflects both.
        fragment.adapter.notifyDataSetChanged();
        if (fragment.editMode) {
            fragment.clearButton.setText(R.string.com_clear_select_apk);
            fragment.clearButton.setBackgroundColor(Color.RED);
            return;
        } else {
            fragment.clearButton.setText(R.string.com_clear_apk);
            fragment.clearButton.setBackgroundColor(Color.LTGRAY);
            return;
        }
    }
}
