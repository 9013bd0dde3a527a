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
        // Only messages whose what equals instanceCounter are handled; others are dropped.
        if (msg.what != com.melvito.app.fragment.HomeFragment.instanceCounter) {
            return;
        }
        // taskCount must be below the list size here. It cycles: with 3 notices it goes 0, 1, 2,
        // 0.
        if (fragment.noticeList != null && fragment.noticeList.size() > 0) {
            fragment.exchangeTicker.restoreAnimations();
            String s = (new StringBuilder(String.valueOf(
                    ((com.melvito.app.fragment.HomeFragment.Notice)fragment.noticeList.get(fragment.taskCount)).title)))
                    .append(fragment.res.getString(R.string.exchange_text)).append(
                            ((com.melvito.app.fragment.HomeFragment.Notice)fragment.noticeList.get(
                                    fragment.taskCount)).url).toString();
            fragment.exchangeTicker.setText(s);
            fragment.taskCount = fragment.taskCount + 1;
            if (fragment.taskCount >= fragment.noticeList.size()) {
                fragment.taskCount = 0;
            }
        }
    }
}
