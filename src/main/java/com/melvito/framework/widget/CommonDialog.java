/*
 * A fixed-style alert dialog built from values that chained setters store; the layout is inflated
 * and filled only in onCreate, so every setter except setHeight must run before show(). The
 * constructors size the window to five sixths of the narrower screen side, with wrapped height.
 * Confirm and cancel buttons appear only when a listener was given. Their click handlers, like the
 * close icon's, end in dismiss(), which first dispatches the cancel label to the events listener
 * and then closes the window.
 */
package com.melvito.framework.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.app.base.BaseAlertDialog;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.BitmapLoader;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.Events;

public class CommonDialog extends BaseAlertDialog {
	protected Context context;
	protected Resources resources;
	private int dialogWidth = 0, dialogHeight = 300;
	private CharSequence title = null;
	private CharSequence message = null, confirmText = null, cancelText = null;
	/**
	 * Package-visible so the button click handlers can call them; a null listener hides its
	 * button.
	 */
	DialogInterface.OnClickListener confirmListener = null, cancelListener = null;
	private Drawable confirmIcon, cancelIcon;
	private View customView = null;
	private Object data = null;
	FrameLayout confirmLayout;
	private boolean dismissable = true;
	private boolean closeVisible = true;
	private boolean lineVisible = true;
	private Context viewContext;
	
	/**
	 * Sent to the events listener on every dismiss, whichever control closed the dialog.
	 */
	private String cancelLabel = "Cancel";
	private LinearLayout titleLayout;
	private ImageView closeButton;
	private ImageView divider;
	private float messageTextSize;
	private Drawable iconDrawable;
	
	private Events.EmptyListener listener;
	
