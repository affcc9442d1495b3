/*
 * Receives the final payment outcome on the main thread and reports it to the callback held by
 * TrPaySdk. The Alipay case wraps the map posted by AlipayTask in a PayResult. The Weixin case
 * reads result.trade_state from a JSON reply. Reported outcomes carry subject, amount and
 * outTradeNo from the activity's payParam with a success or failure code. Refusals, empty states
 * and parse errors only show a toast.
 */
package com.base.bj.trpayjar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.pay.model.PayResult;
import app.pay.model.PayType;
import app.pay.model.ResultCode;
import app.pay.sdk.TrPaySdk;

import java.util.Map;

import org.json.JSONObject;

class PayResultHandler extends Handler {
	final TrPayAcitivity activity;

	PayResultHandler(TrPayAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs for every message, unknown ones included, before the switch.
		activity.loadingDialog.dismiss();
		switch (msg.what) {
		case TrPayAcitivity.MSG_ALIPAY_RESULT: {

			// The unchecked cast holds because AlipayTask posts the Map returned by payV2 as obj.
			@SuppressWarnings("unchecked")
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			String resultInfo = payResult.getResult();// 同步返回的信息

			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				TrPaySdk
						.getInstance(activity)
						.getCallback()
						.onPayResult(activity,
								activity.payParam.getSubject(),
								ResultCode.RESULT_CODE_SUCC.getCode(),
								"支付成功",
								PayType.TR_PAY_TYPE_ALIPAY.getCode(),
								activity.payParam.getAmount(),
								activity.payParam.getOutTradeNo());
			} else {
				// On failure the SDK's message is passed on, or the generic failure text when it
				// is null or empty.
				String errorInfo = payResult.getResultMessage();
				if (TextUtils.isEmpty(errorInfo))
					errorInfo = "支付失败";
				TrPaySdk
						.getInstance(activity)
						.getCallback()
						.onPayResult(activity,
								activity.payParam.getSubject(),
								ResultCode.RESULT_CODE_FAIL.getCode(),
								errorInfo,
								PayType.TR_PAY_TYPE_ALIPAY.getCode(),
								activity.payParam.getAmount(),
								activity.payParam.getOutTradeNo());
			}
			break;
		}
		case TrPayAcitivity.MSG_WEIXIN_RESULT:
			JSONObject weiXinObject = (JSONObject) msg.obj;
			try {
				int status = weiXinObject.getInt("status");
				// Status -1 shows tipMsg and reports nothing to the callback.
				if (status == -1) {
					activity.showToast(weiXinObject.getString("tipMsg"));
					return;
				}
				// getString throws when trade_state is missing, which lands in the catch toast;
				// any non-empty value other than SUCCESS is reported as a failed payment.
				String tradeState = weiXinObject.getJSONObject("result").getString(
						"trade_state");
				if (TextUtils.isEmpty(tradeState)) {
					activity.showToast("支付失败！");
					return;
				}
				if (tradeState.equals("SUCCESS")) {
					TrPaySdk
							.getInstance(activity)
							.getCallback()
							.onPayResult(activity,
									activity.payParam.getSubject(),
									ResultCode.RESULT_CODE_SUCC.getCode(),
									"支付成功",
									PayType.TR_PAY_TYPE_WEIXIN.getCode(),
									activity.payParam.getAmount(),
									activity.payParam.getOutTradeNo());
				} else {
					TrPaySdk
							.getInstance(activity)
							.getCallback()
							.onPayResult(activity,
									activity.payParam.getSubject(),
									ResultCode.RESULT_CODE_FAIL.getCode(),
									"支付失败",
									PayType.TR_PAY_TYPE_WEIXIN.getCode(),
									activity.payParam.getAmount(),
									activity.payParam.getOutTradeNo());
				}
			} catch (Exception e) {
				activity.showToast("支付失败！");
			}
			break;
		// Only a toast; the callback is not called.
		case TrPayAcitivity.MSG_WEIXIN_ERROR:
			activity.showToast("支付失败！");
			break;
		default:
			break;
		}
	}
}
