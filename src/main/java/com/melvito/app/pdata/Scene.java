/*
 * Plain data holder for one scene tied to a ShowGril id, plus shared constants. The constants name
 * consume types, trigger events and actions. getDefualtScene builds a placeholder scene with a
 * time-based id. The Parcel round trip carries the eleven String fields in a fixed order.
 * mPurchase and isSelfScene are not written, so a Scene rebuilt from a Parcel has both at 0.
 */
package com.melvito.app.pdata;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.calmeren.R;

public class Scene implements Parcelable {
	/**
	 * Consume types are the consecutive ints 1 to 6.
	 */
	public static final int ConsumeType_Food = 1;
	public static final int ConsumeType_Juicy = 2;
	public static final int ConsumeType_Gift = 3;
	public static final int ConsumeType_SpecialGift = 4;
	public static final int ConsumeType_ScenePurchase = 5;
	public static final int ConsumeType_FullPurchase = 6;

	public static final String AfterLaunch = "AfterLaunch";
	public static final String AfterDrink = "AfterDrink";
	public static final String AfterGetGift = "AfterGetGift";
	public static final String AfterGetSpecialGift = "AfterGetSpecialGift";
	public static final String MissingCall = "MissingCall";
	public static final String MissingSMS = "MissingSMS";
	public static final String ReceiveCall = "ReceiveCall";
	public static final String EndCall = "EndCall";
	/**
	 * CallFrom and CallTo end with a space, so an exact string comparison has to include it;
	 * FirstMeet and NotSoClose below do the same.
	 */
	public static final String CallFrom = "CallFrom ";
	public static final String CallTo = "CallTo ";

	public static final String TalkJoke = "TalkJoke";
	public static final String PlayFinger = "PlayFinger";
	public static final String Weather = "Weather";
	public static final String Random = "Random";

	public static final String FirstMeet = "FirstMeet ";
	public static final String NotSoClose = "NotSoClose ";
	public static final String Birthday = "Birthday";
	public static final String AlarmMorning = "AlarmMorning";
	public static final String Alarm = "Alarm";
	public static final String Tips = "Tips";

	public static final String TurnLeft = "TurnLeft";
	public static final String TurnRight = "TurnRight";
	public static final String TurnLeftBack = "TurnLeftBack";
	public static final String TurnRightBack = "TurnRightBack";
	public static final String ToNear = "ToNear";
	public static final String ToFar = "ToFar";
	public static final String ToFarBack = "ToFarBack";
	public static final String ToNearBack = "ToNearBack";

	public static final String Positive = "Positive";

	/**
	 * These values carry an "Action" prefix, so SendFood is "ActionSendFood", not "SendFood".
	 */
	public static final String SendFood = "ActionSendFood";
	public static final String SendJuicy = "ActionSendJuicy";
	public static final String SendGift = "ActionSendGift";
	public static final String SpecialGift = "ActionSpecialGift";
	public static final String DefaultVideo = "DefaultVideo";

	/**
	 * Each enum name matches the String constant of the same name, so ScenesDefault.ToFar.name()
	 * equals Scene.ToFar.
	 */
	public static enum ScenesDefault {
		DefaultVideo, ToFar, TurnLeft, TurnRight, TurnLeftBack, TurnRightBack, ToFarBack
	};

	String mSceneBeginTriggerMotion;
	String mSceneEndTriggerMotion;
	String mSceneId;
	String mSceneMemo;
	/**
	 * Kept as a String, not a number, both here and in the Parcel.
	 */
	String mScenePurchaseHearts;
	String mSceneThumbPic;
	String mSceneTitle;
	String mSceneTriggerTime;
	String mSceneVideo;
	String mShowGrilId;
	String mTips;
	/**
	 * Neither field is written to the Parcel, so both reset to 0 after unparcelling.
	 */
	private int mPurchase;
	private int isSelfScene;

	public String getTips() {
		return mTips;
	}

	public void setTips(String mTips) {
		this.mTips = mTips;
	}

	public int getIsSelfScene() {
		return isSelfScene;
	}

	public void setIsSelfScene(int isSelfScene) {
		this.isSelfScene = isSelfScene;
	}

	public int getPurchase() {
		return mPurchase;
	}

	public void setPurchase(int purchase) {
		this.mPurchase = purchase;
	}

	public String getShowGrilId() {
		return mShowGrilId;
	}

