/*
 * Holds one saved ID card entry as six strings, with no format check on idcard here. A number can
 * be checked separately with VerifyIdCard.verify, which accepts 15 digits, or 17 digits plus a
 * check character. clone() is Object's shallow copy.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 会员常用身份证
 */
public class MemberIdcardInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String imsi;
	private String username;
	private String idcard;
	private String status;
	private String logtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
