package com.sollelix.android.soundmassage.appcomponents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sollelix.android.soundmassage.constants.Constants;

/**
 * The first broadcast registers the one call-state listener of the process; later broadcasts
 * find it registered.
 */
public class PhoneCallReceiver extends BroadcastReceiver {

	private static MyPhoneStateListener phoneListener;
	
	@Override
    public void onReceive(final Context context, final Intent intent) {
		if (phoneListener != null) {
			return;
		}
		// The application context is used because the listener outlives this receiver call.
		phoneListener = new MyPhoneStateListener(context.getApplicationContext());
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
	
	public class MyPhoneStateListener extends PhoneStateListener {
		
		private Context mContext;
		
		public MyPhoneStateListener(Context c) {
			mContext = c;
		}

        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                	// ask the playback service to pause for the incoming call
                	Intent s = new Intent(mContext, SoundPlayService.class);
                	// The pause request is read by the service. Only ringing triggers it, and other
                	// call states are ignored.
                	s.putExtra("request_mode", Constants.REQUEST_MODE_PAUSE);
                	mContext.startService(s);
                	break;
                default:
                	break;
            }
            
        }
    }
}
