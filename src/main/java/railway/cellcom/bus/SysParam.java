/*
 * Holds twenty-one string settings as a serializable value object. It offers a no-argument
 * constructor plus setters for building an instance field by field, and a full constructor that
 * clone uses. equals and hashCode both cover every one of the twenty-one fields, so two instances
 * are equal only when each pair of strings matches or both are null. No field is parsed or
 * checked: each accessor stores or returns the string exactly as given.
 */
package railway.cellcom.bus;

import java.io.Serializable;

public class SysParam implements Serializable {

	/**
	 * Fixed version id for Java serialization. Changing it makes previously serialized SysParam
	 * data fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5745669444581774680L;
	/**
	 * Every field is a String and stays null under the no-argument constructor until set; none is
	 * validated or converted anywhere in this class.
	 */
	private String md5key;
	private String url;
	private String version;
	private String downurl;
	private String isreg;
	private String phone1;
	private String phone2;
	private String register;
	private String chargemode;
	private String username;
	private String password;
	private String needupgrade;
	private String booking_days;
	private String phonetype;
	private String placard_type;
	private String placard_content;
	private String phonecity;
	private String upgrademessage;
	private String databaseversion;
	private String bookmsg;
	private String taketime;
	/**
	 * These getters and setters are plain pass-throughs with no null or format checks, so an empty
	 * or null value is stored and returned unchanged.
	 */
	public String getDatabaseversion() {
		return databaseversion;
	}

	public void setDatabaseversion(String databaseversion) {
		this.databaseversion = databaseversion;
	}

	public String getUpgrademessage() {
		return upgrademessage;
	}

	public void setUpgrademessage(String upgrademessage) {
		this.upgrademessage = upgrademessage;
	}

