/*
 * Parses a server-address XML reply into state text, errorcode text, and a Urls[] with one entry
 * per data/parambuf/info element, taking only the url child of each. A single Urls object receives
 * each url text and is cloned into the list when its info element ends.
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

/**
* 服务器地址xml解析规则
* 
*
*/
public class URLXMLParser extends BaseParser {

	public URLXMLParser(InputStream data) {
		super(data);
	}

	/**
	 * No exception is caught here, so a failed parse reaches the caller instead of returning
	 * partial data. On success, the size, state and errorcode are printed to standard output
	 * before the three slots are returned.
	 */
	public Object[] doInBackground() throws Exception {
		final ArrayList<Urls> infos = new ArrayList<Urls>();
		final StringBuffer state = new StringBuffer();
		final StringBuffer errorcode = new StringBuffer();
		parse(newHandler(infos, state, errorcode));
		Urls[] array = new Urls[infos.size()];
		System.out.println("size = " + infos.size() + " state="
				+ state.toString() + "|errorcode=" + errorcode.toString());
		return new Object[] { state.toString(), errorcode.toString(),
				infos.toArray(array) };
	}

	@Override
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
		final Urls currentInfo = new Urls();
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					infos.add((Urls) currentInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});

		Element url = info.getChild("url");
		url.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// Prints each url as it is read, before the shared object is updated.
				System.out.println("url-->"+body);
				currentInfo.setUrl(body);
			}
		});
		System.out.println(currentInfo.getUrl()+"(&&(_))((*&^%^");
		
		return rootData.getContentHandler();
	}

}
