/*
 * Fetches ads from the ad server, caches them by id, and asks for credits when tracked apps show
 * up among recent tasks. The constructor registers package and time broadcast receivers, starts a
 * two-minute timer whose listener calls refresh (fetchAdList, then checkRunningApps), and creates
 * three per-day slot flags. fetchAdList sends the installed package names, and AdListCallback
 * routes the XML back to parseAdList, which rebuilds adsById. fetchAdInfo requests a single ad,
 * and its callback checks the fingerprint. Earn requests for app runs and for time-slot reports go
 * through AppState's EarnRequest. release undoes the receivers and the timer.
 */
package com.melvito.app.ads;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.ContactInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.app.db.AppRunColumn;
import com.melvito.app.pdata.AppRunInfo;
import com.melvito.framework.base.ContextHolder;
import com.melvito.framework.util.AlarmScheduler;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.ConfigStore;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.LauncherAppManager.AppEntry;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.OrderedHashMap;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 3rd-party ad fetch class.
 */

public class AdManager extends ContextHolder {
    /**
     * fetchAdList passes this to buildAdListParams. It is public and static, so it is shared by
     * every instance.
     */
    public static int adCount = 4;

    /**
     * Context given to the constructor. It is used for the receivers, the settings, the database
     * reads and the network calls.
     */
    Context context2;

    /**
     * Flag for the morning slot (hours 0–11). setSlotUsed sets it, and resetDailyCounters clears
     * it.
     */
    private ConfigStore.Setting morningCounter;

    /**
     * Flag for the afternoon slot (hours 12–17). A report in the morning slot also sets it.
     */
    private ConfigStore.Setting afternoonCounter;

    /**
     * Flag for the evening slot (hours 18–23). Every slot report sets it.
     */
    private ConfigStore.Setting eveningCounter;

    /**
     * Ads from the last parseAdList, keyed by id. It is a raw map, so getAds casts the values back
     * to AdInfo. Its size also decides whether fetchAdList sends a request.
     */
    private HashMap adsById = new HashMap();

    /**
     * Keeps registerReceivers and unregisterReceivers from acting twice in a row.
     */
    private boolean receiverRegistered;

    /**
     * A single receiver instance is registered for both filters, so one unregisterReceiver call
     * removes both registrations.
     */
    private BroadcastReceiver receiver = new AdManagerReceiver(this);

    /**
     * Package-visible so AdTimerListener can schedule the next alarm after each one fires.
     */
    AlarmScheduler refreshTimer;

    public AdManager(Context context) {
        super(context);

        context2 = context;
        initialize();
    }

    private void initialize() {
        registerReceivers();

        // 设置广告更新定时器
        refreshTimer = new AlarmScheduler(context2);
        // 120000 ms is two minutes. AdTimerListener schedules the same delay after every alarm, so
        // refreshes repeat every two minutes.
        refreshTimer.schedule(120000L);
        refreshTimer.setListener(new AdTimerListener(this));

        checkRunningApps();

        // All three settings are read by currentSlot and written by setSlotUsed and
        // resetDailyCounters. They are created after checkRunningApps, which does not use them.
        morningCounter = new ConfigStore.Setting(context2, "ad_time_0");
        afternoonCounter = new ConfigStore.Setting(context2, "ad_time_1");
        eveningCounter = new ConfigStore.Setting(context2, "ad_time_2");
    }

    public void refresh() {
        fetchAdList();
        checkRunningApps();
    }

