/*
 * Holds one booking's values. Most are strings; the rest are a long flag, a float total and the
 * chosen Info. Each setter stores its value unchanged, and nothing is validated, derived or
 * defaulted, so unset fields stay null, 0 or 0.0. Because the class is Serializable, the whole
 * object can ride in an Intent extra or a Bundle and be rebuilt on the next screen.
 */
package railway.cellcom.gd.telecom.formal.ui.booking;

import java.io.Serializable;

import railway.cellcom.bus.Info;

/**
 * One booking as it passes from screen to screen ("CURRENT_BOOK_ENTITY", "dpresult") and into MyDbAdapter.
 */
public class BookingEntity implements Serializable {

	/**
	 * Kept fixed so an object serialized by one build can be read back by another; changing it
	 * makes reading an older serialized booking fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String traindate;
	private String fromstation;
	private String tostation;
	private String checi;
	/**
	 * Counts are kept as text, so any arithmetic on them needs parsing by the caller, and a null
	 * or non-numeric value fails there rather than here.
	 */
	private String number;
	private String num;
	private String childcount;
	private String noseatcount;
	private String seattype;
	private String seatnum;
	private String card;
	private String card2;
	private String card3;
	private String idmode;
	private String orderno;
	private String price;
	private String limit;
	private String linkid;
	private String gotostr;
	private String rowId;
	private String carnum;
	private String logtime;
	private long flag;
	private float total;
	/**
	 * Serialized along with the booking, so a non-null Info must itself be serializable or writing
	 * the booking throws NotSerializableException.
	 */
	private Info selectedInfo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTraindate() {
		return traindate;
	}

	public void setTraindate(String traindate) {
		this.traindate = traindate;
	}

	public String getFromstation() {
		return fromstation;
	}

	public void setFromstation(String fromstation) {
		this.fromstation = fromstation;
	}

	public String getTostation() {
		return tostation;
	}

	public void setTostation(String tostation) {
		this.tostation = tostation;
	}

	public String getCheci() {
		return checi;
	}

	public void setCheci(String checi) {
		this.checi = checi;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getChildcount() {
		return childcount;
	}

	public void setChildcount(String childcount) {
		this.childcount = childcount;
	}

	public String getNoseatcount() {
		return noseatcount;
	}

	public void setNoseatcount(String noseatcount) {
		this.noseatcount = noseatcount;
	}

	public String getSeattype() {
		return seattype;
	}

	public void setSeattype(String seattype) {
		this.seattype = seattype;
	}

	public String getSeatnum() {
		return seatnum;
	}

	public void setSeatnum(String seatnum) {
		this.seatnum = seatnum;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCard2() {
		return card2;
	}

	public void setCard2(String card2) {
		this.card2 = card2;
	}

	public String getCard3() {
		return card3;
	}

	public void setCard3(String card3) {
		this.card3 = card3;
	}

	public String getIdmode() {
		return idmode;
	}

	public void setIdmode(String idmode) {
		this.idmode = idmode;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getLinkid() {
		return linkid;
	}

	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}

	public String getGotostr() {
		return gotostr;
	}

	public void setGotostr(String gotostr) {
		this.gotostr = gotostr;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	/**
	 * flag is a long rather than a string, and reads 0 until setFlag is called.
	 */
	public long getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public Info getSelectedInfo() {
		return selectedInfo;
	}

	public void setSelectedInfo(Info selectedInfo) {
		this.selectedInfo = selectedInfo;
	}

	/**
	 * Prints only a subset of the fields, with the two stations joined by a dash: a booking from
	 * 广州 to 长沙 reads "广州-长沙", and unset fields print as null.
	 */
	public String toString() {
		return "BookingEntity[uid=" + uid + ", traindate=" + traindate + ", " + fromstation + "-" + tostation
				+ ", checi=" + checi + ", seattype=" + seattype + ", number=" + number + ", orderno=" + orderno
				+ ", price=" + price + "]";
	}
}
