package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.StringUtils;

/**
 * The chest button: a chest opened before (ErrorCode 1) is shared to earn more (ShareReceiver
 * hears the share); otherwise the reply is shown as on arrival.
 */
class TreasureCallback extends OpenTreasureCallback {

    TreasureCallback(AttendenceDetailActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(Object response, String url) {
        XmlDom dom = (XmlDom) response;
        if (StringUtils.parseIntOrZero(dom.text("ErrorCode")) == 1) {
            readTreasure(dom);
            activity.shareApp(activity);
        } else {
            super.onSuccess(response, url);
        }
    }
};
