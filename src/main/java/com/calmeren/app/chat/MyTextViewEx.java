/*
 * A TextView that renders face markup and animates it on its own thread. Both setters clear the
 * task vector and have FaceManager.parseFaceText turn the content into a span, passing the vector
 * in. run() then executes each entry as an AnimationTask every frameDelay ms while the window has
 * focus, and calls postInvalidate. stop() ends the loop and drops the vector.
 */
package com.calmeren.app.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Vector;

public class MyTextViewEx extends TextView implements Runnable {
	private final int frameDelay = 100;
	private Vector tasks;
	public volatile boolean running = true;

	private Hashtable styleCache;

	private Context context = null;

	public MyTextViewEx(Context context) {
		super(context);
		this.context = context;
		
		tasks = new Vector();
		styleCache = new Hashtable();
		// Only this one-argument constructor starts the animation thread; the XML constructor
		// below does not.
		new Thread(this).start();
	}

	public MyTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		 
		tasks = new Vector();
		styleCache = new Hashtable();
	}

	public void setColoredText(String content, String name, String role, String id) {
		if (tasks == null) {
			tasks = new Vector();
		}
		if (tasks.size() > 0) {
			tasks.clear();
		}
		// parseFaceText receives the cleared tasks vector, and afterwards run() executes whatever
		// it holds as AnimationTask objects.
		SpannableString span = FaceManager.getInstance().parseFaceText(context, content, styleCache, tasks);
		int mColor = 0xff7787a8;
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(mColor);
		// The offsets are taken from the raw string lengths and assume the content starts with
		// name, then role, then id. For example, name "Ann", role "VIP" and id "42" color 0–3 and
		// 6–8.
		span.setSpan(new ForegroundColorSpan(mColor), 0, name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (!TextUtils.isEmpty(id)) {
			span.setSpan(colorSpan, name.length() + role.length(), name.length()
					+ role.length() + id.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		setText(span);
	}

	public void setFaceText(String content) {
		if (tasks == null) {
			tasks = new Vector();
		}
		if (tasks.size() > 0) {
			tasks.clear();
		}
		SpannableString span = FaceManager.getInstance().parseFaceText(context, content, styleCache, tasks);
		setText(span);
	}

	/**
	 * run() 运行动画
	 */
	@Override
	public void run() {
		while (running) {
			Vector tasks = this.tasks;// stop() 可能随时置空
			if (tasks != null && super.hasWindowFocus()) {
				synchronized (tasks) {// 界面线程重设文字时先 clear, 等本轮结束
					for (int i = 0; i < tasks.size(); i++) {
						AnimationTask t = (AnimationTask) tasks.get(i);
						t.run();
					}
				}
				postInvalidate();
			}
			sleepBriefly();
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	private void sleepBriefly() {
		try {
			Thread.sleep(frameDelay);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

	/**
	 * The loop ends after its current sleep. A later setFaceText creates a fresh vector but does
	 * not restart the thread.
	 */
	public void stop() {
		running = false;
		if (tasks != null) {
			tasks.clear();
		}
		tasks = null;
	}
}
