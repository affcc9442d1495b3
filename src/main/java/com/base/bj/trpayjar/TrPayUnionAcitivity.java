/*
 * Union-card payment form that collects cardholder and card fields and posts URL-encoded forms to
 * the server on background threads. Bank and card type are picked in TrSelectListActivity and come
 * back through onActivityResult. requestVerifyCode sends the signed params plus the phone. pay
 * adds every field plus the order from the PayParam extra. Replies are handled on the UI thread
 * via runOnUiThread, and a parsed payment reply reaches the TrPaySdk callback as success or
 * failure.
 */
package com.base.bj.trpayjar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.pay.model.OrderInfo;
import app.pay.model.PayType;
import app.pay.model.ResultCode;
import app.pay.model.UserAccount;
import app.pay.sdk.ResUtil;
import app.pay.sdk.SignUtil;
import app.pay.sdk.TrPaySdk;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 银联支付界面
 */
public class TrPayUnionAcitivity extends Activity implements View.OnClickListener {
	// 名称
	private EditText nameEdit;
	// 身份证号
	private EditText idNoEdit;
	// 银行卡号
	private EditText cardNoEdit;
	// 开户行
	private TextView openBankText;
	// 卡类型
	private TextView cardTypeText;
	// 有效期布局
	private LinearLayout activeDateLayout;
	// 有效期
	private EditText activeDateEdit;
	// 背后三位布局
	private LinearLayout lastThreeLayout;
	// 背后三位
	private EditText lastThreeEdit;
	// 银行预留手机号
	private EditText phoneEdit;
	// 验证码
	private EditText verifyCodeEdit;
	// 获取验证码
	private TextView getVerifyText;
	// 支付
	private Button payButton;
	// 返回
	private TextView backButton;
	// 开户行selected bank
	private UserAccount selectedBank;
	// 选中的卡类型
	private String selectedCardType;
	// 选择开户行
	private static final int REQUEST_BANK = 1;
	// 选择卡类型
	private static final int REQUEST_CARD_TYPE = 2;

	/** override methods start **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayout(this, "tr_union_pay_activity"));
		// initViews must run first, because bindListeners calls setOnClickListener on the fields
		// it fills.
		initViews();
		bindListeners();
	}

	/**
	 * 初始化UI界面
	 */
	private void initViews() {
		nameEdit = (EditText) findViewById(ResUtil.getId(this, "tr_ed_name"));
		idNoEdit = (EditText) findViewById(ResUtil.getId(this, "tr_ed_idno"));
		cardNoEdit = (EditText) findViewById(ResUtil.getId(this, "tr_ed_cardno"));
		openBankText = (TextView) findViewById(ResUtil.getId(this,
				"tr_ed_openbank"));
		cardTypeText = (TextView) findViewById(ResUtil.getId(this,
				"tr_ed_cardtype"));
		activeDateLayout = (LinearLayout) findViewById(ResUtil.getId(this,
				"tr_ll_activiedate"));
		activeDateEdit = (EditText) findViewById(ResUtil.getId(this,
				"tr_ed_activedate"));
		lastThreeLayout = (LinearLayout) findViewById(ResUtil.getId(this,
				"tr_ll_lastthree"));
		lastThreeEdit = (EditText) findViewById(ResUtil.getId(this,
				"tr_ed_lastthree"));
		phoneEdit = (EditText) findViewById(ResUtil.getId(this, "tr_ed_phone"));
		verifyCodeEdit = (EditText) findViewById(ResUtil.getId(this,
				"tr_ed_verifycode"));
		payButton = (Button) findViewById(ResUtil.getId(this, "tr_btn_pay"));
		backButton = (TextView) findViewById(ResUtil.getId(this, "tr_back_bt"));
		getVerifyText = (TextView) findViewById(ResUtil.getId(this,
				"tr_tv_getverify"));
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		payButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		getVerifyText.setOnClickListener(this);
		openBankText.setOnClickListener(this);
		cardTypeText.setOnClickListener(this);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param info
	 */
	private void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields bound in initViews.
		if (v == backButton) {
			this.finish();
		} else if (v == payButton) {
			pay();
		} else if (v == getVerifyText) {
			// 获取验证码
			requestVerifyCode();
		} else if (v == openBankText) {
			// 开户行
			Intent bankList = new Intent(this, TrSelectListActivity.class);
			// The same code tells TrSelectListActivity which list to show and comes back to
			// onActivityResult to route the choice.
			bankList.putExtra("reqCode", REQUEST_BANK);
			startActivityForResult(bankList, REQUEST_BANK);
		} else if (v == cardTypeText) {
			Intent cardTypeList = new Intent(this, TrSelectListActivity.class);
			cardTypeList.putExtra("reqCode", REQUEST_CARD_TYPE);
			startActivityForResult(cardTypeList, REQUEST_CARD_TYPE);
		}
	}

