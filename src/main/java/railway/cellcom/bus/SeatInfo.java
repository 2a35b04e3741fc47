/*
 * One seat selection as four strings: train, seat type, num and select. select stays a single
 * string here, and nothing in this class splits it. clone() is a shallow copy, which is enough
 * because all fields are Strings.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 座位信息，select 为逗号分隔的已选座位
 */
public class SeatInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String trainsn;
	private String seattype;
	private String num;
	private String select;

	public String getTrainsn() {
		return trainsn;
	}

	public void setTrainsn(String trainsn) {
		this.trainsn = trainsn;
	}

	public String getSeattype() {
		return seattype;
	}

	public void setSeattype(String seattype) {
		this.seattype = seattype;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
