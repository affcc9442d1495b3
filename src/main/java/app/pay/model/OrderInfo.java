/*
 * Serializable order record that TrPaySdk fills in and hands to the pay activity as an Intent
 * extra. The second set of getters re-reads the same fields under the request names: getChannel
 * returns returnUrl, getAppKey returns remark and getPayUserId returns sign. As TrPaySdk fills
 * them in, remark holds the app key, extra holds the caller's remark and sign holds the caller's
 * extra argument.
 */
package app.pay.model;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	private String outTradeNo; // 商户侧订单号
	private String subject; // 商品名称
	private Long amount; // 付款金额
	private String notifyUrl; // 异步通知接口地址
	private String returnUrl; // 跳转页接口地址
	private String remark; // 保存用户KEY
	private String extra; // 保存备注
	private String sign; // 签名

	/**
	 * Returns true when any of the six fields other than notifyUrl and returnUrl is null; an empty
	 * string counts as present. For example, an order built before init has a null remark, so this
	 * returns true.
	 */
	public boolean isIncomplete() {
		return outTradeNo == null || subject == null || amount == null || remark == null || extra == null
				|| sign == null;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/*
	 * The names that the order requests use for the fields above: the trade name is the goods
	 * name and the back params are the caller's remark.
	 */
	public String getTradeName() {
		return subject;
	}

	public String getBackParams() {
		return extra;
	}

	public String getChannel() {
		return returnUrl;
	}

	public String getAppKey() {
		return remark;
	}

	public String getPayUserId() {
		return sign;
	}

}
