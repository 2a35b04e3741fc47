/*
 * Holds one carriage as four strings: name, number, seat type and status. Nothing here checks
 * status against a range. clone() is a shallow copy, which is enough because all fields are
 * Strings.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 车厢信息（status 1..5 为车厢状态）
 */
public class CarriageInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String num;
	private String seattype;
	private String status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getSeattype() {
		return seattype;
	}

	public void setSeattype(String seattype) {
		this.seattype = seattype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
