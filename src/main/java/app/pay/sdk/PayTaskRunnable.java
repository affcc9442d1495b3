/*
 * Runs Alipay's PayTask.payV2 for payManager.orderUrl on the thread OrderHandler starts, since
 * payV2 blocks until the payment flow returns, then posts the returned Map to payManager.uiHandler
 * as MSG_ALIPAY_RESULT, the Map PayResultHandler's cast expects.
 */
package app.pay.sdk;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.base.bj.trpayjar.TrPayAcitivity;

import java.util.Map;

class PayTaskRunnable implements Runnable {
    final OrderHandler orderHandler;

    PayTaskRunnable(OrderHandler handler) {
        orderHandler = handler;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(orderHandler.payManager.activityRef.get());
        Map<String, String> result = alipay.payV2(orderHandler.payManager.orderUrl, true);
        Log.i("msp", result.toString());
        //发送支付结果
        Message msg = new Message();
        msg.what = TrPayAcitivity.MSG_ALIPAY_RESULT;
        msg.obj = result;
        orderHandler.payManager.uiHandler.sendMessage(msg);
    }
}
