/*
 * Handles the response to a single-ad detail request sent by AdManager.fetchAdInfo. onSuccess
 * casts the result to XmlDom, and parseSingleAd compares the response's FingerPrint with the one
 * sent in the request. Only on a match does it build an AdInfo from the Ad element, map SortCode
 * to a type, mark video previews visible and append the ad to LockService.pendingAds. The start,
 * error and finish callbacks do nothing.
 */
package com.melvito.app.ads;

import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.melvito.app.component.LockService;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.NetworkUtils;

class AdDetailCallback implements NetworkUtils.ResponseListener {
    final AdManager adManager;
    /**
     * Fingerprint that fetchAdInfo signed and sent with the request. If it is null or empty, every
     * response is ignored.
     */
    private final String expectedFingerprint;

    AdDetailCallback(AdManager manager, String fingerprint) {
        adManager = manager;
        expectedFingerprint = fingerprint;
    }

    @Override
    public void onStart(String url) {
       
    }

    @Override
    public void onSuccess(Object dom, String url) {
        handleResponse((XmlDom) dom, url);
    }

    public void handleResponse(XmlDom root, String url) {
        parseSingleAd(root);
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
        
    }

    private boolean parseSingleAd(XmlDom root) {

        String fingerPrint = root.text("FingerPrint");

        // Both fingerprints must be non-empty and equal. Otherwise nothing is built or queued, and
        // the method still returns true.
        if (!TextUtils.isEmpty(fingerPrint) && !TextUtils.isEmpty(expectedFingerprint)
                && fingerPrint.equals(expectedFingerprint)) {
            // Fields are read from the Ad child, not from the root where FingerPrint sits.
            XmlDom ad = root.tag("Ad");
            AdInfo item = new AdInfo();
            item.setId(StringUtils.nullToEmpty(ad.text("ID")));
            item.setTitle(StringUtils.nullToEmpty(ad.text("Name")));
            item.setDownloadNum(StringUtils.parseIntOrZero(ad.text("DownloadNum")));
            item.setFileSize(StringUtils.parseIntOrZero(ad.text("FileSize")));
            item.setIconUrl(StringUtils.nullToEmpty(ad.text("Iconurl")));
            item.setPreviewFile(StringUtils.nullToEmpty(ad.text("PreviewFile")));
            item.setPreviewFile1(StringUtils.nullToEmpty(ad.text("PreviewFile1")));
            item.setPreviewFile2(StringUtils.nullToEmpty(ad.text("PreviewFile2")));
            item.setPreviewFile3(StringUtils.nullToEmpty(ad.text("PreviewFile3")));
            item.setRecommend(StringUtils.parseIntOrZero(ad.text("IsRecommend")));
            // Money values go from float to string to parseTwoDecimalFloat. For example, a parsed
            // 1.5f is passed on as the string "1.5".
            item.setInstallMoney(SystemUtils.parseTwoDecimalFloat("" + StringUtils.parseFloatOrZero(ad.text("InstallMoney"))));
            item.setFirstRunMinutes(StringUtils.parseIntOrZero(ad.text("FirstRunMinutes")));
            item.setFirstRunMoney(SystemUtils.parseTwoDecimalFloat("" + StringUtils.parseFloatOrZero(ad.text("FirstRunMoney"))));
            item.setSecondRunMoney(SystemUtils.parseTwoDecimalFloat("" + StringUtils.parseFloatOrZero(ad.text("SecondRunMoney"))));
            item.setSecondRunDays(StringUtils.parseIntOrZero(ad.text("SecondRunDays")));
            item.setMemo(StringUtils.nullToEmpty(ad.text("Memo")));
            item.setBrief(StringUtils.nullToEmpty(ad.text("Brief")));
            item.setAwardMemo(StringUtils.nullToEmpty(ad.text("AwardMemo")));
            item.setSortCode(StringUtils.nullToEmpty(ad.text("SortCode")));
            item.setPackageName(StringUtils.nullToEmpty(ad.text("PackageName")));
            item.setUrl(StringUtils.nullToEmpty(ad.text("Url")));
            item.setPublishTime(StringUtils.nullToEmpty(ad.text("PublishTime")));
            item.setEnable(StringUtils.parseIntOrZero(ad.text("Enable")));
            item.setStatus(StringUtils.nullToEmpty(ad.text("Status")));

            // 额外处理类型
            if (item.getSortCode().equals("AppInstallAd")) {
                // A SortCode other than the six listed leaves setType uncalled, so the ad keeps
                // whatever type AdInfo starts with.
                item.setType(AdInfo.AdType.app);
            } else if (item.getSortCode().equals("WebAd")) {
                item.setType(AdInfo.AdType.link);
            } else if (item.getSortCode().equals("InviteAd")) {
                item.setType(AdInfo.AdType.invite);
            } else if (item.getSortCode().equals("Joke")) {
                item.setType(AdInfo.AdType.joke);
            } else if (item.getSortCode().equals("Game")) {
                item.setType(AdInfo.AdType.game);
            } else if (item.getSortCode().equals("Novel")) {
                item.setType(AdInfo.AdType.novel);
            }

            // 视频广告
            if (!TextUtils.isEmpty(item.getPreviewFile())) {
                String lower = item.getPreviewFile();
                // The suffix match is case-sensitive, so a file ending in ".MP4" does not make the
                // ad visible.
                if (lower.endsWith(".avi") || lower.endsWith(".mp4")) {
                    item.setVisible(true);
                }
            }

            item.setLoadState(AdInfo.LoadState.unLoad);

            // Detail ads are queued on the shared LockService list, not in AdManager's adsById
            // cache.
            LockService.pendingAds.add(item);
            return true;
        }

        return true;
    }

    @Override
    public void onFinish(String url) {

    }
}
