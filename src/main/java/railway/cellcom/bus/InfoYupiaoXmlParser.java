/*
 * Turns a data XML response into a status string, an error code string and an array of InfoYupiao
 * records, one per info element under parambuf. doInBackground creates the list and the two
 * buffers, newHandler attaches android.sax listeners that write into them, and the inherited parse
 * is handed that handler. For each info, child listeners set fields on one working record, and the
 * end of the info element adds a clone of it to the list and starts a fresh record. Results come
 * back by position in one Object array.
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
 * 余票查询xml解析类
 *
 */
@Deprecated
public class InfoYupiaoXmlParser extends BaseParser{

    /**
     * Holds no fields of its own; the stream goes to BaseParser, whose parse is called from
     * doInBackground with the handler built below.
     */
    public InfoYupiaoXmlParser(InputStream data) {
        super(data);
    }

    /**
     * Returns {state, errorcode, InfoYupiao[]} in that order, and callers read entries by index,
     * so the order is part of the contract. A response without a state or errorcode element yields
     * an empty string there, not null, and one without info elements yields a zero-length array.
     */
    public Object[] doInBackground() throws Exception {
        final List infos = new ArrayList();
        // StringBuffers are used because the anonymous listeners cannot assign to locals; they
        // only append, so a repeated element concatenates, e.g. two state elements with text 1 and
        // 0 give 10.
        final StringBuffer currentState = new StringBuffer();
        final StringBuffer currentErrorcode = new StringBuffer();
        parse(newHandler(infos,currentState,currentErrorcode));
        // Sized to exactly infos.size(), so toArray fills this array and returns it instead of
        // allocating another; entries keep the order in which info elements closed.
        InfoYupiao[] yupiaos = new InfoYupiao[infos.size()];
        return new Object[]{currentState.toString(),currentErrorcode.toString(),infos.toArray(yupiaos)};
    }

    @Override
    ContentHandler newHandler(List infos, StringBuffer currentState,StringBuffer currentErrorcode) {
        RootElement rootData = new RootElement("data");
        Element rootDataState = rootData.getChild("state");
        rootDataState.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentState.append(body);
            }
        });
        Element rootDataErrorcode = rootData.getChild("errorcode");
        rootDataErrorcode.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentErrorcode.append(body);
            }
        });
        // All field listeners hang off this element, so only children of data, then parambuf, then
        // info are read; a trainsn placed directly under parambuf, for example, sets nothing.
        Element rootDataParambufInfo = rootData.getChild("parambuf").getChild("info");
        // One mutable instance is filled by every child listener and replaced with a new one after
        // each info element, so a child missing from one info keeps the default value.
        final InfoYupiao[] currentInfo = {new InfoYupiao()};
        // This fires after all children of an info have been read, so the clone is a complete
        // snapshot of that info.
        rootDataParambufInfo.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // If clone throws, this info is dropped after the stack trace, but the reset below
                // still runs, so the next info starts from defaults and the array ends up shorter
                // than the number of info elements.
                try {
                    infos.add((InfoYupiao) currentInfo[0].clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }//加入列
                // Writing through the one-element array is what lets this anonymous listener
                // replace the record that the field listeners below see, while the local holding
                // the array stays final.
                currentInfo[0] = new InfoYupiao();
            }
        });
        rootDataParambufInfo.getChild("trainsn").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Each field listener stores the element's text as given, with no conversion, on
                // whichever record is current; the same pattern repeats for every child below,
                // each going to the setter of the same name.
                currentInfo[0].setTrainsn(body);
            }
        });
        rootDataParambufInfo.getChild("traintype").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setTraintype(body);
            }
        });
        rootDataParambufInfo.getChild("fulltrainsn").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setFulltrainsn(body);
            }
        });
        rootDataParambufInfo.getChild("from_station").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setFrom_station(body);
            }
        });
        rootDataParambufInfo.getChild("depart_time").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setDepart_time(body);
            }
        });
        rootDataParambufInfo.getChild("to_station").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setTo_station(body);
            }
        });
        rootDataParambufInfo.getChild("arrive_time").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setArrive_time(body);
            }
        });
        rootDataParambufInfo.getChild("duration").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setDuration(body);
            }
        });
        rootDataParambufInfo.getChild("mileage").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setMileage(body);
            }
        });
        rootDataParambufInfo.getChild("isyz").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The is and price children come in pairs (isyz and yzprice, isrz and rzprice, and
                // so on); both halves are kept as raw strings, so a price is stored exactly as
                // sent, with no number parsing in this class.
                currentInfo[0].setIsyz(body);
            }
        });
        rootDataParambufInfo.getChild("yzprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setYzprice(body);
            }
        });
        rootDataParambufInfo.getChild("isrz").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setIsrz(body);
            }
        });
        rootDataParambufInfo.getChild("rzprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setRzprice(body);
            }
        });
        rootDataParambufInfo.getChild("isyw").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setIsyw(body);
            }
        });
        rootDataParambufInfo.getChild("ywprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setYwprice(body);
            }
        });
        rootDataParambufInfo.getChild("isrw").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setIsrw(body);
            }
        });
        rootDataParambufInfo.getChild("rwprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setRwprice(body);
            }
        });
        rootDataParambufInfo.getChild("isone").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setIsone(body);
            }
        });
        rootDataParambufInfo.getChild("oneprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setOneprice(body);
            }
        });
        rootDataParambufInfo.getChild("istwo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setIstwo(body);
            }
        });
        rootDataParambufInfo.getChild("twoprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo[0].setTwoprice(body);
            }
        });
        // The handler is what connects the listeners to parsing; nothing registered above runs
        // until it receives SAX events, which doInBackground supplies through parse.
        return rootData.getContentHandler();
    }
}
