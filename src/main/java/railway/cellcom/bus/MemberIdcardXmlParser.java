/*
 * Turns a data XML response into a status string, an error code string and an array of
 * MemberIdcardInfo records, one per info element under parambuf, using android.sax listeners that
 * write into a list and two buffers created by doInBackground. One working record is filled for
 * the whole parse and never replaced, and the end of each info adds a clone of it to the list, so
 * a field absent from a later info keeps the value from an earlier one.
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
 * 会员身份证信息xml解析类
 *
 */
public class MemberIdcardXmlParser extends BaseParser{

    public MemberIdcardXmlParser(InputStream data) {
        super(data);
    }

    public Object[] doInBackground() throws Exception {
        final List infos = new ArrayList();
        final StringBuffer currentState = new StringBuffer();
        final StringBuffer currentErrorcode = new StringBuffer();
        parse(newHandler(infos,currentState,currentErrorcode));
        MemberIdcardInfo[] yupiaos = new MemberIdcardInfo[infos.size()];
        // Logs the record count, state and error code before returning; the result array keeps the
        // order state, errorcode, records, with an absent state or errorcode coming back as an
        // empty string.
        Log.d("站站查询", "size = " + infos.size()+" state="+currentState.toString()+"|errorcode="+currentErrorcode.toString());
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
        
        // One record for the whole parse: with two info elements where only the first has imsi,
        // the second list entry also carries that imsi.
        final MemberIdcardInfo currentInfo = new MemberIdcardInfo();
        rootDataParambufInfo.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                try {
                    // Adding currentInfo itself would put the same object in the list once per
                    // info, each entry showing the last values written, so a clone is added
                    // instead; if clone throws, only that info is skipped after the stack trace.
                    infos.add((MemberIdcardInfo) currentInfo.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }//加入列
            }
        });
        rootDataParambufInfo.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Each child listener copies its element's text unchanged into the same-named
                // property of the shared record.
                currentInfo.setId(body);
            }
        });
        
        rootDataParambufInfo.getChild("imsi").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setImsi(body);
            }
        });
        rootDataParambufInfo.getChild("username").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setUsername(body);
            }
        });
        rootDataParambufInfo.getChild("idcard").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setIdcard(body);
            }
        });
        rootDataParambufInfo.getChild("status").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setStatus(body);
            }
        });
        rootDataParambufInfo.getChild("logtime").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setLogtime(body);
            }
        });
        return rootData.getContentHandler();
    }
}
