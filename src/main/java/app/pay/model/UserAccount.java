/*
 * Serializable holder for a user's id, name, phone and level. Every field is a boxed or reference
 * type, so each may be null, and the class only stores values without checking them.
 */
package app.pay.model;

import java.io.Serializable;

/** 用户账号资料对象 */
public class UserAccount implements Serializable {
	private Long userId; // 用户标识
	private String userName; // 用户名
	private String phone; // 联系电话
	private Integer level; // 用户等级

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

}
