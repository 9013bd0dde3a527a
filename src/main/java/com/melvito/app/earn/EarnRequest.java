/*
 * Sends one earn report for a ContactInfo to the server and passes the reply, with the run record,
 * to EarnCallback. buildParams also stores the current user data and the signed user name in
 * fields that EarnCallback reads back. Each request therefore replaces the value the next reply is
 * checked against.
 */
package com.melvito.app.earn;

import android.content.Context;
import android.util.Log;

import com.androidquery.util.XmlDom;
import com.melvito.app.ads.AppState;
import com.melvito.app.data.ContactInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.app.pdata.AppRunInfo;
import com.melvito.framework.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class EarnRequest
{
  public static String defaultIds = "1,2, 3";
  public static EarnRequest instance;
  Context context;
  String fingerPrint;
  private int mode = 2;
  private String earnMoney;
  UserInfo userInfo;
 
  
  public EarnRequest(Context context)
  {
    this.context = context;
    
  }

  /**
   * Creates one shared instance on first use, bound to the context passed then; contexts passed in
   * later calls are ignored.
   */
  public static EarnRequest getInstance(Context context)
  {
    if (instance == null)
      instance = new EarnRequest(context);
    return instance;
  }

  public void requestEarn(ContactInfo contact, boolean isUnlocked, AppRunInfo runInfo)
  {
    // buildParams runs before the callback is built, so fingerPrint and userInfo are set by the
    // time EarnCallback reads them.
    NetworkUtils.fetchWithRetry(context, "http://server.example/api/Earn.aspx", buildParams(contact), XmlDom.class,
       true, false, new EarnCallback(this, runInfo, contact));
  }

  private Map buildParams(ContactInfo info)
  {

	  userInfo = AppState.getInstance(context).getAppData();
	  earnMoney = info.getEarnMoney();
	  // The signature covers the contact's user name rather than the logged-in user id;
	  // EarnCallback compares the reply's FingerPrint with it.
	  fingerPrint = userInfo.signWithSalt(info.getUserName());
	  
    Map map = new HashMap();
    // money
    map.put("EarnMoney", info.getEarnMoney());
    map.put("EarnFlag", info.getEarnFlag());
    map.put("AdId", info.getAdId());
    map.put("DeviceFlag",info.getDeviceFlag());
    map.put("UserName", info.getUserName());
    map.put("AdName", info.getAdName());
    map.put("FingerPrint", fingerPrint);
    
    // Logs the request as a query string; the FingerPrint is left out.
    Log.d("EarnRequest","http://server.example/api/Earn.aspx?EarnMoney="+info.getEarnMoney()
    		+"&EarnFlag="+info.getEarnFlag()
    		+"&AdId="+info.getAdId()
    		+"&DeviceFlag="+info.getDeviceFlag()
    		+"&UserName="+info.getUserName()
    		+"&AdName="+info.getAdName());
    return map;
  }
}
