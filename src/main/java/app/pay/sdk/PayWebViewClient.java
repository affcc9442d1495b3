package app.pay.sdk;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.bj.trpayjar.TrPayAcitivity;

import java.util.HashMap;
import java.util.Map;

class PayWebViewClient extends WebViewClient {
    final TrPaySdk payManager;

    PayWebViewClient(TrPaySdk manager) {
        super();
        payManager = manager;
    }

    //重写 shouldOverrideUrlLoading 方法，使显示网页不调用系统浏览器
    public boolean shouldOverrideUrlLoading(WebView view,
                                            String url) {
        if (url.contains("trpayapp")) {
            String params = url.replace("trpayapp://", "");
            String action;
            String[] prams = params.split("&");
            Map<String, String> map = new HashMap<>();
            for (String pram : prams) {
                map.put(pram.split("@@")[0], pram.split("@@")[1]);
            }
            action = map.get("action");
            if (action.equals("tip")) {
                try {
                    payManager.loadingDialog.dismiss();
                } catch (Exception e) {
                }
                String code = map.get("code");
                if (!code.equals("1")) {
                    Message message = payManager.resultHandler.obtainMessage();
                    message.what = TrPayAcitivity.MSG_PAY_ERROR;
                    payManager.resultHandler.sendMessage(message);
                }
            }
        } else if (url.startsWith("weixin://wap/pay?")) {
            if (DeviceInfoUtil.isWeixinInstalled(payManager.activityRef.get())) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                payManager.activityRef.get().startActivity(intent);
                Handler handler = new Handler();
                // The prompt appears 2.5 s after WeChat is launched, posted to the Looper of the
                // thread running this callback.
                handler.postDelayed(new TipRunnable(this), 2500);
            } else {
                payManager.showToast("您还没有安装微信，请先安装微信客户端!");
            }
        } else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "http://api.service.example");
            view.loadUrl(url, extraHeaders);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (url.endsWith("pay/wxpay.jsp")) {
            payManager.payStarted = true;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }
}
