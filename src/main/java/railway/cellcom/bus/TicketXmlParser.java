/*
 * Parses a bus-ticket XML reply into the usual three slots: state text, errorcode text, and a
 * TicketInfo[] with one record per data/parambuf/info element. Child listeners set the fields of
 * one shared TicketInfo, and the info end listener stores a clone of it. This relies on Android
 * SAX ending children before their parent. Parse errors are swallowed, so the result may be
 * partial.
 */
package railway.cellcom.bus;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;

/**
 *汽车票源数据xml文档解析规则 
 *由<code>BaseParser</code>基类继承
 * 
 *
 */
public class TicketXmlParser extends BaseParser {

	public TicketXmlParser(InputStream data) {
		super(data);
	}

	/**
	 * The debug log comes after the try block, so the collected size, state and errorcode are
	 * logged even when parsing failed. ZhanZhanLikeListXmlParser logs under the same tag.
	 */
	public Object[] doInBackground() {
		final ArrayList<TicketInfo> infos = new ArrayList<TicketInfo>();
		final StringBuffer state = new StringBuffer();
		final StringBuffer errorcode = new StringBuffer();
		try {
			parse(newHandler(infos, state, errorcode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TicketInfo[] array = new TicketInfo[infos.size()];
		Log.d("ticket_find", "size = " + infos.size() + " state="
				+ state.toString() + "|errorcode=" + errorcode.toString());
		return new Object[] { state.toString(), errorcode.toString(),
				infos.toArray(array) };
	}

	ContentHandler newHandler(final List infos,
			final StringBuffer currentState,
			final StringBuffer currentErrorcode) {
		RootElement rootData = new RootElement("data");

		Element state = rootData.getChild("state");
		state.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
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
		// Never reset between records. If one info omits lon and lat, its clone keeps the
		// coordinates of the record before it, and a field missing from the first record stays
		// null.
		final TicketInfo currentInfo = new TicketInfo();
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {				
					// TicketInfo.clone builds a new object through its constructor, so each info
					// element adds exactly one independent entry.
					infos.add((TicketInfo) currentInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});
		Element pd_city = info.getChild("pd_city");
		pd_city.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {

				currentInfo.setPd_city(body);
			}
		});
		Element pd_zone = info.getChild("pd_zone");
		pd_zone.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {

				currentInfo.setPd_zone(body);
			}
		});
		Element pd_telephone = info.getChild("pd_telephone");
		pd_telephone.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setPd_telephone(body);
			}
		});
		Element pd_address = info.getChild("pd_address");
		pd_address.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setPd_address(body);
			}
		});
		
		Element pd_name = info.getChild("pd_name");
		pd_name.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setPd_name(body);
			}
		});
		
		Element lon = info.getChild("lon");
		lon.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setLon(body);
			}
		});
		
		Element lat = info.getChild("lat");
		lat.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setLat(body);
			}
		});		
		
		return rootData.getContentHandler();
	}
}
