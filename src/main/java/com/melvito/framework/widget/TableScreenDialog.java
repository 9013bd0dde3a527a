/*
 * Dialog that offers up to three ads as checkbox rows, with a tip built from sizeText and a go
 * button. onCreate inflates the layout, binds the views and fills in the tip and the row titles
 * from ads. Clicking a row flips its entry in checkStates, and the go button requires at least one
 * true entry before submit runs. With autoDownload, submit checks the network and hands the
 * checked ads to a shared Downloader through startDownloads; otherwise it opens
 * RecordApplicationActivity. Every dismiss stores auto_flag_download as true.
 */
package com.melvito.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeren.R;

import com.melvito.app.component.RecordApplicationActivity;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.ConfigStore;
import com.melvito.framework.util.FormatUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

import java.util.ArrayList;

public class TableScreenDialog extends Dialog implements View.OnClickListener {
	private Button goButton;
	private ImageView closeButton;
	private LinearLayout checkboxOneLayout;
	private LinearLayout checkboxTwoLayout;
	private LinearLayout checkboxThreeLayout;
	private ImageView checkboxOne;
	private ImageView checkboxTwo;
	private ImageView checkboxThree;
	private TextView tipView;
	private TextView checkboxTextOne;
	private TextView checkboxTextTwo;
	private TextView checkboxTextThree;
	/**
	 * context, sizeText and ads are set only by the five-argument constructor; initViews, dismiss
	 * and submit all read them.
	 */
	private Context context;
	private boolean autoDownload = true;
	private boolean optionTwoEnabled = true;
	private boolean optionThreeEnabled = true;
	private boolean optionFourEnabled = true;
	/**
	 * Indices 0 to 2 match both the three checkbox rows and ads 0 to 2; every row starts checked.
	 */
	private boolean[] checkStates = { true, true, true };
	private String sizeText;
	private ArrayList ads;
	/**
	 * Created by the first checked ad in startDownloads and reused for the rest, including on
	 * later calls.
	 */
	private Downloader downloadTask;

	public TableScreenDialog(Context context, AttributeSet attrs,
			int defStyle) {
		super(context);
	}

	public TableScreenDialog(Context context, AttributeSet attrs) {
		super(context);
	}

