/*
 * Parses a city-and-area XML reply into four slots: the state text, the errorcode text, a
 * CityListInfo[] with one entry per data/parambuf/citys element, and an AreaListInfo[] with one
 * entry per data/parambuf/areas element. Each record type has its own shared object, which the
 * child listeners fill and which is cloned into that type's list when the record element ends. The
 * names cid and idx occur under both citys and areas, but each getChild call yields a distinct
 * element under its own parent, so the two sets of listeners never touch each other's object.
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
 *汽车票城市区域解析规则文件 
 *由<code>BaseParser</code>基类继承
 * 
 *
 */
public class TicketCityXmlParser extends BaseParser {

	public TicketCityXmlParser(InputStream data) {
		super(data);
	}

	/**
	 * Any exception from parse is printed and swallowed. A broken document still returns all four
	 * slots with whatever was collected before the failure, possibly empty strings and zero-length
	 * arrays, and the return value alone does not show that an exception happened.
	 */
	public Object[] doInBackground() {
		final ArrayList<CityListInfo> infos1 = new ArrayList<CityListInfo>();
		final ArrayList<AreaListInfo> infos2 = new ArrayList<AreaListInfo>();
		final StringBuffer state = new StringBuffer();
		final StringBuffer errorcode = new StringBuffer();
		try {
			parse(newHandler(infos1, infos2, state, errorcode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		CityListInfo[] array1 = new CityListInfo[infos1.size()];
		AreaListInfo[] array2 = new AreaListInfo[infos2.size()];
		return new Object[] { state.toString(), errorcode.toString(),				
				infos1.toArray(array1), infos2.toArray(array2) };
	}

	ContentHandler newHandler(final List infos1,final List infos2,
			final StringBuffer currentState,
			final StringBuffer currentErrorcode) {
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

		Element parambuf = rootData.getChild("parambuf");
		//解析城市标签citys
		Element info = parambuf.getChild("citys");
		// Reused for every citys record and never reset, so a city that lacks idx inherits the idx
		// of the city before it.
		final CityListInfo cityInfo = new CityListInfo();
		info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					infos1.add((CityListInfo) cityInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});
		Element cid = info.getChild("cid");
		cid.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				cityInfo.setCid(body);
			}
		});
		Element cityname = info.getChild("cityname");
		cityname.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				cityInfo.setCityname(body);
			}
		});
		Element idx = info.getChild("idx");
		idx.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				cityInfo.setIdx(body);
			}
		});		
		//解析城市区域标签areas
		Element area_info = parambuf.getChild("areas");
		// Same pattern as for cities: one AreaListInfo is reused and cloned at the end of each
		// areas element, and a value carries over when a child is absent.
		final AreaListInfo areaInfo = new AreaListInfo();
		area_info.setEndElementListener(new EndElementListener() {
			public void end() {
				try {
					infos2.add((AreaListInfo) areaInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});
		Element aid = area_info.getChild("aid");
		aid.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				areaInfo.setAid(body);
			}
		});
		Element area_cid = area_info.getChild("cid");
		area_cid.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				areaInfo.setCid(body);
			}
		});
		Element areaname = area_info.getChild("areaname");
		areaname.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				areaInfo.setAreaname(body);
			}
		});
		Element area_idx = area_info.getChild("idx");
		area_idx.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				areaInfo.setIdx(body);
			}
		});				
		return rootData.getContentHandler();
	}

	@Override
	ContentHandler newHandler(List<?> list, StringBuffer state,
			StringBuffer errorcode) {
		return null;
	}
}
