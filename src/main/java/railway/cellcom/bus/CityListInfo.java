/*
 * One city row as three strings: cid, display name and idx, each null until set. clone() is
 * Object's shallow copy, which is sufficient because String fields cannot change.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 汽车票城市，对应 citys 标签与 strain_ticket_city 表
 */
public class CityListInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	private String cityname;
	private String idx;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
