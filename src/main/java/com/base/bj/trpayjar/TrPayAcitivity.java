/*
 * Checkout screen that shows the order from the PayParam extra and offers Alipay, Weixin and
 * union-card payment. The Alipay order creation and the Weixin status query run on worker threads.
 * Weixin ordering is done by the embedded WebView page, which receives the order form once
 * PayHandler sees pageLoaded. The handlers and the WebView client share state kept here: payParam,
 * orderInfo, pageLoaded, the loading dialog and both handlers. Union-card payment is handed to
 * TrPayUnionAcitivity with the same PayParam extra.
 */
package com.base.bj.trpayjar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.pay.model.OrderInfo;
import app.pay.sdk.ResLoadingDialog;
import app.pay.sdk.ResUtil;
import app.pay.sdk.TrPaySdk;

import java.lang.ref.WeakReference;

public class TrPayAcitivity extends Activity implements View.OnClickListener {
	// 支付宝支付结果
	public static final int MSG_ALIPAY_RESULT = 1;
	// 微信支付结果
	public static final int MSG_WEIXIN_RESULT = 2;
	public static final int MSG_CODE_THREE = 3;
	// 支付订单失败
	public static final int MSG_PAY_ERROR = 4;
	// 微信支付失败
	public static final int MSG_WEIXIN_ERROR = 5;
	// 等待页面加载完成后提交微信订单
	public static final int MSG_WEIXIN_POLL = 6;
	public static final int STATUS_SUCCESS = 0x01;
	public static final int STATUS_FAILED = 0x02;
	// 参数
	OrderInfo payParam;
	// 主布局layout
	private LinearLayout mainLayout;
	/** 基本信息start **/
	// 商品名称
	private TextView goodNameText;
	// 商品价格
	private TextView goodPriceText;
	// 支付宝支付
	private LinearLayout alipayLayout;
	// 微信支付
	private LinearLayout weixinLayout;
	// 银联支付
	private LinearLayout unionLayout;
	/** 基本信息end **/
	/** 过程信息start */
	ResLoadingDialog loadingDialog = new ResLoadingDialog();
	/**
	 * Set true by PayWebViewClient when wxpay.jsp finishes loading; MSG_WEIXIN_POLL waits on it.
	 */
	boolean pageLoaded = false;
	/**
	 * Built in field initializers while the activity is created on the main thread, so both
	 * handlers run their messages there and may touch views.
	 */
	Handler payHandler = new PayHandler(this);
	/**
	 * Receives final payment results, while payHandler handles order-creation replies and polling.
	 */
	Handler resultHandler = new PayResultHandler(this);
	WebView webView;
	/**
	 * Alipay order string set by PayHandler and read by AlipayTask.
	 */
	String orderInfo;

	/** 过程信息end */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayout(this, "tr_pay_activity"));

		webView = (WebView) findViewById(ResUtil.getId(this, "tr_webview"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WebChromeClient webChromeClient = new WebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		WebViewClient webViewClient = new PayWebViewClient(this);
		webView.setWebViewClient(webViewClient);
		// Loading starts before payParam is checked; onPageFinished can only run after onCreate
		// returns, so the reset of pageLoaded below does not race it.
		webView.loadUrl(TrPaySdk.url("http://pay.service.example/h5/pay/wxpay.jsp"));
		payParam = (OrderInfo) getIntent().getSerializableExtra("PayParam");
		if (payParam == null) {
			// Without PayParam the activity stays open but no click listeners are bound.
			Toast.makeText(this, "支付参数不全！", Toast.LENGTH_LONG).show();
			return;
		}
		pageLoaded = false;
		goodNameText = (TextView) this.findViewById(ResUtil.getId(this,
				"tr_tv_good_name"));
		goodPriceText = (TextView) this.findViewById(ResUtil.getId(this,
				"tr_tv_good_price"));
		alipayLayout = (LinearLayout) this.findViewById(ResUtil.getId(this,
				"ll_alipay"));
		weixinLayout = (LinearLayout) this.findViewById(ResUtil.getId(this,
				"ll_weixin"));
		unionLayout = (LinearLayout) this.findViewById(ResUtil.getId(this,
				"ll_union"));
		mainLayout = (LinearLayout) this.findViewById(ResUtil.getId(this,
				"tr_layout"));
		findViewById(ResUtil.getId(this, "tr_back_bt")).setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		unionLayout.setOnClickListener(this);
		showGoodInfo();
		// Held through a WeakReference, so the SDK does not keep this activity alive.
		TrPaySdk.getInstance(this).setDialogActivity(
				new WeakReference<TrPayAcitivity>(this));
	}

	private void showGoodInfo() {
		goodNameText.setText(payParam.getSubject());
		// The amount is divided by 100.0, e.g. an amount of 1999 displays as ￥19.99.
		goodPriceText.setText("￥" + payParam.getAmount() / 100.0);
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name through ResUtil on each click, matching how the layout was
		// inflated.
		if (v.getId() == ResUtil.getId(this, "ll_alipay")) {
			loadingDialog.show(this, "请稍候...");
			payWithAlipay();
		} else if (v.getId() == ResUtil.getId(this, "ll_weixin")) {
			loadingDialog.show(this, "请稍候...");
			// No order is created here; the poll waits for the page and then hands it the order
			// form.
			pollWeixinStatus();
		} else if (v.getId() == ResUtil.getId(this, "ll_union")) {
			Intent unionIntent = new Intent(this, TrPayUnionAcitivity.class);
			unionIntent.putExtra("PayParam", payParam);
			startActivity(unionIntent);
		} else if (v.getId() == ResUtil.getId(this, "tr_back_bt")) {
			this.finish();
		}
	}

	private void pollWeixinStatus() {
		payHandler.sendEmptyMessage(MSG_WEIXIN_POLL);
	}

	/**
	 * 调用支付宝接口
	 */
	public void payWithAlipay() {
		CreateOrderThread thread = new CreateOrderThread(this);
		thread.start();
	}

	/**
	 * Called from the confirm dialog's buttons after the user comes back from the Weixin app.
	 */
	public void payWithWeixin() {
		QueryOrderThread queryTask = new QueryOrderThread(this);
		queryTask.start();
	}

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
