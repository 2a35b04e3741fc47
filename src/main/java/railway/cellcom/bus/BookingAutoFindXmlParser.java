/*
 * Parses an XML reply rooted at data into a status string, an error code and an array of
 * InfoBookingAuto records, one per data/parambuf/info element. doInBackground sets up a list and
 * two StringBuffers and builds an android.sax handler over them with newHandler. It then runs
 * super.parse and packs the filled holders into an Object array. Field listeners write into one
 * shared InfoBookingAuto, and the info end listener adds a clone of it to the list, so the order
 * of elements in the XML is kept in the array.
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
 * 查询自动抢票中记录 方法
 */
public class BookingAutoFindXmlParser extends BaseParser {

    /**
     * Hands the stream to BaseParser; doInBackground later parses it with the handler from
     * newHandler.
     */
    public BookingAutoFindXmlParser(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Returns {state, errorcode, InfoBookingAuto[]}. With no info elements the array is empty
     * rather than null, and missing state or errorcode elements give empty strings. Parse
     * exceptions propagate to the caller.
     */
    public Object[] doInBackground() throws Exception {
        // Final locals with mutable contents let the anonymous listeners created in newHandler
        // pass results back here.
        final List<InfoBookingAuto> infos = new ArrayList<InfoBookingAuto>();
        final StringBuffer currentState = new StringBuffer();
        final StringBuffer currentErrorcode = new StringBuffer();
        super.parse(newHandler(infos, currentState, currentErrorcode));
        Log.d("bookingfind", "size = " + infos.size() + " state=" + currentState.toString() + "|errorcode=" + currentErrorcode.toString());
        // toArray with a presized array gives an InfoBookingAuto[] in parse order; for example,
        // three info elements give a length-3 array.
        return new Object[]{ currentState.toString(), currentErrorcode.toString(), infos.toArray(new InfoBookingAuto[infos.size()]) };
    }

    /**
     * Element paths are absolute from data; an id or status element outside data/parambuf/info
     * fires nothing. The warning is suppressed because infos is a raw List filled with
     * InfoBookingAuto objects.
     */
    @Override
    @SuppressWarnings("unchecked")
    ContentHandler newHandler(final List infos, final StringBuffer currentState, final StringBuffer currentErrorcode) {
        final RootElement rootData = new RootElement("data");
        Element stateElement = rootData.getChild("state");
        // Text is appended, so repeated state elements are concatenated rather than the last one
        // winning.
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
        // A single record receives every field value and is reused across info elements without
        // being cleared. An info that omits, say, nexttime therefore inherits the nexttime of the
        // previous info.
        final InfoBookingAuto currentInfo = new InfoBookingAuto();

        // Fires when an info closes, after its child listeners, and adds the clone so that later
        // field writes do not alter entries already stored. If clone throws
        // CloneNotSupportedException, the trace is printed and that record is skipped while
        // parsing continues.
        info.setEndElementListener(new EndElementListener() {
            public void end() {
                try {
                    infos.add((InfoBookingAuto) currentInfo.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Every field below is stored as the element's raw text; nothing is parsed into numbers or
        // dates, including adult, cnt, ticketprice and traincount.
        info.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setId(body);
            }
        });
        info.getChild("fromname").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setFromname(body);
            }
        });
        info.getChild("toname").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setToname(body);
            }
        });
        info.getChild("adult").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setAdult(body);
            }
        });
        info.getChild("ifnoseat").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setIfnoseat(body);
            }
        });
        info.getChild("traindate").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTraindate(body);
            }
        });
        // Card data arrives as three type/number pairs, cardtype1/cardno1 through
        // cardtype3/cardno3, each pair in its own element pair.
        info.getChild("cardtype1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardtype1(body);
            }
        });
        info.getChild("cardno1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardno1(body);
            }
        });
        info.getChild("cardtype2").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardtype2(body);
            }
        });
        info.getChild("cardno2").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardno2(body);
            }
        });
        info.getChild("cardtype3").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardtype3(body);
            }
        });
        info.getChild("cardno3").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardno3(body);
            }
        });
        info.getChild("proctype").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setProctype(body);
            }
        });
        // traincodepri and traincode are separate elements kept in separate fields.
        info.getChild("traincodepri").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTraincodepri(body);
            }
        });
        info.getChild("traincode").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTraincode(body);
            }
        });
        info.getChild("orderno").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setOrderno(body);
            }
        });
        info.getChild("ticketprice").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTicketprice(body);
            }
        });
        info.getChild("traincount").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTraincount(body);
            }
        });
        // lasttime and nexttime are kept as text exactly as sent; no time comparison happens here.
        info.getChild("lasttime").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setLasttime(body);
            }
        });
        info.getChild("nexttime").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setNexttime(body);
            }
        });
        info.getChild("cnt").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCnt(body);
            }
        });
        info.getChild("status").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setStatus(body);
            }
        });
        info.getChild("seat").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setSeat(body);
            }
        });
        // The element name actvice is matched literally, so only an element spelled exactly this
        // way reaches setActvice.
        info.getChild("actvice").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setActvice(body);
            }
        });
        info.getChild("logtime").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setLogtime(body);
            }
        });
        // Unlike the child listener in BookingFindXmlParser, this one applies no default, so an
        // empty child element stores whatever text the listener receives.
        info.getChild("child").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	currentInfo.setChild(body);
            } 
        });
        // The handler returned here carries all the listeners registered on rootData.
        return rootData.getContentHandler();
    }

}
