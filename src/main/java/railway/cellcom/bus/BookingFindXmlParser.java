/*
 * Parses an XML reply rooted at data into a status string, an error code and an array of
 * InfoBooking records, one per data/parambuf/info element. doInBackground creates the holders,
 * builds an android.sax handler with newHandler, runs super.parse, and then returns the holders'
 * contents in an Object array. Field listeners write into one reused InfoBooking, and the end of
 * each info adds a clone of it to the list. Two fields, child and ordertype, receive defaults when
 * their element's text is empty.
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
 * 查询车次查询方法
 */
public class BookingFindXmlParser extends BaseParser {

    /**
     * Passes the stream to BaseParser; doInBackground parses it later with the handler built by
     * newHandler.
     */
    public BookingFindXmlParser(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Returns {state, errorcode, InfoBooking[]}. The array is empty, not null, when no info
     * element appears, and state and errorcode are empty strings when their elements are absent.
     * Parse exceptions are not caught here.
     */
    public Object[] doInBackground() throws Exception {
        // The buffers and list are final so the anonymous listeners can capture them, and are
        // mutable so those listeners can fill them.
        final List<InfoBooking> infos = new ArrayList<InfoBooking>();
        final StringBuffer currentState = new StringBuffer();
        final StringBuffer currentErrorcode = new StringBuffer();
        super.parse(newHandler(infos, currentState, currentErrorcode));
        Log.d("bookingfind", "size = " + infos.size() + " state=" + currentState.toString() + "|errorcode=" + currentErrorcode.toString());
        return new Object[]{ currentState.toString(), currentErrorcode.toString(), infos.toArray(new InfoBooking[infos.size()]) };
    }

    @Override
    @SuppressWarnings("unchecked")
    ContentHandler newHandler(final List infos, final StringBuffer currentState, final StringBuffer currentErrorcode) {
        // Listeners are bound to exact paths under data, so matching field names in other parts of
        // the document are ignored. The warning is suppressed because infos is a raw List
        // receiving InfoBooking objects.
        final RootElement rootData = new RootElement("data");
        Element stateElement = rootData.getChild("state");
        // Appending joins repeated state elements into one string instead of keeping only the
        // last.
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
        // A single record is shared by all field listeners and reused for every info without being
        // cleared. A field absent from one info therefore carries over the previous info's value.
        final InfoBooking currentInfo = new InfoBooking();

        // Fires after the child listeners of the closing info and stores a clone so that later
        // writes to currentInfo do not change stored entries. A CloneNotSupportedException only
        // prints a trace, and that info is left out of the result.
        info.setEndElementListener(new EndElementListener() {
            public void end() {
                try {
                    infos.add((InfoBooking) currentInfo.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Each plain field listener stores the element text as a String unchanged.
        info.getChild("orderno").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setOrderno(body);
            }
        });
        info.getChild("traincode").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTraincode(body);
            }
        });
        info.getChild("traindate").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTraindate(body);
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
        info.getChild("seattype").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setSeattype(body);
            }
        });
        info.getChild("ticketprice").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTicketprice(body);
            }
        });
        info.getChild("ticketcount").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setTicketcount(body);
            }
        });
        info.getChild("noseatcount").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setNoseatcount(body);
            }
        });
        // The element for the first card number is named cardno, not cardno1, and fills the field
        // set by setCardno.
        info.getChild("cardno").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setCardno(body);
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
        info.getChild("ordertime").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setOrdertime(body);
            }
        });
        info.getChild("orderstate").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setOrderstate(body);
            }
        });
        info.getChild("status").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setStatus(body);
            }
        });
        info.getChild("isflag").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setIsflag(body);
            }
        });
        info.getChild("idmode").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentInfo.setIdmode(body);
            }
        });
        // Non-empty text is stored as given, and empty text becomes "0": for example,
        // <child>2</child> gives "2" and <child></child> gives "0". The default applies only when
        // the element is present; an info with no child element leaves childcount as it was.
        info.getChild("child").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	System.out.println("child--->"+body);
            	if(body.length() >0 && body != null){
            		currentInfo.setChildcount(body);
            	}else{
            		currentInfo.setChildcount("0");
            	}
            }
        });
        
        // Empty ordertype text defaults to "1", while non-empty text such as "2" is stored
        // unchanged. As with child, an absent element triggers no listener and so no default.
        info.getChild("ordertype").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	System.out.println("ordertype--->"+body);
            	if(body.length() >0 && body != null){
            		currentInfo.setOrdertype(body);
            	}else{
            		currentInfo.setOrdertype("1");
            	}
            }
        });
        
        
        // The handler returned here carries every listener registered on rootData.
        return rootData.getContentHandler();
    }

}
