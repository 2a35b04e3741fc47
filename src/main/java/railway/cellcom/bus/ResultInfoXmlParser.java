/*
 * Reads a reply shaped as data containing state and errorcode, and returns both texts.
 * doInBackground creates two empty buffers, builds the handler around them and runs the base
 * parse. The listeners append each element's text when it ends, so a missing element yields an
 * empty string rather than null, and a repeated element yields its texts joined together.
 */
package railway.cellcom.bus;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import java.io.InputStream;
import java.util.List;

import org.xml.sax.ContentHandler;

/**
 * 只带结果的xml解析（注册、找回密码、常用身份证增删改等）：data/state 与 data/errorcode。
 * 注册成功时errorcode即新会员的mid。
 */
public class ResultInfoXmlParser extends BaseParser {

	public ResultInfoXmlParser(InputStream data) {
		super(data);
	}

	/**
	 * Returns {state, errorcode}. Parse failures reach the caller.
	 */
	public Object[] doInBackground() throws Exception {
		StringBuffer state = new StringBuffer();
		StringBuffer errorcode = new StringBuffer();
		// This reply has no repeated items to collect, so no list is passed.
		parse(newHandler(null, state, errorcode));
		return new Object[] { state.toString(), errorcode.toString() };
	}

	@Override
	ContentHandler newHandler(List infos, final StringBuffer currentState,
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
		return rootData.getContentHandler();
	}
}
