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

    public InfoYupiaoXmlParser(InputStream data) {
        super(data);
    }

    /**
     * Parses the stream and returns a three-element array: state text, errorcode text, then an
     * InfoYupiao[] with one entry per info element in document order. Callers read it by position,
     * so this order must stay fixed.
     */
    public Object[] doInBackground() throws Exception {
        final List infos = new ArrayList();
        // StringBuffers let the anonymous listeners write into values whose references stay final.
        // A missing state or errorcode gives an empty string, and a repeated one has its texts
        // joined together.
        final StringBuffer currentState = new StringBuffer();
        final StringBuffer currentErrorcode = new StringBuffer();
        parse(newHandler(infos,currentState,currentErrorcode));
        // Sizing the array from the list makes toArray fill this typed array. With no info
        // elements the result is a zero-length array, not null.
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
        Element rootDataParambufInfo = rootData.getChild("parambuf").getChild("info");
        // One mutable instance is filled by every child listener and reused for each info element.
        // Its fields are not cleared between entries, so a child missing from one info keeps the
        // value from the previous info.
        final InfoYupiao currentInfo = new InfoYupiao();
        // This fires after all children of an info have been read, so the clone is a complete
        // snapshot. Adding currentInfo itself would make every list entry the same object.
        rootDataParambufInfo.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // If clone throws, this entry is left out of the list and parsing carries on with
                // the next info.
                try {
                    infos.add((InfoYupiao) currentInfo.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }//加入列
            }
        });
        rootDataParambufInfo.getChild("trainsn").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setTrainsn(body);
            }
        });
        rootDataParambufInfo.getChild("traintype").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setTraintype(body);
            }
        });
        rootDataParambufInfo.getChild("fulltrainsn").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setFulltrainsn(body);
            }
        });
        rootDataParambufInfo.getChild("from_station").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setFrom_station(body);
            }
        });
        rootDataParambufInfo.getChild("depart_time").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setDepart_time(body);
            }
        });
        rootDataParambufInfo.getChild("to_station").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setTo_station(body);
            }
        });
        rootDataParambufInfo.getChild("arrive_time").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setArrive_time(body);
            }
        });
        rootDataParambufInfo.getChild("duration").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setDuration(body);
            }
        });
        rootDataParambufInfo.getChild("mileage").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setMileage(body);
            }
        });
        rootDataParambufInfo.getChild("isyz").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setIsyz(body);
            }
        });
        rootDataParambufInfo.getChild("yzprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setYzprice(body);
            }
        });
        rootDataParambufInfo.getChild("isrz").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setIsrz(body);
            }
        });
        rootDataParambufInfo.getChild("rzprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setRzprice(body);
            }
        });
        rootDataParambufInfo.getChild("isyw").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setIsyw(body);
            }
        });
        rootDataParambufInfo.getChild("ywprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setYwprice(body);
            }
        });
        rootDataParambufInfo.getChild("isrw").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setIsrw(body);
            }
        });
        rootDataParambufInfo.getChild("rwprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setRwprice(body);
            }
        });
        rootDataParambufInfo.getChild("isone").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setIsone(body);
            }
        });
        rootDataParambufInfo.getChild("oneprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setOneprice(body);
            }
        });
        rootDataParambufInfo.getChild("istwo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setIstwo(body);
            }
        });
        rootDataParambufInfo.getChild("twoprice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setTwoprice(body);
            }
        });
        return rootData.getContentHandler();
    }
}
