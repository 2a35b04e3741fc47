/*
 * Represents one row of station data as eleven String values: trainsn, to_no, stationname, three
 * time fields, mileage and four price fields. It is filled either through the full constructor or
 * piecemeal through setters, which is how InfoSectionXmlParser builds it. toXml writes it back out
 * as an info fragment. equals and hashCode cover all eleven fields, while toString prints only the
 * first seven.
 */
package railway.cellcom.bus;

import java.io.Serializable;

public class InfoSection implements Serializable {
	/**
	 * Set explicitly; deserialization keeps working only while this value and the field layout
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1091936182971215641l;
	private String trainsn;
	private String to_no;
	private String stationname;
	private String arrive_time;
	private String leave_time;
	private String use_time;
	private String mileage;
	
	/**
	 * The four price fields are left out of toString. InfoSectionXmlParser never sets them, so
	 * objects built by that parser keep them null.
	 */
	private String yz_price;
	private String rz_price;
	private String yw_price;
	private String rw_price;
	/**
	 * Leaves all eleven fields null. The parser creates one such instance and sets its fields one
	 * element at a time.
	 */
	public InfoSection(){
		
	}

	
	/**
	 * clone passes its arguments in exactly this order. All parameters are Strings, so reordering
	 * them still compiles and silently swaps values.
	 */
	public InfoSection(String trainsn, String to_no, String stationname,
			String arrive_time, String leave_time, String use_time,
			String mileage, String yz_price, String rz_price, String yw_price,
			String rw_price) {
		super();
		this.trainsn = trainsn;
		this.to_no = to_no;
		this.stationname = stationname;
		this.arrive_time = arrive_time;
		this.leave_time = leave_time;
		this.use_time = use_time;
		this.mileage = mileage;
		this.yz_price = yz_price;
		this.rz_price = rz_price;
		this.yw_price = yw_price;
		this.rw_price = rw_price;
	}


	public String getTrainsn() {
		return trainsn;
	}

	public void setTrainsn(String trainsn) {
		this.trainsn = trainsn;
	}

	public String getTo_no() {
		return to_no;
	}

	public void setTo_no(String to_no) {
		this.to_no = to_no;
	}

	public String getStationname() {
		return stationname;
	}

	public void setStationname(String stationname) {
		this.stationname = stationname;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	public String getLeave_time() {
		return leave_time;
	}

	public void setLeave_time(String leave_time) {
		this.leave_time = leave_time;
	}

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}

	public String getMileage() {
		return mileage;
	}


	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getYz_price() {
		return yz_price;
	}

	public void setYz_price(String yz_price) {
		this.yz_price = yz_price;
	}

	public String getRz_price() {
		return rz_price;
	}

	public void setRz_price(String rz_price) {
		this.rz_price = rz_price;
	}

	public String getYw_price() {
		return yw_price;
	}

	public void setYw_price(String yw_price) {
		this.yw_price = yw_price;
	}

	public String getRw_price() {
		return rw_price;
	}

	public void setRw_price(String rw_price) {
		this.rw_price = rw_price;
	}


	/**
	 * Omits yz_price, rz_price, yw_price and rw_price, so two objects that print the same can
	 * still be unequal under equals.
	 */
	@Override
	public String toString() {
		return "InfoSection [trainsn=" + trainsn + ", to_no=" + to_no
				+ ", stationname=" + stationname + ", arrive_time="
				+ arrive_time + ", leave_time=" + leave_time + ", use_time="
				+ use_time + ", mileage=" + mileage + "]";
	}
	
