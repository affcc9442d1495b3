/*
 * Single SDK instance that keeps the current activity, app key, return address, callback, order
 * and pay type between calls. init stores the key and starts a background thread. Each pay method
 * checks its arguments, builds an OrderInfo and then does one of three things: it opens the pay
 * activity, starts an order-creating thread behind a loading dialog, or loads the Weixin pay page
 * in a WebView and queues a poll message. The threads and handlers are each handed this instance.
 */
package app.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import app.pay.callback.PayCallback;
import app.pay.model.OrderInfo;
import app.pay.model.PayType;
import com.base.bj.trpayjar.TrPayAcitivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TrPaySdk {
	private static final String TAG = "TrPay";
	private static TrPaySdk instance = null;
	private String sdkVersion = "1.2.2", osName = "android";
	/**
	 * Held weakly so the singleton does not keep a finished activity alive. It is replaced on
	 * every getInstance call and set to null by finishIfUnpaid, after which getInstance must run
	 * again before paying.
	 */
	WeakReference<Activity> activityRef;
	private PayCallback callback;
	WebView webView = null;
	OrderInfo orderInfo;
	boolean payStarted = false;
	private String appKey;
	private String returnUrl;
	/**
	 * Code of the last pay method run, 1 or 2 from PayType. It starts at 0, which matches no
	 * constant, and nothing in this class resets it.
	 */
	private int payType;
	private WeakReference<? extends Activity> dialogActivityRef = null;
	LoadingDialog loadingDialog = new LoadingDialog();
	String orderUrl;
	Handler uiHandler = new PayResultHandler(this);
	Handler resultHandler = new OrderHandler(this);

	private TrPaySdk() {
	}

	/**
	 * Creates the instance once, then rebinds it to the given activity on every call, so the
	 * latest caller's activity is the one used for dialogs, toasts and intents.
	 */
	public static synchronized TrPaySdk getInstance(Activity activity) {
		if (instance == null) {
			instance = new TrPaySdk();
			instance.setActivity(activity);
		}
		instance.setActivity(activity);
		return instance;
	}

	/**
	 * Joins key=value pairs with '&' and leaves no trailing separator, e.g.
	 * devicename=&appkey=k1&...&package=name. devicename is always empty, and before init a null
	 * appKey is written as the text null. Three of the values need a live activity.
	 */
	public String buildParamString() {
		StringBuilder sb = new StringBuilder();
		sb.append("devicename").append("=").append("").append("&");
		sb.append("appkey").append("=").append(appKey).append("&");
		sb.append("deviceid").append("=").append(DeviceInfoUtil.getDeviceId(activityRef.get()))
				.append("&");
		sb.append("sdkversion").append("=").append(sdkVersion).append("&");
		sb.append("os").append("=").append(osName).append("&");
		sb.append("phonemodel").append("=").append(DeviceInfoUtil.getPhoneModel()).append("&");
		sb.append("brand").append("=").append(DeviceInfoUtil.getBrand()).append("&");
		sb.append("ipaddress").append("=").append(DeviceInfoUtil.getIpAddress()).append("&");
		sb.append("appversion").append("=").append(DeviceInfoUtil.getAppVersion(activityRef.get()))
				.append("&");
		sb.append("package").append("=").append(DeviceInfoUtil.getPackageName(activityRef.get()));
		return sb.toString();
	}

	/**
	 * A request address with its fixed scheme and host replaced by the system property
	 * "trpay.server" (e.g. http://127.0.0.1:8090) when that is set; otherwise the address as given.
	 */
	public static String url(String address) {
		String server = System.getProperty("trpay.server");
		if (server == null) {
			return address;
		}
		// Appends the path from the first '/' after the host. For an https address the scheme
		// separator is at index 5 and the search starts at 8, so a path such as /h5/pay/wxpay.jsp
		// follows the server value.
		return server + address.substring(address.indexOf('/', address.indexOf("://") + 3));
	}

	/**
	 * Posts form to the pay server address and returns its JSON reply, or null when there is none.
	 */
	public static JSONObject post(String address, String form) {
		// Writes the form as UTF-8 in the POST body and joins the reply lines, without line
		// breaks, into one JSON object. A connection error, an HTTP error status (getInputStream
		// throws for it) or non-JSON text is printed and yields null.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url(address)).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("utf-8"));
			out.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			StringBuilder reply = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				reply.append(line);
			}
			reader.close();
			return new JSONObject(reply.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void startOrderRequest() {
		SoftUserThread thread = new SoftUserThread(this);
		thread.start();
	}

	private void setActivity(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * Must run before the pay methods, which copy appKey into the order's remark; until it has
	 * run, remark is null and isIncomplete returns true. A failure to start the thread is printed,
	 * not thrown.
	 */
	public void init(String appKey, String returnUrl) {
		this.appKey = appKey;
		this.returnUrl = returnUrl;
		try {
			startOrderRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 启动支付Activity */
	public void startPayActivity(String outTradeNo,// 订单
			String subject,// 标题
			Long amount,// 支付金额
			String notifyUrl,// 支付成功通知地址
			String remark,// 备注
			String extra,// 签名
			PayCallback callback// 支付回调
	) {
		// On bad arguments only a log line is written: the callback is not called, and the
		// previous order and callback stay in place. notifyUrl, remark and extra may be null.
		if (outTradeNo == null || subject == null || amount == null || callback == null) {
			Log.e(TAG, "支付参数有误！");
			return;
		}
		this.callback = callback;
		OrderInfo param = new OrderInfo();
		param.setOutTradeNo(outTradeNo);
		param.setSubject(subject);
		param.setAmount(amount);
		param.setNotifyUrl(notifyUrl);
		// returnUrl and the app key come from init, not from the arguments. Unlike the payBy
		// methods, there is no empty check here, and payType is left as it was.
		param.setReturnUrl(returnUrl);
		param.setRemark(this.appKey);
		param.setExtra(remark);
		param.setSign(extra);
		this.orderInfo = param;
		// 启动支付Activity
		Intent intent = new Intent(activityRef.get(), TrPayAcitivity.class);
		intent.putExtra("PayParam", param);
		activityRef.get().startActivity(intent);
	}

	/** 支付宝支付 */
	public void payByAlipay(String outTradeNo,// 商户侧订单号
			String subject,// 商品名称
			Long amount,// 商品金额
			String notifyUrl,// 异步通知接口地址
			String remark,// 备注
			String extra,// 签名
			PayCallback callback// 支付回调
	) {
		if (outTradeNo == null || subject == null || amount == null || callback == null) {
			Log.e(TAG, "支付参数有误！");
			return;
		}
		this.callback = callback;
		// 业务参数
		OrderInfo param = new OrderInfo();
		param.setOutTradeNo(outTradeNo);
		param.setSubject(subject);
		param.setAmount(amount);
		param.setNotifyUrl(SignUtil.isEmpty(notifyUrl) ? "" : notifyUrl); // 异步通知接口地址
		param.setReturnUrl(SignUtil.isEmpty(returnUrl) ? "" : returnUrl); // 跳转页接口地址
		param.setRemark(appKey); // appkey
		param.setExtra(remark);
		param.setSign(extra);// 签名
		payType = PayType.TR_PAY_TYPE_ALIPAY.getCode();
		this.orderInfo = param;
		showLoadingAndRequest();
	}

	/** 微信支付 */
	public void payByWeixin(String outTradeNo, String subject, Long amount, String notifyUrl, String remark,
			String extra, PayCallback callback) {
		if (outTradeNo == null || subject == null || amount == null || callback == null) {
			Log.e(TAG, "支付参数有误！");
			return;
		}
		this.callback = callback;
		// 业务参数
		OrderInfo param = new OrderInfo();
		param.setOutTradeNo(outTradeNo);
		param.setSubject(subject);
		param.setAmount(amount);
		param.setNotifyUrl(SignUtil.isEmpty(notifyUrl) ? "" : notifyUrl); // 异步通知接口地址
		param.setReturnUrl(SignUtil.isEmpty(returnUrl) ? "" : returnUrl); // 跳转页接口地址
		param.setRemark(appKey); // appkey
		param.setExtra(remark);
		param.setSign(extra);// 签名
		payType = PayType.TR_PAY_TYPE_WEIXIN.getCode();
		this.orderInfo = param;
		// Starts the page load, then queues MSG_WEIXIN_POLL. This must run on the UI thread
		// because a WebView is created, and no order thread is started, unlike payByAlipay.
		loadWxPayPage();
		sendResultMessage();
	}

	public PayCallback getCallback() {
		return callback;
	}

	public void finishIfUnpaid() {
		try {
			// Does nothing once a pay method has set payType to 1 or 2. On a fresh instance, with
			// payType 0, it finishes the activity given to setDialogActivity and clears
			// activityRef; if none was set, the exception is printed and swallowed.
			if (payType == PayType.TR_PAY_TYPE_ALIPAY.getCode()
					|| payType == PayType.TR_PAY_TYPE_WEIXIN.getCode())
				return;
			this.dialogActivityRef.get().finish();
			this.activityRef = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendResultMessage() {
		resultHandler.sendEmptyMessage(TrPayAcitivity.MSG_WEIXIN_POLL);
	}

	private void showLoadingAndRequest() {
		// 显示生成订单的Loading
		try {
			loadingDialog.show(activityRef.get(), "正在生成订单...");
		} catch (Exception e) {
		}
		// 向服务端请求订单数据
		CreateOrderThread thread = new CreateOrderThread(this);
		thread.start();
	}

	private void loadWxPayPage() {
		try {
			loadingDialog.show(activityRef.get());
		} catch (Exception e) {
		}
		webView = new WebView(activityRef.get());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		PayWebViewClient client = new PayWebViewClient(this);
		webView.setWebViewClient(client);
		webView.loadUrl(url("https://pay.example/h5/pay/wxpay.jsp"));
		if (orderInfo == null) {
			showToast("支付参数不全！");// 必传参数
		} else {
			payStarted = false;// 准备加载页面
		}
	}

	public void queryOrderStatus() {
		new QueryWxOrderThread(this).start();
	}

	public void setDialogActivity(WeakReference<? extends Activity> wrActivity) {
		this.dialogActivityRef = wrActivity;
	}

	void showToast(String string) {
		Toast.makeText(activityRef.get(), string, Toast.LENGTH_LONG).show();
	}

}
