/*
 * Success and failure codes, 1 and 2, each with a message. fromCode searches values() one by one
 * and returns null when no constant carries the requested code.
 */
package app.pay.model;

/** 结果码 */
public enum ResultCode {
	RESULT_CODE_SUCC(1, "成功"), RESULT_CODE_FAIL(2, "失败");

	public static ResultCode fromCode(int code) {
		for (ResultCode enuItem : values()) {
			if (enuItem.getCode() == code) {
				return enuItem;
			}
		}
		return null;
	}

	private ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
