/*
 * Static helpers that read app version, screen size and device identifiers, format and parse dates
 * and numbers, hash text with MD5 and filter the recent-task list. The methods share no state and
 * can be called in any order. Several of them catch failures and return a default such as 0, null
 * or an empty string instead of throwing.
 */
package com.melvito.framework.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SystemUtils {

	/**
	 * Used as the tag when version lookups log an error.
	 */
	public static final String className = SystemUtils.class.getCanonicalName();

	private SystemUtils() {
	}

	/**
	 * Returns 0 and logs when the app's own package info can't be found.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
	     PackageManager packageManager = context.getPackageManager();
	     try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			Logger.logError(className, e);
		}
		return versionCode;
	}

	/**
	 * Returns null and logs when the package info can't be found.
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
	     PackageManager packageManager = context.getPackageManager();
	     try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			Logger.logError(className, e);
		}
		return versionName;
	}

	/**
	 * Any exception, such as a missing window service, yields 0.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		int width = 0;
		try {
			Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        d.getMetrics(dm);
	        width = d.getWidth();
		} catch (Exception e) {
			
		}
		return width;
	}

	/**
	 * Starts from Display.getHeight and takes the larger of that and a second figure. Below
	 * HONEYCOMB_MR2 the second figure is DisplayMetrics.heightPixels; at that level it comes from
	 * a reflective getRealHeight call, and above it from getRawHeight. For example, 1184 from
	 * getHeight and 1280 raw give 1280. If reflection fails, the getHeight value stands; an outer
	 * failure gives 0.
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		int height = 0;
		try {
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(dm);
			height = display.getHeight();
			int sdkInt = Build.VERSION.SDK_INT;
			if (sdkInt < Build.VERSION_CODES.HONEYCOMB_MR2) {
				height = Math.max(height, dm.heightPixels);
			} else if (sdkInt == Build.VERSION_CODES.HONEYCOMB_MR2) {
				try {
					Class c = display.getClass();
					Method method = c.getMethod("getRealHeight");
					height = Math.max(height, (Integer)method.invoke(display));
				} catch (Exception ex) {
				}
			} else {
				try {
					Class c = display.getClass();
					Method method = c.getMethod("getRawHeight");
					if (sdkInt > Build.VERSION_CODES.HONEYCOMB_MR2) {
						height = Math.max(height, (Integer) method.invoke(display));
					}
				} catch (Exception ex) {
				}
			}
		} catch (Exception e) {

		}
		return height;
	}

	public static String getCurrentDateTime() {
		// Same pattern that hoursSince parses, so a stamp from here can be passed to it later;
		// both use the device's default zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters.
	 */
	public static String md5(String pwd) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(pwd.getBytes());
		byte[] hash = digest.digest();
		return toHex(hash);
	}

	private static String toHex(byte[] hash) {
		StringBuilder hex = new StringBuilder();
		String s = null;
		for (int i = 0; i < hash.length; i++) {
			// Masking gives 0 to 255 even for negative bytes, and adding 0x100 forces three hex
			// digits so substring(1) keeps two with any leading zero. For example, 0x0a gives
			// "10a", which becomes "0a", and -1 gives "1ff", which becomes "ff".
			s = Integer.toString((hash[i] & 0xff) + 0x100, 16);
			hex.append(s.substring(1));
		}
		return hex.toString();
	}
	
	/**
	 * Whole hours from the given stamp to now, truncated; for example 2 h 59 min ago gives 2. A
	 * future stamp gives a negative or zero count, and unparseable text or null gives 0.
	 */
	public static int hoursSince(String dtStr) {
		int hours = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date now = new Date();
			Date d = sdf.parse(dtStr);
			long diff = now.getTime() - d.getTime();
			hours = (int) (diff / 1000 / 60 / 60);
		} catch (Exception e) {
		}
		return hours;
	}

	/**
	 * Null or empty gives "0.00". Non-numeric text throws. Example: "3.14159" -> "3.14", always with
	 * a dot, so the result parses back as a number.
	 */
	public static String formatTwoDecimals(String param) {
		String num="0.00";
		if(param!=null&&!"".equals(param)){
			DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			double d = Double.valueOf(param);
			num = df.format(d);
		}
		return num;
	} 

	/**
	 * Rounds to two decimals like formatTwoDecimals, then parses the text back. Null or empty
	 * gives 0.0f, and non-numeric text throws NumberFormatException. The float only approximates
	 * the two-decimal figure.
	 */
	public static float parseTwoDecimalFloat(String param) {
		float num=0.0f;
		if(param!=null&&!"".equals(param)){
			DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			double d = Double.valueOf(param);
			num = Float.valueOf(df.format(d)).floatValue();
		}
		return num;
	}

	/**
	 * Re-renders a date string in another pattern, for example from "yyyy/MM/dd HH:mm:ss" to
	 * "MM-dd". If any argument is null it returns an empty string.
	 */
	public static String convertDateFormat(String time, String beforeFormation, String AfterFormation) {
		String datetime = "";
		if (time != null && beforeFormation != null && AfterFormation != null) {
			SimpleDateFormat before = new SimpleDateFormat(beforeFormation);
			SimpleDateFormat after = new SimpleDateFormat(AfterFormation);
			Date d = null;
			try {
				d = before.parse(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
			datetime = after.format(d);
		}
		return datetime;
	}


  /**
   * Reads the address from the connection info of WifiManager.
   */
  public static String getMacAddress(Context mContext){
      WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifi.getConnectionInfo();
      return info.getMacAddress();
  }

  /**
   * Returns whatever TelephonyManager reports as the device id.
   */
  public static String getDeviceId(Context mContext){
	  TelephonyManager phoneMgr=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
      return phoneMgr.getDeviceId();
  }
  
    /**
     * Returns up to max recent tasks, including those excluded from recents, or null when either
     * service is missing or the query throws. It removes each task whose package name contains
     * "mobilewindow", "phone" or "setting" in any case, for example "com.android.phone". It also
     * removes each task whose relaunch intent no longer resolves to an activity.
     */
    public static List getFilteredRecentTasks(Context context, int max) {
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || pm == null) {
            return null;
        }
        List<ActivityManager.RecentTaskInfo> recentTasks = null;
        try {
            recentTasks = am.getRecentTasks(max, ActivityManager.RECENT_WITH_EXCLUDED);
        } catch (Exception e) {
            return null;
        }
        
        String[] filterList = {"mobilewindow", "phone", "setting"};
        boolean shouldRemove;
        
        if (recentTasks != null) {
            for (int i = 0; i < recentTasks.size(); i++) {
                ActivityManager.RecentTaskInfo info = recentTasks.get(i);
                String packName = info.baseIntent.getComponent().getPackageName();
                
                shouldRemove = false;
                for (int j = 0; j < filterList.length; j++) {
                    // The loop does not stop at the first match; one match is enough to mark the
                    // task.
                    if (packName.toLowerCase().indexOf(filterList[j].toLowerCase()) != -1) {
                        shouldRemove = true;
                    }
                }
                if (shouldRemove) {
                    recentTasks.remove(i);
                    // Removing shifts the next task into index i, so i steps back to visit it.
                    i--;
                } else {
                    // Rebuilds the intent the way a relaunch would start it: origActivity is
                    // preferred, the reset-task flag is cleared and NEW_TASK is added. Resolution
                    // therefore checks the same intent that a relaunch would use.
                    Intent intent = new Intent(info.baseIntent);
                    if (info.origActivity != null) {
                        intent.setComponent(info.origActivity);
                    }
                    intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) | Intent.FLAG_ACTIVITY_NEW_TASK);
                    ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                    if (resolveInfo == null) {
                    	recentTasks.remove(i);
                    	i--;
                    }
                }
            }
        }
        return recentTasks;
    }

}
