/*
 * Supplies ChatFragment's list with one row per ChatMessage from the list given to it, reusing
 * recycled row views. getView fills the time header, puts the bubble left or right and colours it
 * by message type, and shows a status label only on a sent message that is not yet STATUS_SENT. A
 * click on a failed message's label passes the row position to the listener, which does the
 * resend.
 */
package com.calmeren.app.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeren.R;

import java.util.List;

/**
 * ChatFragment's rows: the time header when the message shows one, the text with its faces, and
 * for a sent message its state; a failed one is resent by a click on that state.
 */
public class ChatMessageAdapter extends BaseAdapter {

	/** Told when the user asks to resend the message at a row. */
	public interface ChatAdapterListener {
		void resendMessageAt(int position);
	}

	/** ChatFragment.TYPE_OTHER */
	private static final int TYPE_OTHER = 2;

	private Context context;
	/**
	 * Kept as given, not copied, so rows reflect the owner's list.
	 */
	private List<ChatMessage> messages;
	private ChatAdapterListener listener;

	public ChatMessageAdapter(Context context, List<ChatMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	public void setListener(ChatAdapterListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are not called for it.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when messages are inserted above.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled convertView keeps whatever the last message set on it, which is why every
			// field below is set again on each call.
			view = LayoutInflater.from(context).inflate(R.layout.chat_message_item, null);
		}
		ChatMessage message = messages.get(position);
		TextView timeView = (TextView) view.findViewById(R.id.tv_sendtime);
		timeView.setText(message.getTime());
		timeView.setVisibility(message.isShowTime() ? View.VISIBLE : View.GONE);

		LinearLayout row = (LinearLayout) view.findViewById(R.id.ll_chat_row);
		// Only TYPE_OTHER goes left; any other type is drawn as a sent message on the right.
		row.setGravity(message.getType() == TYPE_OTHER ? Gravity.LEFT : Gravity.RIGHT);
		MyTextViewEx contentView = (MyTextViewEx) view.findViewById(R.id.tv_chatcontent);
		contentView.setFaceText(message.getContent());
		contentView.setBackgroundResource(message.getType() == TYPE_OTHER ? R.color.chat_bubble_other : R.color.chat_bubble_self);

		TextView statusView = (TextView) view.findViewById(R.id.tv_status);
		// Received rows and acknowledged sent rows hide the label; for example a sent message with
		// status 2 shows the resend text.
		if (message.getType() == TYPE_OTHER || message.getStatus() == ChatMessage.STATUS_SENT) {
			statusView.setVisibility(View.GONE);
		} else {
			statusView.setVisibility(View.VISIBLE);
			if (message.getStatus() == ChatMessage.STATUS_SENDING) {
				statusView.setText(R.string.chat_sending);
				// Clears a resend listener that a recycled view may still carry from an earlier
				// failed row.
				statusView.setOnClickListener(null);
			} else {
				statusView.setText(R.string.chat_resend);
				statusView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// position is the one bound when the row was drawn; with no listener
							// set, the click does nothing.
							listener.resendMessageAt(position);
						}
					}
				});
			}
		}
		return view;
	}
}
