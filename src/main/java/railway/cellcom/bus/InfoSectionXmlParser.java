/*
 * Turns an XML response rooted at data into a state string, an error code string and an array of
 * InfoSection rows. doInBackground creates the result containers and hands them to newHandler,
 * which wires the android.sax listeners. It then runs the inherited parse with that handler and
 * packs the collected values into an Object array.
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

public class InfoSectionXmlParser extends BaseParser{


	public InfoSectionXmlParser(InputStream data) {
		super(data);
	
	}

	/**
	 * Returns {state, errorcode, InfoSection[]} in that order, so callers read indexes 0, 1 and 2.
	 * A missing state or errorcode element yields an empty string, and repeated ones have their
	 * texts joined because the listeners append. Passing the typed array to toArray makes element
	 * 2 an InfoSection[] rather than an Object[].
	 */
	public Object[] doInBackground() throws Exception{
		ArrayList<InfoSection> infos = new ArrayList<InfoSection>();
		
		// The StringBuffers act as out-parameters: the anonymous listeners can only capture final
		// references, so they append into these buffers instead of assigning.
		final StringBuffer state = new StringBuffer();
		final StringBuffer errorcode = new StringBuffer();
		parse(newHandler(infos, state, errorcode));
		InfoSection[] array = new InfoSection[infos.size()];
		
		Log.d("站站查询", "size = " + infos.size() +" state=" + state.toString() +"|errorcode=" + errorcode.toString());
		
		return new Object[] { state.toString(), 
				errorcode.toString(), 
				infos.toArray(array) };
	}
	
	@Override
	ContentHandler newHandler(final List infos, final StringBuffer currentState,final StringBuffer currentErrorcode) {	
		
		RootElement rootData  = new RootElement("data");
		
		Element state = rootData.getChild("state");
		state.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentState.append(body);
			}
		});
		
		Element errorcode = rootData.getChild("errorcode");
		errorcode.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentErrorcode.append(body);
			}
		});
		
		// one shared instance is filled per <info> and a copy is stored when the element ends
		Element info = rootData.getChild("parambuf").getChild("info");
		// The child listeners set fields on this instance. No listener exists for the four price
		// tags, so every stored copy has null prices.
		final  InfoSection currentInfo = new InfoSection();
		info.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				 try {
					infos.add( (InfoSection)currentInfo.clone());
				 } catch (CloneNotSupportedException e) {
					e.printStackTrace();
				 }
			}
		});
		
		Element trainsn = info.getChild("trainsn");
		trainsn.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentInfo.setTrainsn(body);
			}
		});
		
		Element to_no = info.getChild("to_no");
		to_no.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentInfo.setTo_no(body);
			}
		});
		
		Element stationname = info.getChild("stationname");
		stationname.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentInfo.setStationname(body);
			}
		});
		
		Element arrive_time = info.getChild("arrive_time");
		arrive_time.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentInfo.setArrive_time(body);
			}
		});
		
		Element leave_time = info.getChild("leave_time");
		leave_time.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentInfo.setLeave_time(body);
			}
		});
		
		Element use_time = info.getChild("use_time");
		use_time.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentInfo.setUse_time(body);
			}
		});
		
		Element mileage = info.getChild("mileage");
		mileage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentInfo.setMileage(body);
			}
		});
		
		// The root element's handler drives every listener registered above. Only elements on the
		// registered data/state, data/errorcode and data/parambuf/info paths trigger callbacks;
		// others are ignored.
		return rootData.getContentHandler();
	}
}
