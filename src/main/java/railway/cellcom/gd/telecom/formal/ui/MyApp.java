/*
 * One instance exists per process, created by Android before any activity, so its fields outlive
 * single screens and last until the process ends. Railway's start-up thread fills the system data
 * fields and, on autologin, the member fields. Other screens then read and overwrite them through
 * the plain getters and setters. Nothing is written to disk here, so all of it is lost when the
 * process is killed; saved logins come back from the database at start-up.
 */
package railway.cellcom.gd.telecom.formal.ui;

import java.util.ArrayList;
import java.util.List;

import railway.cellcom.bus.InfoArrivetime;
import railway.cellcom.bus.InfoOrderBy;
import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * The session and the system data that every screen reads: filled at start-up (Railway) and by the login flows.
 */
public class MyApp extends Application {

	public BMapManager mBMapMan = null;
	public String mStrKey = "railway";

	/**
	 * Set from SysDatasXmlParser's result on each start-up, and null if start-up never got that
	 * far in this process.
	 */
	private List<InfoOrderBy> orderbyList;
	private ArrayList<InfoArrivetime> arrivetime_list;

	/**
	 * Both callbacks are empty, so network and permission states reported to this listener are
	 * ignored.
	 */
	public static class MyGeneralListener implements com.baidu.mapapi.MKGeneralListener {
		public void onGetNetworkState(int iError) {
		}

		public void onGetPermissionState(int iError) {
		}
	}

	/**
	 * The getters hand out the stored list itself, so a caller that modifies it changes the shared
	 * state.
	 */
	public List<InfoOrderBy> getOrderbyList() {
		return orderbyList;
	}

	public void setOrderbyList(List<InfoOrderBy> orderbyList) {
		this.orderbyList = orderbyList;
	}

	public ArrayList<InfoArrivetime> getArrivetime_list() {
		return arrivetime_list;
	}

	public void setArrivetime_list(ArrayList<InfoArrivetime> arrivetime_list) {
		this.arrivetime_list = arrivetime_list;
	}

	/**
	 * booking_days, and the isreg, phonecity, phonetype, bookmsg, placard_type and placard_content
	 * fields below, are copied together from the first SysParam. This happens only when the system
	 * reply's state is Y; otherwise they keep their previous values, which are null in a fresh
	 * process.
	 */
	private String booking_days;

	public String getBooking_days() {
		return booking_days;
	}

	public void setBooking_days(String booking_days) {
		this.booking_days = booking_days;
	}

	private String phonecity;

	public String getPhonecity() {
		return phonecity;
	}

	public void setPhonecity(String phonecity) {
		this.phonecity = phonecity;
	}

	private String phonetype;

