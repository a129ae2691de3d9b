/*
 * Picks a billing path from the manifest meta-data and the local database, starts either the
 * in-app library flow (TSTORE) or the Google Play billing service (GOOGLE), and turns each library
 * callback into one of four abstract hooks for subclasses. onCreate runs initPurchase once;
 * onStart and onStop register and unregister the purchase observer, and onDestroy unbinds the
 * service. Purchase state lives on the shared BillType constant held in mBillType, so every flag
 * or id set here is seen by every other holder of that constant.
 */
package com.sollelix.android.purchase.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.util.Log;
import com.sollelix.google.billing.BillingService;
import com.sollelix.google.billing.PurchaseObserver;
import com.sollelix.google.billing.ResponseHandler;
import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

public abstract class BaseBillingActivity extends IAPActivity implements IAPLib.OnClientListener {

	public static final String GOOGLE_BILLING_PRODUCT_ID = "sound.massage.pro";

	/**
	 * Key read from the application's meta-data bundle in getBillType; its string value must name
	 * a BillType constant, case ignored.
	 */
	private static final String KEY_META_NAME = "BillType";
	/**
	 * File name under getFilesDir() that writeBillType overwrites on each call.
	 */
	private static final String CACHE_FILE = "properties";

	/** 사용자 결제 타입 */
	private volatile BillType mBillType = BillType.NONE;

	// TStore
	
  	private final String FIRST_RUNNING = "first.running";

	// Google
	/**
	 * Purchase Observer
	 */
	private PurchaseObserver purchaseObserver;
	/**
	 * Billing Service Handle
	 */
	private BillingService mGoogleBillingService;
	/**
	 * Billing Service Use Enable
	 */
	private boolean mGoogleBillingEnable = false;

	/**
	 * Bound to the looper of the thread that constructs the activity and handed to the purchase
	 * observer, so its work can be posted back to that thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initPurchase();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (purchaseObserver != null) {
			ResponseHandler.register(purchaseObserver);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (purchaseObserver != null) {
			ResponseHandler.unregister(purchaseObserver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGoogleBillingService != null) {
			mGoogleBillingService.unbind();
		}
	}

	/**
	 * NONE leaves both services uninitialized, so actionBilling later does nothing; any type other
	 * than TSTORE takes the Google path.
	 */
	private void initPurchase() {
		mBillType = getBillType(this);
		if (mBillType != BillType.NONE) {
			if (mBillType == BillType.TSTORE) {
				initTstorePurchase();
			} else {
				initGooglePurchase();
			}
		}
	}

	/** 구매 여부 확인 */
	public boolean isBilled() {
		// Re-reads the type on each call, so the answer follows the current premium item count in
		// the database rather than earlier setBilled calls on the constant.
		BillType type = getBillType(this);
		Log.d("NR", "[isBilled] BillType: " + type.toString());
		return (type == BillType.NONE) ? false : type.isBilled();
	}

	/** 최초로 실행되는지 여부 */
	private boolean isFirstRunning() {

		boolean isFirst = false;

		// Reading the flag also clears it, so this returns true once and false on every later call
		// until the app's preferences are cleared.
		SharedPreferences pref = getSharedPreferences(FIRST_RUNNING, 0);
		boolean first = pref.getBoolean(FIRST_RUNNING, true);
		if (first) {
			setFirstRunning();
			isFirst = true;
		}

		return isFirst;
	}

	/** 최초 실행 여부를 설정 */
	private void setFirstRunning() {
		SharedPreferences pref = getSharedPreferences(FIRST_RUNNING, 0);
		pref.edit().putBoolean(FIRST_RUNNING, false).commit();
	}
	
