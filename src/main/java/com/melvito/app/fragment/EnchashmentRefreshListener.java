/*
 * For either pull gesture, sets the fragment's shared useCache flag from current connectivity. It
 * then reloads the goods list with that flag.
 */
package com.melvito.app.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melvito.framework.util.NetworkUtils;

class EnchashmentRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final EnchashmentFragment fragment;

    EnchashmentRefreshListener(EnchashmentFragment enchashmentfragment) {
        super();
        fragment = enchashmentfragment;
    }

    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
        // useCache is true only with no connection. Both pull directions then pass true as
        // the second argument.
        if (NetworkUtils.hasAnyConnection(fragment.appContext))
            fragment.useCache = false;
        else
            fragment.useCache = true;
        // useCache is stored on the fragment before the call, so its value remains for any later
        // reader of the field.
        fragment.loadGoodsList(fragment.useCache, true);
    }

    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
        if (NetworkUtils.hasAnyConnection(fragment.appContext))
            fragment.useCache = false;
        else
            fragment.useCache = true;
        // This repeats the pull-down steps exactly, so both gestures trigger the same reload.
        fragment.loadGoodsList(fragment.useCache, true);
    }
}
