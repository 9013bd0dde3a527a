/*
 * Event listener for the web browser screen. On each event it refreshes the navigation buttons,
 * then builds a ContactInfo for the current ad. The ContactInfo is tagged FirstRun and carries the
 * device app id and user id. It is then sent as an earn request through the state manager.
 */
package com.melvito.app.component;

import com.melvito.app.data.ContactInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.Events;

class WebBrowserCallback extends Events.EmptyListener {
    final WebBrowser browser;

    WebBrowserCallback(WebBrowser owner, Events e) {
        // Qualified super call, needed because EmptyListener is an inner class that must be bound
        // to an enclosing Events instance.
        e.super();
        this.browser = owner;
    }

    @Override
    public void onEvent(Events.Event event) {
        super.onEvent(event);
        browser.updateNavButtons();

        ContactInfo contact = new ContactInfo();
        contact.setAdId(browser.adInfo.getPackageName());
        contact.setDeviceFlag(AppConfig.appId);
        contact.setEarnFlag("FirstRun");
        // The ad type is sent as the earn money value, converted to a string.
        contact.setEarnMoney(browser.adInfo.getType() + "");
        contact.setUserName(browser.helper.getAppData().getUserId());
        contact.setAdName(browser.adInfo.getPreviewFile2());

        browser.helper.getStateManager().requestEarn(contact, true, null);
    }
}
