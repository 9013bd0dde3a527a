package com.melvito.app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单: one share order of GetShareOrderList.aspx with its first page of forum replies.
 */
public class ShareOrder {
	/** Replies a page of GetShareOrderForumList.aspx holds (the list's first page comes with the order). */
	private static final int PAGE_SIZE = 5;

	private long shareId;
	private String nickName;
	private String content;
	private String time;
	private String previewFile;
	private String headIcon;
	private int praise;
	/** Non-zero when the server has more replies than those given. */
	private int hasMoreForum;
	private List forumReplies = new ArrayList();
	/** The last page of replies loaded (0: the one given with the order). */
	private int forumPage;

	public long getShareId() {
		return shareId;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public String getPreviewFile() {
		return previewFile;
	}

	public void setPreviewFile(String previewFile) {
		this.previewFile = previewFile;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getHasMoreForum() {
		return hasMoreForum;
	}

	public void setHasMoreForum(int hasMoreForum) {
		this.hasMoreForum = hasMoreForum;
	}

	public List getForumReplies() {
		return forumReplies;
	}

	public void setForumReplies(List forumReplies) {
		this.forumReplies = forumReplies;
	}

	public int getForumPage() {
		return forumPage;
	}

	public void setForumPage(int forumPage) {
		this.forumPage = forumPage;
	}

	public int getPageSize() {
		return PAGE_SIZE;
	}
}
