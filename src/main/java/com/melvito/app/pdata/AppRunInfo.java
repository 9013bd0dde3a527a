/*
 * Holds one app/ad run record and moves it between the app's layers. It can be built from an
 * AdInfo, copied from another record through updateInfo, turned into a ContentValues row for
 * storage, and sent through a Parcel. writeToParcel and CREATOR handle the same fourteen fields in
 * the same order, so the two must change together.
 */
package com.melvito.app.pdata;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvito.app.data.AdInfo;

public class AppRunInfo implements Parcelable {
	/**
	 * Milliseconds: MINUTE is one minute (60,000) and HOUR is one hour (3,600,000).
	 */
	public static final long MINUTE = 1000 * 60;
	public static final long HOUR = 1000 * 60 * 60;
	public String mId;
	public String mName;
	public String mAdName;
	public String mAdId;
	public int mGap;
	public long mFirstRunTime;
	/**
	 * 软件的类型 <br/>
	 * 默认类型为0
	 */
	public int mType;
	public int mEnable;
	public float mFirstRunMoney;
	public float mSecondRunMoney;
	public float mFirstRunMinutes;
	/**
	 * These three are package-private and reached from outside through their getters and setters.
	 */
	float mInstallMoney;
	int isRecommend;
	String mStatus;

	public float getFirstRunMinutes() {
		return mFirstRunMinutes;
	}

	public void setFirstRunMinutes(float mFirstRunMinutes) {
		this.mFirstRunMinutes = mFirstRunMinutes;
	}

	public int getRecommend() {
		return isRecommend;
	}

	public void setRecommend(int recommend) {
		this.isRecommend = recommend;
	}

	public float getInstallMoney() {
		return mInstallMoney;
	}

	public void setInstallMoney(float mInstallMoney) {
		this.mInstallMoney = mInstallMoney;
	}

	public AppRunInfo() {
	}

	/**
	 * Copy constructor; it reuses updateInfo, so it copies exactly the fields that method copies.
	 */
	public AppRunInfo(AppRunInfo info) {
		updateInfo(info);
	}

	/**
	 * Copies from the AdInfo: secondRunDays goes to mGap, packageName to mName, title to
	 * mAdName, the money and run fields to their namesakes, and status to status. mId
	 * stays null; type is 0, enable is 1 and first run time is 0.
	 */
	public AppRunInfo(AdInfo mAdInfo) {
		mAdInfo.getTitle();
		mAdId = mAdInfo.getId();
		mName = mAdInfo.getPackageName();
		setStatus(mAdInfo.getStatus());
		mAdName = mAdInfo.getTitle();
		mGap = mAdInfo.getSecondRunDays();
		mType = 0;
		mEnable = 1;
		mFirstRunTime = 0;
		mInstallMoney = mAdInfo.getInstallMoney();
		mFirstRunMinutes = mAdInfo.getFirstRunMinutes();
		mFirstRunMoney = mAdInfo.getFirstRunMoney();
		mSecondRunMoney = mAdInfo.getSecondRunMoney();
		isRecommend = mAdInfo.getRecommend();
	}

	/**
	 * Overwrites all fourteen instance fields, mId included, with the values from info; info must
	 * not be null. String values are shared, not duplicated, which is harmless because strings are
	 * immutable.
	 */
	public void updateInfo(AppRunInfo info) {
		mId = info.mId;
		mName = info.mName;
		mAdName = info.mAdName;
		mAdId = info.mAdId;
		mGap = info.mGap;
		mFirstRunTime = info.mFirstRunTime;
		mType = info.mType;
		mEnable = info.mEnable;
		mStatus = info.mStatus;
		mInstallMoney = info.getInstallMoney();
		mFirstRunMinutes = info.getFirstRunMinutes();
		mFirstRunMoney = info.mFirstRunMoney;
		mSecondRunMoney = info.mSecondRunMoney;
		isRecommend = info.getRecommend();
	}

	/**
	 * Builds a storage row keyed by column name. PName, ADName and AD_id are added only when
	 * non-empty, so an empty or null mName leaves no PName key at all. All numeric fields are
	 * always written. Status is put even when it is null. mId is never written.
	 */
	public ContentValues getContentValues() {
		ContentValues c = new ContentValues();
		if (!TextUtils.isEmpty(mName)) {
			c.put("PName", mName);
		}
		if (!TextUtils.isEmpty(mAdName)) {
			c.put("ADName", mAdName);
		}
		if (!TextUtils.isEmpty(mAdId)) {
			c.put("AD_id", mAdId);
		}
		c.put("Gap", mGap);
		c.put("Type", mType);
		c.put("FirstRunTime", mFirstRunTime);
		c.put("Enable", mEnable);
		c.put("FirstRunMoney", mFirstRunMoney);
		c.put("SecondRunMoney", mSecondRunMoney);
		c.put("FirstRunMinutes", mFirstRunMinutes);
		c.put("Recommend", isRecommend);
		c.put("InstallMoney", mInstallMoney);
		c.put("Status", mStatus);
		return c;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: four strings, int, long, two
	 * ints, three floats, int, float, string. Any mismatch would shift every later value.
	 */
	public static final Parcelable.Creator<AppRunInfo> CREATOR = new Parcelable.Creator<AppRunInfo>() {

		@Override
		public AppRunInfo[] newArray(int size) {
			return new AppRunInfo[size];
		}

		@Override
		public AppRunInfo createFromParcel(Parcel in) {
			AppRunInfo info = new AppRunInfo();
			info.mId = in.readString();
			info.mName = in.readString();
			info.mAdName = in.readString();
			info.mAdId = in.readString();
			info.mGap = in.readInt();
			info.mFirstRunTime = in.readLong();
			info.mType = in.readInt();
			info.mEnable = in.readInt();
			info.mFirstRunMoney = in.readFloat();
			info.mSecondRunMoney = in.readFloat();
			info.mFirstRunMinutes = in.readFloat();
			info.isRecommend = in.readInt();
			info.mInstallMoney = in.readFloat();
			info.mStatus = in.readString();
			return info;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mName);
		dest.writeString(mAdName);
		dest.writeString(mAdId);
		dest.writeInt(mGap);
		dest.writeLong(mFirstRunTime);
		dest.writeInt(mType);
		dest.writeInt(mEnable);
		dest.writeFloat(mFirstRunMoney);
		dest.writeFloat(mSecondRunMoney);
		dest.writeFloat(mFirstRunMinutes);
		dest.writeInt(isRecommend);
		dest.writeFloat(mInstallMoney);
		dest.writeString(mStatus);
	}

	/**
	 * Compares package names by equals. This record's mName must be non-null, and a null name on
	 * info gives false.
	 */
	public boolean isNameSame(AppRunInfo info) {
		return mName.equals(info.mName);
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}
}
