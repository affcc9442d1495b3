/*
 * Runs the blocking Alipay payV2 call off the UI thread and posts the returned result map to the
 * activity's resultHandler as MSG_ALIPAY_RESULT.
 */
package com.base.bj.trpayjar;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AlipayTask implements Runnable {
	final PayHandler handler;

	AlipayTask(PayHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(handler.activity);
		// This blocks until the SDK returns, which is why it runs on its own thread; orderInfo
		// must already be set by PayHandler.
		Map<String, String> result = alipay.payV2(handler.activity.orderInfo,
				true);
		Log.i("msp", result.toString());
		Message msg = new Message();
		msg.what = TrPayAcitivity.MSG_ALIPAY_RESULT;
		msg.obj = result;
		handler.activity.resultHandler.sendMessage(msg);
	}
}