	public void setShowGrilId(String mShowGrilId) {
		this.mShowGrilId = mShowGrilId;
	}

	public String getSceneId() {
		return mSceneId;
	}

	public void setSceneId(String mSceneId) {
		this.mSceneId = mSceneId;
	}

	public String getSceneTitle() {
		return mSceneTitle;
	}

	public void setSceneTitle(String mSceneTitle) {
		this.mSceneTitle = mSceneTitle;
	}

	public String getSceneThumbPic() {
		return mSceneThumbPic;
	}

	public void setSceneThumbPic(String mSceneThumbPic) {
		this.mSceneThumbPic = mSceneThumbPic;
	}

	public String getSceneVideo() {
		return mSceneVideo;
	}

	public void setSceneVideo(String mSceneVideo) {
		this.mSceneVideo = mSceneVideo;
	}

	public String getSceneMemo() {
		return mSceneMemo;
	}

	public void setSceneMemo(String mSceneMemo) {
		this.mSceneMemo = mSceneMemo;
	}

	public String getSceneTriggerTime() {
		return mSceneTriggerTime;
	}

	public void setSceneTriggerTime(String mSceneTriggerTime) {
		this.mSceneTriggerTime = mSceneTriggerTime;
	}

	public String getSceneBeginTriggerMotion() {
		return mSceneBeginTriggerMotion;
	}

	public void setSceneBeginTriggerMotion(String mSceneBeginTriggerMotion) {
		this.mSceneBeginTriggerMotion = mSceneBeginTriggerMotion;
	}

	public String getSceneEndTriggerMotion() {
		return mSceneEndTriggerMotion;
	}

	public void setSceneEndTriggerMotion(String mSceneEndTriggerMotion) {
		this.mSceneEndTriggerMotion = mSceneEndTriggerMotion;
	}

	public String getScenePurchaseHearts() {
		return mScenePurchaseHearts;
	}

	public void setScenePurchaseHearts(String scenePurchaseHearts) {
		this.mScenePurchaseHearts = scenePurchaseHearts;
	}

	/**
	 * The id is the current time in milliseconds as decimal text, for example 1234 ms gives
	 * "1234", so two calls in the same millisecond produce the same id. The title comes from a
	 * string resource and the thumbnail is an empty string. All other String fields stay null.
	 * activity must be non-null.
	 */
	public static Scene getDefualtScene(String grilId, Activity activity) {
		Scene scene = new Scene();
		scene.setShowGrilId(grilId);
		scene.setSceneId(System.currentTimeMillis() + "");
		scene.setSceneTitle(activity.getString(R.string.comm_selfie));
		scene.setSceneThumbPic("");
		return scene;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the eleven String fields in a fixed order that createFromParcel reads back one by
	 * one.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSceneBeginTriggerMotion);
		dest.writeString(mSceneEndTriggerMotion);
		dest.writeString(mSceneId);
		dest.writeString(mSceneMemo);
		dest.writeString(mScenePurchaseHearts);
		dest.writeString(mSceneThumbPic);
		dest.writeString(mSceneTitle);
		dest.writeString(mSceneTriggerTime);
		dest.writeString(mSceneVideo);
		dest.writeString(mShowGrilId);
		dest.writeString(mTips);
	}

	public static final Parcelable.Creator<Scene> CREATOR = new Parcelable.Creator<Scene>() {

		@Override
		public Scene[] newArray(int size) {
			return new Scene[size];
		}

		// Rebuilds through the setters in the same order used by writeToParcel. Null strings
		// written there come back as null.
		@Override
		public Scene createFromParcel(Parcel in) {
			Scene sceneItem = new Scene();
			sceneItem.setSceneBeginTriggerMotion(in.readString());
			sceneItem.setSceneEndTriggerMotion(in.readString());
			sceneItem.setSceneId(in.readString());
			sceneItem.setSceneMemo(in.readString());
			sceneItem.setScenePurchaseHearts(in.readString());
			sceneItem.setSceneThumbPic(in.readString());
			sceneItem.setSceneTitle(in.readString());
			sceneItem.setSceneTriggerTime(in.readString());
			sceneItem.setSceneVideo(in.readString());
			sceneItem.setShowGrilId(in.readString());
			sceneItem.setTips(in.readString());
			return sceneItem;
		}
	};
}
