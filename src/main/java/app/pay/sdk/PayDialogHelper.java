/*
 * Same set of helpers as AlertDialogHelper, but the text dialogs are ConfirmDialog instances and
 * the default theme is the platform android.R.style.Theme_Dialog rather than a resource looked up
 * by name. View dialogs are still ThemedDialog. BackKeyListener and DialogClickListener in this
 * package read ConfirmDialog's blockKeys and dismissListener fields.
 */
package app.pay.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class PayDialogHelper {
	static boolean visible = false;

	public static void showAlertDialog(String title, String message,
			String leftButtonText, String rightButtonText,
			boolean exitOnLeftButton, boolean highlightLeftButton,
			View.OnClickListener listener, View.OnClickListener dismissListener,
			Activity activity) {
		// Shown as soon as it is built; only non-null listeners are set, so a null argument keeps
		// the dialog's default behaviour.
		ConfirmDialog ad = new ConfirmDialog(activity, title, message,
				leftButtonText, rightButtonText, exitOnLeftButton,
				highlightLeftButton, android.R.style.Theme_Dialog);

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
		ConfirmDialog ad = new ConfirmDialog(activity, title, message,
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
	 * A style of -1 means the default and maps to android.R.style.Theme_Dialog; showViewDialog
	 * passes -1 to get it.
	 */
	public static Dialog createViewDialog(Activity activity, View v, int style) {
		Dialog dialog = null;

		if (style != -1) {
			dialog = new ThemedDialog(activity, v, style);
		} else {
			dialog = new ThemedDialog(activity, v,
					android.R.style.Theme_Dialog);
		}
		return dialog;
	}
}
