/*
 * Holds one area row as four strings: its own aid, the cid of its city, its display name and idx.
 * clone() is Object's shallow copy, which is enough because every field is an immutable String.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 汽车票区域（城市下的区），对应 areas 标签与 strain_ticket_area 表
 */
public class AreaListInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String aid;
	private String cid;
	private String areaname;
	private String idx;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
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
