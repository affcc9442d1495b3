/*
 * Calls the dialog's secondButtonListener, when set, before dismissing, so that listener runs
 * while the dialog is still showing.
 */
package app.pay.sdk;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {
    final ThemedDialog dialog;

    SecondButtonClickListener(ThemedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.secondButtonListener != null) {
            dialog.secondButtonListener.onClick(view);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
