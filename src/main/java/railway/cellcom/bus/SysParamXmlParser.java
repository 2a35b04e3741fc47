/*
 * Turns a system-parameter XML reply into a three-slot result: the text of data/state, the text of
 * data/errorcode, and an array of SysParam records, one per data/parambuf/info element. newHandler
 * attaches android.sax listeners to those paths. Each child of info writes its text into one
 * shared SysParam, and when the info element closes, a clone of that object goes into the list.
 * doInBackground creates the buffers and list, passes the handler to parse, then converts the list
 * to an array. Reading databaseversion also writes the static Environment.DATAVERSION, so running
 * this parser changes that global.
 */
package railway.cellcom.bus;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;

import railway.cellcom.Environment;

/**
 *系统参数解析xml文件规则 
 *由<code>BaseParser</code>基类继承
 *  
 *
 */public class SysParamXmlParser extends BaseParser {	
		
	public SysParamXmlParser(InputStream data) {
		super(data);
	}

	/**
	 * Nothing is caught here, unlike the ticket parsers, so any exception from parse reaches the
	 * caller and no partial result comes back. Callers read the result by position: index 0 is the
	 * state string, 1 the error code and 2 the SysParam[]. Without a state or errorcode element
	 * the strings are empty, and without info elements the array has length zero.
	 */
	public Object[] doInBackground() throws Exception {
		final ArrayList<SysParam> infos = new ArrayList<SysParam>();
		final StringBuffer state = new StringBuffer();
		final StringBuffer errorcode = new StringBuffer();
		parse(newHandler(infos, state, errorcode));
		SysParam[] array = new SysParam[infos.size()];
		return new Object[] { state.toString(), errorcode.toString(),
				infos.toArray(array) };
	}
	ContentHandler newHandler(final List infos,
			final StringBuffer currentState, final StringBuffer currentErrorcode) {
		RootElement rootData = new RootElement("data");

		Element state = rootData.getChild("state");
		state.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// The text is appended rather than assigned, so two state elements would be
				// joined: "1" then "0" gives "10".
				currentState.append(body);
			}
		});
		Element errorcode = rootData.getChild("errorcode");
		errorcode.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentErrorcode.append(body);
			}
		});

		Element info = rootData.getChild("parambuf").getChild("info");
		// One mutable SysParam is reused for every info record. Android SAX ends the children
		// before their parent, so all fields of the current record are set when the info end
		// listener takes its clone. Fields are never cleared between records, so a record that
		// lacks, say, phone2 keeps the phone2 of the record before it.
		final SysParam currentInfo = new SysParam();
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					// The clone keeps stored records apart from later writes to currentInfo;
					// adding currentInfo itself would fill the list with one object holding the
					// last record's values. If cloning fails, that record is dropped and parsing
					// continues.
					infos.add((SysParam) currentInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});

		Element md5key = info.getChild("md5key");
		md5key.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setMd5key(body);
			}
		});
		
		Element url = info.getChild("url");
		url.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {		
				currentInfo.setUrl(body);
			}
		});		
		
		Element version = info.getChild("version");
		version.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setVersion(body);
			}
		});
		Element downurl = info.getChild("downurl");
		downurl.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setDownurl(body);
			}
		});
		Element isreg = info.getChild("isreg");
		isreg.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setIsreg(body);
			}
		});
		Element phone1 = info.getChild("phone1");
		phone1.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setPhone1(body);
			}
		});
		Element phone2 = info.getChild("phone2");
		phone2.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setPhone2(body);
			}
		});
		Element register = info.getChild("register");
		register.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setRegister(body);
			}
		});
		Element chargemode = info.getChild("chargemode");
		chargemode.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setChargemode(body);
			}
		});
		Element username = info.getChild("username");
		username.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setUsername(body);
			}
		});
		Element password = info.getChild("password");
		password.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setPassword(body);
			}
		});
		Element needupgrade = info.getChild("needupgrade");
		needupgrade.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setNeedupgrade(body);
			}
		});
		Element phonetype = info.getChild("phonetype");
		phonetype.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setPhonetype(body);
			}
		});
		Element booking_days = info.getChild("booking_days");
		booking_days.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setBooking_days(body);
			}
		});
		
		Element placard_type = info.getChild("placard_type");
		placard_type.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setPlacard_type(body);
			}
		});
		
		Element placard_content = info.getChild("placard_content");
		placard_content.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setPlacard_content(body);
			}
		});
		
		Element phonecity = info.getChild("phonecity");
		phonecity.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setPhonecity(body);
			}
		});
		
		Element upgrademessage = info.getChild("upgrademessage");
		upgrademessage.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setUpgrademessage(body);
			}
		});
		
		Element databaseversion = info.getChild("databaseversion");
		databaseversion.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				// The static is set before the field, so other code sees the new database version
				// as soon as this element ends, even if the parse fails later.
				Environment.DATAVERSION = body;
				currentInfo.setDatabaseversion(body);
			}
		});	
		
		Element bookmsg = info.getChild("bookmsg");
		bookmsg.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setBookmsg(body);
			}
		});
		
		Element taketime = info.getChild("taketime");
		taketime.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				
				currentInfo.setTaketime(body);
			}
		});
		return rootData.getContentHandler();
	}
}
