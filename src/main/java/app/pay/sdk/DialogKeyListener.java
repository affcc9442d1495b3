/*
 * Key listener for ThemedDialog: when consumeKeyEvents is true, returning it swallows every key,
 * including Back, before the dialog handles it.
 */
package app.pay.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final ThemedDialog dialog;

    DialogKeyListener(ThemedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return dialog.consumeKeyEvents;
    }
}
