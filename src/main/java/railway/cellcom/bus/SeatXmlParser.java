/*
 * Parses an XML reply rooted at data into a state string, an errorcode string and a SeatInfo array
 * with one entry per parambuf/info element, and hands all three to its caller as an Object array.
 * Listeners built in newHandler write each info's trainsn, seattype, num and select text into one
 * shared SeatInfo. When info closes, a clone of that SeatInfo is appended to the list, which
 * doInBackground afterwards turns into the typed array.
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

public class SeatXmlParser extends BaseParser {

	public SeatXmlParser(InputStream data) {
		super(data);
	}
	
	public Object[] doInBackground() throws Exception {
		List<SeatInfo> infos = new ArrayList<SeatInfo>();
		StringBuffer state = new StringBuffer();
		StringBuffer errorcode = new StringBuffer();

		// Exceptions from parsing are not caught here and reach the caller.
		parse(newHandler(infos, state, errorcode));
		SeatInfo[] ts = new SeatInfo[infos.size()];
		return new Object[] { state.toString(), errorcode.toString(),
				infos.toArray(ts) };
	}
	
	@Override
	ContentHandler newHandler(final List infos,
			final StringBuffer currentState, final StringBuffer currentErrorcode) {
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

		// Only info elements directly under parambuf, directly under the root, are matched; an
		// info elsewhere in the tree triggers no listener.
		Element info = rootData.getChild("parambuf").getChild("info");
		final SeatInfo currentInfo = new SeatInfo();
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					// A child's end event fires before its parent's, so all four fields have been
					// set by the time this clone runs.
					infos.add((SeatInfo) currentInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});
		info.getChild("trainsn").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentInfo.setTrainsn(body);
					}
				});
		info.getChild("seattype").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentInfo.setSeattype(body);
					}
				});
		info.getChild("num").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentInfo.setNum(body);
					}
				});
		info.getChild("select").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentInfo.setSelect(body);
					}
				});

		return rootData.getContentHandler();
	}

}
