/*
 * Ad record that can be copied field by field and carried through an Android Parcel. The copy
 * constructor, writeToParcel and the Parcel constructor each list every field. The two parcel
 * methods must keep one order: strings, then ints, then floats, then type, loadState, visible and
 * checked. A new field has to be added to all three places, or later values read back shifted.
 */
package com.melvito.app.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告信息. Most fields are named after the tag of the server's Ad element that fills them; the
 * comment beside a field gives that tag, or what the app keeps there.
 */
public class AdInfo implements Parcelable {

	/**
	 * A parcel carries a type as its ordinal, and the reader maps it back by position in values().
	 * Reordering or inserting constants therefore changes which type a given index means.
	 */
	public enum AdType {
		invite, link, joke, game, novel, app
	}

	/**
	 * New objects start at unLoad. The state travels through copies and parcels like the other
	 * fields.
	 */
	public enum LoadState {
		unLoad, loading, loaded
	}

	/**
	 * String fields start as "" rather than null, but the setters and Parcel.readString can still
	 * store null.
	 */
	private String id = ""; // ID
	private String title = ""; // Name
	private String iconUrl = ""; // Iconurl
	private String previewFile = ""; // PreviewFile
	private String previewFile1 = ""; // PreviewFile1
	private String previewFile2 = ""; // PreviewFile2
	private String previewFile3 = ""; // PreviewFile3
	private String memo = ""; // Memo
	private String brief = ""; // Brief
	private String awardMemo = ""; // AwardMemo
	private String sortCode = ""; // SortCode
	private String packageName = ""; // PackageName
	private String status = ""; // Status
	private String url = ""; // Url
	private String publishTime = ""; // PublishTime
	private String imageUrl = ""; // PicAdImg
	private String buttonText = ""; // button text
	private String apkPath = ""; // local APK path
	/**
	 * Counts and money amounts start at 0 until set.
	 */
	private int downloadNum; // DownloadNum
	private int fileSize; // FileSize, bytes
	private int recommend; // IsRecommend
	private int firstRunMinutes; // FirstRunMinutes
	private int secondRunDays; // SecondRunDays
	private int enable; // Enable
	private float installMoney; // InstallMoney
	private float firstRunMoney; // FirstRunMoney
	private float secondRunMoney; // SecondRunMoney
	/**
	 * May be null. writeToParcel writes -1 for it, and the Parcel constructor turns any negative
	 * index back into null.
	 */
	private AdType type;
	private LoadState loadState = LoadState.unLoad;
	/** 视频广告 */
	private boolean visible;
	private boolean checked;

	public AdInfo() {
	}

	/**
	 * Copies each field one by one. Every field is a String, a primitive or an enum, so the copy
	 * shares no mutable state with other.
	 */
	public AdInfo(AdInfo other) {
		id = other.id;
		title = other.title;
		iconUrl = other.iconUrl;
		previewFile = other.previewFile;
		previewFile1 = other.previewFile1;
		previewFile2 = other.previewFile2;
		previewFile3 = other.previewFile3;
		memo = other.memo;
		brief = other.brief;
		awardMemo = other.awardMemo;
		sortCode = other.sortCode;
		packageName = other.packageName;
		status = other.status;
		url = other.url;
		publishTime = other.publishTime;
		imageUrl = other.imageUrl;
		buttonText = other.buttonText;
		apkPath = other.apkPath;
		downloadNum = other.downloadNum;
		fileSize = other.fileSize;
		recommend = other.recommend;
		firstRunMinutes = other.firstRunMinutes;
		secondRunDays = other.secondRunDays;
		enable = other.enable;
		installMoney = other.installMoney;
		firstRunMoney = other.firstRunMoney;
		secondRunMoney = other.secondRunMoney;
		type = other.type;
		loadState = other.loadState;
		visible = other.visible;
		checked = other.checked;
	}

