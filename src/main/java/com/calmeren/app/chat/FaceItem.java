package com.calmeren.app.chat;

/**
 * 表情: one face of the picker. Its text ("[name]") stands for it in messages; its id is its
 * index among FaceManager's faces.
 */
public class FaceItem {
	private int faceId;
	private String faceText;

	public FaceItem(int faceId, String faceText) {
		this.faceId = faceId;
		this.faceText = faceText;
	}

	public int getFaceId() {
		return faceId;
	}

	public String getFaceText() {
		return faceText;
	}
}
