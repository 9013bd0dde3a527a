package com.calmeren.app.chat;

/**
 * 聊天消息: one message of ChatFragment's conversation. A sent message has the id it was saved
 * under; a received one has id 0.
 */
public class ChatMessage {
	/** Sent: the server took it. */
	public static final int STATUS_SENT = 0;
	/** On its way. */
	public static final int STATUS_SENDING = 1;
	/** The send failed; the row offers a resend. */
	public static final int STATUS_FAILED = 2;

	private long id;
	private String chatKey;
	private String content;
	private String time;
	private boolean showTime;
	private int status;
	/** ChatFragment.TYPE_SELF (sent) or TYPE_OTHER (received). */
	private int type = 1;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getChatKey() {
		return chatKey;
	}

	public void setChatKey(String chatKey) {
		this.chatKey = chatKey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
