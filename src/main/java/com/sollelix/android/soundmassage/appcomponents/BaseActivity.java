/*
 * Base class for the app's activities. Each lifecycle callback is logged under one tag with the
 * concrete class name, and every created activity is pushed onto the ActivityStackManager
 * singleton. It also chooses the share link from two things: whether the build is free, and the
 * billing store reported by BaseBillingActivity.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.sollelix.android.purchase.module.BaseBillingActivity;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.manager.ActivityStackManager;
import com.sollelix.android.soundmassage.util.Log;

public abstract class BaseActivity extends AbstractBaseActivity implements GetShareUrlInterface {

    /**
     * Shared by every log line here, so all screens' lifecycle logs can be filtered together.
     */
    private final String TAG = "LifeCycle";

    @Override
    public String getShareUrl(Context context) {
        String freeURL = getString(R.string.url_free_google);

        // Only an integer resource value of 1 means a free build; any other value selects the paid
        // links.
        boolean isFreeApp = (getResources().getInteger(R.integer.is_free) == 1);

        if (isFreeApp) {
            // For example, a free build on TSTORE returns url_free_tstore, and any type other than
            // TSTORE or GOOGLE falls back to the free Google link.
            switch (BaseBillingActivity.getBillType(this)) {
                case TSTORE:
                    return getString(R.string.url_free_tstore);
                case GOOGLE:
                    return getString(R.string.url_free_google);
                default:
                    return freeURL;
            }
        } else {
            // In a paid build, every type except TSTORE yields the paid Google link.
            switch (BaseBillingActivity.getBillType(this)) {
                case TSTORE:
                    return getString(R.string.url_pay_tstore);
                case GOOGLE:
                    return getString(R.string.url_pay_google);
                default:
                    return getString(R.string.url_pay_google);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "[onCreate] " + this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // Registration happens after the platform onCreate, for every subclass that calls
        // super.onCreate.
        ActivityStackManager.getInstance().pushActivity(this);
    }

    protected void onRestart() {
        Log.d(TAG, "[onRestart] " + this.getClass().getSimpleName());
        super.onRestart();
    }

    protected void onStart() {
        Log.d(TAG, "[onStart] " + this.getClass().getSimpleName());
        super.onStart();
    }

    protected void onResume() {
        Log.d(TAG, "[onResume] " + this.getClass().getSimpleName());
        super.onResume();
    }

    protected void onPause() {
        Log.d(TAG, "[onPause] " + this.getClass().getSimpleName());
        super.onPause();
    }

    protected void onStop() {
        Log.d(TAG, "[onStop] " + this.getClass().getSimpleName());
        super.onStop();
    }

    protected void onDestroy() {
        Log.d(TAG, "[onDestroy] " + this.getClass().getSimpleName());
        super.onDestroy();
    }

    /**
     * Package-private service hooks that only log; subclasses override them to use the binder.
     */
    void onServiceDisconnected(ComponentName className) {
        Log.d(TAG, "[onServiceDisconnected] " + this.getClass().getSimpleName());
    }

    void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder) {
        Log.d(TAG, "[onServiceConnected] " + this.getClass().getSimpleName());
    }

}
