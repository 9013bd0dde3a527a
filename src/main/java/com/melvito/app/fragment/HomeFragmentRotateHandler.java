/*
 * On MSG_ROTATE_NOTICE, builds the ticker text from the notice at noticeIndex. The text is the
 * notice's title, then the exchange_text string resource, then its url, for example "A" +
 * exchange_text + "B". It then advances noticeIndex for the next message.
 */
package com.melvito.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.calmeren.R;

class HomeFragmentRotateHandler extends Handler {
    final HomeFragment fragment;

    HomeFragmentRotateHandler(HomeFragment homefragment) {
        super();
        fragment = homefragment;
    }

    public void handleMessage(Message msg) {
        // Only messages whose what equals MSG_ROTATE_NOTICE are handled; others are dropped.
        if (msg.what != HomeFragment.MSG_ROTATE_NOTICE) {
            return;
        }
        // noticeIndex must be below the list size here. It cycles: with 3 notices it goes 0, 1, 2,
        // 0.
        if (fragment.noticeList != null && fragment.noticeList.size() > 0) {
            fragment.exchangeTicker.restoreAnimations();
            // String.valueOf and append turn a null title or url into the text "null" rather than
            // throwing.
            String s = (new StringBuilder(String.valueOf(
                    ((HomeFragment.Notice)fragment.noticeList.get(fragment.noticeIndex)).title)))
                    .append(fragment.res.getString(R.string.exchange_text)).append(
                            ((HomeFragment.Notice)fragment.noticeList.get(
                                    fragment.noticeIndex)).url).toString();
            fragment.exchangeTicker.setText(s);
            // The index moves only after the text is shown, so each message displays the next
            // notice in turn.
            fragment.noticeIndex = fragment.noticeIndex + 1;
            if (fragment.noticeIndex >= fragment.noticeList.size()) {
                fragment.noticeIndex = 0;
            }
        }
    }
}
