package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

/**
 * The chest opened on arrival (EverydayAttendenceActivity's button asked for it): ErrorCode 0 when
 * this call opened it, 1 when it was opened before. Keeps what it held, shows the server's
 * message, lights the chest up when it was opened now, and asks for the award's state.
 */
class OpenTreasureCallback implements NetworkUtils.ResponseListener {

    final AttendenceDetailActivity activity;

    OpenTreasureCallback(AttendenceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response, String url) {
        XmlDom dom = (XmlDom) response;
        if (readTreasure(dom) == 0) {
            activity.backgroundImage.setImageResource(activity.backgroundRes);
        }
        String message = dom.text("Message");
        if (!StringUtils.isBlank(message)) {
            ToastUtils.showShort(message);
        }
        activity.requestAwardStatus();
    }

    /** TreasureType ("4" once opened) and the Ad to share go to the activity; returns ErrorCode. */
    int readTreasure(XmlDom dom) {
        activity.treasureType = StringUtils.nullToEmpty(dom.text("TreasureType"));
        XmlDom ad = dom.tag("Ad");
        if (ad != null) {
            AdInfo info = new AdInfo();
            info.setId(StringUtils.nullToEmpty(ad.text("ID")));
            info.setTitle(StringUtils.nullToEmpty(ad.text("Name")));
            info.setBrief(StringUtils.nullToEmpty(ad.text("Brief")));
            info.setUrl(StringUtils.nullToEmpty(ad.text("Url")));
            info.setIconUrl(StringUtils.nullToEmpty(ad.text("Iconurl")));
            activity.adInfo = info;
        }
        return StringUtils.parseIntOrZero(dom.text("ErrorCode"));
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onFinish(String url) {
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
    }
};
