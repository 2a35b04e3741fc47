/*
 * Holds one booked ticket order as fourteen string fields, and supports Java serialization,
 * copying through clone, comparison by value and output as an XML info fragment. equals and
 * hashCode use all fourteen fields, so two receipts match only when every field matches, with null
 * equal to null.
 */
package railway.cellcom.bus;

import java.io.Serializable;

public class BookedReceipt  implements Serializable{
	
	/**
	 * A fixed value, so Java deserialization accepts streams written by builds with a compatible
	 * field set, instead of a computed value that changes whenever the class changes.
	 */
	private static final long serialVersionUID = -6751187059187141465L;
	
	/**
	 * Every value is kept as text exactly as given, including price and dates; nothing is parsed
	 * or checked.
	 */
	private String orderno,traindate,trainsn,from_station,to_station,traincount,seattype,price;
	
	private String cardno1,cardno2,cardno3,limit_time,linkid,limit;

	/**
	 * The no-argument constructor leaves every field null, which the null-checking equals and
	 * hashCode handle.
	 */
	public BookedReceipt() {
		super();
	}

	/**
	 * Arguments are positional and all strings, so swapping two in a call compiles but stores them
	 * in the wrong fields; clone relies on this exact order.
	 */
	public BookedReceipt(String orderno, String traindate, String trainsn,
			String from_station, String to_station, String traincount,
			String seattype, String price, String cardno1, String cardno2,
			String cardno3, String limit_time,String linkid ,String limit) {
		super();
		this.orderno = orderno;
		this.traindate = traindate;
		this.trainsn = trainsn;
		this.from_station = from_station;
		this.to_station = to_station;
		this.traincount = traincount;
		this.seattype = seattype;
		this.price = price;
		this.cardno1 = cardno1;
		this.cardno2 = cardno2;
		this.cardno3 = cardno3;
		this.limit_time = limit_time;
		this.linkid = linkid;
		this.limit = limit;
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
	public String getTrainsn() {
		return trainsn;
	}
	public void setTrainsn(String trainsn) {
		this.trainsn = trainsn;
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
	public String getTraincount() {
		return traincount;
	}
	public void setTraincount(String traincount) {
		this.traincount = traincount;
	}
	public String getSeattype() {
		return seattype;
	}
	public void setSeattype(String seattype) {
		this.seattype = seattype;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCardno1() {
		return cardno1;
	}
	public void setCardno1(String cardno1) {
		this.cardno1 = cardno1;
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
	
	@Override
	public String toString() {
		// Covers orderno through cardno3 in declaration order, for logging.
		return "BookedReceipt [orderno=" + orderno + ", traindate="
				+ traindate + ", trainsn=" + trainsn + ", from_station="
				+ from_station + ", to_station=" + to_station + ", traincount="
				+ traincount + ", seattype=" + seattype + ", price=" + price
				+ ", cardno1=" + cardno1 + ", cardno2=" + cardno2 + ", cardno3="
				+ cardno3 + "]";
	}
	
	@Override
	public int hashCode() {
		// A 31-multiplier fold over all fourteen fields in alphabetical order, with each null
		// counting as 0 and int overflow wrapping. For example, a receipt with only orderno set
		// differs from an empty one by orderno.hashCode() times 31^6 (887503681), since six fields
		// follow orderno.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cardno1 == null) ? 0 : cardno1.hashCode());
		result = prime * result + ((cardno2 == null) ? 0 : cardno2.hashCode());
		result = prime * result + ((cardno3 == null) ? 0 : cardno3.hashCode());
		result = prime * result
				+ ((from_station == null) ? 0 : from_station.hashCode());
		result = prime * result + ((limit == null) ? 0 : limit.hashCode());
		result = prime * result
				+ ((limit_time == null) ? 0 : limit_time.hashCode());
		result = prime * result + ((linkid == null) ? 0 : linkid.hashCode());
		result = prime * result + ((orderno == null) ? 0 : orderno.hashCode());
		result = prime * result + ((price == null) ? 0 : price.hashCode());
		result = prime * result + ((seattype == null) ? 0 : seattype.hashCode());
		result = prime * result
				+ ((to_station == null) ? 0 : to_station.hashCode());
		result = prime * result
				+ ((traincount == null) ? 0 : traincount.hashCode());
		result = prime * result
				+ ((traindate == null) ? 0 : traindate.hashCode());
		result = prime * result + ((trainsn == null) ? 0 : trainsn.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		// The identity and exact-class checks come first, so a subclass instance never equals a
		// BookedReceipt; then each field is compared with a null check.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BookedReceipt other = (BookedReceipt) obj;
		// Two receipts that differ only in limit, say "1" versus null, are unequal here.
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
		if (from_station == null) {
			if (other.from_station != null)
				return false;
		} else if (!from_station.equals(other.from_station))
			return false;
		if (limit == null) {
			if (other.limit != null)
				return false;
		} else if (!limit.equals(other.limit))
			return false;
		if (limit_time == null) {
			if (other.limit_time != null)
				return false;
		} else if (!limit_time.equals(other.limit_time))
			return false;
		if (linkid == null) {
			if (other.linkid != null)
				return false;
		} else if (!linkid.equals(other.linkid))
			return false;
		if (orderno == null) {
			if (other.orderno != null)
				return false;
		} else if (!orderno.equals(other.orderno))
			return false;
		if (price == null) {
			if (other.price != null)
				return false;
		} else if (!price.equals(other.price))
			return false;
		if (seattype == null) {
			if (other.seattype != null)
				return false;
		} else if (!seattype.equals(other.seattype))
			return false;
		if (to_station == null) {
			if (other.to_station != null)
				return false;
		} else if (!to_station.equals(other.to_station))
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
		if (trainsn == null) {
			if (other.trainsn != null)
				return false;
		} else if (!trainsn.equals(other.trainsn))
			return false;
		return true;
	}
	
	public String toXml() {		
		// Values are concatenated as they are, so a null field becomes the text null inside its
		// tag; the tags run from orderno to linkid inside one info element.
		return "<info><orderno>"+orderno+"</orderno><traindate>"+traindate+
				"</traindate><trainsn>"+trainsn+
				"</trainsn><from_station>"+from_station+
				"</from_station><to_station>"+to_station+
				"</to_station><traincount>"+traincount+
				"</traincount><seattype>"+seattype+"" +
				"</seattype><price>"+price+
				"</price><cardno1>"+cardno1+
				"</cardno1><cardno2>"+cardno2+
				"</cardno2><cardno3>"+cardno3+
				"</cardno3><limit_time>"+limit_time+
				"</limit_time><linkid>"+linkid+
				"</linkid></info>";
	}
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Builds a new receipt through the full constructor; String fields are immutable, so
		// sharing them leaves the copy unaffected by later setter calls on the original.
		return new BookedReceipt(orderno, traindate, trainsn, from_station, to_station, traincount, seattype, price, cardno1, cardno2, cardno3, limit_time, linkid, limit);
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public String getLimit_time() {
		return limit_time;
	}
	public void setLimit_time(String limit_time) {
		this.limit_time = limit_time;
	}
	public String getLinkid() {
		return linkid;
	}
	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}
}
