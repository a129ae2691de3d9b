package com.sollelix.android.framework.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sollelix.android.framework.R;

/**
 * Builds the framework's message dialogs.
 */
public class DialogBuilder {

	/**
	 * A message with one button, labelled btnRes, that dismisses the dialog.
	 */
	public static AlertDialog createAlertDialog(Context context, String msg, int btnRes) {
		return new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(btnRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
	}

	/**
	 * Shows an error message over the given screen; with quit its button also finishes that
	 * screen. Without a screen in front there is nothing to show it on, and nothing is shown.
	 */
	public static void showCriticalErrorMessageDialog(final Context context, String title, final boolean quit, int msgRes) {
		if (context == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(msgRes)
				.setCancelable(false)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (quit && context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
		if (title != null) {
			builder.setTitle(title);
		}
		builder.show();
	}
}
