/*
 * Holds one train's schedule, fare and availability values, every one a String. Instances are
 * filled through one of the constructors or the setters, and are compared, hashed and printed over
 * 30 of the 32 fields. linkid and serverid travel only through the 32-argument constructor, their
 * accessors and clone. toXml writes a subset of the fields as an <info> fragment. copyExtend
 * overwrites only the six underscore price fields from another instance. clone rebuilds a new
 * object through the 32-argument constructor instead of Object.clone, so the Cloneable marker is
 * not what makes copying work.
 */
package railway.cellcom.bus;

import java.io.Serializable;

public class Info implements Cloneable, Serializable {

	/**
	 * A fixed value keeps serialized instances matched to this class by this number rather than by
	 * one computed from the class's shape.
	 */
	private static final long serialVersionUID = -5745669444581774680L;
	private String trainsn;	//车次
	private String from_station;//出发站
	private String to_station;	//到达站
	private String depart_time;	//出发时间
	private String arrive_time;	//到达时间
	private String first_station;	//始发站
	private String end_station;	//终点站
	private String mileage; //里程
	private String duration;//　累计用时
	private String use_time;//　历时
	private String traintype;//车种
	private String fulltrainsn;//全车次
	//票价
	private String yz_price;	//　硬座票价
	private String rz_price;	//　软座票价
	private String yw_price;	//　硬卧票价
	private String rw_price;	//　软卧票价
	private String one_price;//　1等座
	private String two_price;//　2等座
	private String isyz;
	private String yzprice;
	private String isrz;
	private String rzprice;	
	private String isyw;
	private String ywprice;
	private String isrw;
	private String rwprice;
	private String isone;
	private String oneprice;
	private String istwo;
	private String twoprice;
	/**
	 * Left out of equals, hashCode, toString and toXml, so two instances differing only here count
	 * as equal; clone still carries both values.
	 */
	private String linkid;
	private String serverid;
	
	/**
	 * Every field stays null until a setter is called.
	 */
	public Info() {
		super();
	}
	
	/**
	 * The parameter order differs from the field order: depart_time comes before to_station, and
	 * arrive_time follows end_station. Because every argument is a String, a swapped argument
	 * still compiles. linkid and serverid stay null.
	 */
	public Info(String trainsn, String from_station, String depart_time,
			String to_station, String first_station, String end_station,
			String arrive_time, String duration, String use_time,
			String mileage, String yz_price, String rz_price, String yw_price,
			String rw_price, String one_price, String two_price,
			String traintype, String fulltrainsn, String isyz, String yzprice,
			String isrz, String rzprice, String isyw, String ywprice,
			String isrw, String rwprice, String isone, String oneprice,
			String istwo, String twoprice) {
		super();
		this.trainsn = trainsn;
		this.from_station = from_station;
		this.depart_time = depart_time;
		this.to_station = to_station;
		this.first_station = first_station;
		this.end_station = end_station;
		this.arrive_time = arrive_time;
		this.duration = duration;
		this.use_time = use_time;
		this.mileage = mileage;
		this.yz_price = yz_price;
		this.rz_price = rz_price;
		this.yw_price = yw_price;
		this.rw_price = rw_price;
		this.one_price = one_price;
		this.two_price = two_price;
		this.traintype = traintype;
		this.fulltrainsn = fulltrainsn;
		this.isyz = isyz;
		this.yzprice = yzprice;
		this.isrz = isrz;
		this.rzprice = rzprice;
		this.isyw = isyw;
		this.ywprice = ywprice;
		this.isrw = isrw;
		this.rwprice = rwprice;
		this.isone = isone;
		this.oneprice = oneprice;
		this.istwo = istwo;
		this.twoprice = twoprice;
	}

