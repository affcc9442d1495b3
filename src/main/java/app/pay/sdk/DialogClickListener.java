/*
 * Click handler for a ConfirmDialog button: it runs the dialog's dismissListener if one is set,
 * then dismisses the dialog only if it is still showing.
 */
package app.pay.sdk;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	DialogClickListener(ConfirmDialog alertDialog) {
		this.dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		if (this.dialog.dismissListener != null)
			this.dialog.dismissListener.onClick(v);
		if (this.dialog.isShowing())
			this.dialog.dismiss();
	}
}