    /**
     * Clears all three flags only when called during the minute 00:00. At any other minute it does
     * nothing, so a new day's slots reopen only if it runs in that exact minute.
     */
    final void resetDailyCounters() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);
        if ((hour == 0 && min == 0)) {
            morningCounter.setBoolean(false);
            afternoonCounter.setBoolean(false);
            eveningCounter.setBoolean(false);
        }
    }

    /**
     * 取得当前时间所在时间分片
     * 
     * <li>return 0 morning</li>
     * <li>return 1 afternoon</li>
     * <li>return 2 evening</li>
     * <li>return -1 slot already used</li>
     */
    public int currentSlot() {
        // Example: at 15:40 the hour is 15, so slot 1 is returned if the afternoon flag is off,
        // otherwise -1. Hours 18–23 fall through to the final branch.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (hour >= 0 && hour < 12) {
            if (!morningCounter.isEnabled()) {
                return 0;
            }
        } else if (hour >= 12 && hour < 18) {
            if (!afternoonCounter.isEnabled()) {
                return 1;
            }
        } else if (!eveningCounter.isEnabled()) {
            return 2;
        }

        return -1;
    }

    /**
     * 统计不同时间段结果上传
     */
    public void reportSlotUsage() {
        int state = currentSlot();
        if (state >= 0) {
            // The status lists slot numbers 1 through state+1: slot 0 gives "1,", slot 1 gives
            // "1,2," and slot 2 gives "1,2,3".
            String status = "";

            if (state == 0) {
                status = "1,";
            }

            if (state == 1) {
                status = "1,2,";
            } else if (state == 2) {
                status = "1,2,3";
            }

            if (!TextUtils.isEmpty(status)) {
                AppState appState = AppState.getInstance(context2);
                UserInfo info = appState.getAppData();

                ContactInfo contact = new ContactInfo();
                // "-3" as the ad id marks this as a slot report rather than an ad payment.
                contact.setAdId("-3");
                contact.setEarnFlag(status);
                contact.setDeviceFlag(AppConfig.appId);
                contact.setEarnMoney(info.vip);
                contact.setUserName(info.getUserId());
                appState.getStateManager().requestEarn(contact, false, null);

                // The slot is marked after the request is issued. Because setSlotUsed falls
                // through, reporting slot 1 at 14:00 also marks evening, so currentSlot returns -1
                // for the rest of the day until the flags are cleared.
                setSlotUsed(state);
            }
        }
    }

    // 检查最近运行过的App，并根据规则支付相应的积分
    // 注意这里只检测刚刚运行过的应用
    public void checkRunningApps() {
        // 此处记录的都是老的状态
        ArrayList<AppRunInfo> listAppRun = AppRunColumn.getAppRun(context2);

        // 清除 runings 中出现的App
        ArrayList<AppRunInfo> runningTempList = getRecentTaskApps();
        // An explicit iterator is needed because records are removed during the walk. A for-each
        // loop with list.remove would throw ConcurrentModificationException.
        Iterator<AppRunInfo> iter = listAppRun.iterator();
        while (iter.hasNext()) {
            AppRunInfo temp = iter.next();
            boolean isExit = false;
            for (int j = 0; j < runningTempList.size(); j++) {
                AppRunInfo tempRun = runningTempList.get(j);
                // isNameSame decides the match. Recent-task entries carry only mName.
                if (temp.isNameSame(tempRun)) {
                    isExit = true;
                    break;
                }
            }

            if (isExit) {
                // 在 runings 中出现，支付积分
                settleRun(temp);
                // Removal affects only this list loaded from AppRunColumn.
                iter.remove();
            }
        }
    }

    /**
     * 记录该应用到积分中心，进行支付
     */
    public void addAdRun(AdInfo ad) {
        // Wraps the ad in an AppRunInfo and stores it through AppRunColumn, so a later
        // checkRunningApps can pay for it once the app appears among the recent tasks.
        AppRunInfo app = new AppRunInfo(ad);
        AppRunColumn.addAppRun(context2, app);
    }

    /**
     * Pays with isUnlocked set to false. checkRunningApps is the only shown caller.
     */
    private void settleRun(AppRunInfo app) {
        payRun(app, false);
    }

    /**
     * Picks one payout from the record's status and the elapsed time, or none. Records with a null
     * status are skipped. Nothing is paid if no branch matches, for example status "2" before the
     * gap has passed.
     */
    private void payRun(AppRunInfo app, boolean isUnlocked) {
        if (app.getStatus() != null) {
            AppState appState = AppState.getInstance(context2);
            UserInfo info = appState.getAppData();

            ContactInfo contact = new ContactInfo();
            contact.setAdId(app.mAdId);
            contact.setDeviceFlag(AppConfig.appId);
            contact.setAdName(app.mAdName);// 广告名称
            contact.setUserName(info.getUserId());// 用户名称

            // 修改默认为 一天
            if (app.mGap <= 0) {
                // A gap of zero or less is treated as one day. This changes the record itself.
                app.mGap = 1;
            }

            // 存在 起始 时间
            if (app.mFirstRunTime > 1) {
                // Elapsed time in milliseconds since mFirstRunTime. Example: with a gap of 1,
                // getFirstRunMinutes of 3 and status "1", a start 10 minutes ago passes 3 minutes
                // but not 24 hours, so FirstRun is paid.
                long lastTime = System.currentTimeMillis() - app.mFirstRunTime;

                // firstRun
                if (lastTime >= app.getFirstRunMinutes() * AppRunInfo.MINUTE && lastTime < app.mGap * 24 * AppRunInfo.HOUR
                        && app.getStatus().equals("1")) {
                    contact.setEarnMoney(String.valueOf(app.mFirstRunMoney));
                    contact.setEarnFlag("FirstRun");
                    // mFirstRunTime is updated before requestEarn, so the app handed along already
                    // carries the new start time.
                    app.mFirstRunTime = System.currentTimeMillis(); // 记录firstTime
                    appState.getStateManager().requestEarn(contact, isUnlocked, app);
                } else if (lastTime >= app.mGap * 24 * AppRunInfo.HOUR) {
                    // 距离上次运行已经足够的时间
                    if (app.getStatus().equals("1")) {
                        // firstRun
                        contact.setEarnFlag("FirstRun");
                        contact.setEarnMoney(String.valueOf(app.mFirstRunMoney));
                        app.mFirstRunTime = System.currentTimeMillis(); // 记录firstTime
                        appState.getStateManager().requestEarn(contact, isUnlocked, app);
                    } else if (app.getStatus().equals("2")) {
                        // secondRun
                        contact.setEarnFlag("SecondRun");
                        contact.setEarnMoney(String.valueOf(app.mSecondRunMoney));
                        // SecondRun leaves mFirstRunTime unchanged, unlike the other two payouts.
                        appState.getStateManager().requestEarn(contact, isUnlocked, app);
                    } else if (app.getStatus().equals("0")) {
                        // Install
                        contact.setEarnFlag("Install");
                        contact.setEarnMoney(String.valueOf(app.getInstallMoney()));
                        app.mFirstRunTime = System.currentTimeMillis(); // 记录firstTime
                        appState.getStateManager().requestEarn(contact, isUnlocked, app);
                    }
                }
            } else {
                // 没有起始运行时间，直接更新第一次运行
                if (app.getStatus().equals("0")) {
                    // With no recorded start time, only an Install payout (status "0") is
                    // possible, and it records the start time.
                    contact.setEarnMoney(String.valueOf(app.getInstallMoney()));
                    contact.setEarnFlag("Install");
                    app.mFirstRunTime = System.currentTimeMillis(); // 记录firstTime
                    appState.getStateManager().requestEarn(contact, isUnlocked, app);
                }
            }
        }

    }

    private ArrayList<AppRunInfo> getRecentTaskApps() {
        // Returns an empty list when the task list is null. Each entry carries only the package name
        // of its base intent.
        List<ActivityManager.RecentTaskInfo> taskList = SystemUtils.getFilteredRecentTasks(context2, 10);
        if (taskList != null) {
            ArrayList<AppRunInfo> listRunApp = new ArrayList<AppRunInfo>();
            int size = taskList.size();
            for (int i = 0; i < size; i++) {
                ActivityManager.RecentTaskInfo ai = taskList.get(i);
                AppRunInfo register = new AppRunInfo();
                register.mName = ai.baseIntent.getComponent().getPackageName();
                listRunApp.add(register);
            }

            return listRunApp;
        }

        return new ArrayList<AppRunInfo>();
    }

    // 无 break：标记该时间段及之后的所有时间段为已使用
    private void setSlotUsed(int slot) {
        switch (slot) {
        case 0:
            morningCounter.setBoolean(true);
        case 1:
            afternoonCounter.setBoolean(true);
        case 2:
            eveningCounter.setBoolean(true);
            break;
        default:
            break;
        }
    }

    // 记录广告信息
    private void cacheAds(ArrayList<AdInfo> ads) {
        // Clearing first makes the map hold only the latest list. Ads with an empty id are
        // skipped, and for a repeated id the last ad wins.
        adsById.clear();

        for (int i = 0; i < ads.size(); i++) {
            AdInfo ad = ads.get(i);
            if (!TextUtils.isEmpty(ad.getId())) {
                adsById.put(ad.getId(), ad);
            }
        }
    }

    /**
     * 发起获取第三方应用的AdDetail数据的请求。 AdDetail数据的获取只针对单个应用。
     * 
     * @param packageName
     *            要获取詳細信息的应用包名。
     */
    public void fetchAdInfo(String packageName) {
        String url = "https://adserver.example/API/GetApkAdInfo.aspx";

        Map params = new HashMap();
        // The fingerprint is signed from the package name and given to AdDetailCallback, which
        // drops any response whose FingerPrint differs.
        String fingerPrint = UserInfo.signWithSalt(packageName);
        params.put("packname", packageName);
        params.put("FingerPrint", fingerPrint);
        NetworkUtils.fetchWithRetry(context2, url, params, XmlDom.class, true, true, new AdDetailCallback(this, fingerPrint));
    }

    /**
     * 发起获取第三方信息的请求。
     */
    public void fetchAdList() {
        // More than two cached ads skips the request. With 3 ads nothing is fetched; once removeAd
        // brings the count to 2, the next refresh fetches again.
        if (adsById.size() > 2) {
            return;
        }

        AppState appState = AppState.getInstance(context2);
        UserInfo info = appState.getAppData();
        String url = null;
        String packageNames = getPackageNames();

        // getPackageNames returns null when it finds no apps, and then no request is sent.
        if (packageNames != null) {
            // Here the fingerprint is signed from the user id, not from the package list.
            String fingerPrint = UserInfo.signWithSalt(info.userId);
            Map params = buildAdListParams(packageNames, adCount, fingerPrint);

            url = "https://adserver.example/API/GetAdList.aspx";
            NetworkUtils.fetchWithRetry(context2, url, params, XmlDom.class, true, true, new AdListCallback(this));
        }
    }

    boolean parseAdList(XmlDom root) {
        root.text("FingerPrint");

        // Each Ad element becomes an AdInfo. The fields are parsed as in AdDetailCallback, except
        // Url, which is filled in from the user's data.
        List<XmlDom> ads = root.tags("Ad");
        ArrayList<AdInfo> list = new ArrayList<AdInfo>();
        for (XmlDom ad : ads) {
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

            String url = StringUtils.nullToEmpty(ad.text("Url"));
            // AppState is looked up for every ad, but getInstance returns the same singleton each
            // time.
            AppState appState = AppState.getInstance(context2);
            UserInfo info = appState.getAppData();
            // Example: with userId u1 and inviteCode c9, a Url containing [username] and
            // [invitecode] gets u1 and c9. With no user, a non-empty Url keeps its placeholders,
            // and an empty one becomes the bare invite page.
            if (info != null && !TextUtils.isEmpty(info.userId)) {
                if (!TextUtils.isEmpty(url)) {
                    // [username] is replaced with userId. [invitecode] and [id] are both replaced
                    // with inviteCode.
                    if (url.contains("[username]")) {
                        url = url.replace("[username]", info.userId);
                    }

                    if (url.contains("[invitecode]")) {
                        url = url.replace("[invitecode]", info.inviteCode);
                    }

                    if (url.contains("[id]")) {
                        url = url.replace("[id]", info.inviteCode);
                    }

                } else {
                    // With a user but no Url, the invite link carries inviteCode as its id.
                    url = "http://adserver.example/invite.aspx?id=" + info.inviteCode;
                }
            } else {
                if (TextUtils.isEmpty(url)) url = "http://adserver.example/invite.aspx";
            }

            item.setStatus(StringUtils.nullToEmpty(ad.text("Status")));
            item.setUrl(url);
            item.setPublishTime(StringUtils.nullToEmpty(ad.text("PublishTime")));
            item.setEnable(StringUtils.parseIntOrZero(ad.text("Enable")));

            // 额外处理类型
            if (item.getSortCode().equals("AppInstallAd")) {
                // A SortCode other than the six listed leaves setType uncalled.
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
                // The suffix match is case-sensitive.
                if (lower.endsWith(".avi") || lower.endsWith(".mp4")) {
                    item.setVisible(true);
                }
            }

            item.setLoadState(AdInfo.LoadState.unLoad);
            list.add(item);
        }

        // Replaces the whole cache, so a response with no Ad elements empties adsById.
        cacheAds(list);
        return true;
    }

    void registerReceivers() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // The package data scheme is required for the package broadcasts to match this filter.
            filter.addDataScheme("package");
            context2.registerReceiver(receiver, filter);

            // 设置系统变动广播接收
            IntentFilter sysChange = new IntentFilter();
            // ACTION_TIME_TICK arrives every minute and is delivered only to receivers registered
            // at runtime like this one.
            sysChange.addAction(Intent.ACTION_TIME_TICK);
            sysChange.addAction(Intent.ACTION_TIME_CHANGED);
            sysChange.addAction(Intent.ACTION_DATE_CHANGED);
            sysChange.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context2.registerReceiver(receiver, sysChange);
            receiverRegistered = true;
        }
    }

    void unregisterReceivers() {
        if (receiverRegistered) {
            // One call removes the receiver from both filters registered in registerReceivers.
            context2.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Undoes what initialize set up: the receiver registrations and the refresh timer.
     */
    public void release() {
        unregisterReceivers();
        refreshTimer.cancel();
    }

    /**
     * 获取移动设备上所装的应用程序包名列表。
     */
    public String getPackageNames() {
        // Duplicate package names are kept once, and the first occurrence wins. Example: entries
        // a, b, a give "a,b".
        OrderedHashMap<String, AppEntry> apps = LauncherAppManager.loadAppList(context2);

        OrderedHashMap<String, AppEntry> result = new OrderedHashMap<String, AppEntry>();
        for (int i = 0; i < apps.size(); i++) {
            AppEntry entry = apps.getByIndex(i);

            boolean isNeedAdd = true;

            for (int j = 0; j < result.size(); j++) {
                AppEntry temp = result.getByIndex(j);
                if (temp.packageName.equals(entry.packageName)) {
                    isNeedAdd = false;
                }
            }

            if (isNeedAdd) {
                result.put(entry.packageName, entry);
            }

        }

        if (result.size() > 0) {
            String names = null;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.size(); i++) {
                AppEntry entry = result.getByIndex(i);
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(entry.packageName);
            }

            names = sb.toString();
            return names;
        }

        // Null when no apps were found. fetchAdList treats this as "send nothing".
        return null;
    }

    private Map buildAdListParams(String packageName, int adCount, String fingerPrint) {
        AppState state = AppState.getInstance(context2);
        UserInfo info = state.getAppData();
        Map params = new HashMap();

        // A null userId is sent as the literal string "null".
        if (info.userId == null) {
            params.put("UserName", "null");
        } else {
            params.put("UserName", info.userId);
        }

        params.put("ApkPackages", packageName);
        params.put("FingerPrint", fingerPrint);
        params.put("DeviceFlag", AppConfig.appId);

        return params;
    }

    public ArrayList<AdInfo> getAds() {
        ArrayList<AdInfo> lists = new ArrayList<AdInfo>();
        // HashMap iteration order is unspecified, so the list need not follow the server's order.
        Iterator i = adsById.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            AdInfo info = (AdInfo) entry.getValue();
            lists.add(info);
        }

        return lists;
    }

    public void removeAd(AdInfo info) {
        // Removing an ad shrinks adsById, which can let fetchAdList request a new list on the next
        // refresh.
        if (adsById.get(info.getId()) != null) {
            adsById.remove(info.getId());
        }
    }
}
