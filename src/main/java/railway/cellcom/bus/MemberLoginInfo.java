/*
 * Holds the member record returned by a login as ten strings. After a successful reply,
 * Railway.memberLogin copies all ten into MyApp. MyApp keeps the password passed to the login
 * call, because no password field exists here. combo is compared with "Y" to decide whether the
 * home screen labels the member as monthly.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 会员登录信息
 */
public class MemberLoginInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String username;
	private String realname;
	private String idcard;
	private String email;
	private String phone;
	/**
	 * money is kept as text, and no amount arithmetic happens in this class.
	 */
	private String money;
	private String combo;
	private String logtime;
	private String comboetime;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCombo() {
		return combo;
	}

	public void setCombo(String combo) {
		this.combo = combo;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	public String getComboetime() {
		return comboetime;
	}

	public void setComboetime(String comboetime) {
		this.comboetime = comboetime;
	}

	/**
	 * Shallow copy, which is enough because all fields are Strings.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
