/*
 * An EditText that can also run as an animation loop. Nothing in this class starts a thread.
 * Whoever runs it gets a pass every 100 ms while the window has focus, and each pass runs every
 * AnimationTask in runnables and then calls postInvalidate from that thread. An interrupted sleep
 * is printed and the loop goes on.
 */
package com.calmeren.app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Hashtable;
import java.util.Vector;

public class MyEditTextEx extends EditText implements Runnable {
	private Vector runnables = new Vector();
	private Hashtable keyedTasks = new Hashtable();

	private boolean running = true;
	private Context context = null;

	public MyEditTextEx(Context context) {
		super(context);
		this.context = context;
	}

	public MyEditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * run() 运行动画
	 */
	@Override
	public void run() {
		while (running) {
			if (super.hasWindowFocus()) {
				for (int i = 0; i < runnables.size(); i++) {
					AnimationTask t = (AnimationTask) runnables.get(i);
					t.run();
				}
				postInvalidate();
			}
			sleepBriefly();
		}
	}

	private void sleepBriefly() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

}
