/*
 * Fragment base that stores the host activity, its application context, resources, an inflater and
 * the child fragment manager in onCreate, and creates an AQuery over the fragment's view in
 * onViewCreated. aq is therefore null until a view exists. Empty hooks let subclasses react to
 * showing, hiding, user data refreshes and clearing, and checkLogin reads the login state from
 * AppState.
 */
package com.melvito.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.melvito.app.ads.AppState;
import com.melvito.app.component.LoginActivity;
import com.melvito.framework.util.ActionLauncher;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {
    public AQuery aq;
    public Activity activity;
    public Context appContext;
    public Resources resources;
    protected FragmentManager childFragmentManager;
    protected LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        activity = getActivity();
        inflater = LayoutInflater.from(activity);
        resources = appContext.getResources();
        childFragmentManager = getChildFragmentManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        aq = new AQuery(view);
        super.onViewCreated(view, savedInstanceState);
    }


    public void onShow(){

    }

    public void onHide(){

    }

    public void onUserDataRefresh() {
    }

    // Opens the login screen when the user is not logged in and login is required
    protected boolean checkLogin(boolean needLogin){
        // The login screen opens only when the user is logged out and needLogin is true; the login
        // state is returned either way.
        boolean islogin= AppState.getInstance(appContext).getAppData().isValid();
        if(!islogin && needLogin){
            ActionLauncher.launch(activity, LoginActivity.class);
        }
        return islogin;
    }

    public void onCleared(){

    }
}
