/*
 * Turns an XML reply rooted at data into a state string, an errorcode string and an array of
 * MemberWarnInfo records, one per parambuf/info element. doInBackground creates a fresh list and
 * two buffers, passes them to newHandler, and hands the resulting handler to the inherited parse.
 * The android.sax listeners registered in newHandler fill those three containers as elements
 * close. One MemberWarnInfo instance is shared by the listeners for the info children and is
 * cloned into the list each time an info closes.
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

public class MemberWarnXmlParser  extends BaseParser {

	public MemberWarnXmlParser (InputStream data) {
    	super(data);
    }

    /**
     * Returns {state, errorcode, MemberWarnInfo[]}. A missing state or errorcode element leaves
     * that string empty, and no info elements give an array of length zero. Exceptions from
     * parsing are not caught here and reach the caller.
     */
    public Object[] doInBackground() throws Exception{
    	List<MemberWarnInfo> infos = new ArrayList<MemberWarnInfo>();
    	StringBuffer state = new StringBuffer();
    	StringBuffer errorcode = new StringBuffer();
		parse(newHandler(infos,state, errorcode));
		// Sized to the list length so that toArray fills and returns this typed array.
		MemberWarnInfo []ts = new MemberWarnInfo[infos.size()];
		Log.d("站站查询", "size = "+ infos.size()+" state="+state.toString()+"|errorcode="+errorcode.toString());
        return new Object[]{state.toString(),errorcode.toString(),infos.toArray(ts)};
    }
         	
	@Override
	ContentHandler newHandler(final List infos,
			final StringBuffer currentState, final StringBuffer currentErrorcode) {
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
		Element info = rootData.getChild("parambuf").getChild("info");
		// Reused for every info element. The child listeners overwrite its fields and the end
		// listener adds a clone, so a child absent from a later info keeps the value read for the
		// previous one.
		final MemberWarnInfo ts = new MemberWarnInfo();
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					infos.add((MemberWarnInfo)ts.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});

		info.getChild("result").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						ts.setResult(body);
					}
				});
		info.getChild("weather").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						ts.setWeather(body);
					}
				});
		info.getChild("ride").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						ts.setRide(body);
					}
				});
		info.getChild("arrivetime1").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						ts.setArrivetime1(body);
					}
				});
		info.getChild("arrivetime2").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						ts.setArrivetime2(body);
					}
				});
		info.getChild("get_tickets_time").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						ts.setGet_tickets_time(body);
					}
				});
	
		return rootData.getContentHandler();
	}
}
