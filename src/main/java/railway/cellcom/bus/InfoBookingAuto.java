/*
 * Holds one automatic ticket booking request as a flat set of String values: stations, travel
 * date, up to three identity document type/number pairs, business type, the chosen train (指定车次)
 * and fallback trains (候补车次), and order and retry tracking fields. Values enter through the full
 * constructor or the setters and leave through the getters. Nothing is parsed or validated here.
 * clone, equals and hashCode each walk every one of the 26 fields, so all three must be edited
 * together whenever a field is added, removed or renamed.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/***
 * 自动预定信息
 * 
 * 
 */
public class InfoBookingAuto implements Serializable {
	/**
	 * Set explicitly so the serialized form stays compatible across builds while the fields keep
	 * their names and types; changing the value makes streams written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 199l;

	/**
	 * Every field is a String, counts, price and times included, so callers convert to numbers or
	 * dates themselves. The no-argument constructor leaves all fields null, and clone, equals and
	 * hashCode treat null as an ordinary value.
	 */
	private String id; // 序号
	private String fromname;
	private String toname;
	private String adult;
	private String ifnoseat;
	private String traindate; // 乘车日期
	/**
	 * Documents come in three slots, cardtype1/cardno1 through cardtype3/cardno3. The class does
	 * not check that a slot has both parts filled or that the slots are used in order.
	 */
	private String cardtype1; // 证件类型
	private String cardno1; // 证件号码
	private String cardtype2; // 证件类型
	private String cardno2; // 证件号码
	private String cardtype3; // 证件类型
	private String cardno3; // 证件号码
	private String proctype; // 业务类型
	private String traincodepri; // 指定车次
	private String traincode; // 候补车次
	private String orderno; // 订单号
	private String ticketprice; // 票价
	private String traincount; // 候补车次总数
	private String lasttime; // 最后时间
	private String nexttime; // 尝试时间
	/**
	 * The retry count is stored as text, so incrementing it means parsing the value and writing it
	 * back through setCnt.
	 */
	private String cnt; // 尝试次数
	private String status; // 购票状态
	private String seat; // 座位类型
	private String actvice;
	private String logtime;
	private String child;

	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public InfoBookingAuto() {

	}

	/**
	 * clone relies on this parameter order. Every parameter is a String, so swapping two of them
	 * here or in the clone call still compiles and silently moves values between fields.
	 */
	public InfoBookingAuto(String id, String fromname, String toname, String adult, String ifnoseat,
			String traindate, String cardtype1, String cardno1, String cardtype2, String cardno2,
			String cardtype3, String cardno3, String proctype, String traincodepri, String traincode,
			String orderno, String ticketprice, String traincount, String lasttime, String nexttime,
			String cnt, String status, String seat, String actvice, String logtime, String child) {
		super();
		this.id = id;
		this.fromname = fromname;
		this.toname = toname;
		this.adult = adult;
		this.ifnoseat = ifnoseat;
		this.traindate = traindate;
		this.cardtype1 = cardtype1;
		this.cardno1 = cardno1;
		this.cardtype2 = cardtype2;
		this.cardno2 = cardno2;
		this.cardtype3 = cardtype3;
		this.cardno3 = cardno3;
		this.proctype = proctype;
		this.traincodepri = traincodepri;
		this.traincode = traincode;
		this.orderno = orderno;
		this.ticketprice = ticketprice;
		this.traincount = traincount;
		this.lasttime = lasttime;
		this.nexttime = nexttime;
		this.cnt = cnt;
		this.status = status;
		this.seat = seat;
		this.actvice = actvice;
		this.logtime = logtime;
		this.child = child;
	}

