/*
 * Holds one show girl's profile and purchase values and passes them between Android components as
 * a Parcelable. The XML_FIELD_ constants are string keys for the profile fields and, in the SCENE
 * group, for scene fields. The INTENT_DATA_ keys and SHOWGIRL_TYPE_ codes are plain constants that
 * the class itself never reads. Fields are filled through the setters or by CREATOR, which reads
 * them back in exactly the order that writeToParcel wrote them, while the scene list stays outside
 * the parcel.
 */
package com.melvito.app.pdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShowGirl implements Parcelable{

	public static final String XML_FIELD_THUMBHEADPIC = "ThumbHeadPic";
	public static final String XML_FIELD_TITLE = "Title";
	public static final String XML_FIELD_TIPS = "Tips";
	public static final String XML_FIELD_CURRENTINTIMACY = "CurrentIntimacy";
	public static final String XML_FIELD_CONSUMETIME = "ConsumeTime";
	public static final String XML_FIELD_FULLPURCHASEHEARTS = "FullPurchaseHearts";
	public static final String XML_FIELD_FULLPURCHASE = "FullPurchase";
	public static final String XML_FIELD_SORTTITLE = "SortTitle";
	public static final String XML_FIELD_ID = "id";
	public static final String XML_FIELD_PURCHASE = "Purchase";
	public static final String XML_FIELD_MEMO = "Memo";
	public static final String XML_FIELD_SORTCODE = "SortCode";
	public static final String XML_FIELD_MESSAGEHEADPIC = "MessageHeadPic";
	public static final String XML_FIELD_COVERHEADPIC = "CoverHeadPic";
	
	/**
	 * Some scene keys repeat profile values: SCENETITLE, SCENEID and SCENEMEMO equal TITLE, ID and
	 * MEMO, so a lookup by value cannot tell the two groups apart.
	 */
	public static final String XML_FIELD_SCENEVIDEO = "Video";
	public static final String XML_FIELD_SCENETHUMBPIC = "ThumbPic";
	public static final String XML_FIELD_SCENETITLE = "Title";
	public static final String XML_FIELD_SCENEID = "id";
	public static final String XML_FIELD_SCENEPURCHASEHEARTS = "PurchaseHearts";
	public static final String XML_FIELD_SCENEMEMO = "Memo";
	public static final String XML_FIELD_SCENETRIGGERTIME = "TriggerTime";
	public static final String XML_FIELD_SCENEBEGINTRIGGERMOTION = "BeginTriggerMotion";
	public static final String XML_FIELD_SCENEENDTRIGGERMOTION = "EndTriggerMotion";

	public static final String INTENT_DATA_GIRLTYPE = "whichType";
    public static final String INTENT_DATA_PAGER = "currentPager";
    /**
     * There are two type codes, 0 and 1, but nothing here ties them to isSelfGirl, which accepts
     * any int.
     */
    public static final int SHOWGIRL_TYPE_SELFILE=0;
    public static final int SHOWGIRL_TYPE_HTTP=1;//服务器下载
	
	/**
	 * ConsumeTime, FullPurchaseHearts and the other text values are kept as strings with no
	 * parsing or range check; only intimacy, the full-purchase flag and isSelfGirl are ints.
	 */
	String mShowGirlConsumeTime;
	String mShowGrilCoverHeadPic;//封面头像
	int mShowGrilCurrentIntimacy;//亲密度
	int mShowGrilFullPurchase;//是否全购买
	String mShowGrilFullPurchaseHearts;//全购买心数
	String mShowGrilId;//showgirlID
	String mShowGrilMemo;//介绍
	String mShowGrilMessageHeadPic;//消息头像
	String mShowGrilSortCode;//类型标识
	String mShowGrilSortTitle;//类型名称
	String mShowGrilThumbHeadPic;//缩略头像
	String mShowGrilTitle;//妹妹名称
	int isSelfGirl;		//判断是内置视频还是服务器下载视频

	/**
	 * This is a raw List with no element type, so callers must cast whatever they read from it.
	 */
	private List mSceneslList;//Scene集合
	
	public int getIsSelfGirl() {
		return isSelfGirl;
	}
	public void setIsSelfGirl(int isSelfGirl) {
		this.isSelfGirl = isSelfGirl;
	}
	public String getShowGirlConsumeTime() {
		return mShowGirlConsumeTime;
	}
	public void setShowGirlConsumeTime(String mShowGirlConsumeTime) {
		this.mShowGirlConsumeTime = mShowGirlConsumeTime;
	}
	public int getShowGrilCurrentIntimacy() {
		return mShowGrilCurrentIntimacy;
	}
	public void setShowGrilCurrentIntimacy(int mShowGrilCurrentIntimacy) {
		this.mShowGrilCurrentIntimacy = mShowGrilCurrentIntimacy;
	}
	public int getShowGrilFullPurchase() {
		return mShowGrilFullPurchase;
	}
	public void setShowGrilFullPurchase(int mShowGrilFullPurchase) {
		this.mShowGrilFullPurchase = mShowGrilFullPurchase;
	}
	public String getShowGrilId() {
		return mShowGrilId;
	}
	public void setShowGrilId(String mShowGrilId) {
		this.mShowGrilId = mShowGrilId;
	}
	public String getShowGrilTitle() {
		return mShowGrilTitle;
	}
	public void setShowGrilTitle(String mShowGrilTitle) {
		this.mShowGrilTitle = mShowGrilTitle;
	}
	public String getShowGrilSortCode() {
		return mShowGrilSortCode;
	}
	public void setShowGrilSortCode(String mShowGrilSortCode) {
		this.mShowGrilSortCode = mShowGrilSortCode;
	}
	public String getShowGrilSortTitle() {
		return mShowGrilSortTitle;
	}
	public void setShowGrilSortTitle(String mShowGrilSortTitle) {
		this.mShowGrilSortTitle = mShowGrilSortTitle;
	}
	public String getShowGrilMemo() {
		return mShowGrilMemo;
	}
	public void setShowGrilMemo(String mShowGrilMemo) {
		this.mShowGrilMemo = mShowGrilMemo;
	}
	public String getShowGrilFullPurchaseHearts() {
		return mShowGrilFullPurchaseHearts;
	}
	public void setShowGrilFullPurchaseHearts(String mShowGrilFullPurchaseHearts) {
		this.mShowGrilFullPurchaseHearts = mShowGrilFullPurchaseHearts;
	}
	public String getShowGrilThumbHeadPic() {
		return mShowGrilThumbHeadPic;
	}
	public void setShowGrilThumbHeadPic(String mShowGrilThumbHeadPic) {
		this.mShowGrilThumbHeadPic = mShowGrilThumbHeadPic;
	}
	public String getShowGrilMessageHeadPic() {
		return mShowGrilMessageHeadPic;
	}
	public void setShowGrilMessageHeadPic(String mShowGrilMessageHeadPic) {
		this.mShowGrilMessageHeadPic = mShowGrilMessageHeadPic;
	}
	public String getShowGrilCoverHeadPic() {
		return mShowGrilCoverHeadPic;
	}
	public void setShowGrilCoverHeadPic(String mShowGrilCoverHeadPic) {
		this.mShowGrilCoverHeadPic = mShowGrilCoverHeadPic;
	}
	public List getSceneslList() {
		return mSceneslList;
	}
	public void setSceneslList(List mSceneslList) {
		this.mSceneslList = mSceneslList;
	}
	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: each write here must match the read at the same position
		// in createFromParcel, with strings and ints interleaved. A new field must be added at the
		// same place in both methods. mSceneslList is not written.
		dest.writeString(this.mShowGirlConsumeTime);
		dest.writeString(this.mShowGrilCoverHeadPic);
		dest.writeInt(this.mShowGrilCurrentIntimacy);
		dest.writeInt(this.mShowGrilFullPurchase);
		dest.writeString(this.mShowGrilFullPurchaseHearts);
		dest.writeString(this.mShowGrilId);
		dest.writeString(this.mShowGrilMemo);
		dest.writeString(this.mShowGrilMessageHeadPic);
		dest.writeString(this.mShowGrilSortCode);
		dest.writeString(this.mShowGrilSortTitle);
		dest.writeString(this.mShowGrilThumbHeadPic);
		dest.writeString(this.mShowGrilTitle);
		dest.writeInt(this.isSelfGirl);
	}
	
	/**
	 * The platform finds this public static field by the name CREATOR when it rebuilds instances
	 * from a parcel.
	 */
	public static final Creator CREATOR = new Creator(){

		@Override
		public ShowGirl[] newArray(int size) {
			return new ShowGirl[size];
		}

		@Override
		public ShowGirl createFromParcel(Parcel source) {
			// The object starts from the no-argument constructor, so any field not read below,
			// such as the scene list, stays null.
			ShowGirl s = new ShowGirl();
			s.mShowGirlConsumeTime = source.readString();
			s.mShowGrilCoverHeadPic = source.readString();
			// Reads must follow the write order exactly; swapping two of them shifts every later
			// value, for example reading an int where a string was written.
			s.mShowGrilCurrentIntimacy = source.readInt();
			s.mShowGrilFullPurchase = source.readInt();
			s.mShowGrilFullPurchaseHearts = source.readString();
			s.mShowGrilId = source.readString();
			s.mShowGrilMemo = source.readString();
			s.mShowGrilMessageHeadPic = source.readString();
			s.mShowGrilSortCode = source.readString();
			s.mShowGrilSortTitle = source.readString();
			s.mShowGrilThumbHeadPic = source.readString();
			s.mShowGrilTitle = source.readString();
			s.isSelfGirl = source.readInt();
			return s;
		}
	};
	
}
