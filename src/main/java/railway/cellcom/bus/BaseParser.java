/*
 * A subclass builds a handler with newHandler, which fills the list and buffers passed in, and
 * then hands that handler to parse.
 */
package railway.cellcom.bus;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 服务器返回xml的解析基类。子类在newHandler里建立各自的android.sax规则，
 * 由parse把数据流交给JDK的SAX解析器（需区分命名空间，android.sax按uri+localName匹配）。
 */
public abstract class BaseParser {

	/**
	 * Read once by parse. To parse the same reply twice, a caller must wrap the saved bytes in a
	 * fresh stream.
	 */
	private final InputStream data;

	protected BaseParser(InputStream data) {
		this.data = data;
	}

	abstract ContentHandler newHandler(List<?> infos, StringBuffer currentState,
			StringBuffer currentErrorcode);

	protected void parse(ContentHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		// Reads to the end of the stream, and any parse or I/O error propagates to the caller.
		reader.parse(new InputSource(data));
	}
}
