/*
 * Holds one bus-ticket record read from XML, with seven string fields matching its child elements.
 * equals and hashCode use five of the fields, while clone copies all seven into a new object.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 *汽车票源数据对象 与xml文件一一对应 方便数据的获取
 * 
 * 
 *
 */

public class TicketInfo implements Cloneable,Serializable {
	
	/**
	 * Fixed value, so serialized instances stay readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -668669444581774680L;
		
	String pd_city;

    String pd_zone;

    String pd_address;

    String pd_telephone;

    String pd_name;
    
    String lon;
    
    String lat;

    /**
     * The parsers create an empty instance, with every field null, and fill it through the
     * setters.
     */
    public TicketInfo() {
    }

    public TicketInfo(String pd_city, String pd_zone,
    		 String pd_address, String pd_telephone,
            String pd_name,String lon,String lat) {
        this.pd_city = pd_city;
        this.pd_zone = pd_zone;
        this.pd_address = pd_address;
        this.pd_telephone = pd_telephone;
        this.pd_name = pd_name;
        this.lon = lon;
        this.lat = lat;
    }
	public String getPd_city() {
		return pd_city;
	}

	public void setPd_city(String pd_city) {
		this.pd_city = pd_city;
	}

	public String getPd_zone() {
		return pd_zone;
	}

	public void setPd_zone(String pd_zone) {
		this.pd_zone = pd_zone;
	}

	public String getPd_address() {
		return pd_address;
	}

	public void setPd_address(String pd_address) {
		this.pd_address = pd_address;
	}

	public String getPd_telephone() {
		return pd_telephone;
	}

	public void setPd_telephone(String pd_telephone) {
		this.pd_telephone = pd_telephone;
	}

	/**
	 * lon and lat are left out of both hashCode and equals, so two records that differ only in
	 * coordinates are equal and hash the same. Both methods use the same five fields, which keeps
	 * them consistent. With every field null the result is 31^5 = 28629151.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((pd_address == null) ? 0 : pd_address.hashCode());
		result = prime * result + ((pd_city == null) ? 0 : pd_city.hashCode());
		result = prime * result + ((pd_name == null) ? 0 : pd_name.hashCode());
		result = prime * result
				+ ((pd_telephone == null) ? 0 : pd_telephone.hashCode());
		result = prime * result + ((pd_zone == null) ? 0 : pd_zone.hashCode());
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
		TicketInfo other = (TicketInfo) obj;
		if (pd_address == null) {
			if (other.pd_address != null)
				return false;
		} else if (!pd_address.equals(other.pd_address))
			return false;
		if (pd_city == null) {
			if (other.pd_city != null)
				return false;
		} else if (!pd_city.equals(other.pd_city))
			return false;
		if (pd_name == null) {
			if (other.pd_name != null)
				return false;
		} else if (!pd_name.equals(other.pd_name))
			return false;
		if (pd_telephone == null) {
			if (other.pd_telephone != null)
				return false;
		} else if (!pd_telephone.equals(other.pd_telephone))
			return false;
		if (pd_zone == null) {
			if (other.pd_zone != null)
				return false;
		} else if (!pd_zone.equals(other.pd_zone))
			return false;
		return true;
	}

	/**
	 * Builds a new object through the constructor instead of Object.clone, so it never throws the
	 * declared exception. The strings are shared, which is harmless because String is immutable.
	 */
	public Object clone() throws CloneNotSupportedException {

		return new TicketInfo(pd_city, pd_zone,
			 pd_address,
				pd_telephone, pd_name,lon,lat);
	}

	public String getPd_name() {
		return pd_name;
	}

	public void setPd_name(String pd_name) {
		this.pd_name = pd_name;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}
