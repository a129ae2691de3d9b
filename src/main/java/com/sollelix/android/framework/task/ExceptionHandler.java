/*
 * Maps an exception from a background task to user feedback. Server, illegal-state, malformed-URL,
 * JSON and string-index failures show the server-problem dialog. Other IO failures show the
 * network-problem dialog. Anything else gets a short toast. A shared haveEx flag allows only one
 * dialog until clearHaveEx resets it, and a cancelled task shows nothing.
 */
package com.sollelix.android.framework.task;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.dialog.DialogBuilder;
import com.sollelix.android.framework.http.ServerException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class ExceptionHandler {
	
	public static final String TAG = "ExceptionHandler";
	
	/**
	 * Created lazily on the first getInstance call; all callers share this instance and its haveEx
	 * flag.
	 */
	private static ExceptionHandler instance;
	
	/**
	 * Set by the first dialog; later dialog-worthy errors stay silent until clearHaveEx.
	 */
	private boolean haveEx = false;

	private ExceptionHandler() {
	}
	
	public static ExceptionHandler getInstance() {
		if(instance == null) {
			instance = new ExceptionHandler();
		}
		return instance;
	}
	
	public void handle(boolean isCancelled, boolean quit, Exception... error) {
		if(error != null){
			Throwable e = null ;
			// Only the first exception in the array is examined.
			e = error[0];
			
			Log.d(TAG, "Throwable : "+ e.getMessage());
			Context context = ContextHolder.getInstance().getCurrentActivity();
			if((e instanceof ServerException) || (e instanceof IllegalStateException)) {
				if(!isCancelled && !haveEx) {
					haveEx = true;
					DialogBuilder.showCriticalErrorMessageDialog(context, null, quit, R.string.serverProblem);
				}
			} else if((e instanceof IOException && !(e instanceof MalformedURLException)) || (e instanceof SocketTimeoutException) ||(e instanceof SocketTimeoutException)) {
				if(!isCancelled && !haveEx) {
					haveEx = true;
					DialogBuilder.showCriticalErrorMessageDialog(context, null, quit, R.string.networkProblem);
				}
			} else if((e instanceof MalformedURLException) || (e instanceof JSONException)
					|| (e instanceof StringIndexOutOfBoundsException)) {
				if(!isCancelled && !haveEx) {
					haveEx = true;
					DialogBuilder.showCriticalErrorMessageDialog(context, null, quit, R.string.serverProblem);
				}
			} else if(e instanceof OutOfMemoryError) {
				System.gc();
			} else {
				if(!isCancelled) {
					Toast.makeText(ContextHolder.getInstance().getContext(), error[0].toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void clearHaveEx() {
		haveEx = false;
	}
}
