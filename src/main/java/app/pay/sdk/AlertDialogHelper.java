/*
 * Static helpers that build ThemedDialog instances and show them at once, either a titled message
 * with two buttons or a wrapper around a caller's View. When no style is given, the style resource
 * named Theme_Light_Dialog is looked up through ResUtil. createViewDialog returns the dialog
 * unshown, and the two showViewDialog methods call show() on it.
 */
package app.pay.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class AlertDialogHelper {
	static boolean visible = false;

	/**
	 * Confirm and dismiss listeners are only installed when non-null, so passing null leaves the
	 * dialog's own default handling in place.
	 */
	public static void showAlertDialog(String title, String message,
			String leftButtonText, String rightButtonText,
			boolean exitOnLeftButton, boolean highlightLeftButton,
			View.OnClickListener listener, View.OnClickListener dismissListener,
			Activity activity) {
		ThemedDialog ad = new ThemedDialog(activity, title, message,
				leftButtonText, rightButtonText, exitOnLeftButton,
				highlightLeftButton, ResUtil.getStyle(activity,
						"Theme_Light_Dialog"));

		if (listener != null)
			ad.setConfirmListener(listener);
		if (dismissListener != null)
			ad.setDismissListener(dismissListener);
		ad.show();
	}

	public static void showAlertDialogNoTheme(String title, String message,
			String leftButtonText, String rightButtonText,
			boolean exitOnLeftButton, boolean highlightLeftButton,
			View.OnClickListener listener, View.OnClickListener dismissListener,
			Activity activity, int style) {
		ThemedDialog ad = new ThemedDialog(activity, title, message,
				leftButtonText, rightButtonText, exitOnLeftButton,
				highlightLeftButton, style);
		if (listener != null)
			ad.setConfirmListener(listener);
		if (dismissListener != null)
			ad.setDismissListener(dismissListener);

		ad.show();
	}

	public static void showViewDialog(Activity activity, View v) {
		Dialog dialog = createViewDialog(activity, v, -1);
		dialog.show();
	}

	public static void showViewDialogWithStyle(Activity activity, View v,
			int style) {
		Dialog dialog = createViewDialog(activity, v, style);
		dialog.show();
	}

	/**
	 * -1 marks "no style" and picks the Theme_Light_Dialog resource, while any other value is used
	 * as the theme id as given, so -1 itself cannot be requested as a real style.
	 */
	public static Dialog createViewDialog(Activity activity, View v, int style) {
		Dialog dialog = null;

		if (style != -1) {
			dialog = new ThemedDialog(activity, v, style);
		} else {
			dialog = new ThemedDialog(activity, v, (ResUtil.getStyle(activity,
					"Theme_Light_Dialog")));
		}
		return dialog;
	}
}
