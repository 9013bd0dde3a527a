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
 
  
  public EarnRequest(Context paramContext)
  {
    this.context = paramContext;
    
  }

  public static EarnRequest getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new EarnRequest(paramContext);
    return instance;
  }

  public void requestEarn(ContactInfo paramContactInfo, boolean paramBoolean, AppRunInfo paramAppRunInfo)
  {
    NetworkUtils.fetchWithRetry(context, "http://server.example/api/Earn.aspx", buildParams(paramContactInfo), XmlDom.class,
       true, false, new EarnCallback(this, paramAppRunInfo, paramContactInfo));
  }

  private Map buildParams(ContactInfo info)
  {

	  userInfo = AppState.getInstance(context).getAppData();
	  earnMoney = info.getCity();
	  fingerPrint = userInfo.signWithSalt(info.getZipCode());
	  
    Map map = new HashMap();
    // money
    map.put("EarnMoney", info.getCity());
    map.put("EarnFlag", info.getAddress());
    map.put("AdId", info.getPhone());
    map.put("DeviceFlag",info.getProvince());
    map.put("UserName", info.getZipCode());
    map.put("AdName", info.getSignature());
    map.put("FingerPrint", fingerPrint);
    
    Log.d("EarnRequest","http://server.example/api/Earn.aspx?EarnMoney="+info.getCity()
    		+"&EarnFlag="+info.getAddress()
    		+"&AdId="+info.getPhone()
    		+"&DeviceFlag="+info.getProvince()
    		+"&UserName="+info.getZipCode()
    		+"&AdName="+info.getSignature());
    return map;
  }
}
