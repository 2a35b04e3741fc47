/*
 * Turns an XML response rooted at data into a state string, an errorcode string and an array of
 * Info records, using Android's SAX element listeners. doInBackground creates the collectors and
 * has newHandler wire listeners that write into them. It then passes the handler to the inherited
 * parse and packs the results. The text of state and errorcode is appended to shared
 * StringBuffers. Each parambuf/info element fills one Info through a one-slot array, and the
 * end-of-element listener copies that Info into the list and then replaces it. The Info setters
 * run before the copy because child elements end before their parent.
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

public class InfoXmlParser extends BaseParser {

	public InfoXmlParser(InputStream in) {
		super(in);
	}

	/**
	 * Returns a three-element array in fixed order: index 0 is the state text, index 1 the
	 * errorcode text and index 2 an Info[] of the parsed records, so callers must read it by
	 * position. With no state or errorcode element the matching string is empty, and with no info
	 * elements the array has length zero. Exceptions thrown by parse are not caught here.
	 */
	public Object[] doInBackground() throws Exception {
		final List<Info> infos = new ArrayList<Info>();
		// StringBuffers let the anonymous listeners, which can only capture final locals, still
		// write the text they receive into something the caller can read afterwards.
		StringBuffer currentState = new StringBuffer();
		StringBuffer currentErrorcode = new StringBuffer();
		parse(newHandler(infos, currentState, currentErrorcode));
		// Sized to the list so that toArray fills this array instead of allocating another one.
		Info[] array = new Info[infos.size()];
		Log.d("站站查询", "size = " + infos.size() + " state=" + currentState.toString() + "|errorcode=" + currentErrorcode.toString());
		return new Object[] { currentState.toString(), currentErrorcode.toString(), infos.toArray(array) };
	}

	@Override
	ContentHandler newHandler(final List infos, final StringBuffer currentState, final StringBuffer currentErrorcode) {
		RootElement rootData = new RootElement("data");
		Element state = rootData.getChild("state");
		state.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// Appends rather than sets, so if state occurs more than once under data the texts
				// run together; for example, 0 followed by 1 yields 01.
				currentState.append(body);
			}
		});
		Element errorcode = rootData.getChild("errorcode");
		errorcode.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentErrorcode.append(body);
			}
		});
		// Only info elements nested exactly as data/parambuf/info are collected; an info placed
		// directly under data or anywhere else produces no record.
		Element info = rootData.getChild("parambuf").getChild("info");
		// one instance is filled per <info>, a copy is stored when the element ends and a new one
		// takes its place, so a child missing from one <info> keeps the default value
		final Info[] currentInfo = {new Info()};
		// Fires after every child listener of that info has run. If clone throws, that record is
		// left out of the list, but a new Info still takes over, so the next info element starts
		// from a fresh instance.
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					infos.add((Info) currentInfo[0].clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				currentInfo[0] = new Info();
			}
		});
		// Each child listener from here on stores the element's text unchanged in one field of the
		// current Info. A repeated child overwrites the earlier value, and a child of that name
		// outside an info is not seen.
		info.getChild("trainsn").setEndTextElementListener(new EndTextElementListener() {
			//车次
			public void end(String body) {
				currentInfo[0].setTrainsn(body);
			}
		});
		info.getChild("from_station").setEndTextElementListener(new EndTextElementListener() {
			//出发站
			public void end(String body) {
				currentInfo[0].setFrom_station(body);
			}
		});
		info.getChild("depart_time").setEndTextElementListener(new EndTextElementListener() {
			//出发时间
			public void end(String body) {
				currentInfo[0].setDepart_time(body);
			}
		});
		info.getChild("to_station").setEndTextElementListener(new EndTextElementListener() {
			//到达站
			public void end(String body) {
				currentInfo[0].setTo_station(body);
			}
		});
		info.getChild("first_station").setEndTextElementListener(new EndTextElementListener() {
			//始发站
			public void end(String body) {
				currentInfo[0].setFirst_station(body);
			}
		});
		info.getChild("end_station").setEndTextElementListener(new EndTextElementListener() {
			//终点站
			public void end(String body) {
				currentInfo[0].setEnd_station(body);
			}
		});
		info.getChild("arrive_time").setEndTextElementListener(new EndTextElementListener() {
			//到达时间
			public void end(String body) {
				currentInfo[0].setArrive_time(body);
			}
		});
		info.getChild("duration").setEndTextElementListener(new EndTextElementListener() {
			//整个过程是多久时间
			public void end(String body) {
				currentInfo[0].setDuration(body);
			}
		});
		info.getChild("use_time").setEndTextElementListener(new EndTextElementListener() {
			//使用时间
			public void end(String body) {
				currentInfo[0].setUse_time(body);
			}
		});
		info.getChild("mileage").setEndTextElementListener(new EndTextElementListener() {
			//里程
			public void end(String body) {
				currentInfo[0].setMileage(body);
			}
		});
		info.getChild("yz_price").setEndTextElementListener(new EndTextElementListener() {
			//硬座价格
			public void end(String body) {
				currentInfo[0].setYz_price(body);
			}
		});
		info.getChild("rz_price").setEndTextElementListener(new EndTextElementListener() {
			//软座价格
			public void end(String body) {
				currentInfo[0].setRz_price(body);
			}
		});
		info.getChild("yw_price").setEndTextElementListener(new EndTextElementListener() {
			//硬卧价格
			public void end(String body) {
				currentInfo[0].setYw_price(body);
			}
		});
		info.getChild("rw_price").setEndTextElementListener(new EndTextElementListener() {
			//软卧价格
			public void end(String body) {
				currentInfo[0].setRw_price(body);
			}
		});
		info.getChild("one_price").setEndTextElementListener(new EndTextElementListener() {
			//一等座价格
			public void end(String body) {
				currentInfo[0].setOne_price(body);
			}
		});
		info.getChild("two_price").setEndTextElementListener(new EndTextElementListener() {
			//二等座价格
			public void end(String body) {
				currentInfo[0].setTwo_price(body);
			}
		});
		info.getChild("isyz").setEndTextElementListener(new EndTextElementListener() {
			//是否有硬座
			public void end(String body) {
				currentInfo[0].setIsyz(body);
			}
		});
		info.getChild("yzprice").setEndTextElementListener(new EndTextElementListener() {
			//硬座在线预定价格
			public void end(String body) {
				currentInfo[0].setYzprice(body);
			}
		});
		info.getChild("isrz").setEndTextElementListener(new EndTextElementListener() {
			//是否有软座
			public void end(String body) {
				currentInfo[0].setIsrz(body);
			}
		});
		info.getChild("rzprice").setEndTextElementListener(new EndTextElementListener() {
			//软座在线预定价格
			public void end(String body) {
				currentInfo[0].setRzprice(body);
			}
		});
		info.getChild("isyw").setEndTextElementListener(new EndTextElementListener() {
			//是否有硬卧
			public void end(String body) {
				currentInfo[0].setIsyw(body);
			}
		});
		info.getChild("ywprice").setEndTextElementListener(new EndTextElementListener() {
			//硬卧在线预定价格
			public void end(String body) {
				currentInfo[0].setYwprice(body);
			}
		});
		info.getChild("isrw").setEndTextElementListener(new EndTextElementListener() {
			//是否有软卧
			public void end(String body) {
				currentInfo[0].setIsrw(body);
			}
		});
		info.getChild("rwprice").setEndTextElementListener(new EndTextElementListener() {
			//软卧在线预定价格
			public void end(String body) {
				currentInfo[0].setRwprice(body);
			}
		});
		info.getChild("isone").setEndTextElementListener(new EndTextElementListener() {
			//是否有一等座
			public void end(String body) {
				currentInfo[0].setIsone(body);
			}
		});
		info.getChild("oneprice").setEndTextElementListener(new EndTextElementListener() {
			//一等座在线预定价格
			public void end(String body) {
				currentInfo[0].setOneprice(body);
			}
		});
		info.getChild("istwo").setEndTextElementListener(new EndTextElementListener() {
			//是否有二等座
			public void end(String body) {
				currentInfo[0].setIstwo(body);
			}
		});
		info.getChild("twoprice").setEndTextElementListener(new EndTextElementListener() {
			//二等座在线预定价格
			public void end(String body) {
				currentInfo[0].setTwoprice(body);
			}
		});
		info.getChild("traintype").setEndTextElementListener(new EndTextElementListener() {
			//车类型
			public void end(String body) {
				currentInfo[0].setTraintype(body);
			}
		});
		info.getChild("linkid").setEndTextElementListener(new EndTextElementListener() {
			//车联id
			public void end(String body) {
				currentInfo[0].setLinkid(body);
			}
		});
		info.getChild("serverid").setEndTextElementListener(new EndTextElementListener() {
			//ID
			public void end(String body) {
				currentInfo[0].setServerid(body);
			}
		});
		// The returned handler drives the listeners registered on rootData and its children, which
		// write into the list and buffers passed in.
		return rootData.getContentHandler();
	}

}
