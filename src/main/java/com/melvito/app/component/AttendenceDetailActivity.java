/*
 * Runs the check-in treasure detail screen. onCreate registers a share broadcast receiver and asks
 * the server for the user's task info. applyTaskInfo takes a task-info XML result and fills a
 * TaskInfo. It stores the open time, collects the change records and starts a ticker timer. For a
 * task with a type, it also fills the descriptions and sends the open-treasure request. Tapping
 * the open button sends the open-treasure request again, behind a confirm dialog in one case. The
 * ticker runs only between onResume and onPause, and onDestroy drops the receiver and pending
 * handler messages. shareApp builds a one-key share from adInfo, and requestEarnShare reports a
 * share earning.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.ChangeRecord;
import com.melvito.app.data.TaskInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.app.view.AutoTextView;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.AssetCopier;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.ConfigStore;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AttendenceDetailActivity extends Activity implements View.OnClickListener {
    private BroadcastReceiver shareReceiver;
    private IntentFilter receiverFilter;
    TextView openTreasureButton;

    String treasureType;
    TaskInfo taskInfo;
    AdInfo adInfo;
    private TextView descriptionOne;
    private TextView descriptionTwo;
    private ImageView treasureImage;
    ImageView backgroundImage;
    ArrayList changeList;
    Handler handler;
    /**
     * These are the message codes for handler. applyTaskInfo sends MSG_SHOW_CHANGES once the task
     * has a type, and onDestroy removes pending messages of both codes.
     */
    static int MSG_ROTATE_CHANGES = 0;
    static int MSG_SHOW_CHANGES = 10;

    /**
     * Holds the ChangeRecord items. applyTaskInfo clears and refills it only when the response has
     * Change tags, so a response without them keeps the previous records.
     */
    private ArrayList changeItems = new ArrayList();
    StringBuilder textBuffer = new StringBuilder();

    AutoTextView ruleTextView;
    Map params = new HashMap();

    /**
     * startTicker stops any existing timer before creating a new one, so at most one of these
     * timers is live at a time.
     */
    private Timer timer;

    private TimerTask timerTask;
    /**
     * Assigned in onResume. onClick, requestAwardStatus and buildEarnParams read it, so they rely
     * on the activity having resumed.
     */
    private UserInfo user;
    /**
     * Start position in changeList for buildChangeText, which resets it to 0 once it reaches the
     * list size but never advances it itself.
     */
    int changeIndex;
    int backgroundRes;

    /**
     * The receiver, filter and handler are built here with this activity, so they already exist
     * when onCreate registers the receiver.
     */
    public AttendenceDetailActivity() {
        super();
        shareReceiver = new ShareReceiver(this);
        receiverFilter = new IntentFilter();
        handler = new AttendenceHandler(this);
    }

    /**
     * Adds the msg_success_share action to the filter and registers the receiver with it; onCreate
     * calls this before the views are bound.
     */
    public void registerShareReceiver() {
        receiverFilter.addAction("msg_success_share");
        registerReceiver(shareReceiver, receiverFilter);
    }

    /**
     * Any exception from unregistering, such as an IllegalArgumentException when the receiver is
     * not registered, is swallowed so onDestroy can continue.
     */
    public void unregisterShareReceiver() {
        try {
            unregisterReceiver(shareReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        unregisterShareReceiver();
        // Removes queued messages of both codes so the handler handles none of them after the
        // activity is destroyed.
        handler.removeMessages(MSG_ROTATE_CHANGES);
        handler.removeMessages(MSG_SHOW_CHANGES);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendence_detail);
        registerShareReceiver();

        initViews();
    }

    private void requestTaskInfo() {

        // The user id is signed with UserInfo.signWithSalt and sent as FingerPrint alongside the
        // plain id as UserName.
        UserInfo user = AppState.getInstance(this).getAppData();
        Map params = new HashMap();
        params.put("FingerPrint", UserInfo.signWithSalt(user.getUserId()));
        params.put("UserName", user.getUserId());
        NetworkUtils.fetchWithRetry(AttendenceDetailActivity.this, AppConfig.taskInfoUrl, params, XmlDom.class, true, false, new TaskInfoCallback(this));

    }

    /**
     * Reuses taskInfo when it exists. Each missing element becomes an empty string through
     * nullToEmpty, so the getters read later are never null.
     */
    void applyTaskInfo(XmlDom result) {
        if (taskInfo == null) {
            taskInfo = new TaskInfo();
        }

        List changeTags;
        taskInfo.setType(StringUtils.nullToEmpty(result.text("Type")));
        taskInfo.setTitle(StringUtils.nullToEmpty(result.text("Title")));
        taskInfo.setMoney(StringUtils.nullToEmpty(result.text("Money")));

        taskInfo.setDescribe(StringUtils.nullToEmpty(result.text("Describe")));

        taskInfo.setStatus(StringUtils.nullToEmpty(result.text("Status")));
        taskInfo.setOpenTime(StringUtils.nullToEmpty(result.text("OpenTime")));

        // The open time is saved under the date_open key of ConfigStore even when it is empty.
        ConfigStore.put(AttendenceDetailActivity.this, "date_open", taskInfo.getOpenTime());
        changeTags = result.tags("Change");
        if (changeTags != null && changeTags.size() > 0) {
            changeItems.clear();
            for (int i = 0; i < changeTags.size(); i++) {
                XmlDom changeXml = (XmlDom) changeTags.get(i);
                ChangeRecord changeRecord = new ChangeRecord();
                changeRecord.setUserName(StringUtils.nullToEmpty(changeXml.text("UserName")));
                changeRecord.setTaskMoney(StringUtils.nullToEmpty(changeXml.text("TaskMoney")));

                changeItems.add(changeRecord);

            }
        }
        // changeList is read back from taskInfo after the changes are set. When it has records,
        // the ticker starts at once, and starting it again replaces the earlier timer.
        taskInfo.setChanges(changeItems);
        changeList = taskInfo.getChanges();
        if (changeList != null && changeList.size() > 0) {

            startTicker();
        }
        // The rest of the screen is filled only when Type is not blank; a blank Type leaves the
        // descriptions and image unchanged and sends no open-treasure request.
        if (!StringUtils.isBlank(taskInfo.getType())) {
            descriptionOne.setText(String.format(getString(R.string.task_description), taskInfo.getMoney()));
            // The reward line uses Title, passed through formatTwoDecimals with profit_rmb
            // appended, while Money goes into the first description.
            descriptionTwo.setText(String.format(getString(R.string.task_reward),
                    SystemUtils.formatTwoDecimals(taskInfo.getTitle()) + getString(R.string.profit_rmb)));
            requestOpenTreasure();

            // Type "0" picks the img_bx02 image and every other non-blank type picks img_bx.
            if (taskInfo.getType().equals("0")) {
                treasureImage.setImageResource(R.drawable.img_bx02);
            } else {
                treasureImage.setImageResource(R.drawable.img_bx);
            }
            ruleTextView = (AutoTextView) findViewById(R.id.textView_rule);
            handler.sendEmptyMessage(MSG_SHOW_CHANGES);
        }
    }

    /**
     * Binds the views and the click listener, sets the default background resource, and only then
     * sends the task-info request, so the views exist before any result is applied.
     */
    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.imageView1);
        treasureImage = (ImageView) findViewById(R.id.imageView);
        descriptionOne = (TextView) findViewById(R.id.description_one);
        descriptionTwo = (TextView) findViewById(R.id.description_two);
        openTreasureButton = (TextView) findViewById(R.id.open_treasure);
        openTreasureButton.setOnClickListener(this);
        backgroundRes = R.drawable.gs_bkg_d_01;
        requestTaskInfo();
    }

    private void requestOpenTreasure() {


        NetworkUtils.fetchWithRetry(AttendenceDetailActivity.this, AppConfig.openTreasureUrl, buildOpenTreasureParams(), XmlDom.class, true, false,
                new OpenTreasureCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (changeList != null && changeList.size() > 0) {
            startTicker();
        }
        user = AppState.getInstance(this).getAppData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds a fresh map on each call from the current AppState user: the signed FingerPrint, the
     * UserName and DeviceFlag from AppConfig.appId.
     */
    private Map buildOpenTreasureParams() {
        UserInfo user = AppState.getInstance(this).getAppData();
        Map params = new HashMap();
        params.put("FingerPrint", UserInfo.signWithSalt(user.getUserId()));
        params.put("UserName", user.getUserId());
        params.put("DeviceFlag", AppConfig.appId);

        return params;
    }


    final StringBuilder buildChangeText() {
        StringBuilder builder = new StringBuilder();
        if (changeIndex >= changeList.size()) {
            changeIndex = 0;
        }
        // 每次最多显示三条记录
        int count;
        if (changeIndex + 3 >= changeList.size())
            count = changeList.size();
        else
            count = changeIndex + 3;
        for (int i = changeIndex; i < count; i++) {
            builder.append(((ChangeRecord) changeList.get(i)).getUserName() + String.format(getString(R.string.open_chest_tips),
                    SystemUtils.formatTwoDecimals(((ChangeRecord) changeList.get(i)).getTaskMoney())));
            builder.append("\n\n");
        }
        return builder;
    }

    @Override
    public void onClick(View v) {
        // Only the open_treasure view is handled; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.open_treasure:

                // A type "5" task where treasureType is not "4" takes the first branch, and a null
                // treasureType counts as not "4". There, a blank user.alipay shows a confirm
                // dialog instead of sending anything. In every other case the same open-treasure
                // request goes out with TreasureCallback.
                if ((taskInfo != null && taskInfo.getType().equals("5") && (!"4".equals(treasureType)))) {

                    // user is the field assigned in onResume, not a fresh AppState lookup.
                    if (StringUtils.isBlank(user.alipay)) {
                        //跳转到确认框
                        CommonDialog cdl = new CommonDialog(this);
                        cdl.setMessage(getString(R.string.entitygoods_tips));
                        cdl.setConfirmButton(getString(R.string.Confirm), new ConfirmCallback(this));
                        cdl.setCancelButton(getString(R.string.Cancel), new CancelCallback(this));
                        cdl.show();
                    } else {
                        NetworkUtils.fetchWithRetry(AttendenceDetailActivity.this, AppConfig.openTreasureUrl, buildOpenTreasureParams(), XmlDom.class, true, false,
                                new TreasureCallback(this));
                    }


                } else {


                    NetworkUtils.fetchWithRetry(AttendenceDetailActivity.this, AppConfig.openTreasureUrl, buildOpenTreasureParams(), XmlDom.class, true, false,
                            new TreasureCallback(this));

                }
                break;

        }
    }

    /**
     * Replaces any running timer, then schedules a new TickerTask to run first after 3 seconds and
     * every 3 seconds after that. The task runs on the Timer's own background thread, not the UI
     * thread.
     */
    private void startTicker() {
        if (timer != null) {
            stopTicker();
        }
        timerTask = new TickerTask(this);
        timer = new Timer();

        timer.schedule(timerTask, 3 * 1000, 3 * 1000);

    }

    /**
     * Cancels the task and the timer and nulls both fields. A cancelled Timer cannot be scheduled
     * again, so startTicker always builds new ones.
     */
    private void stopTicker() {

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        // Pairs with the restart in onResume, so the ticker only runs while the activity is in the
        // foreground.
        stopTicker();
        super.onPause();
    }

    /**
     * Signs the id of the user field set in onResume; the reply goes to AwardStatusCallback.
     */
    final void requestAwardStatus() {

        Map params = new HashMap();
        params.put("FingerPrint", UserInfo.signWithSalt(user.getUserId()));
        params.put("UserName", user.getUserId());
        NetworkUtils.fetchWithRetry(this, AppConfig.awardStatusUrl, params, XmlDom.class, true, false, new AwardStatusCallback(this));

    }

    /**
     * Posts the share earning built by buildEarnParams to the Earn endpoint; the reply goes to
     * ShareRequestCallback.
     */
    final void requestEarnShare() {
        Map params = buildEarnParams();
        NetworkUtils.fetchWithRetry(AttendenceDetailActivity.this, "http://www.lockscreen-api.example/api/Earn.aspx", params, XmlDom.class, true, false,
                new ShareRequestCallback(this));
    }

    /**
     * Needs both adInfo and user set. A share is reported with EarnMoney 0 and EarnFlag Share,
     * together with the ad id and title, the app channel and the signed user name.
     */
    private Map buildEarnParams() {
        Map params = new HashMap();
        params.put("EarnMoney", 0);
        params.put("EarnFlag", "Share");
        params.put("AdId", adInfo.getId());
        params.put("DeviceFlag", AppConfig.appId);
        params.put("UserName", user.getUserId());
        params.put("AdName", adInfo.getTitle());
        params.put("Channel", LockApplication.channel);
        params.put("FingerPrint", UserInfo.signWithSalt(user.getUserId()));

        return params;
    }

    /**
     * Reads adInfo throughout. Any exception while preparing or showing the share is caught and
     * dropped, including one from a null adInfo, so in that case no share sheet appears.
     */
    public void shareApp(Context context) {

        try {
            ShareSDK.initSDK(context);

            //create folder for store temp file
            String folderString = FileUtils.getSdCardPath() + "/.CalmeRen/Appfile/";
            File folder = new File(folderString);
            // mkdirs runs only when the path is neither an existing file nor a directory, and it
            // also creates missing parent folders.
            if (!folder.exists() && !folder.isDirectory()) {
                folder.mkdirs();
            }
            // Copies the bundled appicon.png into that folder so setImagePath below points at a
            // local file, while setImageUrl also supplies the ad's remote icon.
            AssetCopier.copyAssets(context, "appicon.png", folderString);

            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // The ad brief serves as both the share text and the comment, and the ad url serves as
            // the title url, the url and the site url.
            String desString = adInfo.getBrief();
            oks.setTitle(adInfo.getTitle());

            oks.setTitleUrl(adInfo.getUrl());
            oks.setText(desString);
            oks.setImagePath(folderString + "appicon.png");
            String iconUrl = adInfo.getIconUrl();
            oks.setImageUrl(iconUrl);
            oks.setUrl(adInfo.getUrl());
            oks.setComment(desString);
            oks.setSite(context.getString(R.string.app_name));
            oks.setSiteUrl(adInfo.getUrl());

            // The callback receives the same brief text so it can adjust the content for each
            // platform.
            oks.setShareContentCustomizeCallback(new ShareContentCallback(desString, this));


            oks.show(context);
        } catch (Exception e) {

        }
    }

}
