package com.base.bj.trpayjar;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.pay.sdk.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

class PayWebViewClient extends WebViewClient {
	final TrPayAcitivity activity;

	PayWebViewClient(TrPayAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains("trpayapp")) {
			String[] urlArgs = url.replace("trpayapp://", "").split("&");
			Map<String, String> params = new HashMap<String, String>();
			for (String s : urlArgs) {
				String[] param = s.split("@@");
				params.put(param[0], param[1]);
			}
			String action = params.get("action");
			if (action.equals("tip")) {
				activity.loadingDialog.dismiss();
				String code = params.get("code");
				if (!code.equals("1")) {
					Message message = activity.payHandler.obtainMessage();
					message.what = TrPayAcitivity.MSG_PAY_ERROR;
					activity.payHandler.sendMessage(message);
				}
			}
		} else if (url.startsWith("weixin://wap/pay?")) {
			// When the Weixin app is missing, only a toast is shown and the loading dialog stays
			// as it is.
			boolean installed = DeviceInfoUtil.isWeixinInstalled(activity);
			if (installed) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
				// After 2500 ms a dialog asks whether payment finished; both of its buttons start
				// the order query.
				new Handler().postDelayed(new PayConfirmTask(this), 2500);
			} else {
				activity.showToast("您还没有安装微信，请先安装微信客户端!");
			}
		} else {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Referer", "http://pay.service.example");
			view.loadUrl(url, headers);
		}
		// Returned on every path, so the WebView never navigates on its own; only the explicit
		// loadUrl calls load pages.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url.endsWith("pay/wxpay.jsp")) {
			activity.pageLoaded = true;
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}
}
