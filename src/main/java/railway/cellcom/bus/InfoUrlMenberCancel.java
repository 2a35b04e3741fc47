package railway.cellcom.bus;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure.
 */
public class InfoUrlMenberCancel implements Serializable {

	private String menberCancelUrl;

	public String getMenberCancelUrl() {
		return menberCancelUrl;
	}

	public void setMenberCancelUrl(String sMenberCancelUrl) {
		this.menberCancelUrl = sMenberCancelUrl;
	}

}
