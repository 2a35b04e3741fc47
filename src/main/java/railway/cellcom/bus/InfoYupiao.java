/*
 * Holds one record as 21 String fields with no parsing or validation, and supports Java
 * serialization, value equality, an XML fragment and copying. The full constructor and clone work
 * together: clone passes every field back through that constructor, whose parameter order
 * (trainsn, traintype, fulltrainsn, then the route fields, then the is/price pairs) differs from
 * the declaration order below. equals and hashCode cover the same 21 fields, so equal objects hash
 * alike. Instances are mutable through setters, so an object used as a hash key must not be
 * changed afterwards.
 */
package railway.cellcom.bus;

import java.io.Serializable;

public class InfoYupiao implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible edits to the class;
	 * changing the value makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = -8402586533767059853L;

	/**
	 * Every field starts as null when the no-argument constructor is used, and hashCode, equals,
	 * toString and toXml all handle null.
	 */
	private String	trainsn;
	private String	from_station;
	private String	depart_time;
	private String	to_station;
	private String	arrive_time;
	private String	duration;
	private String	mileage;
	private String	traintype;
	private String	fulltrainsn;

	/**
	 * Each is* string sits next to the *price string with the same stem. Both are kept as plain
	 * text, so their format is whatever was stored.
	 */
	private String	isyz;
	private String	yzprice;
	private String	isrz;
	private String	rzprice;
	private String	isyw;
	private String	ywprice;
	private String	isrw;
	private String	rwprice;
	private String	isone;
	private String	oneprice;
	private String	istwo;
	private String	twoprice;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public InfoYupiao() {

	}

	/**
	 * Arguments are assigned by name, not by their place in the field list, so callers must follow
	 * this parameter order. For example, the second argument becomes traintype and the fourth
	 * becomes from_station. Swapping two String arguments still compiles and silently misplaces
	 * the values.
	 */
	public InfoYupiao(String trainsn, String traintype, String fulltrainsn, String from_station, String depart_time, String to_station, String arrive_time, String duration, String mileage, String isyz, String yzprice, String isrz, String rzprice, String isyw, String ywprice, String isrw, String rwprice, String isone, String oneprice, String istwo, String twoprice) {
		super();
		this.trainsn = trainsn;
		this.traintype = traintype;
		this.fulltrainsn = fulltrainsn;
		this.from_station = from_station;
		this.depart_time = depart_time;
		this.to_station = to_station;
		this.arrive_time = arrive_time;
		this.duration = duration;
		this.mileage = mileage;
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
	 * The accessors store and return the references as given, with no trimming or null checks.
	 */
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

	public String getDepart_time() {
		return depart_time;
	}

	public void setDepart_time(String depart_time) {
		this.depart_time = depart_time;
	}

	public String getTo_station() {
		return to_station;
	}

	public void setTo_station(String to_station) {
		this.to_station = to_station;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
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

	@Override
	public String toString() {
		// Lists the fields in constructor parameter order; a null field prints as the text null.
		return "InfoYupiao [trainsn=" + trainsn + ", traintype=" + traintype + ", fulltrainsn=" + fulltrainsn + ", from_station=" + from_station + ", depart_time=" + depart_time + ", to_station=" + to_station + ", arrive_time=" + arrive_time + ", duration=" + duration + ", mileage=" + mileage + ", isyz=" + isyz + ", yzprice=" + yzprice + ", isrz=" + isrz + ", rzprice=" + rzprice + ", isyw=" + isyw + ", ywprice=" + ywprice + ", isrw=" + isrw + ", rwprice=" + rwprice + ", isone=" + isone + ", oneprice=" + oneprice + ", istwo=" + istwo + ", twoprice=" + twoprice + "]";
	}

	@Override
	public int hashCode() {
		// Folds each field into result as result = 31 * result + fieldHash, with 0 for null, in
		// alphabetical field order. For example, an object with every field null gives 31 to the
		// 21st power, wrapped by int overflow. Reordering these lines changes the hash values but
		// keeps them consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((arrive_time == null) ? 0 : arrive_time.hashCode());
		result = prime * result + ((depart_time == null) ? 0 : depart_time.hashCode());
		result = prime * result + ((duration == null) ? 0 : duration.hashCode());
		result = prime * result + ((from_station == null) ? 0 : from_station.hashCode());
		result = prime * result + ((fulltrainsn == null) ? 0 : fulltrainsn.hashCode());
		result = prime * result + ((isone == null) ? 0 : isone.hashCode());
		result = prime * result + ((isrw == null) ? 0 : isrw.hashCode());
		result = prime * result + ((isrz == null) ? 0 : isrz.hashCode());
		result = prime * result + ((istwo == null) ? 0 : istwo.hashCode());
		result = prime * result + ((isyw == null) ? 0 : isyw.hashCode());
		result = prime * result + ((isyz == null) ? 0 : isyz.hashCode());
		result = prime * result + ((mileage == null) ? 0 : mileage.hashCode());
		result = prime * result + ((oneprice == null) ? 0 : oneprice.hashCode());
		result = prime * result + ((rwprice == null) ? 0 : rwprice.hashCode());
		result = prime * result + ((rzprice == null) ? 0 : rzprice.hashCode());
		result = prime * result + ((to_station == null) ? 0 : to_station.hashCode());
		result = prime * result + ((trainsn == null) ? 0 : trainsn.hashCode());
		result = prime * result + ((traintype == null) ? 0 : traintype.hashCode());
		result = prime * result + ((twoprice == null) ? 0 : twoprice.hashCode());
		result = prime * result + ((ywprice == null) ? 0 : ywprice.hashCode());
		result = prime * result + ((yzprice == null) ? 0 : yzprice.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Comparing exact classes means an instance of a subclass never equals an InfoYupiao,
		// which keeps equals symmetric.
		if (getClass() != obj.getClass()) return false;
		InfoYupiao other = (InfoYupiao) obj;
		// Each block compares one field null-safely: two nulls match, null against text does not,
		// and otherwise String.equals decides. The first mismatch returns false.
		if (arrive_time == null) {
			if (other.arrive_time != null) return false;
		} else if (!arrive_time.equals(other.arrive_time)) return false;
		if (depart_time == null) {
			if (other.depart_time != null) return false;
		} else if (!depart_time.equals(other.depart_time)) return false;
		if (duration == null) {
			if (other.duration != null) return false;
		} else if (!duration.equals(other.duration)) return false;
		if (from_station == null) {
			if (other.from_station != null) return false;
		} else if (!from_station.equals(other.from_station)) return false;
		if (fulltrainsn == null) {
			if (other.fulltrainsn != null) return false;
		} else if (!fulltrainsn.equals(other.fulltrainsn)) return false;
		if (isone == null) {
			if (other.isone != null) return false;
		} else if (!isone.equals(other.isone)) return false;
		if (isrw == null) {
			if (other.isrw != null) return false;
		} else if (!isrw.equals(other.isrw)) return false;
		if (isrz == null) {
			if (other.isrz != null) return false;
		} else if (!isrz.equals(other.isrz)) return false;
		if (istwo == null) {
			if (other.istwo != null) return false;
		} else if (!istwo.equals(other.istwo)) return false;
		if (isyw == null) {
			if (other.isyw != null) return false;
		} else if (!isyw.equals(other.isyw)) return false;
		if (isyz == null) {
			if (other.isyz != null) return false;
		} else if (!isyz.equals(other.isyz)) return false;
		if (mileage == null) {
			if (other.mileage != null) return false;
		} else if (!mileage.equals(other.mileage)) return false;
		if (oneprice == null) {
			if (other.oneprice != null) return false;
		} else if (!oneprice.equals(other.oneprice)) return false;
		if (rwprice == null) {
			if (other.rwprice != null) return false;
		} else if (!rwprice.equals(other.rwprice)) return false;
		if (rzprice == null) {
			if (other.rzprice != null) return false;
		} else if (!rzprice.equals(other.rzprice)) return false;
		if (to_station == null) {
			if (other.to_station != null) return false;
		} else if (!to_station.equals(other.to_station)) return false;
		if (trainsn == null) {
			if (other.trainsn != null) return false;
		} else if (!trainsn.equals(other.trainsn)) return false;
		if (traintype == null) {
			if (other.traintype != null) return false;
		} else if (!traintype.equals(other.traintype)) return false;
		if (twoprice == null) {
			if (other.twoprice != null) return false;
		} else if (!twoprice.equals(other.twoprice)) return false;
		if (ywprice == null) {
			if (other.ywprice != null) return false;
		} else if (!ywprice.equals(other.ywprice)) return false;
		if (yzprice == null) {
			if (other.yzprice != null) return false;
		} else if (!yzprice.equals(other.yzprice)) return false;
		return true;
	}

	/**
	 * Writes an info element holding the fields from trainsn through rwprice, in constructor
	 * order. A null field is written as the text null, because StringBuilder appends null that
	 * way.
	 */
	public String toXml() {
		StringBuilder bui = new StringBuilder();
		bui.append("<info>");
		bui.append("<trainsn>").append(getTrainsn()).append("</trainsn>");
		bui.append("<traintype>").append(traintype).append("</traintype>");
		bui.append("<fulltrainsn>").append(fulltrainsn).append("</fulltrainsn>");
		bui.append("<from_station>").append(getFrom_station()).append("</from_station>");
		bui.append("<depart_time>").append(getDepart_time()).append("</depart_time>");
		bui.append("<to_station>").append(getTo_station()).append("</to_station>");
		bui.append("<arrive_time>").append(getArrive_time()).append("</arrive_time>");
		bui.append("<duration>").append(getDuration()).append("</duration>");
		bui.append("<mileage>").append(getMileage()).append("</mileage>");
		bui.append("<isyz>").append(isyz).append("</isyz>");
		bui.append("<yzprice>").append(yzprice).append("</yzprice>");
		bui.append("<isrz>").append(isrz).append("</isrz>");
		bui.append("<rzprice>").append(rzprice).append("</rzprice>");
		bui.append("<isyw>").append(isyw).append("</isyw>");
		bui.append("<ywprice>").append(ywprice).append("</ywprice>");
		bui.append("<isrw>").append(isrw).append("</isrw>");
		bui.append("<rwprice>").append(rwprice).append("</rwprice>");
		bui.append("</info>");
		return bui.toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new InfoYupiao(getTrainsn(), traintype, fulltrainsn, getFrom_station(), getDepart_time(), getTo_station(), getArrive_time(), getDuration(), getMileage(), isyz, yzprice, isrz, rzprice, isyw, ywprice, isrw, rwprice, isone, oneprice, istwo, twoprice);
	}

}
