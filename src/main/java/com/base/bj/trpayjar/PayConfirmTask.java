/*
 * Posted with a delay after the Weixin app is launched, it shows a two-button confirm dialog whose
 * listeners hold this task so they can reach the activity through webClient.
 */
package com.base.bj.trpayjar;

import app.pay.sdk.AlertDialogHelper;

class PayConfirmTask implements Runnable {
	final PayWebViewClient webClient;

	PayConfirmTask(PayWebViewClient webClient) {
		this.webClient = webClient;
	}

	@Override
	public void run() {
		AlertDialogHelper.showAlertDialog("支付提示：", "请确认，是否支付完成?", "支付失败", "支付完成", false,
				true, new ConfirmClickListener(this), new DismissClickListener(
						this), webClient.activity);
	}
}
