/*
 * Main-thread handler behind the activity's payHandler that turns order-creation replies into the
 * next payment step and hands the order form to the embedded page. An Alipay reply starts an
 * AlipayTask thread whose result goes to resultHandler. A Weixin reply is only checked.
 * MSG_WEIXIN_POLL waits for pageLoaded before calling the page's batchOrder function. Each handled
 * case dismisses the shared loading dialog, except while the poll is still waiting.
 */
package com.base.bj.trpayjar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.pay.sdk.SignUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PayHandler extends Handler {
	final TrPayAcitivity activity;

	PayHandler(TrPayAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case TrPayAcitivity.MSG_ALIPAY_RESULT:
			activity.loadingDialog.dismiss();
			JSONObject alipayObject = (JSONObject) msg.obj;
			try {
				// Status -1 ends the flow with the reply's tipMsg as a toast; any other status
				// goes on to read result.orderinfo.
				int status = alipayObject.getInt("status");
				if (status == -1) {
					activity.showToast(alipayObject.getString("tipMsg"));
					return;
				}
				// Stored on the activity because AlipayTask reads it from there on its own thread.
				activity.orderInfo = alipayObject.getJSONObject("result")
						.getString("orderinfo");
				if (TextUtils.isEmpty(activity.orderInfo)) {
					activity.showToast("订单创建失败！");
					return;
				}
				// The payment result does not come back here: AlipayTask posts it to
				// resultHandler.
				AlipayTask task = new AlipayTask(this);
				Thread payThread = new Thread(task);
				payThread.start();// 启动线程
			} catch (Exception e) {
				activity.showToast("订单创建失败！");
			}
			break;
		// Same status and empty checks as the Alipay case, applied to result.wxpayurl.
		case TrPayAcitivity.MSG_WEIXIN_RESULT:
			activity.loadingDialog.dismiss();
			JSONObject weiXinObject = (JSONObject) msg.obj;
			try {
				int status = weiXinObject.getInt("status");
				if (status == -1) {
					activity.showToast(weiXinObject.getString("tipMsg"));
					return;
				}
				String url = weiXinObject.getJSONObject("result").getString(
						"wxpayurl");
				if (TextUtils.isEmpty(url)) {
					activity.showToast("订单创建失败！");
					return;
				}
			} catch (Exception e) {
				activity.showToast("订单创建失败！");
			}
			break;
		case TrPayAcitivity.MSG_PAY_ERROR:
			activity.loadingDialog.dismiss();
			activity.showToast("订单创建失败！");
			break;
		case TrPayAcitivity.MSG_WEIXIN_POLL:
			// Re-posts itself every 1000 ms until PayWebViewClient sets pageLoaded, so the loading
			// dialog stays open while waiting.
			if (!activity.pageLoaded) {
				activity.payHandler
						.sendEmptyMessageDelayed(TrPayAcitivity.MSG_WEIXIN_POLL, 1000);
				return;
			}
			activity.loadingDialog.dismiss();
	
			// Several keys take values from getters of other names (channel from getReturnUrl,
			// appkey from getRemark, payuserid from getSign), so change them together with the
			// page's batchOrder.
			JSONObject object = new JSONObject();
			try {
				object.put("tradename", activity.payParam.getTradeName());
				object.put("outtradeno", activity.payParam.getOutTradeNo());
				object.put("amount", activity.payParam.getAmount());
				object.put("backparams", activity.payParam.getBackParams());
				object.put("channel", activity.payParam.getReturnUrl());
				object.put("appkey", activity.payParam.getRemark());
				object.put("notifyurl", activity.payParam.getNotifyUrl());
				object.put("payuserid", activity.payParam.getSign());
				object.put("payType", 2);
				// If a put throws, the JSONException is only logged and the partly filled object
				// is still sent below.
				Map<String, String> baseMap = SignUtil.getSignMap();
	
				object.put("time", baseMap.get("time"));
				object.put("sign", baseMap.get("sign"));
				object.put("systemos", "andorid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// JSONObject.quote turns the JSON text into a JavaScript string literal, so batchOrder
			// receives a string rather than an object.
			activity.webView.loadUrl("javascript:window.batchOrder("+JSONObject.quote(object.toString())+")", null);
			break;
		default:
			break;
		}
	}
}
