/*
 * Parses an XML reply rooted at data into a status string, an error code and at most one
 * BookingReceipt. doInBackground creates a list and two StringBuffers, builds an android.sax
 * handler over them with newHandler, and runs super.parse. Listeners fill those holders while the
 * parse runs, and the method then returns state, errorcode and the first receipt. Each info
 * element is read into one shared BookingReceipt, and a clone of it is stored when the element
 * closes.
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
 * 预订成功抢到车票 车次查询方法.
 */
public class BookingReceiptXmlParser extends BaseParser {

    /**
     * Passes the stream to BaseParser, which doInBackground later drives with the handler from
     * newHandler.
     */
    public BookingReceiptXmlParser(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Returns {state, errorcode, receipt}. The receipt is null when no info element is parsed, and
     * only the first of several info elements is returned. Parse exceptions propagate.
     */
    public Object[] doInBackground() throws Exception {
        // Final, mutable holders let the anonymous listeners hand parsed values back to this
        // method.
        final List<BookingReceipt> infos = new ArrayList<BookingReceipt>();
        final StringBuffer currentState = new StringBuffer();
        final StringBuffer currentErrorcode = new StringBuffer();
        super.parse(newHandler(infos, currentState, currentErrorcode));
        Log.d("站站查询", "size = " + infos.size() + " state=" + currentState.toString() + "|errorcode=" + currentErrorcode.toString());
        BookingReceipt bookingReceiptBean = null;
        if(infos != null && infos.size() > 0){
        	bookingReceiptBean = infos.get(0);
        }
        return new Object[]{ currentState.toString(), currentErrorcode.toString(), bookingReceiptBean };
    }

    /**
     * Listeners match only data/state, data/errorcode and data/parambuf/info/<field>. The warning
     * is suppressed because infos is a raw List receiving BookingReceipt objects.
     */
    @Override
    @SuppressWarnings("unchecked")
    ContentHandler newHandler(final List infos, final StringBuffer currentState, final StringBuffer currentErrorcode) {
        final RootElement rootData = new RootElement("data");
        Element stateElement = rootData.getChild("state");
        stateElement.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentState.append(body);
            }
        });
        Element errorcodeElement = rootData.getChild("errorcode");
        errorcodeElement.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentErrorcode.append(body);
            }
        });

        Element parambuf = rootData.getChild("parambuf");
        final Element info = parambuf.getChild("info");
        // The one receipt is reused for every info and never reset, so a field missing from a
        // later info keeps an earlier value.
        final BookingReceipt currentInfo = new BookingReceipt();
        // BookingReceipt.clone builds a new object with the same four values, so each stored entry
        // stays fixed after currentInfo changes. Because that clone does not throw, the catch
        // branch is not reached with the shown class.
        info.setEndElementListener(new EndElementListener() {
            public void end() {
                try {
                    infos.add((BookingReceipt) currentInfo.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        });

        // The four field listeners store element text as plain Strings, with price and noseatcount
        // left unconverted.
        info.getChild("idmode").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setIdmode(body);
            }
        });
        info.getChild("orderno").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setOrderno(body);
            }
        });
        info.getChild("noseatcount").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setNoseatcount(body);
            }
        });
        info.getChild("price").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setPrice(body);
            }
        });
        // The handler returned here carries every listener registered on rootData.
        return rootData.getContentHandler();
    }

}
