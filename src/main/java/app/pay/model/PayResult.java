package app.pay.model;

import java.util.Map;

/**
 * Alipay's answer to a payment: resultStatus ("9000" is paid), the result text and the memo.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	/**
	 * A null map leaves all three fields null, so every getter then returns null.
	 */
	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	/**
	 * Returns the memo field; there is no separate message field.
	 */
	public String getResultMessage() {
		return memo;
	}
}
