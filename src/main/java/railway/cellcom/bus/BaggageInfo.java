/*
 * Carries one baggage lookup result as four strings: number, arrival flag, address and telephone.
 * Nothing here parses or checks them. clone() makes a shallow copy, which already gives an
 * independent object because String fields cannot change.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 行包查询结果
 */
public class BaggageInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String xbno;
	private String isarrive;
	private String address;
	private String telephone;

	public String getXbno() {
		return xbno;
	}

	public void setXbno(String xbno) {
		this.xbno = xbno;
	}

	public String getIsarrive() {
		return isarrive;
	}

	public void setIsarrive(String isarrive) {
		this.isarrive = isarrive;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