	/**
	 * Same order as the 30-argument constructor, with linkid and serverid appended. clone depends
	 * on this exact order.
	 */
	public Info(String trainsn, String from_station, String depart_time,
			String to_station, String first_station, String end_station,
			String arrive_time, String duration, String use_time,
			String mileage, String yz_price, String rz_price, String yw_price,
			String rw_price, String one_price, String two_price,
			String traintype, String fulltrainsn, String isyz, String yzprice,
			String isrz, String rzprice, String isyw, String ywprice,
			String isrw, String rwprice, String isone, String oneprice,
			String istwo, String twoprice, String linkid, String serverid) {
		super();
		this.trainsn = trainsn;
		this.from_station = from_station;
		this.depart_time = depart_time;
		this.to_station = to_station;
		this.first_station = first_station;
		this.end_station = end_station;
		this.arrive_time = arrive_time;
		this.duration = duration;
		this.use_time = use_time;
		this.mileage = mileage;
		this.yz_price = yz_price;
		this.rz_price = rz_price;
		this.yw_price = yw_price;
		this.rw_price = rw_price;
		this.one_price = one_price;
		this.two_price = two_price;
		this.traintype = traintype;
		this.fulltrainsn = fulltrainsn;
		this.isyz = isyz;
		this.yzprice = yzprice;
		this.isrz = isrz;
		this.rzprice = rzprice;
		this.isyw = isyw;
		this.ywprice = ywprice;
		this.isrw = isrw;
		this.rwprice = rwprice;
		this.isone = isone;
		this.oneprice = oneprice;
		this.istwo = istwo;
		this.twoprice = twoprice;
		this.linkid = linkid;
		this.serverid = serverid;
	}

	public String getTrainsn() {
		return trainsn;
	}

