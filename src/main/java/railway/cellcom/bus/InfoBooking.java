/*
 * Carries one ticket order as nineteen text fields: train, date, route, seat, price, counts, up to
 * three identity card numbers, timing and several status codes. A booking is built either empty
 * and filled through the setters, or in one step through the full positional constructor, which
 * clone also uses. equals and hashCode cover all nineteen fields, so a booking works as a hash key
 * only while none of its fields is changed after it is stored.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * Unlike InfoArrivetime, this class does not implement Cloneable, and its clone still works
 * because it never calls Object.clone.
 */
public class InfoBooking implements Serializable {

	/**
	 * Changing this value makes bookings serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/** 订单编号*/
	private String orderno;
	/** 车次*/
	private String traincode;
	/** 出发日期*/
	private String traindate;
	/** 出发地*/
	private String from_station;
	/** 目的地*/
	private String to_station;
	/** 坐席*/
	private String seattype;
	/** 价格*/
	private String ticketprice;
	/** 购票数量*/
	private String ticketcount;
	/** 无座数量*/
	private String noseatcount;
	/** 身份证1*/
	private String cardno;
	/** 身份证2*/
	private String cardno2;
	/** 身份证3*/
	private String cardno3;
	/** 下单时间*/
	private String ordertime;
	/** 订单状态*/
	private String orderstate;
	/** 状态*/
	private String status;
	/**
	 * Has no documented meaning. Like every other field, it takes part in equals, hashCode and
	 * clone.
	 */
	private String isflag;
	/** 证件类型*/
	private String idmode;
	/** 儿童数量*/
	private String childcount;
	/** 订票类型*/
	private String ordertype;
	/**
	 * Leaves every field null, so callers must fill it through the setters. Until they do, equals
	 * and hashCode treat the missing values as matching nulls.
	 */
	public InfoBooking() {
		
	}
	/**
	 * All nineteen parameters are Strings taken by position, so swapping two arguments still
	 * compiles and silently stores values in the wrong fields. clone relies on exactly this order.
	 */
	public InfoBooking(String orderno, String traincode, String traindate,
			String from_station, String to_station, String seattype,
			String ticketprice, String ticketcount, String noseatcount,
			String cardno, String cardno2, String cardno3, String ordertime,
			String orderstate, String status, String isflag, String idmode,
			String childcount, String ordertype) {
		super();
		this.orderno = orderno;
		this.traincode = traincode;
		this.traindate = traindate;
		this.from_station = from_station;
		this.to_station = to_station;
		this.seattype = seattype;
		this.ticketprice = ticketprice;
		this.ticketcount = ticketcount;
		this.noseatcount = noseatcount;
		this.cardno = cardno;
		this.cardno2 = cardno2;
		this.cardno3 = cardno3;
		this.ordertime = ordertime;
		this.orderstate = orderstate;
		this.status = status;
		this.isflag = isflag;
		this.idmode = idmode;
		this.childcount = childcount;
		this.ordertype = ordertype;
	}
	public String getOrdertime() {
		return ordertime;
	}
	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
	public String getOrderstate() {
		return orderstate;
	}
	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public String getTraindate() {
		return traindate;
	}
	public void setTraindate(String traindate) {
		this.traindate = traindate;
	}
	public String getTraincode() {
		return traincode;
	}
	public void setTraincode(String traincode) {
		this.traincode = traincode;
	}
	public String getFrom_station() {
		return from_station;
	}
	public void setFrom_station(String from_station) {
		this.from_station = from_station;
	}
	public String getTo_station() {
		return to_station;
	}
	public void setTo_station(String to_station) {
		this.to_station = to_station;
	}
	public String getSeattype() {
		return seattype;
	}
	public void setSeattype(String seattype) {
		this.seattype = seattype;
	}
	public String getTicketprice() {
		return ticketprice;
	}
	public void setTicketprice(String ticketprice) {
		this.ticketprice = ticketprice;
	}
	public String getTicketcount() {
		return ticketcount;
	}
	public void setTicketcount(String ticketcount) {
		this.ticketcount = ticketcount;
	}
	public String getNoseatcount() {
		return noseatcount;
	}
	public void setNoseatcount(String noseatcount) {
		this.noseatcount = noseatcount;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getCardno2() {
		return cardno2;
	}
	public void setCardno2(String cardno2) {
		this.cardno2 = cardno2;
	}
	public String getCardno3() {
		return cardno3;
	}
	public void setCardno3(String cardno3) {
		this.cardno3 = cardno3;
	}
	public String getChildcount() {
		return childcount;
	}
	public void setChildcount(String childcount) {
		this.childcount = childcount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	@Override
	public int hashCode() {
		// Combines the fields as result = 31 * result + fieldHash, with null counting as 0, in
		// this fixed order ending with ordertype. Because ordertype is folded last, its hash is
		// added with a factor of 1. Two bookings that differ only in ordertype, null versus "1",
		// have hash codes that differ by exactly 49, the hash of "1". cardno is folded first, so
		// it is scaled by 31^18 with int wraparound.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cardno == null) ? 0 : cardno.hashCode());
		result = prime * result + ((cardno2 == null) ? 0 : cardno2.hashCode());
		result = prime * result + ((cardno3 == null) ? 0 : cardno3.hashCode());
		result = prime * result
				+ ((childcount == null) ? 0 : childcount.hashCode());
		result = prime * result
				+ ((from_station == null) ? 0 : from_station.hashCode());
		result = prime * result + ((idmode == null) ? 0 : idmode.hashCode());
		result = prime * result + ((isflag == null) ? 0 : isflag.hashCode());
		result = prime * result
				+ ((noseatcount == null) ? 0 : noseatcount.hashCode());
		result = prime * result + ((orderno == null) ? 0 : orderno.hashCode());
		result = prime * result
				+ ((orderstate == null) ? 0 : orderstate.hashCode());
		result = prime * result
				+ ((ordertime == null) ? 0 : ordertime.hashCode());
		result = prime * result
				+ ((seattype == null) ? 0 : seattype.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result
				+ ((ticketcount == null) ? 0 : ticketcount.hashCode());
		result = prime * result
				+ ((ticketprice == null) ? 0 : ticketprice.hashCode());
		result = prime * result
				+ ((to_station == null) ? 0 : to_station.hashCode());
		result = prime * result
				+ ((traincode == null) ? 0 : traincode.hashCode());
		result = prime * result
				+ ((traindate == null) ? 0 : traindate.hashCode());
		result = prime * result
				+ ((ordertype == null) ? 0 : ordertype.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance never equals an InfoBooking, even with
		// identical fields.
		if (getClass() != obj.getClass())
			return false;
		// Each field is compared with String.equals, and null matches only null. Counts and prices
		// are compared as text, so a ticketcount of "2" and one of "02" make two bookings unequal.
		InfoBooking other = (InfoBooking) obj;
		// Card numbers are matched slot by slot. The same two ids stored in cardno and cardno2 in
		// swapped order give unequal bookings and, almost surely, different hash codes.
		if (cardno == null) {
			if (other.cardno != null)
				return false;
		} else if (!cardno.equals(other.cardno))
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
		if (childcount == null) {
			if (other.childcount != null)
				return false;
		} else if (!childcount.equals(other.childcount))
			return false;
		if (from_station == null) {
			if (other.from_station != null)
				return false;
		} else if (!from_station.equals(other.from_station))
			return false;
		if (idmode == null) {
			if (other.idmode != null)
				return false;
		} else if (!idmode.equals(other.idmode))
			return false;
		if (isflag == null) {
			if (other.isflag != null)
				return false;
		} else if (!isflag.equals(other.isflag))
			return false;
		if (noseatcount == null) {
			if (other.noseatcount != null)
				return false;
		} else if (!noseatcount.equals(other.noseatcount))
			return false;
		if (orderno == null) {
			if (other.orderno != null)
				return false;
		} else if (!orderno.equals(other.orderno))
			return false;
		if (orderstate == null) {
			if (other.orderstate != null)
				return false;
		} else if (!orderstate.equals(other.orderstate))
			return false;
		if (ordertime == null) {
			if (other.ordertime != null)
				return false;
		} else if (!ordertime.equals(other.ordertime))
			return false;
		if (seattype == null) {
			if (other.seattype != null)
				return false;
		} else if (!seattype.equals(other.seattype))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (ticketcount == null) {
			if (other.ticketcount != null)
				return false;
		} else if (!ticketcount.equals(other.ticketcount))
			return false;
		if (ticketprice == null) {
			if (other.ticketprice != null)
				return false;
		} else if (!ticketprice.equals(other.ticketprice))
			return false;
		if (to_station == null) {
			if (other.to_station != null)
				return false;
		} else if (!to_station.equals(other.to_station))
			return false;
		if (traincode == null) {
			if (other.traincode != null)
				return false;
		} else if (!traincode.equals(other.traincode))
			return false;
		if (traindate == null) {
			if (other.traindate != null)
				return false;
		} else if (!traindate.equals(other.traindate))
			return false;
		if (ordertype == null) {
			if (other.ordertype != null)
				return false;
		} else if (!ordertype.equals(other.ordertype))
			return false;
		return true;
	}
	/**
	 * This public override of Object's protected clone lets callers outside the package copy a
	 * booking. It passes every field to the full constructor in declared order, so the new object
	 * shares the String references, which is harmless because Strings are immutable. Despite the
	 * throws clause, nothing here raises CloneNotSupportedException.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		InfoBooking obj= new InfoBooking(orderno, traincode, traindate,
				 from_station,  to_station,  seattype,
				 ticketprice,  ticketcount,  noseatcount,
				 cardno,  cardno2,  cardno3,  ordertime,
				 orderstate,  status,  isflag,  idmode,
				 childcount,  ordertype);
		return obj; 
	}
	public String getIdmode() {
		return idmode;
	}
	/**
	 * Like every setter here, it accepts any text, including null, with no validation. A null
	 * field still compares and hashes consistently in equals and hashCode.
	 */
	public void setIdmode(String idmode) {
		this.idmode = idmode;
	}
	public String getIsflag() {
		return isflag;
	}
	public void setIsflag(String isflag) {
		this.isflag = isflag;
	}
}
