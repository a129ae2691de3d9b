package com.sollelix.android.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 단말 인터넷 유무 판단 및 현재 접속 네트워크 WiFi와 Cellular 통신 판단 클래스
 * 
 */
public class CheckInternet {

	private static final String TAG = "CheckInternet";

	private static CheckInternet instance = null;

	private static ConnectivityManager mConnectivityManager;

	private Context context = null;

	public CheckInternet(Context context) {
		this.context = context;
	}

	private static void initialize(Context context) {
		Log.d(TAG, "instance : " + instance);
		// Only the first call builds the instance and looks up the manager. Contexts passed on
		// later calls are ignored, and the manager is shared by every caller.
		if (instance == null) {
			instance = new CheckInternet(context);
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} else {
			return;
		}
	}

	public static final CheckInternet getInstance(Context context) {
		initialize(context);
		return instance;
	}

	/**
	 * 단말 내부적 인터넷 연결(인식) 유무 반환
	 * 
	 */
	public boolean isDataConnected() {

		// getActiveNetworkInfo returns null when no network is active, so null counts as
		// disconnected. The second call asks the manager again instead of reusing the first
		// result.
		if ((mConnectivityManager.getActiveNetworkInfo() != null)
				&& (mConnectivityManager.getActiveNetworkInfo().isConnected())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * WiFi을 포함하고 있는 통신망 접속 유무 반환
	 */
	public boolean isWifiNetwork() {
		// This checks the Wi-Fi network type only, whether or not Wi-Fi is the active network.
		NetworkInfo wifi = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi.isConnected();
	}

}
