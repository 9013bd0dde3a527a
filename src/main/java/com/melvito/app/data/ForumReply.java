package com.melvito.app.data;

/**
 * 晒单评论: one forum reply to a share order; reply is the nick replied to ("" for none).
 */
public class ForumReply {
	private String sender;
	private String message;
	private String reply;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