	/**
	 * Combines all eleven fields with the multiplier 31, using 0 for null. It uses the same field
	 * set as equals, so equal objects hash alike. The first step turns 1 into 31 plus the hash of
	 * arrive_time.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((arrive_time == null) ? 0 : arrive_time.hashCode());
		result = prime * result
				+ ((leave_time == null) ? 0 : leave_time.hashCode());
		result = prime * result + ((mileage == null) ? 0 : mileage.hashCode());
		result = prime * result
				+ ((rw_price == null) ? 0 : rw_price.hashCode());
		result = prime * result
				+ ((rz_price == null) ? 0 : rz_price.hashCode());
		result = prime * result
				+ ((stationname == null) ? 0 : stationname.hashCode());
		result = prime * result + ((to_no == null) ? 0 : to_no.hashCode());
		result = prime * result + ((trainsn == null) ? 0 : trainsn.hashCode());
		result = prime * result + ((use_time == null) ? 0 : use_time.hashCode());
		result = prime * result + ((yw_price == null) ? 0 : yw_price.hashCode());
		result = prime * result + ((yz_price == null) ? 0 : yz_price.hashCode());
		return result;
	}


	/**
	 * Two objects are equal only when they are the exact same class and all eleven fields are
	 * pairwise equal, with two nulls counting as a match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InfoSection other = (InfoSection) obj;
		if (arrive_time == null) {
			if (other.arrive_time != null)
				return false;
		} else if (!arrive_time.equals(other.arrive_time))
			return false;
		if (leave_time == null) {
			if (other.leave_time != null)
				return false;
		} else if (!leave_time.equals(other.leave_time))
			return false;
		if (mileage == null) {
			if (other.mileage != null)
				return false;
		} else if (!mileage.equals(other.mileage))
			return false;
		if (rw_price == null) {
			if (other.rw_price != null)
				return false;
		} else if (!rw_price.equals(other.rw_price))
			return false;
		if (rz_price == null) {
			if (other.rz_price != null)
				return false;
		} else if (!rz_price.equals(other.rz_price))
			return false;
		if (stationname == null) {
			if (other.stationname != null)
				return false;
		} else if (!stationname.equals(other.stationname))
			return false;
		if (to_no == null) {
			if (other.to_no != null)
				return false;
		} else if (!to_no.equals(other.to_no))
			return false;
		if (trainsn == null) {
			if (other.trainsn != null)
				return false;
		} else if (!trainsn.equals(other.trainsn))
			return false;
		if (use_time == null) {
			if (other.use_time != null)
				return false;
		} else if (!use_time.equals(other.use_time))
			return false;
		if (yw_price == null) {
			if (other.yw_price != null)
				return false;
		} else if (!yw_price.equals(other.yw_price))
			return false;
		if (yz_price == null) {
			if (other.yz_price != null)
				return false;
		} else if (!yz_price.equals(other.yz_price))
			return false;
		return true;
	}


	/**
	 * Writes every field, prices included, as a child element of info, in constructor order.
	 * Values are appended as they are, so a null field becomes the literal text null. The first
	 * seven tag names are the ones InfoSectionXmlParser listens for, but that parser reads no
	 * price tags, so parsing this output back restores only those seven fields.
	 */
	public String toXml(){
		StringBuilder sb = new StringBuilder();
		sb.append("<info><trainsn>")
		.append(trainsn)
		.append("</trainsn><to_no>")
		.append(to_no)
		.append("</to_no><stationname>")
		.append(stationname)
		.append("</stationname><arrive_time>")
		.append(arrive_time)
		.append("</arrive_time><leave_time>")
		.append(leave_time)
		.append("</leave_time><use_time>")
		.append(use_time)
		.append("</use_time><mileage>")
		.append(mileage)
		.append("</mileage>")
		.append("<yz_price>")
		.append(yz_price)
		.append("</yz_price>")
		.append("<rz_price>")
		.append(rz_price)
		.append("</rz_price>")
		.append("<yw_price>")
		.append(yw_price)
		.append("</yw_price>")
		.append("<rw_price>")
		.append(rw_price)
		.append("</rw_price>")
		.append("</info>");
	
		return sb.toString();
	}
	
	/**
	 * Copies through the constructor, so it never throws and needs no Cloneable. The parser
	 * depends on this to take a snapshot of its shared instance at the end of each info element.
	 * Sharing the String references is enough because Strings are immutable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return new InfoSection(
				trainsn,
				to_no,
				stationname,
				arrive_time,
				leave_time,
				use_time,
				mileage,
				yz_price,
				rz_price,
				yw_price,
				rw_price);
	}

}
