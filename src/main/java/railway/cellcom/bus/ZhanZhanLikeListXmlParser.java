/*
 * Parses a station-to-station XML reply into state text, errorcode text, and a
 * ZhanZhanLikeListInfo[] with one record per data/parambuf/info element. Listeners on
 * from_station, to_station and traintype fill one shared object, and the end of each info stores a
 * clone of it. Exceptions from parse are printed and swallowed, and the counts are logged under
 * the same tag as the ticket parser.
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
 *站站查询解析 xml文档解析规则 
 *由<code>BaseParser</code>基类继承
 * 
 *
 */
public class ZhanZhanLikeListXmlParser extends BaseParser {

	public ZhanZhanLikeListXmlParser(InputStream data) {
		super(data);
	}

	/**
	 * Whatever was gathered before a failure is still returned. An empty reply yields empty
	 * strings and a zero-length array, which callers find at indexes 0, 1 and 2.
	 */
	public Object[] doInBackground() {
		final ArrayList<ZhanZhanLikeListInfo> infos = new ArrayList<ZhanZhanLikeListInfo>();
		final StringBuffer state = new StringBuffer();
		final StringBuffer errorcode = new StringBuffer();
		try {
			parse(newHandler(infos, state, errorcode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZhanZhanLikeListInfo[] array = new ZhanZhanLikeListInfo[infos.size()];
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
				// Texts are appended, so repeated state elements are joined into one string.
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
		// Not cleared between records, so an info without traintype inherits the train type of the
		// record before it.
		final ZhanZhanLikeListInfo currentInfo = new ZhanZhanLikeListInfo();
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {				
					infos.add((ZhanZhanLikeListInfo) currentInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});
		Element from_station = info.getChild("from_station");
		from_station.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {

				currentInfo.setFrom_station(body);
			}
		});
		Element to_station = info.getChild("to_station");
		to_station.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {

				currentInfo.setTo_station(body);
			}
		});
		Element traintype = info.getChild("traintype");
		traintype.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setTraintype(body);
			}
		});
		return rootData.getContentHandler();
	}
}
