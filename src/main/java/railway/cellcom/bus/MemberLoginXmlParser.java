/*
 * Turns a data XML response into a status string, an error code string and an array of
 * MemberLoginInfo records, one per info element under parambuf. doInBackground supplies the list
 * and buffers, newHandler attaches android.sax listeners that fill a single working record from
 * the ten children of info, and at the end of each info a clone of that record is added to the
 * list. The record is never reset, so a child missing from a later info keeps the earlier info's
 * value.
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
 * 会员登录信息xml解析类
 *
 */
public class MemberLoginXmlParser extends BaseParser{

    public MemberLoginXmlParser(InputStream data) {
        super(data);
    }

    public Object[] doInBackground() throws Exception {
        final List infos = new ArrayList();
        final StringBuffer currentState = new StringBuffer();
        final StringBuffer currentErrorcode = new StringBuffer();
        parse(newHandler(infos,currentState,currentErrorcode));
        // Logs count, state and error code; the returned array holds them as state, errorcode,
        // records, and an absent state or errorcode comes back as an empty string.
        Log.d("MemberLoginInfo", "size = " + infos.size()+" state="+currentState.toString()+"|errorcode="+currentErrorcode.toString());
        MemberLoginInfo[] yupiaos = new MemberLoginInfo[infos.size()];
        return new Object[]{currentState.toString(),currentErrorcode.toString(),infos.toArray(yupiaos)};
    }

    @Override
    ContentHandler newHandler(List infos, StringBuffer currentState,StringBuffer currentErrorcode) {
        // Only elements under data, then parambuf, then info are read; state and errorcode texts
        // are appended, so repeated elements concatenate.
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
        // Shared by all listeners for the whole parse; it is cloned at each info end, since adding
        // it directly would make every list entry the same object.
        final MemberLoginInfo currentInfo = new MemberLoginInfo();
        rootDataParambufInfo.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                try {
                    // A clone failure prints the stack trace and drops only that info; parsing
                    // continues with the next one.
                    infos.add((MemberLoginInfo) currentInfo.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }//加入列
            }
        });
        rootDataParambufInfo.getChild("mid").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Text goes into the record unchanged; the same holds for every child listener in
                // this method.
                currentInfo.setMid(body);
            }
        });
        rootDataParambufInfo.getChild("username").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setUsername(body);
            }
        });
        rootDataParambufInfo.getChild("realname").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setRealname(body);
            }
        });
        rootDataParambufInfo.getChild("idcard").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setIdcard(body);
            }
        });
        rootDataParambufInfo.getChild("email").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setEmail(body);
            }
        });
        rootDataParambufInfo.getChild("phone").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setPhone(body);
            }
        });
        rootDataParambufInfo.getChild("money").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setMoney(body);
            }
        });
        rootDataParambufInfo.getChild("combo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Echoes the combo text to standard output before storing it; this is the only
                // child listener here that prints anything.
                System.out.println("状态body:"+body);
                currentInfo.setCombo(body);
            }
        });
        rootDataParambufInfo.getChild("logtime").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setLogtime(body);
            }
        });
        rootDataParambufInfo.getChild("comboetime").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentInfo.setComboetime(body);
            }
        });
        return rootData.getContentHandler();
    }
}
