/*
 * Carries one booking-time rule as eleven strings kept as text. No time or day is parsed or
 * compared here, so any format check belongs to the code that reads them. Railway's start-up
 * stores the list parsed from the system data reply in MyApp through setOrderbyList, and other
 * screens can read it through getOrderbyList.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 订票时间（预售期、现车购票时间、排序）基础数据，对应 orderbys 标签与 dp_baseinfo_orderby 表
 */
public class InfoOrderBy implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String station;
	private String type;
	private String startTime;
	private String stopTime;
	private String startDay;
	private String stopDay;
	/**
	 * startTimeUn is a separate string from startTime, and neither is derived from the other here.
	 */
	private String startTimeUn;
	private String scope;
	private String orderBy;
	private String city;
	private String logtime;

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getStopDay() {
		return stopDay;
	}

	public void setStopDay(String stopDay) {
		this.stopDay = stopDay;
	}

	public String getStartTimeUn() {
		return startTimeUn;
	}

	public void setStartTimeUn(String startTimeUn) {
		this.startTimeUn = startTimeUn;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLogtime() {
		return logtime;
	}

	/**
	 * Shallow copy; a clone shares nothing mutable because every field is a String.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
