/*
 * Holds a linkid and serverid pair as a serializable value whose equality, hashing and copying are
 * all based on both strings.
 */
package railway.cellcom.bus;

import java.io.Serializable;

public class QueueParam implements Serializable {

	private static final long serialVersionUID = -5745669444581774680L;
	private String linkid;
	private String serverid;
	
			
	public QueueParam(){
		
	}
 
	public QueueParam(String linkid, String serverid) {
		super();
		this.linkid = linkid;
		this.serverid = serverid;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a new instance through the constructor instead of super.clone, so the class needs
		// no Cloneable and this never throws. The two string references are shared.
		return new QueueParam(linkid,serverid);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: linkid "a" (hash 97) with serverid null gives 31*1+97 = 128, then 31*128+0 =
		// 3968; a null field counts as 0.
		result = prime * result + ((linkid == null) ? 0 : linkid.hashCode());
		result = prime * result
				+ ((serverid == null) ? 0 : serverid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares with getClass rather than instanceof, so a subclass instance never equals a
		// QueueParam.
		if (getClass() != obj.getClass())
			return false;
		QueueParam other = (QueueParam) obj;
		if (linkid == null) {
			if (other.linkid != null)
				return false;
		} else if (!linkid.equals(other.linkid))
			return false;
		if (serverid == null) {
			if (other.serverid != null)
				return false;
		} else if (!serverid.equals(other.serverid))
			return false;
		return true;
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
}
