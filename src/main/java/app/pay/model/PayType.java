/*
 * Maps each pay method to the integer code that TrPaySdk keeps in payType. fromCode scans values()
 * in order and returns null for a code no constant has, such as 0.
 */
package app.pay.model;

/** 支付类型 */
public enum PayType {
	TR_PAY_TYPE_ALIPAY(1, "支付宝"), 
	TR_PAY_TYPE_WEIXIN(2, "微信"), 
	TR_PAY_TYPE_UNION(3, "银联");

	public static PayType fromCode(int code) {
		for (PayType enuItem : values()) {
			if (enuItem.getCode() == code) {
				return enuItem;
			}
		}
		return null;
	}

	private PayType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	private int code;
	private String name;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