	/**
	 * Builds the copy through the full constructor instead of Object.clone, so it never throws
	 * CloneNotSupportedException even though the class does not implement Cloneable. The copy
	 * shares the same String references. That is enough for an independent copy because Strings
	 * are immutable, so a later setter on either object does not affect the other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		return new InfoBookingAuto(this.id, this.fromname, this.toname, this.adult, this.ifnoseat,
				this.traindate, this.cardtype1, this.cardno1, this.cardtype2, this.cardno2,
				this.cardtype3, this.cardno3, this.proctype, this.traincodepri, this.traincode,
				this.orderno, this.ticketprice, this.traincount, this.lasttime, this.nexttime,
				this.cnt, this.status, this.seat, this.actvice, this.logtime, this.child);
	}

	/**
	 * Folds in each field in a fixed order with the multiplier 31, using 0 for null. Trace with
	 * actvice and adult both null: result goes from 1 to 31*1+0 = 31, then to 31*31+0 = 961; int
	 * overflow simply wraps. Every field is mutable, so an instance used as a key in a hash set or
	 * map must not be changed through a setter while it is stored there, or it can no longer be
	 * found.
	 */
	@Override
	public int hashCode() {

		int prime = 31;
		int result = 1;
		result = prime * result + ((actvice == null) ? 0 : actvice.hashCode());
		result = prime * result + ((adult == null) ? 0 : adult.hashCode());
		result = prime * result + ((cardno1 == null) ? 0 : cardno1.hashCode());
		result = prime * result + ((cardno2 == null) ? 0 : cardno2.hashCode());
		result = prime * result + ((cardno3 == null) ? 0 : cardno3.hashCode());
		result = prime * result + ((cardtype1 == null) ? 0 : cardtype1.hashCode());
		result = prime * result + ((cardtype2 == null) ? 0 : cardtype2.hashCode());
		result = prime * result + ((cardtype3 == null) ? 0 : cardtype3.hashCode());
		result = prime * result + ((child == null) ? 0 : child.hashCode());
		result = prime * result + ((cnt == null) ? 0 : cnt.hashCode());
		result = prime * result + ((fromname == null) ? 0 : fromname.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((ifnoseat == null) ? 0 : ifnoseat.hashCode());
		result = prime * result + ((lasttime == null) ? 0 : lasttime.hashCode());
		result = prime * result + ((logtime == null) ? 0 : logtime.hashCode());
		result = prime * result + ((nexttime == null) ? 0 : nexttime.hashCode());
		result = prime * result + ((orderno == null) ? 0 : orderno.hashCode());
		result = prime * result + ((proctype == null) ? 0 : proctype.hashCode());
		result = prime * result + ((seat == null) ? 0 : seat.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + ((ticketprice == null) ? 0 : ticketprice.hashCode());
		result = prime * result + ((toname == null) ? 0 : toname.hashCode());
		result = prime * result + ((traincode == null) ? 0 : traincode.hashCode());
		result = prime * result + ((traincodepri == null) ? 0 : traincodepri.hashCode());
		result = prime * result + ((traincount == null) ? 0 : traincount.hashCode());
		result = prime * result + ((traindate == null) ? 0 : traindate.hashCode());
		return result;
	}

	/**
	 * Two objects are equal only when both are exactly this class and all 26 fields match, with
	 * two nulls counted as a match. Using getClass rather than instanceof means a subclass
	 * instance never equals a base one. The field set is the same as in hashCode, so equal objects
	 * hash alike, and a clone stays equal to its source until either one is modified.
	 */
	@Override
	public boolean equals(Object obj) {

		// The identity short-circuit skips the field walk when an object is compared with itself.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InfoBookingAuto other = (InfoBookingAuto) obj;
		// Each block below follows one pattern: a null field matches only a null field, otherwise
		// String.equals decides, and the first mismatch returns false without checking the rest.
		if (actvice == null) {
			if (other.actvice != null)
				return false;
		} else if (!actvice.equals(other.actvice))
			return false;
		if (adult == null) {
			if (other.adult != null)
				return false;
		} else if (!adult.equals(other.adult))
			return false;
		if (cardno1 == null) {
			if (other.cardno1 != null)
				return false;
		} else if (!cardno1.equals(other.cardno1))
			return false;
		if (cardno2 == null) {
			if (other.cardno2 != null)
				return false;
		} else if (!cardno2.equals(other.cardno2))
			return false;
		if (cardno3 == null) {
			if (other.cardno3 != null)
				return false;
		} else if (!cardno3.equals(other.cardno3))
			return false;
		if (cardtype1 == null) {
			if (other.cardtype1 != null)
				return false;
		} else if (!cardtype1.equals(other.cardtype1))
			return false;
		if (cardtype2 == null) {
			if (other.cardtype2 != null)
				return false;
		} else if (!cardtype2.equals(other.cardtype2))
			return false;
		if (cardtype3 == null) {
			if (other.cardtype3 != null)
				return false;
		} else if (!cardtype3.equals(other.cardtype3))
			return false;
		if (child == null) {
			if (other.child != null)
				return false;
		} else if (!child.equals(other.child))
			return false;
		if (cnt == null) {
			if (other.cnt != null)
				return false;
		} else if (!cnt.equals(other.cnt))
			return false;
		if (fromname == null) {
			if (other.fromname != null)
				return false;
		} else if (!fromname.equals(other.fromname))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (ifnoseat == null) {
			if (other.ifnoseat != null)
				return false;
		} else if (!ifnoseat.equals(other.ifnoseat))
			return false;
		if (lasttime == null) {
			if (other.lasttime != null)
				return false;
		} else if (!lasttime.equals(other.lasttime))
			return false;
		if (logtime == null) {
			if (other.logtime != null)
				return false;
		} else if (!logtime.equals(other.logtime))
			return false;
		if (nexttime == null) {
			if (other.nexttime != null)
				return false;
		} else if (!nexttime.equals(other.nexttime))
			return false;
		if (orderno == null) {
			if (other.orderno != null)
				return false;
		} else if (!orderno.equals(other.orderno))
			return false;
		if (proctype == null) {
			if (other.proctype != null)
				return false;
		} else if (!proctype.equals(other.proctype))
			return false;
		if (seat == null) {
			if (other.seat != null)
				return false;
		} else if (!seat.equals(other.seat))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (ticketprice == null) {
			if (other.ticketprice != null)
				return false;
		} else if (!ticketprice.equals(other.ticketprice))
			return false;
		if (toname == null) {
			if (other.toname != null)
				return false;
		} else if (!toname.equals(other.toname))
			return false;
		if (traincode == null) {
			if (other.traincode != null)
				return false;
		} else if (!traincode.equals(other.traincode))
			return false;
		if (traincodepri == null) {
			if (other.traincodepri != null)
				return false;
		} else if (!traincodepri.equals(other.traincodepri))
			return false;
		if (traincount == null) {
			if (other.traincount != null)
				return false;
		} else if (!traincount.equals(other.traincount))
			return false;
		if (traindate == null) {
			if (other.traindate != null)
				return false;
		} else if (!traindate.equals(other.traindate))
			return false;
		// Reached only when every field matched.
		return true;
	}

	/**
	 * The accessors below are plain reads and writes with no checks, and the setters accept null
	 * as readily as any other value.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getToname() {
		return toname;
	}

	public void setToname(String toname) {
		this.toname = toname;
	}

	public String getAdult() {
		return adult;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public String getIfnoseat() {
		return ifnoseat;
	}

	public void setIfnoseat(String ifnoseat) {
		this.ifnoseat = ifnoseat;
	}

	public String getTraindate() {
		return traindate;
	}

	public void setTraindate(String traindate) {
		this.traindate = traindate;
	}

	public String getCardtype1() {
		return cardtype1;
	}

	public void setCardtype1(String cardtype1) {
		this.cardtype1 = cardtype1;
	}

	public String getCardno1() {
		return cardno1;
	}

	public void setCardno1(String cardno1) {
		this.cardno1 = cardno1;
	}

	public String getCardtype2() {
		return cardtype2;
	}

	public void setCardtype2(String cardtype2) {
		this.cardtype2 = cardtype2;
	}

	public String getCardno2() {
		return cardno2;
	}

	public void setCardno2(String cardno2) {
		this.cardno2 = cardno2;
	}

	public String getCardtype3() {
		return cardtype3;
	}

	public void setCardtype3(String cardtype3) {
		this.cardtype3 = cardtype3;
	}

	public String getCardno3() {
		return cardno3;
	}

	public void setCardno3(String cardno3) {
		this.cardno3 = cardno3;
	}

	public String getProctype() {
		return proctype;
	}

	public void setProctype(String proctype) {
		this.proctype = proctype;
	}

	public String getTraincodepri() {
		return traincodepri;
	}

	public void setTraincodepri(String traincodepri) {
		this.traincodepri = traincodepri;
	}

	public String getTraincode() {
		return traincode;
	}

	public void setTraincode(String traincode) {
		this.traincode = traincode;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getTicketprice() {
		return ticketprice;
	}

	public void setTicketprice(String ticketprice) {
		this.ticketprice = ticketprice;
	}

	public String getTraincount() {
		return traincount;
	}

	public void setTraincount(String traincount) {
		this.traincount = traincount;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getNexttime() {
		return nexttime;
	}

	public void setNexttime(String nexttime) {
		this.nexttime = nexttime;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getActvice() {
		return actvice;
	}

	public void setActvice(String actvice) {
		this.actvice = actvice;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

}
