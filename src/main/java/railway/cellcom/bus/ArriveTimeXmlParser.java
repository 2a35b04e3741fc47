/*
 * Parses an arrival-time response into a state string, an error code string and an array of
 * InfoArrivetime records. doInBackground builds an android.sax handler that fills a list and two
 * buffers. It hands the handler to the inherited parse, then packs the three results into an
 * Object array in that order.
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

public class ArriveTimeXmlParser extends BaseParser{
	
	public ArriveTimeXmlParser(InputStream data) {
		super(data);
	}

    public Object[] doInBackground()throws Exception {
		ArrayList<InfoArrivetime> infos = new ArrayList<InfoArrivetime>();
		
		final StringBuffer state = new StringBuffer();
		final StringBuffer errorcode = new StringBuffer();
		parse(newHandler(infos,state,errorcode));
		
		InfoArrivetime[] array = new InfoArrivetime[infos.size()];
		Log.d("ArriveTime_find", "size = "+infos.size()+" state="+state.toString()+"|errorcode="+errorcode.toString());
		// Callers read index 0 as state, 1 as error code and 2 as the InfoArrivetime array; a
		// response with no matching elements gives two empty strings and a zero-length array.
		return new Object[]{state.toString(),errorcode.toString(),infos.toArray(array)};
	
    }
    
    ContentHandler newHandler(final List infos, final StringBuffer currentState, final StringBuffer currentErrorcode) {
    	RootElement rootData = new RootElement("data");
		
		final Element state = rootData.getChild("state");
		state.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// Appends rather than sets, so a repeated state element concatenates its texts.
				currentState.append(body);
			}
		});
	
		final Element errorcode = rootData.getChild("errorcode");
		errorcode.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentErrorcode.append(body);
			}
		});
		
		final Element info = rootData.getChild("parambuf").getChild("info");
		// One mutable record collects the child texts of every info element; a child missing from
		// one info keeps the previous info's value, because the record is never reset.
		final InfoArrivetime currentInfo = new InfoArrivetime();
		info.setEndElementListener(new EndElementListener(){
			public void end() {
				try {
					// A copy is stored because the next info overwrites the same record; adding
					// the record itself would fill the list with one object. If cloning fails,
					// that info is skipped.
					infos.add((InfoArrivetime) currentInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});
		info.getChild("trainsn").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setTrainsn(body);
			}
		});
		info.getChild("isarrive").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setIsarrive(body);
			}
		});
		info.getChild("arrive_time").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setArrive_time(body);
			}
		});
		info.getChild("td_time").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setTd_time(body);
			}
		});
		info.getChild("will_time").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setWill_time(body);
			}
		});
		info.getChild("minutes_late").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setMinutes_late(body);
			}
		});
		info.getChild("end_station").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setEnd_station(body);
			}
		});
		
		return rootData.getContentHandler();
    } 
}
