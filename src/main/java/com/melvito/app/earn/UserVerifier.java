/*
 * Submits a user's profile to the server for the third verification step and hands the reply
 * straight to the caller's listener. The partId is sent as it is, and is also signed with
 * UserInfo.signWithSalt and sent as FingerPrint.
 */
package com.melvito.app.earn;

import android.app.Activity;

import com.androidquery.util.XmlDom;
import com.melvito.app.ads.AppState;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class UserVerifier
{
  private Activity activity;
  private AppState manager;
  private UserInfo userInfo;
  private String fingerPrint;

  public UserVerifier(Activity activity)
  {
    this.activity = activity;
    this.manager = AppState.getInstance(this.activity);
    this.userInfo = this.manager.getAppData();
  }

  public void submit(UserInfo info, NetworkUtils.ResponseListener listener)
  {
    // Stored before buildParams runs, because buildParams signs this field rather than reading
    // partId from info again.
    this.fingerPrint = info.partId;
    NetworkUtils.fetchWithRetry(this.activity, "https://server.example/api/UserVerifyPart3.aspx", buildParams(info),
      XmlDom.class, true, true, listener);
  }

  private Map buildParams(UserInfo info)
  {
    // Values are put as they are, so null profile fields go into the map as nulls.
    Map map = new HashMap();
    map.put("headPath", info.headPath);
    map.put("NickName", info.nickname);
    map.put("PartID", info.partId);
    map.put("Sex", info.sex);
    map.put("Signature", info.signature);
    map.put("Area", info.area);
    map.put("BirthDay", info.birthday);
    map.put("Email", info.email);
    map.put("QQ", info.qq);
    map.put("WeiXin", info.weixin);
    map.put("CellPhoneNumber", info.cellPhone);
    map.put("Area", info.area);
    map.put("FingerPrint", UserInfo.signWithSalt(this.fingerPrint));
    return map;
  }
}