	public String getFrom_station() {
		return from_station;
	}

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}

	public String getDepart_time() {
		return depart_time;
	}

	public String getTo_station() {
		return to_station;
	}

	public String getFirst_station() {
		return first_station;
	}

	public String getEnd_station() {
		return end_station;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public String getDuration() {
		return duration;
	}

	public String getMileage() {
		return mileage;
	}

	public void setTrainsn(String trainsn) {
		this.trainsn = trainsn;
	}

	public void setFrom_station(String from_station) {
		this.from_station = from_station;
	}

	public void setDepart_time(String depart_time) {
		this.depart_time = depart_time;
	}

	public void setTo_station(String to_station) {
		this.to_station = to_station;
	}

	public void setFirst_station(String first_station) {
		this.first_station = first_station;
	}

	public void setEnd_station(String end_station) {
		this.end_station = end_station;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	public void setDuration(String duration) {
		this.duration = duration;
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

	public String getTraintype() {
		return traintype;
	}

	public void setTraintype(String traintype) {
		this.traintype = traintype;
	}

	public String getFulltrainsn() {
		return fulltrainsn;
	}

	public void setFulltrainsn(String fulltrainsn) {
		this.fulltrainsn = fulltrainsn;
	}

	public String getIsyz() {
		return isyz;
	}

	public void setIsyz(String isyz) {
		this.isyz = isyz;
	}

	public String getYzprice() {
		return yzprice;
	}

	public void setYzprice(String yzprice) {
		this.yzprice = yzprice;
	}

	public String getIsrz() {
		return isrz;
	}

	public void setIsrz(String isrz) {
		this.isrz = isrz;
	}

	public String getRzprice() {
		return rzprice;
	}

	public void setRzprice(String rzprice) {
		this.rzprice = rzprice;
	}

	public String getIsyw() {
		return isyw;
	}

	public void setIsyw(String isyw) {
		this.isyw = isyw;
	}

	public String getYwprice() {
		return ywprice;
	}

	public void setYwprice(String ywprice) {
		this.ywprice = ywprice;
	}

	public String getIsrw() {
		return isrw;
	}

	public void setIsrw(String isrw) {
		this.isrw = isrw;
	}

	public String getRwprice() {
		return rwprice;
	}

	public void setRwprice(String rwprice) {
		this.rwprice = rwprice;
	}

	public String getOne_price() {
		return one_price;
	}

	public void setOne_price(String one_price) {
		this.one_price = one_price;
	}

	public String getTwo_price() {
		return two_price;
	}

	public void setTwo_price(String two_price) {
		this.two_price = two_price;
	}

	public String getIsone() {
		return isone;
	}

	public void setIsone(String isone) {
		this.isone = isone;
	}

	public String getOneprice() {
		return oneprice;
	}

	public void setOneprice(String oneprice) {
		this.oneprice = oneprice;
	}

	public String getIstwo() {
		return istwo;
	}

	public void setIstwo(String istwo) {
		this.istwo = istwo;
	}

	public String getTwoprice() {
		return twoprice;
	}

	public void setTwoprice(String twoprice) {
		this.twoprice = twoprice;
	}

	public String getLinkid() {
		return linkid;
	}

	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	/**
	 * Folds the same 30 fields that equals compares, in alphabetical order, as result = 31 *
	 * result + fieldHash, with a null field counting as 0. With all fields null, the first two
	 * steps give 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961. Later steps overflow int and wrap
	 * silently. linkid and serverid are excluded, matching equals, so equal objects still hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((arrive_time == null) ? 0 : arrive_time.hashCode());
		result = prime * result
				+ ((depart_time == null) ? 0 : depart_time.hashCode());
		result = prime * result
				+ ((duration == null) ? 0 : duration.hashCode());
		result = prime * result
				+ ((end_station == null) ? 0 : end_station.hashCode());
		result = prime * result
				+ ((first_station == null) ? 0 : first_station.hashCode());
		result = prime * result
				+ ((from_station == null) ? 0 : from_station.hashCode());
		result = prime * result
				+ ((fulltrainsn == null) ? 0 : fulltrainsn.hashCode());
		result = prime * result + ((isone == null) ? 0 : isone.hashCode());
		result = prime * result + ((isrw == null) ? 0 : isrw.hashCode());
		result = prime * result + ((isrz == null) ? 0 : isrz.hashCode());
		result = prime * result + ((istwo == null) ? 0 : istwo.hashCode());
		result = prime * result + ((isyw == null) ? 0 : isyw.hashCode());
		result = prime * result + ((isyz == null) ? 0 : isyz.hashCode());
		result = prime * result
				+ ((mileage == null) ? 0 : mileage.hashCode());
		result = prime * result
				+ ((one_price == null) ? 0 : one_price.hashCode());
		result = prime * result
				+ ((oneprice == null) ? 0 : oneprice.hashCode());
		result = prime * result + ((rw_price == null) ? 0 : rw_price.hashCode());
		result = prime * result
				+ ((rwprice == null) ? 0 : rwprice.hashCode());
		result = prime * result + ((rz_price == null) ? 0 : rz_price.hashCode());
		result = prime * result
				+ ((rzprice == null) ? 0 : rzprice.hashCode());
		result = prime * result
				+ ((to_station == null) ? 0 : to_station.hashCode());
		result = prime * result + ((trainsn == null) ? 0 : trainsn.hashCode());
		result = prime * result
				+ ((traintype == null) ? 0 : traintype.hashCode());
		result = prime * result
				+ ((two_price == null) ? 0 : two_price.hashCode());
		result = prime * result
				+ ((twoprice == null) ? 0 : twoprice.hashCode());
		result = prime * result
				+ ((use_time == null) ? 0 : use_time.hashCode());
		result = prime * result + ((yw_price == null) ? 0 : yw_price.hashCode());
		result = prime * result
				+ ((ywprice == null) ? 0 : ywprice.hashCode());
		result = prime * result + ((yz_price == null) ? 0 : yz_price.hashCode());
		result = prime * result
				+ ((yzprice == null) ? 0 : yzprice.hashCode());
		return result;
	}

	/**
	 * Compares 30 fields one by one and returns false at the first mismatch. A null field matches
	 * only a null field. The getClass test means an instance of a subclass is never equal to a
	 * plain Info, even when every field matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot throw here because the class test above has already matched.
		Info other = (Info) obj;
		if (arrive_time == null) {
			if (other.arrive_time != null)
				return false;
		} else if (!arrive_time.equals(other.arrive_time))
			return false;
		if (depart_time == null) {
			if (other.depart_time != null)
				return false;
		} else if (!depart_time.equals(other.depart_time))
			return false;
		if (duration == null) {
			if (other.duration != null)
				return false;
		} else if (!duration.equals(other.duration))
			return false;
		if (end_station == null) {
			if (other.end_station != null)
				return false;
		} else if (!end_station.equals(other.end_station))
			return false;
		if (first_station == null) {
			if (other.first_station != null)
				return false;
		} else if (!first_station.equals(other.first_station))
			return false;
		if (from_station == null) {
			if (other.from_station != null)
				return false;
		} else if (!from_station.equals(other.from_station))
			return false;
		if (fulltrainsn == null) {
			if (other.fulltrainsn != null)
				return false;
		} else if (!fulltrainsn.equals(other.fulltrainsn))
			return false;
		if (isone == null) {
			if (other.isone != null)
				return false;
		} else if (!isone.equals(other.isone))
			return false;
		if (isrw == null) {
			if (other.isrw != null)
				return false;
		} else if (!isrw.equals(other.isrw))
			return false;
		if (isrz == null) {
			if (other.isrz != null)
				return false;
		} else if (!isrz.equals(other.isrz))
			return false;
		if (istwo == null) {
			if (other.istwo != null)
				return false;
		} else if (!istwo.equals(other.istwo))
			return false;
		if (isyw == null) {
			if (other.isyw != null)
				return false;
		} else if (!isyw.equals(other.isyw))
			return false;
		if (isyz == null) {
			if (other.isyz != null)
				return false;
		} else if (!isyz.equals(other.isyz))
			return false;
		if (mileage == null) {
			if (other.mileage != null)
				return false;
		} else if (!mileage.equals(other.mileage))
			return false;
		if (one_price == null) {
			if (other.one_price != null)
				return false;
		} else if (!one_price.equals(other.one_price))
			return false;
		if (oneprice == null) {
			if (other.oneprice != null)
				return false;
		} else if (!oneprice.equals(other.oneprice))
			return false;
		if (rw_price == null) {
			if (other.rw_price != null)
				return false;
		} else if (!rw_price.equals(other.rw_price))
			return false;
		if (rwprice == null) {
			if (other.rwprice != null)
				return false;
		} else if (!rwprice.equals(other.rwprice))
			return false;
		if (rz_price == null) {
			if (other.rz_price != null)
				return false;
		} else if (!rz_price.equals(other.rz_price))
			return false;
		if (rzprice == null) {
			if (other.rzprice != null)
				return false;
		} else if (!rzprice.equals(other.rzprice))
			return false;
		if (to_station == null) {
			if (other.to_station != null)
				return false;
		} else if (!to_station.equals(other.to_station))
			return false;
		if (trainsn == null) {
			if (other.trainsn != null)
				return false;
		} else if (!trainsn.equals(other.trainsn))
			return false;
		if (traintype == null) {
			if (other.traintype != null)
				return false;
		} else if (!traintype.equals(other.traintype))
			return false;
		if (two_price == null) {
			if (other.two_price != null)
				return false;
		} else if (!two_price.equals(other.two_price))
			return false;
		if (twoprice == null) {
			if (other.twoprice != null)
				return false;
		} else if (!twoprice.equals(other.twoprice))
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
		if (ywprice == null) {
			if (other.ywprice != null)
				return false;
		} else if (!ywprice.equals(other.ywprice))
			return false;
		if (yz_price == null) {
			if (other.yz_price != null)
				return false;
		} else if (!yz_price.equals(other.yz_price))
			return false;
		if (yzprice == null) {
			if (other.yzprice != null)
				return false;
		} else if (!yzprice.equals(other.yzprice))
			return false;
		return true;
	}

	/**
	 * Lists the same 30 fields as equals, without linkid and serverid. String concatenation prints
	 * a null field as the text null.
	 */
	@Override
	public String toString() {
		return "Info [trainsn=" + trainsn + ", from_station=" + from_station
				+ ", depart_time=" + depart_time + ", to_station=" + to_station
				+ ", first_station=" + first_station + ", end_station="
				+ end_station + ", arrive_time=" + arrive_time + ", duration="
				+ duration + ", use_time=" + use_time + ", mileage=" + mileage
				+ ", yz_price=" + yz_price + ", rz_price=" + rz_price
				+ ", yw_price=" + yw_price + ", rw_price=" + rw_price
				+ ", one_price=" + one_price + ", two_price=" + two_price
				+ ", traintype=" + traintype + ", fulltrainsn=" + fulltrainsn
				+ ", isyz=" + isyz + ", yzprice=" + yzprice + ", isrz=" + isrz
				+ ", rzprice=" + rzprice + ", isyw=" + isyw + ", ywprice="
				+ ywprice + ", isrw=" + isrw + ", rwprice=" + rwprice
				+ ", isone=" + isone + ", oneprice=" + oneprice + ", istwo="
				+ istwo + ", twoprice=" + twoprice + "]";
	}
	
	/**
	 * Writes only 23 elements. use_time, one_price, two_price, the isone/oneprice and
	 * istwo/twoprice pairs, linkid and serverid are not included. Values are concatenated with no
	 * escaping, and a null field becomes the literal text null between its tags.
	 */
	public String toXml(){
		return "<info>" +
		"<trainsn>" + trainsn + "</trainsn>" +
		"<from_station>" + from_station + "</from_station>" +
		"<depart_time>" + depart_time + "</depart_time>" +
		"<to_station>" + to_station + "</to_station>" +
		"<first_station>" + first_station + "</first_station>" +
		"<end_station>" + end_station + "</end_station>" +
		"<arrive_time>" + arrive_time + "</arrive_time>" +
		"<duration>" + duration + "</duration>" +
		"<mileage>" + mileage + "</mileage>" +
		"<yz_price>" + yz_price + "</yz_price>" +
		"<rz_price>" + rz_price + "</rz_price>" +
		"<yw_price>" + yw_price + "</yw_price>" +
		"<rw_price>" + rw_price + "</rw_price>" +
		"<traintype>" + traintype + "</traintype>" +
		"<fulltrainsn>" + fulltrainsn + "</fulltrainsn>" +
		"<isyz>" + isyz + "</isyz>" +
		"<yzprice>" + yzprice + "</yzprice>" +
		"<isrz>" + isrz + "</isrz>" +
		"<rzprice>" + rzprice + "</rzprice>" +
		"<isyw>" + isyw + "</isyw>" +
		"<ywprice>" + ywprice + "</ywprice>" +
		"<isrw>" + isrw + "</isrw>" +
		"<rwprice>" + rwprice + "</rwprice>" +
		"</info>";
	}
	
	public void copyExtend(Info info){
		if(info != null){
			this.setYz_price(info.getYz_price());
			this.setRz_price(info.getRz_price());
			this.setYw_price(info.getYw_price());
			this.setRw_price(info.getRw_price());
			this.setOne_price(info.getOne_price());
			this.setTwo_price(info.getTwo_price());
		}
	}
	
	/**
	 * Builds the copy through the 32-argument constructor, so the CloneNotSupportedException in
	 * the signature is never thrown by this body. The arguments follow that constructor's
	 * parameter order, with depart_time before to_station, and not the field order. The String
	 * references are shared with the original, which is harmless because String is immutable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return new Info(trainsn, from_station, depart_time, to_station, 
				first_station, end_station, arrive_time, duration, 
				use_time, mileage, yz_price, rz_price, yw_price, 
				rw_price, one_price, two_price, traintype, 
				fulltrainsn, isyz, yzprice, isrz, rzprice, 
				isyw, ywprice, isrw, rwprice, isone, 
				oneprice, istwo, twoprice, linkid, serverid);
	}
}
