/*
 * Handles the download button of an ad row by choosing an action from the label the row was bound
 * with. The label is compared to string resources. Download or failed-download starts a download
 * whose success reaches InstallCallback. Install queues the ad in LockService.pendingAds and opens
 * the apk installer. Install-and-run launches the package.
 */
package com.melvito.app.list;

import android.view.View;

import com.calmeren.R;
import com.melvito.app.component.LockService;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.ToastUtils;

class DownloadClickListener implements View.OnClickListener
{

    final AdListAdapter adapter;
    private final AdInfo ad;
    private final String buttonText;
    private final int position;
    private final com.melvito.app.list.AdListAdapter.AdViewHolder holder;

    DownloadClickListener(AdListAdapter adlistadapter, AdInfo adinfo, String s, int i, com.melvito.app.list.AdListAdapter.AdViewHolder adviewholder)
    {
        adapter = adlistadapter;
        ad = adinfo;
        buttonText = s;
        position = i;
        holder = adviewholder;
    }

    public void onClick(View v)
    {
        // An ad without an apk only shows a toast and leaves selectedPosition unchanged.
        if(ad.getEnable() != 1){
        	ToastUtils.showShort(R.string.no_apk_exist);
        
        }else{
        	if(adapter.context.getString(R.string.comm_download).equals(buttonText) || adapter.context.getString(R.string.comm_btn_downloading_fail).equals(buttonText))
                ActionLauncher.startDownload(adapter.context, ad.getId(), new InstallCallback(this, ad, holder));
            else
            if(adapter.context.getString(R.string.com_install).equals(buttonText))
            {
                LockService.pendingAds.add(ad);
                ActionLauncher.installApk(adapter.context, ad.getApkPath());
            } else
            if(adapter.context.getString(R.string.com_install_run).equals(buttonText))
                ActionLauncher.launchApp(adapter.context, ad.getPackageName());
            // Set for any enabled ad, even when the label matches none of the four strings and no
            // action runs.
            AdListAdapter.selectedPosition = position;
        }
    }
}
