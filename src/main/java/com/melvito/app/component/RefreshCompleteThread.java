package com.melvito.app.component;

/**
 * The Class RefreshCompleteThread.
 */
class RefreshCompleteThread extends Thread {

    /** The listener. */
    final NotifyRefreshListener listener;

    /**
     * Instantiates a new refresh complete thread.
     * 
     * @param notifyRefreshListener
     *            the notify refresh listener
     */
    RefreshCompleteThread(NotifyRefreshListener notifyRefreshListener) {
        super();
        this.listener = notifyRefreshListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        try {
            Thread.sleep(300);
            listener.owner.handler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
