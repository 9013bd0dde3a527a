package com.melvito.app.component;

import com.melvito.app.data.ContactInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.Events;

class WebBrowserCallback extends Events.EmptyListener {
    final WebBrowser browser;

    WebBrowserCallback(WebBrowser owner, Events e) {
        e.super();
        this.browser = owner;
    }

    @Override
    public void onEvent(Events.Event event) {
        super.onEvent(event);
        browser.updateNavButtons();

        ContactInfo contact = new ContactInfo();
        contact.setPhone(browser.adInfo.getSource());
        contact.setProvince(AppConfig.appId);
        contact.setAddress("FirstRun");
        contact.setCity(browser.adInfo.getType() + "");
        contact.setZipCode(browser.helper.getAppData().getUserId());
        contact.setSignature(browser.adInfo.getAppName());

        browser.helper.getStateManager().requestEarn(contact, true, null);
    }
}
