/*
 * Formatting helpers. getHHMMSSTime turns a millisecond count into a space-prefixed hh:mm:ss clock
 * string. getAppInfo builds a multi-line text block with the app label and version, device model
 * and SDK level, display country, and current network type, all read through the Context from
 * ContextHolder.
 */
package com.sollelix.android.soundmassage.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sollelix.android.framework.base.ContextHolder;

import java.util.Formatter;
import java.util.Locale;

public class SMUtils
{
	/**
	 *  in format of hh:mm:ss
	 */
	public static String getHHMMSSTime(long milliseconds)
	{
		// For example, 3,725,000 ms gives 3725 s, 62 min and 1 h, and then " 01:02:05". Hours wrap
		// at 24, so 90,000,000 ms (25 h) shows as 01.
		long second = (milliseconds / 1000);
		long minute = second / 60;
		long hour = minute / 60;
		second = second % 60;
		minute = minute % 60;
		hour = hour % 24;
		Formatter f = new Formatter();
		// The format string starts with a space, so every result has a leading blank.
		f.format(" %02d:%02d:%02d", hour, minute, second);
		return f.toString();
	}

	public static String getAppInfo()
	{
		Context appContext = ContextHolder.getInstance().getContext();
		StringBuilder retBuilder = new StringBuilder();
		// Four blank lines and a dashed rule come before the details.
		retBuilder.append("\n\n\n\n");
		retBuilder.append("-------------------------\n");

		// Get application info
		PackageManager pm = appContext.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo( appContext.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// The label falls back to "(unknown)" when the package lookup fails.
		final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

		retBuilder.append(applicationName);
		retBuilder.append(" ");

		// Get version number
		String versionNumber = null;
		try
		{
			PackageInfo pinfo;
			pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			versionNumber = pinfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// If the version lookup fails, versionNumber stays null and the builder appends the text
		// "null".
		retBuilder.append(versionNumber);
		retBuilder.append("\n");

		// Get device
		String deviceName = android.os.Build.MODEL;
		retBuilder.append(deviceName);
		retBuilder.append(" ");

		// Get device info
		String osVersionName = android.os.Build.VERSION.SDK;
		retBuilder.append("os version ");
		retBuilder.append(osVersionName);
		retBuilder.append("\n");

		// Get country
		String countryLocale = Locale.getDefault().getDisplayCountry();
		retBuilder.append(countryLocale);
		retBuilder.append("\n");

		// Get network type
		String networkType = null;
		ConnectivityManager connect = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// devices without a mobile radio report no mobile network info
		NetworkInfo mobileInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

		// Mobile is checked first, so when both mobile and Wi-Fi are up the cellular type is
		// reported. If neither is connected or connecting, networkType stays null and "null" ends
		// the text.
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
		{
			TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			int nNetworkType = tm.getNetworkType();
			switch (nNetworkType) {
			// Codes not listed leave networkType null, and "null" is appended.
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				networkType = "Unknown";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				networkType = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				networkType = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				networkType = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkType = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				networkType = "EVDO rev. 0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				networkType = "EVDO rev. A";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				networkType = "1xRTT";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				networkType = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				networkType = "HSUPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				networkType = "HSPA";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkType = "iDen";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				networkType = "EVDO rev. B";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkType = "LTE";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				networkType = "eHRPD";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkType = "HSPA+";
				break;
			default:
				break;
			}
		} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
		{
			networkType = "WIFI";
		}
		// No newline follows the network type, so it is the last text in the block.
		retBuilder.append(networkType);
		return retBuilder.toString();
	}

}
