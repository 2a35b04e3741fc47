/*
 * Holds one station-to-station query record: from station, to station and train type, all as
 * strings. Equality and hashing use all three fields, and clone builds a fresh copy through the
 * three-argument constructor.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 *站站查询 数据封装类
 * 
 * 
 *
 */
public class ZhanZhanLikeListInfo implements Cloneable,Serializable {
	
	private static final long serialVersionUID = -667779444581774680L;
	String from_station;
	String to_station;	
	String traintype;
	public ZhanZhanLikeListInfo(){
		
	}
	public ZhanZhanLikeListInfo(String from_station, String to_station,
			String traintype) {
		this.from_station = from_station;
		this.to_station = to_station;
		this.traintype = traintype;
	}

	/**
	 * Never throws despite the declared exception, because it calls the constructor rather than
	 * Object.clone. The parser relies on each call returning a separate object.
	 */
	public Object clone() throws CloneNotSupportedException {
		return new ZhanZhanLikeListInfo(from_station,to_station,traintype);
	}
	
	/**
	 * Combines the three fields in declaration order with multiplier 31, and null counts as 0, so
	 * an instance with all fields null hashes to 31^3 = 29791. This matches equals, which treats
	 * two nulls as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((from_station == null) ? 0 : from_station.hashCode());
		result = prime * result
				+ ((to_station == null) ? 0 : to_station.hashCode());
		result = prime * result
				+ ((traintype == null) ? 0 : traintype.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ZhanZhanLikeListInfo other = (ZhanZhanLikeListInfo) obj;
		if (from_station == null) {
			if (other.from_station != null)
				return false;
		} else if (!from_station.equals(other.from_station))
			return false;
		if (to_station == null) {
			if (other.to_station != null)
				return false;
		} else if (!to_station.equals(other.to_station))
			return false;
		if (traintype == null) {
			if (other.traintype != null)
				return false;
		} else if (!traintype.equals(other.traintype))
			return false;
		return true;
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
	public String getTraintype() {
		return traintype;
	}
	public void setTraintype(String traintype) {
		this.traintype = traintype;
	}
	
}
