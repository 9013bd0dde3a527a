package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;

/**
 * The Class NewUserTaskCallback.
 */
class NewUserTaskCallback implements NetworkUtils.ResponseListener {

    /** The owner. */
    final NewUserTask owner;

    /**
     * Instantiates a new new user task callback.
     * 
     * @param newUserTask
     *            the new user task
     */
    NewUserTaskCallback(NewUserTask newUserTask) {
        this.owner = newUserTask;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onSuccess
     * (java.lang.Object, java.lang.String)
     */
    @Override
    public void onSuccess(Object object, String url) {
        onTasksLoaded((XmlDom) object, url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onError(com
     * .melvito.framework.util.NetworkUtils.ErrorType, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onStart(java
     * .lang.String)
     */
    @Override
    public void onStart(String url) {
        owner.showProgressMessage(owner.getString(R.string.loading));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onFinish(
     * java.lang.String)
     */
    @Override
    public void onFinish(String url) {
        owner.dismissProgress();
        owner.scrollView.onRefreshComplete();
    }

    /**
     * On tasks loaded.
     * 
     * @param dom
     *            the dom
     * @param url
     *            the url
     */
    public void onTasksLoaded(XmlDom dom, String url) {
        owner.parseTasks(dom);
        owner.adapter.refresh();
        owner.incomeView.setText(owner.totalMoney + "");
    }
}
