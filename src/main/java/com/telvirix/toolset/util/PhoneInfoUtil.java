/*
 * Reads device and app details from Build constants, TelephonyManager and PackageManager. They are
 * returned either as a string map or hashed through SecurityUtil into an MD5 device fingerprint.
 * The class also answers Wi-Fi state, app name and app version queries. The map, fingerprint, name
 * and version methods catch lookup failures and return an empty value instead of throwing.
 */
package com.telvirix.toolset.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;

public class PhoneInfoUtil {
	public static HashMap<String, String> getTelePhoneMessage(Context context){
		HashMap<String, String> source = new HashMap<String, String>();
		try {
			PackageManager pm = context.getPackageManager();
			TelephonyManager mTelecomManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);          
    		// 设备ID
    		String deviceId = mTelecomManager.getDeviceId();
    		// 设备类型
    		String deviceType = android.os.Build.MODEL;
    		// 系统版本
    		String deviceOsversion = android.os.Build.VERSION.RELEASE;
    		// 应用名称
    		String deviceAppName = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
    		// 应用版本号
    		String deviceAppversion = pi.versionName;
			// 设备厂商
			String deviceBrand = android.os.Build.MANUFACTURER;;
    		// Every value is read before the first put. A failure in any lookup, such as
    		// getDeviceId throwing SecurityException without phone-state permission, therefore
    		// returns an empty map, never a partial one.
    		source.put("deviceid", deviceId);
    		source.put("devicetype", deviceType);
    		source.put("osversion", deviceOsversion);
    		source.put("appname", deviceAppName);
    		source.put("appversion", deviceAppversion);
			source.put("brand", deviceBrand);

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
		
		return source;
	}
	/**
	 * Builds the same map without brand and hashes it. appendMap sorts the keys, so the hashed
	 * text is "appname=..&appversion=..&deviceid=..&devicetype=..&osversion=..", a null device id
	 * becomes the text "null", and any failure leaves "".
	 */
	public static String convertLocaltionDeviceSession(Context context){
		HashMap<String, String> source = new HashMap<String, String>();
		String deviceSession = "";
		try {
			PackageManager pm = context.getPackageManager();
			TelephonyManager mTelecomManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);          
			// 设备ID
			String deviceId = mTelecomManager.getDeviceId();
			// 设备类型
			String deviceType = android.os.Build.MODEL;
			// 系统版本
			String deviceOsversion = android.os.Build.VERSION.RELEASE;
			// 应用名称
			String deviceAppName = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
			// 应用版本号
			String deviceAppversion = pi.versionName;
			
			source.put("deviceid", deviceId);
			source.put("devicetype", deviceType);
			source.put("osversion", deviceOsversion);
			source.put("appname", deviceAppName);
			source.put("appversion", deviceAppversion);
			deviceSession = SecurityUtil.getMD5Hash(source);
			LogUtil.printInfoLog(SecurityUtil.getMD5Hash(source)+"计算出来的device_session");
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		
		return deviceSession;
	}
	/**
	 * 判断手机网络是否为wifi
	 * @param context
	 * @return true为已连接wifi，false为未连接wifi
	 */
	public static boolean isWifiStatue(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// False without an active connected network, and true only when that network is Wi-Fi, so
		// mobile data gives false.
		if ((ni != null) && (ni.isConnected())) {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * 获取APP名称
	* @param
	* @return
	 */
	public static String getAppName(Context context){
		PackageManager pm = context.getPackageManager();
		String appname = "";
		try {
			// Stays "" when the package lookup fails.
			appname = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appname;
	}
	/**
	 * 获取APP版本号
	 * @param
	 * @return
	 */
	public static String getAppVersion(Context context){
		PackageManager pm = context.getPackageManager();
		String versionname = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Can be null when the manifest declares no version name; the result stays "" only
			// when the lookup fails.
			versionname = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}
}
