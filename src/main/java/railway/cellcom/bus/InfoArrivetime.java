/*
 * Holds one train's arrival record as seven text values. Callers fill them through the full
 * constructor or the setters and read them back through the getters. equals and hashCode both walk
 * the same seven fields, so two records are equal only when every field matches as text. clone
 * rebuilds a record through the full constructor.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * The fields have no access modifier, so other classes in this package can read and write them
 * directly without going through the setters.
 */
public class InfoArrivetime implements Cloneable, Serializable{
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize, with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -668669444581774680L;

	/**车次*/
	String trainsn ;	//车次
 
	/**到达时间*/
	String arrive_time ;//到达时间

	/**晚点分数*/
	String minutes_late ;//晚点分数
	
	/**终点*/
	String end_station;//终点
	
	/**到达状态*/
	String isarrive ;//状态
	
	String td_time;
	
	String will_time;
	
	public InfoArrivetime(){}
	
	public InfoArrivetime(String trainsn,String arrive_time,String minutes_late,String end_station,String isarrive,String td_time,String will_time){
		super();
		this.trainsn=trainsn;
		this.arrive_time=arrive_time;
		this.minutes_late=minutes_late;
		this.end_station=end_station;
		this.isarrive=isarrive;
		this.td_time=td_time;
		this.will_time=will_time;
	}
	 
	/**
	 * Builds the copy through the constructor instead of Object.clone, so the copy shares the same
	 * String references, which is harmless because Strings are immutable. Nothing here throws
	 * CloneNotSupportedException, yet callers must still handle the declared checked exception and
	 * cast the Object result.
	 */
	public Object clone() throws CloneNotSupportedException {   
		InfoArrivetime obj= new InfoArrivetime(trainsn,arrive_time,minutes_late,end_station,isarrive,td_time,will_time);
		return obj; 
	}   
	 
	public String getTrainsn() {
		return trainsn;
	}

	public void setTrainsn(String trainsn) {
		this.trainsn = trainsn;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	public String getMinutes_late() {
		return minutes_late;
	}

	public void setMinutes_late(String minutes_late) {
		this.minutes_late = minutes_late;
	}

	public String getEnd_station() {
		return end_station;
	}

	public void setEnd_station(String end_station) {
		this.end_station = end_station;
	}

	@Override
	public int hashCode() {
		// Folds the fields in alphabetical order as result = 31 * result + fieldHash, with null
		// counting as 0. With every field null the result is 31^7 = 27512614111, which wraps in
		// int arithmetic to 1742810335.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((arrive_time == null) ? 0 : arrive_time.hashCode());
		result = prime * result
				+ ((end_station == null) ? 0 : end_station.hashCode());
		result = prime * result
				+ ((isarrive == null) ? 0 : isarrive.hashCode());
		result = prime * result
				+ ((minutes_late == null) ? 0 : minutes_late.hashCode());
		result = prime * result + ((td_time == null) ? 0 : td_time.hashCode());
		result = prime * result + ((trainsn == null) ? 0 : trainsn.hashCode());
		result = prime * result
				+ ((will_time == null) ? 0 : will_time.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes rather than using instanceof, so an instance of a subclass never
		// equals an InfoArrivetime, even when all fields match.
		if (getClass() != obj.getClass())
			return false;
		InfoArrivetime other = (InfoArrivetime) obj;
		// Each field is compared as raw text with String.equals, and null matches only null. A
		// minutes_late of "5" and one of "05" therefore make two records unequal.
		if (arrive_time == null) {
			if (other.arrive_time != null)
				return false;
		} else if (!arrive_time.equals(other.arrive_time))
			return false;
		if (end_station == null) {
			if (other.end_station != null)
				return false;
		} else if (!end_station.equals(other.end_station))
			return false;
		if (isarrive == null) {
			if (other.isarrive != null)
				return false;
		} else if (!isarrive.equals(other.isarrive))
			return false;
		if (minutes_late == null) {
			if (other.minutes_late != null)
				return false;
		} else if (!minutes_late.equals(other.minutes_late))
			return false;
		if (td_time == null) {
			if (other.td_time != null)
				return false;
		} else if (!td_time.equals(other.td_time))
			return false;
		if (trainsn == null) {
			if (other.trainsn != null)
				return false;
		} else if (!trainsn.equals(other.trainsn))
			return false;
		if (will_time == null) {
			if (other.will_time != null)
				return false;
		} else if (!will_time.equals(other.will_time))
			return false;
		return true;
	}

	public String getIsarrive() {
		return isarrive;
	}

	public void setIsarrive(String isarrive) {
		this.isarrive = isarrive;
	}

	public String getTd_time() {
		return td_time;
	}

	public void setTd_time(String td_time) {
		this.td_time = td_time;
	}

	public String getWill_time() {
		return will_time;
	}

	public void setWill_time(String will_time) {
		this.will_time = will_time;
	}
	
}