	public CommonDialog(Context context) {
		super(context, R.style.DialogTheme);
		try {
			this.context = context;
			resources = context.getResources();
			final Window window = getWindow();
			// Integer math multiplies before dividing: a 1080 by 1920 screen gives 1080 * 5 / 6 =
			// 900 pixels wide.
			dialogWidth = Math.min(AppConfig.deviceWidth, AppConfig.deviceHeight) * 5 / 6;
			dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = dialogWidth;
			lp.height = dialogHeight;
			window.setAttributes(lp);
			// Back key and outside touches cannot close it, so it closes through its controls or a
			// dismiss call.
			this.setCanceledOnTouchOutside(false);
			this.setCancelable(false);
			
		} catch (Exception ex) {
			// Construction errors are reported in a separate dialog instead of propagating.
			DialogUtils.showDialog(context, ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Lets the caller hide the close icon; unlike the other two constructors it does not call
	 * setCancelable(false) or setCanceledOnTouchOutside(false).
	 */
	public CommonDialog(Context context, boolean closeBtn) {
		super(context, R.style.DialogTheme);
		try {
			this.context = context;
			this.closeVisible = closeBtn;
			resources = context.getResources();
			final Window window = getWindow();
			dialogWidth = Math.min(AppConfig.deviceWidth, AppConfig.deviceHeight) * 5 / 6;
			
			dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = dialogWidth;
			lp.height = dialogHeight;
			window.setAttributes(lp);
		} catch (Exception ex) {
			DialogUtils.showDialog(context, ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Argument order is swapped relative to the previous constructor so the two boolean overloads
	 * can coexist; here the flag controls the divider line.
	 */
	public CommonDialog(boolean closeLine, Context context) {
		super(context, R.style.DialogTheme);
		try {
			this.context = context;
			this.lineVisible = closeLine;
			resources = context.getResources();
			final Window window = getWindow();
			dialogWidth = Math.min(AppConfig.deviceWidth, AppConfig.deviceHeight) * 5 / 6;
			dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = dialogWidth;
			lp.height = dialogHeight;
			window.setAttributes(lp);
			this.setCanceledOnTouchOutside(false);
			this.setCancelable(false);
		} catch (Exception ex) {
			DialogUtils.showDialog(context, ex.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Builds a fresh dispatcher on each call, registers the current listener and sends the result
	 * string through it.
	 */
	public void dispatchResult(String result) {
		Events events = new Events();
		Events.Dispatcher dispatcher = events.new Dispatcher();
		dispatcher.addListener(this.listener);
		dispatcher.dispatch(result);
	}	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Content is built here, after the setters have run, with the width and height chosen in
		// the constructor.
		addContentView(initDialog(context), new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
	}

	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void dismiss() {
		// The label is dispatched before the window closes, including when dismiss is reached
		// through the confirm, cancel or close handlers.
		dispatchResult(cancelLabel);
		try {
			super.dismiss();
		} catch (Exception ex) {		
		}
	}
	
	/**
	 * Turns the stored fields into the inflated view: each part is hidden when its value is
	 * missing, and click handlers go on the buttons and the close icon.
	 */
	private View initDialog(Context context) {
		this.viewContext = context;
		final View convertView = LayoutInflater.from(context).inflate(
				R.layout.fos_common_dialog, null);
		
		titleLayout = (LinearLayout) convertView.findViewById(R.id.fltitle);
		closeButton = (ImageView) convertView.findViewById(R.id.close);
		divider = (ImageView) convertView.findViewById(R.id.line);
		
		TextView textTitle = (TextView) convertView.findViewById(R.id.title);
		ImageView imgIcon=(ImageView)convertView.findViewById(R.id.icon);
		TextView textMessage = (TextView) convertView.findViewById(R.id.message);
		ScrollView scrollContent = (ScrollView) convertView.findViewById(R.id.scroll);
		LinearLayout layCommon = (LinearLayout) convertView.findViewById(R.id.common);
		confirmLayout = (FrameLayout)convertView.findViewById(R.id.l_confirm);
		FrameLayout cancelLayout = (FrameLayout)convertView.findViewById(R.id.l_cancle);
		TextView btnConfirm = (TextView)convertView.findViewById(R.id.confirm);
		ImageView imgConfirm=(ImageView)convertView.findViewById(R.id.imgecofirm);
		TextView btnCancel = (TextView)convertView.findViewById(R.id.cancle);
		ImageView imgCancel=(ImageView)convertView.findViewById(R.id.imgecancle);
		
		if (closeVisible) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
		
		if (lineVisible) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}
		
		// With neither title nor icon the header still shows, using the generic Tips string; an
		// icon alone suppresses that default text.
		if (TextUtils.isEmpty(title) && this.iconDrawable == null) {
			titleLayout.setVisibility(View.VISIBLE);
			textTitle.setText(context.getString(R.string.Tips));
		} else {
			if (!TextUtils.isEmpty(title)) {
				textTitle.setText(title);
			}
			if(this.iconDrawable!=null){
				imgIcon.setImageDrawable(this.iconDrawable);
			}
		}
		
		// A button is created only together with its listener, so the click handlers can call the
		// listener without a null check.
		if (this.confirmListener == null) {
			confirmLayout.setVisibility(View.GONE);
		} else {
			if(this.confirmIcon!=null){
				imgConfirm.setImageDrawable(this.confirmIcon);
			}
			btnConfirm.setText(confirmText);
			btnConfirm.setOnClickListener(new ConfirmButtonListener(this));
		}
		
		if (this.cancelListener == null) {
			cancelLayout.setVisibility(View.GONE);
		} else {
			if(this.cancelIcon!=null){
				imgCancel.setImageDrawable(this.cancelIcon);
			}
			btnCancel.setText(cancelText);
			btnCancel.setOnClickListener(new CancelButtonListener(this));
		}
		
		// A null or empty message hides the whole scroll area.
		if (TextUtils.isEmpty(message)) {
			scrollContent.setVisibility(View.GONE);
		} else {
			textMessage.setText(message);
		}

		// Zero means unset and keeps the layout's text size.
		if (this.messageTextSize != 0) {
			textMessage.setTextSize(this.messageTextSize);
		}
		
		// With a custom view the scroll area wraps to its content; without one the custom
		// container is hidden and the message gets a minimum height so short text still fills the
		// body.
		if (this.customView != null) {
			layCommon.addView(this.customView);
			scrollContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			layCommon.setVisibility(View.GONE);
			textMessage.setMinHeight(resources.getDimensionPixelSize(R.dimen.dialog_message_height));
		}
		
		this.closeButton.setOnClickListener(new CloseButtonListener(this));
		return convertView;
	}
	
	public CommonDialog setMessage(CharSequence msg) {
		message = msg;
		return this;
	}

	public CommonDialog setMessageRes(int id) {
		message = resources.getString(id);
		return this;
	}

	public CommonDialog setConfirmButton(String text, DialogInterface.OnClickListener clickListener) {
		this.confirmText = text;
		this.confirmListener = clickListener;
		return this;
	}

	public CommonDialog setCancelButton(String text, DialogInterface.OnClickListener clickListener) {
		this.cancelText = text;
		this.cancelListener = clickListener;
		return this;
	}
	
	/**
	 * Not chainable; zero keeps the layout's size.
	 */
	public void setMessageTextSize(float size) {
		this.messageTextSize = size;
	}
	

	public CommonDialog setDialogTitle(CharSequence ctitle) {
		this.title = ctitle;
		return this;
	}
	
	public CommonDialog setTitleRes(int id) {
		this.title = resources.getString(id);
		return this;
	}

	public CommonDialog setData(Object data) {
		this.data = data;
		return this;
	}

	public CommonDialog setCustomView(View customView) {
		this.customView = customView;
		return this;
	}
	public CommonDialog setIcons(Drawable confirmIcon,Drawable cancelIcon){
		this.confirmIcon=confirmIcon;
		this.cancelIcon=cancelIcon;
		return this;
	}
	/**
	 * Writes straight to the window, so unlike the other setters it also takes effect after
	 * show(); width is rewritten to keep the constructor's value.
	 */
	public CommonDialog setHeight(int height){
		getWindow().getAttributes().width = dialogWidth;
		getWindow().getAttributes().height=height;
		getWindow().setAttributes(getWindow().getAttributes());
		return this;
	}
	
	public CommonDialog setIconResource(int id){
		this.iconDrawable=BitmapLoader.getDrawable(context,id );
		return this;
	}
}