	public TableScreenDialog(Context context, int theme,
			boolean autoDownload, String sizeText, ArrayList ads) {
		super(context, theme);
		this.autoDownload = autoDownload;
		this.context = context;
		this.sizeText = sizeText;
		this.ads = ads;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_screen);
		initViews();
	}

	private void initViews() {
		tipView = (TextView) findViewById(R.id.table_screen_tip);
		closeButton = (ImageView) findViewById(R.id.close_button);
		goButton = (Button) findViewById(R.id.table_screen_go);
		checkboxOneLayout = (LinearLayout) findViewById(R.id.linearlayout_checkbox_one);
		checkboxTwoLayout = (LinearLayout) findViewById(R.id.linearlayout_checkbox_two);
		checkboxThreeLayout = (LinearLayout) findViewById(R.id.linearlayout_checkbox_three);
		checkboxOne = (ImageView) findViewById(R.id.one_checkbox);
		checkboxTwo = (ImageView) findViewById(R.id.two_checkbox);
		checkboxThree = (ImageView) findViewById(R.id.three_checkbox);
		checkboxTextOne = (TextView) findViewById(R.id.checkbox_text_one);
		checkboxTextTwo = (TextView) findViewById(R.id.checkbox_text_two);
		checkboxTextThree = (TextView) findViewById(R.id.checkbox_text_three);

		goButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		checkboxOneLayout.setOnClickListener(this);
		checkboxTwoLayout.setOnClickListener(this);
		checkboxThreeLayout.setOnClickListener(this);
		// Sizes up to 10 get the ten_less text filled with 1000 minus the number, so a number of 8
		// gives "992"; Integer.parseInt needs getNumber to return a whole-number string. Larger
		// sizes get ten_more with the number as is.
		if (StringUtils.parseFloatOrZero(sizeText) <= 10) {
			tipView.setText(String.format(context.getString(R.string.ten_less),
					1000 - Integer.parseInt(FormatUtils.getNumber(sizeText)) + ""));
		} else {
			tipView.setText(String.format(context.getString(R.string.ten_more),
					FormatUtils.getNumber(sizeText)));
		}
		// Runs last because it writes to the row views bound above.
		updateCheckboxes();
	}

	private void updateCheckboxes() {
		// With no ads, the rows keep the visibility set in the layout.
		if (ads == null || ads.size() <= 0) {
			return;
		}
		// The visible rows match the ad count, capped at three: one ad shows row one, two show
		// rows one and two, and three or more show all three; ads past index 2 get no row.
		if (ads.size() == 1) {
			checkboxOneLayout.setVisibility(View.VISIBLE);
			checkboxTwoLayout.setVisibility(View.GONE);
			checkboxThreeLayout.setVisibility(View.GONE);
			checkboxTextOne.setText(((AdInfo)ads.get(0)).getTitle());
		} else if (ads.size() == 2) {
			checkboxOneLayout.setVisibility(View.VISIBLE);
			checkboxTwoLayout.setVisibility(View.VISIBLE);
			checkboxThreeLayout.setVisibility(View.GONE);
			checkboxTextOne.setText(((AdInfo)ads.get(0)).getTitle());
			checkboxTextTwo.setText(((AdInfo)ads.get(1)).getTitle());
		} else if (ads.size() > 2) {
			checkboxOneLayout.setVisibility(View.VISIBLE);
			checkboxTwoLayout.setVisibility(View.VISIBLE);
			checkboxThreeLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < ads.size(); ++i) {
				if (i == 0) {
					checkboxTextOne.setText(((AdInfo)ads.get(0)).getTitle());
				} else if (i == 1) {
					checkboxTextTwo.setText(((AdInfo)ads.get(1)).getTitle());
				} else if (i == 2) {
					checkboxTextThree.setText(((AdInfo)ads.get(2)).getTitle());
				}
			}
		}
	}

	@Override
	public void dismiss() {
		// Written on every dismissal, whether from the close button, after go, or at the end of
		// the autoDownload branch of submit.
		ConfigStore.putBoolean(context, "auto_flag_download", true);
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_button) {
			dismiss();
		} else {
			if (v.getId() == R.id.table_screen_go) {
				boolean checked = false;
				// checked ends true as soon as any of the three entries is true.
				for (int i = 0; i < checkStates.length; ++i) {
					if (checkStates[i]) {
						checked = checkStates[i];
						break;
					}
				}
				if (checked) {
					submit();
					dismiss();
				} else {
					ToastUtils.showShort(R.string.at_last_one_seleted);
				}
			} else if (v.getId() == R.id.linearlayout_checkbox_one) {
				// The whole row layout takes the click; the flag is inverted and the icon follows
				// the new state.
				checkStates[0] = (checkStates[0] ? false : true);
				if (checkStates[0]) {
					checkboxOne.setImageResource(R.drawable.checkbox_checked);
				} else {
					checkboxOne.setImageResource(R.drawable.checkbox_unchecked);
				}
			} else if (v.getId() == R.id.linearlayout_checkbox_two) {
				checkStates[1] = (checkStates[1] ? false : true);
				if (checkStates[1]) {
					checkboxTwo.setImageResource(R.drawable.checkbox_checked);
				} else {
					checkboxTwo.setImageResource(R.drawable.checkbox_unchecked);
				}
			} else if (v.getId() == R.id.linearlayout_checkbox_three) {
				checkStates[2] = (checkStates[2] ? false : true);
				if (checkStates[2]) {
					checkboxThree.setImageResource(R.drawable.checkbox_checked);
				} else {
					checkboxThree.setImageResource(R.drawable.checkbox_unchecked);
				}
			}
		}
	}

	private void submit() {
		Intent intent = new Intent();
		if (autoDownload) {
			boolean checked = false;
			for (int i = 0; i < checkStates.length; ++i) {
				if (checkStates[i]) {
					checked = true;
					break;
				}
			}
			// Without ads or a checked entry nothing downloads, and the dialog is still dismissed
			// below.
			if ((ads != null) && (ads.size() > 0) && (checked)) {
				// When isWifiConnected is false and hasAnyConnection is true, the user confirms
				// first: Confirm calls startDownloads and Cancel does nothing. On Wi-Fi, downloads
				// start at once; otherwise a network-error toast shows.
				if (
					(!NetworkUtils.isWifiConnected(context))
					&& (NetworkUtils.hasAnyConnection(context))
					) {
					CommonDialog dialog = new CommonDialog(context, true);
					dialog.setTitleRes(R.string.Tips);
					dialog
							.setMessageRes(R.string.no_wifi)
							.setConfirmButton(context.getString(R.string.Confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d, int which) {
											startDownloads();
										}

									})
							.setCancelButton(context.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d, int which) {
										}

									})
							.show();
				} else {
					if (NetworkUtils.isWifiConnected(context)) {
						startDownloads();
					} else {
						ToastUtils.showShort(R.string.comm_error_network);
					}
				}
			}
			dismiss();
		} else {
			// Without autoDownload, the dialog stays open while RecordApplicationActivity starts.
			intent.setClass(context, RecordApplicationActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * The index cap limits the loop to the first three ads, matching checkStates' length, so
	 * checkStates[i] stays in bounds. The first checked ad creates the Downloader and later ones
	 * are added to it.
	 */
	final void startDownloads() {
		int index = 0;
		if ((ads != null) && (ads.size() > 0)) {
			// Example: with checkStates {false, true, true} and five ads, ad 0 is skipped, ad 1
			// builds the Downloader, and ad 2 goes through checkNetworkAndDownload. Index then
			// reaching 3 ends the loop.
			for (int i = 0; i < ads.size() && index<=2; ++i) {
				index++;
				if ((downloadTask == null) && (checkStates[i])) {
					downloadTask = new Downloader(context,
							(AdInfo) ads.get(i), null);
					((AdInfo) ads.get(i))
							.setButtonText(context.getString(R.string.comm_btn_downloading));
				} else if ((downloadTask != null) && (checkStates[i])) {

					downloadTask
							.checkNetworkAndDownload(context, (AdInfo) ads.get(i), null);
					((AdInfo) ads.get(i))
							.setButtonText(context.getString(R.string.comm_btn_downloading));
				}
			}
		}
	}
}
