/*
 * Reads an XML reply rooted at data into its state text, its errorcode text and one QueueParam per
 * parambuf/info element, and returns them together as a three-element Object array. doInBackground
 * creates the list and buffers, newHandler wires android.sax listeners that write into them, and
 * the inherited parse runs that handler. A single QueueParam collects linkid and serverid as those
 * child elements close, and it is copied into the list when its info closes.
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

public class QueueXmlParser extends BaseParser {

	public QueueXmlParser(InputStream data) {
		super(data);
	}

	public Object[] doInBackground() throws Exception {
		List<QueueParam> infos = new ArrayList<QueueParam>();
		StringBuffer state = new StringBuffer();
		StringBuffer errorcode = new StringBuffer();

		parse(newHandler(infos, state, errorcode));
		QueueParam[] ts = new QueueParam[infos.size()];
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
				// Appends rather than replaces, so repeated state elements concatenate and a
				// missing one leaves an empty string.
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
		final QueueParam currentInfo = new QueueParam();
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					// QueueParam.clone copies both current strings into a new object, so later
					// info elements that overwrite currentInfo do not alter entries already added.
					infos.add((QueueParam) currentInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});
		info.getChild("linkid").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						System.out.println("...............linkid   ==  " + body);
						currentInfo.setLinkid(body);
					}
				});
		info.getChild("serverid").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentInfo.setServerid(body);
					}
				});
		return rootData.getContentHandler();
	}
}
