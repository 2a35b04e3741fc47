/*
 * Parses a carriage XML response from the stream handed to the base parser into a state string, an
 * error-code string and an array of CarriageInfo records. doInBackground creates three
 * accumulators and passes them to newHandler, whose element listeners fill them while parse runs.
 * It then packs them into one result array, so the handler has to be built before parse is called.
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

public class CarriageXmlParser extends BaseParser {
	public CarriageXmlParser(InputStream is) {
		super(is);
	}

	/**
	 * Result slots are: 0, the state text; 1, the errorcode text; 2, the CarriageInfo array. A
	 * missing element leaves its string empty, and a response with no <info> gives a zero-length
	 * array.
	 */
	public Object[] doInBackground() throws Exception {
		List infos = new ArrayList();
		StringBuffer currentState = new StringBuffer();
		StringBuffer currentErrorcode = new StringBuffer();
		parse(newHandler(infos, currentState, currentErrorcode));

		CarriageInfo[] tempInfos = new CarriageInfo[infos.size()];
		Object[] result = { currentState.toString(), currentErrorcode.toString(), infos.toArray(tempInfos) };

		return result;
	}

	@Override
	ContentHandler newHandler(final List infos, final StringBuffer currentState, final StringBuffer currentErrorcode) {
		RootElement root = new RootElement("data");
		Element state = root.getChild("state");

		state.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// Appending rather than replacing means a repeated <state> element yields both
				// texts joined, for example "0" then "1" gives "01".
				currentState.append(body);
			}
		});

		Element errorCode = root.getChild("errorcode");
		errorCode.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentErrorcode.append(body);
			}
		});

		Element paramBufElement = root.getChild("parambuf");
		Element infoElement = paramBufElement.getChild("info");
		// Its fields are never reset between <info> elements, so a child missing from one element
		// keeps the value set by an earlier one.
		final CarriageInfo currentInfo = new CarriageInfo();

		// One shared instance is filled per <info>; a copy is stored when the element ends
		infoElement.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					infos.add(((CarriageInfo) currentInfo.clone()));
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});

		infoElement.getChild("name").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setName(body);
			}
		});

		infoElement.getChild("num").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setNum(body);
			}
		});

		infoElement.getChild("seattype").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setSeattype(body);
			}
		});

		infoElement.getChild("status").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentInfo.setStatus(body);
			}
		});

		return root.getContentHandler();
	}
}
