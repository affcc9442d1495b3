/*
 * Turns final payment results into calls on the callback held by TrPaySdk.getInstance, dismissing
 * payManager's loading dialog first for every message, unknown codes included. For
 * MSG_ALIPAY_RESULT, obj is the Map from the Alipay PayTask, read through PayResult; for
 * MSG_WEIXIN_RESULT, obj is a JSONObject whose result.trade_state decides the outcome. Each
 * callback gets outtradeno, a result code, a message, the PayType code, amount and trade name. A
 * status of -1, an empty trade_state, an unreadable reply and MSG_WEIXIN_ERROR show a toast and
 * reach no callback.
 */
package app.pay.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.bj.trpayjar.TrPayAcitivity;

import java.util.Map;

import org.json.JSONObject;

import app.pay.model.PayResult;
import app.pay.model.PayType;
import app.pay.model.ResultCode;

/**
 * UI thread handler, update UI depend on the result
 */
class PayResultHandler extends Handler {
    final TrPaySdk payManager;

    PayResultHandler(TrPaySdk manager) {
        super();
        payManager = manager;
    }

    public void handleMessage(Message message) {
        try {
            payManager.loadingDialog.dismiss();
        } catch (Exception e) {
        }

        switch (message.what) {
            case TrPayAcitivity.MSG_ALIPAY_RESULT:
                // The cast relies on PayTaskRunnable sending a Map under this code;
                // CreateOrderThread sends a JSONObject under the same code to
                // payManager.resultHandler, and that message must not reach this handler.
                PayResult payResult = new PayResult((Map<String, String>) message.obj);
                // The return value is discarded; the outcome is read through getResultStatus and
                // getResultMessage.
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    TrPaySdk.getInstance(payManager.activityRef.get()).getCallback().onPayResult(payManager.activityRef.get(),
                            payManager.orderInfo.getOutTradeNo(),
                            ResultCode.RESULT_CODE_SUCC.getCode(),
                            "支付成功",
                            PayType.TR_PAY_TYPE_ALIPAY.getCode(),
                            payManager.orderInfo.getAmount(),
                            payManager.orderInfo.getTradeName()
                    );
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    String resultMsg = payResult.getResultMessage();//支付宝返回的提示语
                    // A failure with an empty or null message falls back to the generic failure
                    // text, so the callback gets a non-empty message on this path.
                    if (TextUtils.isEmpty(resultMsg)) {
                        resultMsg = "支付失败";
                    }
                    TrPaySdk.getInstance(payManager.activityRef.get()).getCallback().onPayResult(payManager.activityRef.get(),
                            payManager.orderInfo.getOutTradeNo(),
                            ResultCode.RESULT_CODE_FAIL.getCode(),
                            resultMsg,
                            PayType.TR_PAY_TYPE_ALIPAY.getCode(),
                            payManager.orderInfo.getAmount(),
                            payManager.orderInfo.getTradeName()
                    );

                }
                break;
            case TrPayAcitivity.MSG_WEIXIN_RESULT: {
                JSONObject object = (JSONObject) message.obj;
                try {
                    int status = object.getInt("status");
                    if (status == -1) {
                        payManager.showToast(object.getString("tipMsg"));
                    } else {
                        JSONObject dataObj = object.getJSONObject("result");
                        String tradeState = dataObj.getString("trade_state");
                        // An empty trade_state gets a toast only; any non-empty value other than
                        // SUCCESS is reported to the callback as a failure.
                        if (TextUtils.isEmpty(tradeState)) {
                            payManager.showToast("支付失败！");
                        } else {
                            if (tradeState.equals("SUCCESS")) {
                                TrPaySdk.getInstance(payManager.activityRef.get()).getCallback().onPayResult(payManager.activityRef.get(),
                                        payManager.orderInfo.getOutTradeNo(),
                                        ResultCode.RESULT_CODE_SUCC.getCode(),
                                        "支付成功",
                                        PayType.TR_PAY_TYPE_WEIXIN.getCode(),
                                        payManager.orderInfo.getAmount(),
                                        payManager.orderInfo.getTradeName()
                                );
                            } else {
                                TrPaySdk.getInstance(payManager.activityRef.get()).getCallback().onPayResult(payManager.activityRef.get(),
                                        payManager.orderInfo.getOutTradeNo(),
                                        ResultCode.RESULT_CODE_FAIL.getCode(),
                                        "支付失败",
                                        PayType.TR_PAY_TYPE_WEIXIN.getCode(),
                                        payManager.orderInfo.getAmount(),
                                        payManager.orderInfo.getTradeName()
                                );
                            }
                        }
                    }
                } catch (Exception e) {
                    payManager.showToast("支付失败！");
                }
                break;
            }
            case TrPayAcitivity.MSG_WEIXIN_ERROR:
                payManager.showToast("支付失败！");
                break;
            default:
                break;
        }
    }
}