		/** Tstore 초기화 */
	private void initTstorePurchase() {
		
		Log.d("NR", "[initTstorePurchase]");
		
		// An already billed type skips all setup, so IAPLibInit is not called and no
		// whole-purchase query is sent.
		if (mBillType.isBilled()) {
			return;
		}

		final IAPLibSetting iapSetting = new IAPLibSetting();

		iapSetting.AppID = getResources().getString(R.string.billing_tstore_appId);
		iapSetting.ClientListener = this;
		mBillType.setAppId(iapSetting.AppID);
		mBillType.setBillId(getString(R.string.billing_tstore_pid));

		// On first run the whole-purchase query is sent before library init; its answer arrives in
		// onWholeQuery.
		if (isFirstRunning()) {
			sendItemWholeAuth();
			Log.d("NR", "[sendItemWholeAuth]");
		}
		
		try {
			// Init failures are caught and only printed, so this method does not throw from here.
			IAPLibInit(iapSetting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initGooglePurchase() {
		if (mBillType.isBilled()) {
			return;
		}
		mGoogleBillingService = new BillingService();
		mGoogleBillingService.setContext(this);

		purchaseObserver = new GooglePurchaseObserver(this, handler, mGoogleBillingService);
		ResponseHandler.register(purchaseObserver);

		// The product id is set only when in-app billing is reported as supported;
		// actionGoogleBilling uses whatever id the constant holds.
		mGoogleBillingEnable = mGoogleBillingService.checkBillingSupported("inapp");
		if (mGoogleBillingEnable) {
			mBillType.setBillId(GOOGLE_BILLING_PRODUCT_ID);
		}

		Log.d("NR", "GooglePurchase enable: " + mGoogleBillingEnable);
	}
	
	/** 사용자가 Action을 실행 */
	public void actionBilling() {
		// NONE reaches default and does nothing.
		switch (mBillType) {			
			case TSTORE:
				actionTstoreBilling();
				break;
			case GOOGLE:
				actionGoogleBilling();
			default:
				break;
		}
	}
	
	private void actionTstoreBilling() {
		Log.d("NR", "[actionTstoreBilling] ID: " + mBillType.getBillId());
		sendItemAuth(mBillType.getBillId());
		// The subclass hook runs right after the request is sent, before any result; success,
		// cancel or error arrive later through the library callbacks.
		onBillingRequest(mBillType);
	}
	
	private void actionGoogleBilling() {
		boolean requestFlag = mGoogleBillingService.requestPurchase(mBillType.getBillId(), "inapp", "REQUEST_PURCHASE");
		Log.d("NR", "ActionGoogle Billing: " + requestFlag);

		onBillingRequest(mBillType);
	}
	
	/** AndroidManifest.xml의 meta-data 설정에서 사용자 Mode 설정 (T-Store || Google Play) */
	public static BillType getBillType(Context context) {
		// Example: with 3 premium sound rows the type is marked not billed; with 0 rows it is
		// marked billed. The flag is rewritten on the shared constant on every call.
		DBAdapter mDB = new DBAdapter(context);
		int count = mDB.selectPremiumSoundItem().size();
		
		BillType type = BillType.NONE;
		
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			String billType = appInfo.metaData.getString(KEY_META_NAME);
			
			// A value such as "google" becomes GOOGLE; a name outside the three constants throws
			// IllegalArgumentException, which the catch below does not handle.
			type = BillType.valueOf(billType.toUpperCase());
			type.setBilled((count > 0) ? false : true);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return type;
	}
	
	private void writeBillType(BillType billType) {
		try {
			File file = new File(getFilesDir(), CACHE_FILE);
			FileOutputStream fos = new FileOutputStream(file, false);
			// Enum constants serialize by name only, so appId, billId, name and the billed flag
			// are not stored in the file.
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(billType);
			
			Log.d("NR", "File: " + file.toString());
			Log.d("NR", "Write: " + billType.toString());
			
			oos.flush();
			oos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("NR", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("NR", e.getMessage());
		}
	}

	@Override
	public void onDlgAutoPurchaseInfoCancel() {
		Log.d("NR", "[onDlgAutoPurchaseInfoCancel]");
	}

	@Override
	public void onDlgError() {
		Log.d("NR", "[onDlgError]");
	}

	@Override
	public void onDlgPurchaseCancel() {
		Log.d("NR", "[onDlgPurchaseCancel]");
		onBillingCancel(mBillType);
	}
	
	@Override
	public void onError(int arg0, int arg1) {
		Log.d("NR", "[onError] Arg0: " + arg0 + ", Arg1: " + arg1);
		
		String msg = "";
		
		// Each listed code picks a message for onBillingError; any other code gets the default
		// message.
		switch (arg0) {
		case 1999: // HND_ERR_INIT: 초기화 실패
			msg = "[ HND_ERR_INIT: 초기화 실패]";
			Log.d("NR", "[초기화 실패]");
			break;
		case 2000: // HND_ERR_AUTH: 인증 처리 에러
			msg = "[ HND_ERR_AUTH: 인증 처리 에러]";
			Log.d("NR", "[인증 처리 에러]");
			break;
		case 2001: // HND_ERR_ITEMINFO: 아이템 정보 수신 에러
			msg = "[ HND_ERR_ITEMINFO: 아이템 정보 수신 에러]";
			Log.d("NR", "[아이템 정보 수신 에러]");
			break;
		case 2002: // HND_ERR_ITEMQUERY: 아이템 구매 가능 처리 에러
			msg = "[ HND_ERR_ITEMQUERY: 아이템 구매 가능 처리 에러]";
			Log.d("NR", "[아이템 구매 가능 처리 에러]");
			break;
		case 2003: // HND_ERR_ITEMPURCHASE: 아이템 과금 처리 에러
			msg = "[ HND_ERR_ITEMPURCHASE: 아이템 과금 처리 에러]";
			Log.d("NR", "[아이템 과금 처리 에러]");
			break;
		case 2005: // HND_ERR_DATA: 서버 데이터 처리 에러
			msg = "[ HND_ERR_DATA: 서버 데이터 처리 에러]";
			Log.d("NR", "[서버 데이터 처리 에러]");
			break;
		case 2007: // HND_ERR_ITEMAUTH: 아이템 인증 에러
			Log.d("NR", "[아이템 인증 에러]: " + arg1);
			/**
			 * arg1 == 0 : 성공
			 * arg1 == 4 : 재인증 필요 -> 구매 Dialog 표시
			 */
			
			if (arg1 == 0) {
				// Returning here keeps onBillingError from running; the same holds for the re-auth
				// branch below.
				onBillingSuccess(mBillType);
				return;
			} else if (arg1 == 4) {
				popPurchaseDlg(mBillType.getBillId(), null, null, null);
				return;
			} else {
				msg = "[ HND_ERR_ITEMAUTH: 아이템 인증 에러]";
			}

			break;
		default:
			msg = "[ default: 알 수 없는 에러]";
			break;
		}
		
		onBillingError(mBillType, msg);
	}

	@Override
	public void onItemAuthInfo(ItemAuthInfo authInfo) {
		String text = "";
		
		try {
			text += mBillType.getBillId() + " : " + authInfo.pCount + " : " + new String(authInfo.pExpireDate, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The last two characters are dropped before parsing; a value of 0 or less goes to the
		// cancel hook, and text that is not a number throws NumberFormatException out of this
		// callback.
		String dateTXT = (new String(authInfo.pExpireDate)).substring(0, authInfo.pExpireDate.length - 2);
		long date = Long.parseLong(dateTXT);
		
		if (date > 0) {
			Log.d("NR", "이전에 구매내역 인증 확인: " + date);
			mBillType.setBilled(true);
			onBillingSuccess(mBillType);
		} else {
			onBillingCancel(mBillType);
			Log.d("NR", "이전에 구매내역 인증 미확인: " + date);
		}
		
		Log.d("NR", "[onItemAuthInfo] " + text + ", Length: " + authInfo.pExpireDate.length);
	}

	@Override
	public void onItemPurchaseComplete() {
		Log.d("NR", "[onItemPurchaseComplete]");

		// Setting the flag first means mBillType.isBilled() is already true when onBillingSuccess
		// runs.
		mBillType.setBilled(true);
		writeBillType(mBillType);
		onBillingSuccess(mBillType);
	}
 
	@Override
	public void onPurchaseDismiss() {
		Log.d("NR", "[onPurchaseDismiss]");
	}

	@Override
	public Boolean onItemQueryComplete() {
		Log.d("NR", "[onItemQueryComplete]"); 
		return true;
	}

	@Override
	public void onItemUseQuery(ItemUse riItemUse) {
		Log.d("NR", "[onItemUseQuery]");
	}

	@Override
	public void onJoinDialogCancel() {
		Log.d("NR", "[onJoinDialogCancel]");
	}

	@Override
	public void onWholeQuery(ItemAuth[] itemauth) {
		// Only the first returned item is used, and its name and id replace those on the constant;
		// an empty array clears the flag without calling any hook.
		int count = itemauth.length;
		if(count > 0) {
			mBillType.setBilled(true);
			
			mBillType.setBillName(itemauth[0].pName);
			mBillType.setBillId(itemauth[0].pId);
			onBillingSuccess(mBillType);
			
			Log.d("NR", "Name: " + itemauth[0].pName + ", PID: " + itemauth[0].pId);
		} else {
			mBillType.setBilled(false);
			Log.d("NR", "결제정보 없음");
		}
	}
	
	/**
	 * 결제 요청 후 콜백 메소드 
	 * 
	 * @param billtype 사용자가 결제한 T-Store or Google Play 결제 정보 
	 */
	public abstract void onBillingRequest(BillType billtype);
	/**
	 * 결제 성공 후 콜백 메소드 
	 * 
	 * @param billtype 사용자가 결제한 T-Store or Google Play 결제 정보 
	 */
	public abstract void onBillingSuccess(BillType billtype);
	/**
	 * 결제 취소 후 콜백 메소드 
	 * 
	 * @param billtype 사용자가 결제한 T-Store or Google Play 결제 정보 
	 */
	public abstract void onBillingCancel(BillType billtype);
	/**
	 * 결제 시 에러 콜백 메소드 
	 * 
	 * @param type 사용자가 결제한 T-Store or Google Play 결제 정보 
	 * @param message 에러 메시지
	 */
	public abstract void onBillingError(BillType type, String message);
}
