/*
 * Negative button of the payment-confirm dialog; it shows the loading dialog and starts the same
 * Weixin order query as the confirm button.
 */
package com.base.bj.trpayjar;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final PayConfirmTask task;

	DismissClickListener(PayConfirmTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.webClient.activity.loadingDialog.show(task.webClient.activity);
		task.webClient.activity.payWithWeixin();
	}
}
