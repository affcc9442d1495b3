/*
 * Key listener for a ConfirmDialog that consumes every key event, back included, whenever that
 * dialog's blockKeys flag is true.
 */
package app.pay.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final ConfirmDialog dialog;

	BackKeyListener(ConfirmDialog alertDialog) {
		this.dialog = alertDialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		// 是否拦截按键
		return this.dialog.blockKeys;
	}
}
