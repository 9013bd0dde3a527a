/*
 * Handles the server reply to one earn report sent by EarnRequest, together with the AppRunInfo
 * and ContactInfo of that report. A reply counts only when its FingerPrint equals the one stored
 * in EarnRequest. The run record's status then advances or falls back, depending on the success
 * flag and the earn stage, and a success updates the user's total. On a network error the run
 * record is written back as it is and the earn info is saved to EarnChanceDB.
 */
package com.melvito.app.earn;

import com.androidquery.util.XmlDom;
import com.melvito.app.data.ContactInfo;
import com.melvito.app.db.AppRunColumn;
import com.melvito.app.db.EarnChanceDB;
import com.melvito.app.pdata.AppRunInfo;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

class EarnCallback implements NetworkUtils.ResponseListener
{
  private final AppRunInfo runInfo;
  private final ContactInfo earnInfo;
  final EarnRequest owner;

  EarnCallback(EarnRequest earnRequest, AppRunInfo appRunInfo, ContactInfo contactInfo)
  {
    this.owner = earnRequest;
    this.runInfo = appRunInfo;
    this.earnInfo = contactInfo;
  }

  @Override
  public void onStart(String s)
  {
  }

  @Override
  public void onFinish(String s)
  {
  }

/**
 * The cast relies on the request asking for XmlDom, as EarnRequest does.
 */
@Override
public void onSuccess(Object result, String url) {
    handleResult((XmlDom)result, url);
  }

public void handleResult(XmlDom dom, String url) {
    String fingerPrint = dom.text("FingerPrint");
    int success = StringUtils.parseIntOrZero(dom.text("success"));
    String name = dom.text("UserName");
    int points = StringUtils.parseIntOrZero(dom.text("TotalMoney"));
    // owner.fingerPrint is overwritten by every buildParams call, so the reply is checked against
    // the latest request made through that EarnRequest; a missing FingerPrint fails the check and
    // nothing changes.
    if(owner.fingerPrint.equals(fingerPrint)) {
          if(success == 1){
        	  if(runInfo != null){
	              // On success the stages move status forward: Install sets "1", FirstRun sets "2"
	              // and SecondRun deletes the record. On failure FirstRun drops back to "1",
	              // Install to "0", and SecondRun keeps its record.
	              if("FirstRun".equals(earnInfo.getEarnFlag())){
	                  runInfo.setStatus("2");
	                  AppRunColumn.updateAppRun(owner.context, runInfo);
	              }else if("Install".equals(earnInfo.getEarnFlag())){
	                  runInfo.setStatus("1");
	                  AppRunColumn.updateAppRun(owner.context, runInfo);
	              }else if("SecondRun".equals(earnInfo.getEarnFlag())){
	                  AppRunColumn.delAppRun(owner.context, runInfo);
	              }
        	  }
              // The total is stored on the shared user data even when there is no run record.
              owner.userInfo.totalMoney = points;
          }else{
        	  if(runInfo != null){
	              if("FirstRun".equals(earnInfo.getEarnFlag())){
	                  runInfo.setStatus("1");
	                  AppRunColumn.updateAppRun(owner.context, runInfo);
	              }else if("Install".equals(earnInfo.getEarnFlag())){
	                  runInfo.setStatus("0");
	                  AppRunColumn.updateAppRun(owner.context, runInfo);
	              }
        	  }
          }
    }
  }

  @Override
  public void onError(NetworkUtils.ErrorType errorType, String s, String s1) {
  	// The run record is saved unchanged, and the earn info is inserted into EarnChanceDB.
  	if (runInfo != null)
  		AppRunColumn.updateAppRun(owner.context, runInfo);
	EarnChanceDB localEarnChanceDB = new EarnChanceDB(owner.context);
	localEarnChanceDB.insert(earnInfo);
  }
}
