/*
 * Reads an XML reply rooted at data into a status string, an error code and at most one
 * BookedReceipt. doInBackground creates the result holders, builds an android.sax handler over
 * them with newHandler, and runs super.parse with that handler. The listeners fill the holders
 * during that call, so the holders are read only after it returns. Text of data/state and
 * data/errorcode goes into two StringBuffers, and each data/parambuf/info element becomes one list
 * entry. The caller gets a three-element Object array: state, errorcode, then the first receipt or
 * null.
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
 * 已经预订成功抢到车票 车次查询方法.
 */
public class BookedReceiptXmlParser extends BaseParser {

    /**
     * Passes the stream to BaseParser, whose parse method doInBackground later calls with the
     * handler built here.
     */
    public BookedReceiptXmlParser(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Returns {state, errorcode, receipt}. State and errorcode are empty strings when their
     * elements are absent, and receipt is null when no info element was parsed. If several info
     * elements arrive, all are parsed but only the first is returned. Exceptions from parsing
     * propagate to the caller.
     */
    public Object[] doInBackground() throws Exception {
        // The locals are final and the buffers are mutable so that the anonymous listeners in
        // newHandler can write results back into this method's variables.
        final List<BookedReceipt> infos = new ArrayList<BookedReceipt>();
        final StringBuffer currentState = new StringBuffer();
        final StringBuffer currentErrorcode = new StringBuffer();
        super.parse(newHandler(infos, currentState, currentErrorcode));
        Log.d("站站查询", "size = " + infos.size() + " state=" + currentState.toString() + "|errorcode=" + currentErrorcode.toString());
        BookedReceipt bookedReceiptBean = null;
        if(infos != null && infos.size() > 0){
        	bookedReceiptBean = infos.get(0);
        }
        // Index 0 and 1 are always strings, and index 2 is a BookedReceipt or null, so callers
        // must cast by position.
        return new Object[]{ currentState.toString(), currentErrorcode.toString(), bookedReceiptBean };
    }

    /**
     * Listeners fire only for elements at the exact paths data/state, data/errorcode and
     * data/parambuf/info/<field>; same-named elements anywhere else are ignored. The warning is
     * suppressed because infos is a raw List that receives BookedReceipt objects.
     */
    @Override
    @SuppressWarnings("unchecked")
    ContentHandler newHandler(final List infos, final StringBuffer currentState, final StringBuffer currentErrorcode) {
        final RootElement rootData = new RootElement("data");
        Element stateElement = rootData.getChild("state");
        // The listener appends instead of replacing, so two state elements would be joined; for
        // example, 1 and then 0 yields "10".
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
        // One mutable receipt is shared by every field listener and reused for each info element.
        // It is never reset, so a field missing from a later info keeps the value an earlier info
        // set.
        final BookedReceipt currentInfo = new BookedReceipt();
        // Runs after the child listeners of that info have fired, so the snapshot holds all of its
        // fields. The entry added is whatever clone returns, which must be a distinct object or
        // every entry would track currentInfo. If clone throws, the trace is printed and that info
        // is dropped without stopping the parse.
        info.setEndElementListener(new EndElementListener() {
            public void end() {
                try {
                    infos.add((BookedReceipt) currentInfo.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Each field listener stores the element's text as a String with no conversion, so values
        // such as price, traincount and limit stay textual.
        info.getChild("orderno").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setOrderno(body);
            }
        });
        info.getChild("traindate").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTraindate(body);
            }
        });
        info.getChild("trainsn").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTrainsn(body);
            }
        });
        info.getChild("from_station").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setFrom_station(body);
            }
        });
        info.getChild("to_station").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTo_station(body);
            }
        });
        info.getChild("traincount").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTraincount(body);
            }
        });
        info.getChild("seattype").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setSeattype(body);
            }
        });
        info.getChild("price").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setPrice(body);
            }
        });
        // The three card numbers arrive as separate elements and fill three separate fields.
        info.getChild("cardno1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardno1(body);
            }
        });
        info.getChild("cardno2").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardno2(body);
            }
        });
        info.getChild("cardno3").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardno3(body);
            }
        });
        info.getChild("linkid").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setLinkid(body);
            }
        });
        info.getChild("limit").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setLimit(body);
            }
        });
        // The handler returned here carries every listener registered on rootData above.
        return rootData.getContentHandler();
    }

}
