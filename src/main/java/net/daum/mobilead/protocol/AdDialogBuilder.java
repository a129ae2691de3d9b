/*
 * Keeps one shared dialog configuration in a static instance. Callers obtain it through init or
 * getCurrent, adjust it with chained setters, turn it into an AlertDialog with build(Context), and
 * fetch the result with getDialog. init creates the instance only the first time; later calls
 * return the existing one and ignore their arguments, so the setters are how an existing
 * configuration changes. When no positive or cancel listener is supplied, build installs handlers
 * that call destroy on the shared instance, which dismisses the dialog and resets the message,
 * labels, click listeners and cancelable flag to their defaults.
 */
package net.daum.mobilead.protocol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AdDialogBuilder {

	/**
	 * Shared instance returned by every init and getCurrent call; it stays null until the first of
	 * those calls.
	 */
	private static AdDialogBuilder current = null;

	private String message = null;

	/**
	 * Labels used with the custom listeners; the setters and destroy restore these defaults
	 * whenever a label is null or empty.
	 */
	private String positiveBtnText = "확인";
	private String negativeBtnText = "취소";

	private DialogInterface.OnClickListener positiveClickListener = null;
	private DialogInterface.OnClickListener negativeClickListener = null;
	private DialogInterface.OnCancelListener cancelClickListener = null;
	
	private boolean cancelable = true;
	
	private AlertDialog currentDialog = null;
	private AlertDialog.Builder currentBuilder = null; 
	
	/**
	 * Fallback positive handler that goes through getCurrent, not this, so it tears down whatever
	 * shared instance exists when the button is pressed.
	 */
	private DialogInterface.OnClickListener defaultClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AdDialogBuilder.getCurrent().destroy();
			}
		};
	
	private AdDialogBuilder(String message, DialogInterface.OnClickListener positiveClickListener, 
			DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnCancelListener cancelClickListener,
			boolean cancelable){
		this.message = message;
		this.positiveClickListener = positiveClickListener;
		this.negativeClickListener = negativeClickListener;
		this.cancelClickListener = cancelClickListener;
		this.cancelable = cancelable;
	}
	
	public static AdDialogBuilder getCurrent(){
		if(current == null) {
			// Lazily creates an instance with no message and no listeners that is cancelable, so
			// callers of getCurrent never receive null.
			current = init(null, null, null, null, true);
		}
		return current;
	}
	
	public static AdDialogBuilder init(String message, DialogInterface.OnClickListener positiveClickListener, 
			DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnCancelListener cancelClickListener){
		return init(message, positiveClickListener, negativeClickListener, cancelClickListener, true);		
	}
	
	public static AdDialogBuilder init(String message, DialogInterface.OnClickListener positiveClickListener, 
			DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnCancelListener cancelClickListener,
			boolean cancelable){
		// The arguments are applied only when no instance exists yet; for example, init("A", ...)
		// followed by init("B", ...) leaves the message as "A".
		if(current == null) {
			current = new AdDialogBuilder(message, positiveClickListener, negativeClickListener, cancelClickListener, cancelable);
		}
		return current;
	}
	
	/**
	 * Dismisses and drops the dialog, so getDialog returns null until the next build;
	 * cancelClickListener is left as it was set.
	 */
	public void destroy() {
		if(currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		message = null;
		positiveBtnText = "확인";
		negativeBtnText = "취소";
		positiveClickListener = null;
		negativeClickListener = null;
		cancelable = true;
	}
	
	/**
	 * Each call creates a new AlertDialog.Builder for the given context and a new AlertDialog from
	 * the current fields, replacing currentDialog without dismissing the one it held before.
	 */
	public AdDialogBuilder build(Context newContext) {
		Context context = newContext;
		if(currentDialog != null 
				&& currentDialog.getContext() == newContext) {
			context = currentDialog.getContext();
		} else {
			context = newContext;
			currentBuilder = new AlertDialog.Builder(context);
		}
		currentBuilder = new AlertDialog.Builder(context);
		if(message != null){
			currentBuilder.setMessage(message);
		}
		
		// A positive button is always added; when no listener is set, the default label and
		// defaultClickListener are used, and positiveBtnText is ignored.
		if(positiveClickListener != null){
			currentBuilder.setPositiveButton(positiveBtnText, positiveClickListener);
		} else {
			currentBuilder.setPositiveButton("확인", defaultClickListener);
		}
		// The negative button appears only when a listener has been set; otherwise the dialog
		// shows the positive button alone.
		if(negativeClickListener != null){
			currentBuilder.setNegativeButton(negativeBtnText, negativeClickListener);
		}
		if(cancelClickListener != null){
			currentBuilder.setOnCancelListener(cancelClickListener);
		} else {
			// Without a custom cancel listener, cancelling through back or an outside touch also
			// resets the shared state via destroy.
			currentBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					AdDialogBuilder.getCurrent().destroy();
				}
			});
		}
		
		currentBuilder.setCancelable(cancelable);
		// The dialog is created but not shown; the caller must show it through getDialog.
		currentDialog = currentBuilder.create();
		return this;
	}
	
	public AlertDialog getDialog(){
		return currentDialog;
	}
	
	public AdDialogBuilder setPositiveClickListener(String btnText, DialogInterface.OnClickListener positiveClickListener){
		// A null or empty label falls back to the default, so the button is never blank.
		this.positiveBtnText = btnText == null || btnText.length() < 1 ? "확인" : btnText; 
		this.positiveClickListener = positiveClickListener;
		return this;
	}
	
	public AdDialogBuilder setNegativeClickListener(String btnText, DialogInterface.OnClickListener negativeClickListener){
		this.negativeBtnText = btnText == null || btnText.length() < 1 ? "취소" : btnText;
		this.negativeClickListener = negativeClickListener;
		return this;
	}
	
	public AdDialogBuilder setCancelClickListener(DialogInterface.OnCancelListener cancelClickListener){
		this.cancelClickListener = cancelClickListener;
		return this;
	}
	
	public AdDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}
	
	public AdDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}
}