	public String getPhonetype() {
		return phonetype;
	}

	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}

	public String getBooking_days() {
		return booking_days;
	}

	public void setBooking_days(String booking_days) {
		this.booking_days = booking_days;
	}

	public String getNeedupgrade() {
		return needupgrade;
	}

	public void setNeedupgrade(String needupgrade) {
		this.needupgrade = needupgrade;
	}

	/**
	 * Leaves all twenty-one fields null; two instances built this way are equal and have the same
	 * hash code.
	 */
	public SysParam() {

	}

	/**
	 * All parameters are Strings, so the compiler cannot catch two swapped arguments. Callers,
	 * including clone, must pass them in exactly this order.
	 */
	public SysParam(String md5key, String url, String version, String downurl,
			String isreg, String phone1, String phone2, String register,
			String chargemode, String username, String password,
			String needupgrade, String booking_days, String phonetype,
			String placard_type, String placard_content, String phonecity,
			String upgrademessage, String databaseversion, String bookmsg,
			String taketime) {
		// Calls Object's constructor and has no other effect.
		super();
		this.md5key = md5key;
		this.url = url;
		this.version = version;
		this.downurl = downurl;
		this.isreg = isreg;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.register = register;
		this.chargemode = chargemode;
		this.username = username;
		this.password = password;
		this.needupgrade = needupgrade;
		this.booking_days = booking_days;
		this.phonetype = phonetype;
		this.placard_type = placard_type;
		this.placard_content = placard_content;
		this.phonecity = phonecity;
		this.upgrademessage = upgrademessage;
		this.databaseversion = databaseversion;
		this.bookmsg = bookmsg;
		this.taketime = taketime;
	}

	public String getMd5key() {
		return md5key;
	}

	public void setMd5key(String md5key) {
		this.md5key = md5key;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public String getChargemode() {
		return chargemode;
	}

	public void setChargemode(String chargemode) {
		this.chargemode = chargemode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIsreg() {
		return isreg;
	}

	public void setIsreg(String isreg) {
		this.isreg = isreg;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Uses the standard 31-based fold over every field in alphabetical order, with null counted as
	 * 0; int overflow simply wraps. Reordering the fields changes the hash values, but equal
	 * objects still hash alike as long as equals checks the same fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: booking_days "a" (hash 97) gives 31*1+97 = 128, and each following null field
		// multiplies the running value by 31 again.
		result = prime * result
				+ ((booking_days == null) ? 0 : booking_days.hashCode());
		result = prime * result + ((bookmsg == null) ? 0 : bookmsg.hashCode());
		result = prime * result
				+ ((chargemode == null) ? 0 : chargemode.hashCode());
		result = prime
				* result
				+ ((databaseversion == null) ? 0 : databaseversion.hashCode());
		result = prime * result + ((downurl == null) ? 0 : downurl.hashCode());
		result = prime * result + ((isreg == null) ? 0 : isreg.hashCode());
		result = prime * result + ((md5key == null) ? 0 : md5key.hashCode());
		result = prime * result
				+ ((needupgrade == null) ? 0 : needupgrade.hashCode());
		result = prime * result
				+ ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((phone1 == null) ? 0 : phone1.hashCode());
		result = prime * result + ((phone2 == null) ? 0 : phone2.hashCode());
		result = prime * result
				+ ((phonecity == null) ? 0 : phonecity.hashCode());
		result = prime * result
				+ ((phonetype == null) ? 0 : phonetype.hashCode());
		result = prime
				* result
				+ ((placard_content == null) ? 0 : placard_content.hashCode());
		result = prime * result
				+ ((placard_type == null) ? 0 : placard_type.hashCode());
		result = prime * result
				+ ((register == null) ? 0 : register.hashCode());
		result = prime * result
				+ ((taketime == null) ? 0 : taketime.hashCode());
		result = prime
				* result
				+ ((upgrademessage == null) ? 0 : upgrademessage.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result
				+ ((username == null) ? 0 : username.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

	/**
	 * Checks the same twenty-one fields as hashCode, so equal objects always hash alike; a field
	 * added to one of these methods has to be added to the other.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares with getClass, so a subclass instance never equals a plain SysParam, even when
		// every field is identical.
		if (getClass() != obj.getClass())
			return false;
		SysParam other = (SysParam) obj;
		// Each block handles null first: both null counts as a match, exactly one null fails, and
		// otherwise String.equals decides.
		if (booking_days == null) {
			if (other.booking_days != null)
				return false;
		} else if (!booking_days.equals(other.booking_days))
			return false;
		if (bookmsg == null) {
			if (other.bookmsg != null)
				return false;
		} else if (!bookmsg.equals(other.bookmsg))
			return false;
		if (chargemode == null) {
			if (other.chargemode != null)
				return false;
		} else if (!chargemode.equals(other.chargemode))
			return false;
		if (databaseversion == null) {
			if (other.databaseversion != null)
				return false;
		} else if (!databaseversion.equals(other.databaseversion))
			return false;
		if (downurl == null) {
			if (other.downurl != null)
				return false;
		} else if (!downurl.equals(other.downurl))
			return false;
		if (isreg == null) {
			if (other.isreg != null)
				return false;
		} else if (!isreg.equals(other.isreg))
			return false;
		if (md5key == null) {
			if (other.md5key != null)
				return false;
		} else if (!md5key.equals(other.md5key))
			return false;
		if (needupgrade == null) {
			if (other.needupgrade != null)
				return false;
		} else if (!needupgrade.equals(other.needupgrade))
			return false;
		// password takes part in equality like any other field, so two instances that differ only
		// in it are unequal.
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		if (phone1 == null) {
			if (other.phone1 != null)
				return false;
		} else if (!phone1.equals(other.phone1))
			return false;
		if (phone2 == null) {
			if (other.phone2 != null)
				return false;
		} else if (!phone2.equals(other.phone2))
			return false;
		if (phonecity == null) {
			if (other.phonecity != null)
				return false;
		} else if (!phonecity.equals(other.phonecity))
			return false;
		if (phonetype == null) {
			if (other.phonetype != null)
				return false;
		} else if (!phonetype.equals(other.phonetype))
			return false;
		if (placard_content == null) {
			if (other.placard_content != null)
				return false;
		} else if (!placard_content.equals(other.placard_content))
			return false;
		if (placard_type == null) {
			if (other.placard_type != null)
				return false;
		} else if (!placard_type.equals(other.placard_type))
			return false;
		if (register == null) {
			if (other.register != null)
				return false;
		} else if (!register.equals(other.register))
			return false;
		if (taketime == null) {
			if (other.taketime != null)
				return false;
		} else if (!taketime.equals(other.taketime))
			return false;
		if (upgrademessage == null) {
			if (other.upgrademessage != null)
				return false;
		} else if (!upgrademessage.equals(other.upgrademessage))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		// Reached only when all twenty-one fields matched.
		return true;
	}

	/**
	 * Copies through the full constructor rather than super.clone, so no Cloneable is needed and
	 * the declared exception is never thrown. The copy holds the same string references, and
	 * because String is immutable, a setter on either object leaves the other unchanged.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The argument order here mirrors the constructor's parameter list; any mismatch would
		// silently put one field's value into another field.
		return new SysParam(md5key, url, version, downurl, isreg, phone1,
				phone2, register, chargemode, username, password, needupgrade,
				booking_days, phonetype, placard_type, placard_content,
				phonecity, upgrademessage, databaseversion, bookmsg, taketime);
	}

	/**
	 * taketime, bookmsg, phonecity and the placard fields are filled by the full constructor and
	 * copied by clone just like the earlier fields.
	 */
	public String getTaketime() {
		return taketime;
	}

	public void setTaketime(String taketime) {
		this.taketime = taketime;
	}

	public String getBookmsg() {
		return bookmsg;
	}

	public void setBookmsg(String bookmsg) {
		this.bookmsg = bookmsg;
	}

	public String getPhonecity() {
		return phonecity;
	}

	public void setPhonecity(String phonecity) {
		this.phonecity = phonecity;
	}

	public String getPlacard_type() {
		return placard_type;
	}

	public void setPlacard_type(String placard_type) {
		this.placard_type = placard_type;
	}

	public String getPlacard_content() {
		return placard_content;
	}

	/**
	 * Like every other setter, this replaces the reference with no copy and no check.
	 */
	public void setPlacard_content(String placard_content) {
		this.placard_content = placard_content;
	}
}
