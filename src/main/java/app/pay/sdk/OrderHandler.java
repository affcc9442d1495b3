/*
 * Handles order-stage messages for payManager on the Looper of the thread that constructs it. A
 * MSG_ALIPAY_RESULT carries the server's JSON reply to order creation; when it holds an orderinfo
 * string, that string is stored in payManager.orderUrl and a PayTaskRunnable thread takes over.
 * MSG_WEIXIN_POLL re-posts itself each second until PayWebViewClient sets payStarted, then passes
 * the order to the page's script. The other cases dismiss the loading dialog and show a toast on
 * failure.
 */
package app.pay.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.bj.trpayjar.TrPayAcitivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class OrderHandler extends Handler {
    final TrPaySdk payManager;

    OrderHandler(TrPaySdk manager) {
        super();
        payManager = manager;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case TrPayAcitivity.MSG_ALIPAY_RESULT: {
                try {
                    payManager.loadingDialog.dismiss();
                } catch (Exception e) {
                }
                JSONObject object = (JSONObject) message.obj;
                //处理服务端返回结果（支付宝下单结果）
                try {
                    // A status of -1 comes with the server's own tipMsg; any other status must
                    // carry result.orderinfo, and a missing key throws into the catch below, which
                    // shows the generic failure toast.
                    int status = object.getInt("status");
                    if (status == -1) {
                        payManager.showToast(object.getString("tipMsg"));
                    } else {
                        JSONObject resultObject = object.getJSONObject("result");
                        // orderUrl is written before the thread starts, and Thread.start makes
                        // this write visible to PayTaskRunnable, which reads it there.
                        payManager.orderUrl = resultObject.getString("orderinfo");
                        if (TextUtils.isEmpty(payManager.orderUrl)) {
                            payManager.showToast("订单创建失败！");
                        } else {
                            Runnable payRunnable = new PayTaskRunnable(this);
                            Thread alipayThread = new Thread(payRunnable);
                            alipayThread.start();
                        }
                    }
                } catch (Exception e) {
                    payManager.showToast("订单创建失败！");
                }
                break;
            }
            case TrPayAcitivity.MSG_WEIXIN_POLL: {
                if (!payManager.payStarted) {
                    // For example, if the page finishes 2.5 s after the first poll, the message is
                    // re-posted three times and the run at about 3 s proceeds.
                    payManager.resultHandler.sendEmptyMessageDelayed(TrPayAcitivity.MSG_WEIXIN_POLL, 1000);
                } else {
                    try {
                        payManager.loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    JSONObject orderObj = new JSONObject();
                    // A JSONException here is only logged, so the page may receive a partly filled
                    // object.
                    try {
                        orderObj.put("tradename", payManager.orderInfo.getTradeName());
                        orderObj.put("outtradeno", payManager.orderInfo.getOutTradeNo());
                        orderObj.put("amount", payManager.orderInfo.getAmount());
                        orderObj.put("backparams", payManager.orderInfo.getBackParams());
                        orderObj.put("channel", payManager.orderInfo.getChannel());
                        orderObj.put("appkey", payManager.orderInfo.getAppKey());
                        orderObj.put("notifyurl", payManager.orderInfo.getNotifyUrl());
                        orderObj.put("payuserid", payManager.orderInfo.getPayUserId());
                        orderObj.put("payType", 2);
                        Map<String, String> signStr = SignUtil.getSignMap();
                        orderObj.put("time", signStr.get("time"));
                        orderObj.put("sign", signStr.get("sign"));
                        orderObj.put("systemos", "andorid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // JSONObject.quote turns the JSON text into a quoted JavaScript string, so
                    // window.batchOrder receives a single string argument.
                    payManager.webView.loadUrl("javascript:window.batchOrder(" + JSONObject.quote(orderObj.toString()) + ")", null);
                }

                break;
            }
            case TrPayAcitivity.MSG_WEIXIN_RESULT: {
                try {
                    payManager.loadingDialog.dismiss();
                } catch (Exception e) {
                }
                JSONObject object = (JSONObject) message.obj;
                //处理服务端返回结果（微信支付接口调用结果）
                try {
                    if (object.getInt("status") == -1) {
                        payManager.showToast(object.getString("tipMsg"));
                    } else {
                        JSONObject payObj = object.getJSONObject("result");
                        String wxUrl = payObj.getString("wxpayurl");
                        // This case only reports failures; a non-empty wxpayurl leads to no
                        // further step here.
                        if (TextUtils.isEmpty(wxUrl)) {
                            payManager.showToast("订单创建失败！");
                        }
                    }
                } catch (Exception e) {
                    payManager.showToast("订单创建失败！");
                }
                break;
            }
            case TrPayAcitivity.MSG_PAY_ERROR:
                try {
                    payManager.loadingDialog.dismiss();
                } catch (Exception e) {
                }
                payManager.showToast("订单创建失败！");
                break;
            default:
                break;
        }
    }
}