	/**
	 * Reads exactly in the order writeToParcel wrote. Any difference between the two methods
	 * shifts every later value, for example putting a float into an int field.
	 */
	private AdInfo(Parcel in) {
		id = in.readString();
		title = in.readString();
		iconUrl = in.readString();
		previewFile = in.readString();
		previewFile1 = in.readString();
		previewFile2 = in.readString();
		previewFile3 = in.readString();
		memo = in.readString();
		brief = in.readString();
		awardMemo = in.readString();
		sortCode = in.readString();
		packageName = in.readString();
		status = in.readString();
		url = in.readString();
		publishTime = in.readString();
		imageUrl = in.readString();
		buttonText = in.readString();
		apkPath = in.readString();
		downloadNum = in.readInt();
		fileSize = in.readInt();
		recommend = in.readInt();
		firstRunMinutes = in.readInt();
		secondRunDays = in.readInt();
		enable = in.readInt();
		installMoney = in.readFloat();
		firstRunMoney = in.readFloat();
		secondRunMoney = in.readFloat();
		int typeIndex = in.readInt();
		// Example: a null type was written as -1 and reads back as null; index 2 reads back as
		// AdType.game.
		type = typeIndex < 0 ? null : AdType.values()[typeIndex];
		// loadState has no null marker. writeToParcel calls ordinal() on it directly, so it must
		// be non-null when written, and the index read here goes straight into values().
		loadState = LoadState.values()[in.readInt()];
		// Booleans travel as 1 or 0; any value other than 1 reads as false.
		visible = in.readInt() == 1;
		checked = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(iconUrl);
		dest.writeString(previewFile);
		dest.writeString(previewFile1);
		dest.writeString(previewFile2);
		dest.writeString(previewFile3);
		dest.writeString(memo);
		dest.writeString(brief);
		dest.writeString(awardMemo);
		dest.writeString(sortCode);
		dest.writeString(packageName);
		dest.writeString(status);
		dest.writeString(url);
		dest.writeString(publishTime);
		dest.writeString(imageUrl);
		dest.writeString(buttonText);
		dest.writeString(apkPath);
		dest.writeInt(downloadNum);
		dest.writeInt(fileSize);
		dest.writeInt(recommend);
		dest.writeInt(firstRunMinutes);
		dest.writeInt(secondRunDays);
		dest.writeInt(enable);
		dest.writeFloat(installMoney);
		dest.writeFloat(firstRunMoney);
		dest.writeFloat(secondRunMoney);
		// -1 marks a null type, since no ordinal is negative.
		dest.writeInt(type == null ? -1 : type.ordinal());
		dest.writeInt(loadState.ordinal());
		dest.writeInt(visible ? 1 : 0);
		dest.writeInt(checked ? 1 : 0);
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild AdInfo objects, so
	 * its name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
		@Override
		public AdInfo createFromParcel(Parcel in) {
			// Delegates to the private constructor, which reads the fields back in write order.
			return new AdInfo(in);
		}

		@Override
		public AdInfo[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new AdInfo[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPreviewFile() {
		return previewFile;
	}

	public void setPreviewFile(String previewFile) {
		this.previewFile = previewFile;
	}

	public String getPreviewFile1() {
		return previewFile1;
	}

	public void setPreviewFile1(String previewFile1) {
		this.previewFile1 = previewFile1;
	}

	public String getPreviewFile2() {
		return previewFile2;
	}

	public void setPreviewFile2(String previewFile2) {
		this.previewFile2 = previewFile2;
	}

	public String getPreviewFile3() {
		return previewFile3;
	}

	public void setPreviewFile3(String previewFile3) {
		this.previewFile3 = previewFile3;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getAwardMemo() {
		return awardMemo;
	}

	public void setAwardMemo(String awardMemo) {
		this.awardMemo = awardMemo;
	}

	public String getSortCode() {
		return sortCode;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public int getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Being an int, the byte count cannot exceed Integer.MAX_VALUE, about 2 GiB.
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getFirstRunMinutes() {
		return firstRunMinutes;
	}

	public void setFirstRunMinutes(int firstRunMinutes) {
		this.firstRunMinutes = firstRunMinutes;
	}

	public int getSecondRunDays() {
		return secondRunDays;
	}

	public void setSecondRunDays(int secondRunDays) {
		this.secondRunDays = secondRunDays;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public float getInstallMoney() {
		return installMoney;
	}

	public void setInstallMoney(float installMoney) {
		this.installMoney = installMoney;
	}

	public float getFirstRunMoney() {
		return firstRunMoney;
	}

	public void setFirstRunMoney(float firstRunMoney) {
		this.firstRunMoney = firstRunMoney;
	}

	public float getSecondRunMoney() {
		return secondRunMoney;
	}

	public void setSecondRunMoney(float secondRunMoney) {
		this.secondRunMoney = secondRunMoney;
	}

	public AdType getType() {
		return type;
	}

	/**
	 * Setting null is allowed; it parcels as -1.
	 */
	public void setType(AdType type) {
		this.type = type;
	}

	public void setLoadState(LoadState loadState) {
		this.loadState = loadState;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