	/**
	 * 验证码发到银行预留手机号，服务端的提示显示出来
	 */
	private void requestVerifyCode() {
		// The phone is URL-encoded by text() and appended after SignUtil's signed params.
		final String form = SignUtil.getSignParams() + "&phone=" + text(phoneEdit);
		new Thread() {
			@Override
			public void run() {
				// The post runs on this worker thread, and a null reply is shown as a failure
				// toast.
				final JSONObject reply = TrPaySdk.post("https://api.example/app/payorder/sendVerifyCode", form);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(reply == null ? "获取验证码失败！" : reply.optString("tipMsg"));
					}
				});
			}
		}.start();
	}

	/**
	 * 表单和订单发给服务端，结果同其他支付方式一样交给PayCallback
	 */
	private void pay() {
		// Order data is re-read from this activity's own intent, which TrPayAcitivity filled with
		// the same PayParam extra.
		final OrderInfo payParam = (OrderInfo) getIntent().getSerializableExtra("PayParam");
		if (payParam == null) {
			showToast("支付参数不全！");
			return;
		}
		// bank sends the chosen UserAccount's phone field and cardtype only the first character of
		// the choice, e.g. 1-信用卡 gives cardtype=1; an unpicked bank or type is sent empty, and
		// outtradeno, amount and appkey are appended without encoding.
		final String form = SignUtil.getSignParams() + "&payType=3&name=" + text(nameEdit) + "&idno=" + text(idNoEdit)
				+ "&cardno=" + text(cardNoEdit) + "&bank=" + (selectedBank == null ? "" : selectedBank.getPhone())
				+ "&cardtype=" + (selectedCardType == null ? "" : selectedCardType.substring(0, 1))
				+ "&activedate=" + text(activeDateEdit) + "&lastthree=" + text(lastThreeEdit)
				+ "&phone=" + text(phoneEdit) + "&verifycode=" + text(verifyCodeEdit)
				+ "&outtradeno=" + payParam.getOutTradeNo() + "&amount=" + payParam.getAmount()
				+ "&appkey=" + payParam.getAppKey();
		new Thread() {
			@Override
			public void run() {
				final JSONObject reply = TrPaySdk.post("https://api.example/app/payorder/unionPay", form);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Three outcomes: no reply gives a failure toast, status -1 shows the
						// server's tipMsg, and any other status is decided by trade_state.
						if (reply == null) {
							showToast("支付失败！");
						} else if (reply.optInt("status") == -1) {
							showToast(reply.optString("tipMsg"));
						} else {
							// Only the exact string SUCCESS counts as paid; anything else is
							// reported with RESULT_CODE_FAIL and the failure text.
							boolean paid = "SUCCESS".equals(reply.optJSONObject("result").optString("trade_state"));
							TrPaySdk.getInstance(TrPayUnionAcitivity.this).getCallback().onPayResult(TrPayUnionAcitivity.this,
									payParam.getSubject(),
									(paid ? ResultCode.RESULT_CODE_SUCC : ResultCode.RESULT_CODE_FAIL).getCode(),
									paid ? "支付成功" : "支付失败",
									PayType.TR_PAY_TYPE_UNION.getCode(),
									payParam.getAmount(),
									payParam.getOutTradeNo());
						}
					}
				});
			}
		}.start();
	}

	/**
	 * URL-encodes a view's text as UTF-8, e.g. "a b&c" becomes "a+b%26c"; if encoding throws, the
	 * field is sent blank.
	 */
	private static String text(TextView view) {
		try {
			return URLEncoder.encode(view.getText().toString(), "utf-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 选择bank或cardtype成功回调：
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// The result code is not consulted: a return with no data keeps the earlier choice, and
		// reqCode, not which extra is present, decides which field is updated.
		if (data != null && (data.getSerializableExtra("SelBank") != null
				|| data.getStringExtra("SelCardType") != null)) {
			if (reqCode == REQUEST_BANK) {
				selectedBank = (UserAccount) data.getSerializableExtra("SelBank");
				openBankText.setText(selectedBank.getUserName());
			} else if (reqCode == REQUEST_CARD_TYPE) {
				selectedCardType = data.getStringExtra("SelCardType");
				cardTypeText.setText(selectedCardType);
			}
		}
	}
	/** override methods end **/

}
