package app.pay.callback;

import android.content.Context;

/**
 * Called once a payment finishes; status and payType carry the int codes, not the enums.
 */
public interface PayCallback {
	/**
	 * 支付结果回调
	 *
	 * @param ctx
	 *            上下文
	 * @param mchTag
	 *            商户Tag
	 * @param status
	 *            支付状态
	 * @param describe
	 *            支付描述
	 * @param payType
	 *            支付方式
	 * @param amount
	 *            支付金额
	 * @param extra
	 *            附加信息
	 */
	void onPayResult(Context ctx, String mchTag, int status, String describe, int payType, Long amount, String extra);
}