	public String getPhonetype() {
		return phonetype;
	}

	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}

	private String bookmsg;

	public String getBookmsg() {
		return bookmsg;
	}

	public void setBookmsg(String bookmsg) {
		this.bookmsg = bookmsg;
	}

	private String placard_type;

	public String getPlacard_type() {
		return placard_type;
	}

	public void setPlacard_type(String placard_type) {
		this.placard_type = placard_type;
	}

	private String placard_content;

	public String getPlacard_content() {
		return placard_content;
	}

	public void setPlacard_content(String placard_content) {
		this.placard_content = placard_content;
	}

	private String isreg;

	public String getIsreg() {
		return isreg;
	}

	public void setIsreg(String isreg) {
		this.isreg = isreg;
	}

	/**
	 * Filled in onCreate from Environment.IMSI after the refresh attempt. If the phone-state
	 * permission is missing, whatever Environment.IMSI already held is used.
	 */
	private String IMSI;

	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}

	/**
	 * Set first by the start-up phone lookup (trimmed, and only when non-blank). A successful
	 * autologin then overwrites it with the phone from the reply, so the login value wins.
	 */
	private String phone_user;

	public String getPhone_user() {
		return phone_user;
	}

	public void setPhone_user(String phone_user) {
		this.phone_user = phone_user;
	}

	/**
	 * mid, and the username, idcard, realname, email, money, logtime, combo and comboetime fields
	 * below, are set together by a successful login. Railway.showMember treats a blank username as
	 * a guest.
	 */
	private String mid;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Holds the password as passed to the login call, not a value from the server.
	 */
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private String idcard;

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	private String realname;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	private String money;

	public void setMoney(String money) {
		this.money = money;
	}

	private String logtime;

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	/**
	 * Starts as an empty string rather than null. showMember compares it with "Y", ignoring case,
	 * to add the monthly member label.
	 */
	private String combo = "";

	public String getCombo() {
		return combo;
	}

	public void setCombo(String combo) {
		this.combo = combo;
	}

	private String comboetime;

	public void setComboetime(String comboetime) {
		this.comboetime = comboetime;
	}

	private String combo_request;

	public String getCombo_request() {
		return combo_request;
	}

	public void setCombo_request(String combo_request) {
		this.combo_request = combo_request;
	}

	private String islogin;

	public void setIslogin(String islogin) {
		this.islogin = islogin;
	}

	private String firstreg;

	public void setFirstreg(String firstreg) {
		this.firstreg = firstreg;
	}

	private String cancelgetphone;

	public void setCancelgetphone(String cancelgetphone) {
		this.cancelgetphone = cancelgetphone;
	}

	/**
	 * The three logins_ fields mirror the saved login row read from the database at start-up:
	 * index 0 is the username, 1 the password and 2 the autologin flag. A flag of "Y" in any case
	 * triggers an automatic login.
	 */
	private String logins_username;

	public String getLogins_username() {
		return logins_username;
	}

	public void setLogins_username(String logins_username) {
		this.logins_username = logins_username;
	}

	private String logins_password;

	public String getLogins_password() {
		return logins_password;
	}

	public void setLogins_password(String logins_password) {
		this.logins_password = logins_password;
	}

	private String logins_autologin;

	public String getLogins_autologin() {
		return logins_autologin;
	}

	public void setLogins_autologin(String logins_autologin) {
		this.logins_autologin = logins_autologin;
	}

	private String SMS_TEXT;

	public String getSMS_TEXT() {
		return SMS_TEXT;
	}

	public void setSMS_TEXT(String SMS_TEXT) {
		this.SMS_TEXT = SMS_TEXT;
	}

	private String SMS_NUMBERADDR;

	public String getSMS_NUMBERADDR() {
		return SMS_NUMBERADDR;
	}

	public void setSMS_NUMBERADDR(String SMS_NUMBERADDR) {
		this.SMS_NUMBERADDR = SMS_NUMBERADDR;
	}

	/**
	 * From here on the fields are plain holders with no logic, and each is null until its setter
	 * is called.
	 */
	private String book_status;

	public String getBook_status() {
		return book_status;
	}

	public void setBook_status(String book_status) {
		this.book_status = book_status;
	}

	private String book_phone;

	public String getBook_phone() {
		return book_phone;
	}

	public void setBook_phone(String book_phone) {
		this.book_phone = book_phone;
	}

	private String dialogMessage;

	public String getDialogMessage() {
		return dialogMessage;
	}

	public void setDialogMessage(String dialogMessage) {
		this.dialogMessage = dialogMessage;
	}

	private String weather;

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	private String ride;

	public String getRide() {
		return ride;
	}

	public void setRide(String ride) {
		this.ride = ride;
	}

	private String arrivetime1;

	public String getArrivetime1() {
		return arrivetime1;
	}

	public void setArrivetime1(String arrivetime1) {
		this.arrivetime1 = arrivetime1;
	}

	private String arrivetime2;

	public String getArrivetime2() {
		return arrivetime2;
	}

	public void setArrivetime2(String arrivetime2) {
		this.arrivetime2 = arrivetime2;
	}

	private String get_tickets_time;

	public String getGet_tickets_time() {
		return get_tickets_time;
	}

	public void setGet_tickets_time(String get_tickets_time) {
		this.get_tickets_time = get_tickets_time;
	}

	private String result;

	public void setResult(String result) {
		this.result = result;
	}

	private String selectNum;

	public String getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(String selectNum) {
		this.selectNum = selectNum;
	}

	private String selectXibie;

	public String getSelectXibie() {
		return selectXibie;
	}

	public void setSelectXibie(String selectXibie) {
		this.selectXibie = selectXibie;
	}
}
