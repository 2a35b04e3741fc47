/*
 * Collects an XML reply rooted at data into a state string, an errorcode string and a list of
 * InfoOrderBy records, one for each orderbys element under parambuf. newHandler registers
 * android.sax listeners for ten child texts of orderbys. Each listener writes into one shared
 * InfoOrderBy, which is cloned into the list when orderbys closes. doInBackground returns the List
 * itself as the third element and catches parsing exceptions instead of throwing them.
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

public class SysDatasXmlParser extends BaseParser {

	public SysDatasXmlParser(InputStream data) {
		super(data);
	}

	/**
	 * A failing or malformed stream only prints a stack trace. The caller still gets whatever
	 * state, errorcode and records were gathered before the failure, possibly all empty, so no
	 * exception tells it that parsing stopped early.
	 */
	public Object[] doInBackground() {
		List<InfoOrderBy> infos = new ArrayList<InfoOrderBy>();
		StringBuffer state = new StringBuffer();
		StringBuffer errorcode = new StringBuffer();
		try {
			parse(newHandler(infos, state, errorcode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is returned as is rather than copied into an array, so callers receive a List
		// of InfoOrderBy.
		return new Object[] { state.toString(), errorcode.toString(), infos };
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

		Element info = rootData.getChild("parambuf").getChild("orderbys");
		// Shared across all orderbys elements, so a child missing from one orderbys leaves the
		// value read for the previous one in place before cloning.
		final InfoOrderBy orderbyInfo = new InfoOrderBy();
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					infos.add((InfoOrderBy) orderbyInfo
							.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});
		info.getChild("station").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						orderbyInfo.setStation(body);
					}
				});
		info.getChild("type").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						orderbyInfo.setType(body);
					}
				});
		// Tag names use underscores while the setters use camel case; the mapping is fixed here,
		// for example start_time goes to setStartTime.
		info.getChild("start_time").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						orderbyInfo.setStartTime(body);
					}
				});
		info.getChild("stop_time").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						orderbyInfo.setStopTime(body);
					}
				});
		info.getChild("start_day").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						orderbyInfo.setStartDay(body);
					}
				});
		info.getChild("stop_day").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						orderbyInfo.setStopDay(body);
					}
				});
		info.getChild("start_time_un").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						orderbyInfo.setStartTimeUn(body);
					}
				});
		info.getChild("scope").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						orderbyInfo.setScope(body);
					}
				});
		info.getChild("order_by").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						orderbyInfo.setOrderBy(body);
					}
				});
		info.getChild("city").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						orderbyInfo.setCity(body);
					}
				});
		return rootData.getContentHandler();
	}
}
