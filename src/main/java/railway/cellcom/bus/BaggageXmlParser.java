/*
 * Reads a baggage query response in two ways. doInBackground(InputStream) parses the given stream
 * with DOM and builds display text. The text starts with the package number, then shows arrival,
 * pickup address and phone when state is Y, or a failure line with the error code looked up in
 * Environment.ERRORCODE_Key_Value. doInBackground() instead runs an android.sax handler through
 * the inherited parse and returns state, error code and a BaggageInfo array.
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;

import railway.cellcom.Environment;
import railway.cellcom.MyUtil;

/**
 * 行包查询
 */
public class BaggageXmlParser extends BaseParser{
	
	public BaggageXmlParser(InputStream data) {
		super(data);
	}
	
	/**
	 * 解析行包查询结果，返回用于显示的文本
	 */
	public String doInBackground(InputStream is) {
		if(is == null) {
			return null;
		}
		
		StringBuilder bagmsg = null;
		try {
			//创建一个新的DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//使用DocumentBuilderFactory创建一个新的DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			//加载和解析XML文档，并创建DOM模型
			Document doc = builder.parse(is);
			
			// state and errorcode have no fallbacks; if either is missing or empty, the exception
			// is caught below and the method returns null, because bagmsg is still unset.
			String state = doc.getElementsByTagName("state").item(0).getFirstChild().getNodeValue();
			String errorcode = doc.getElementsByTagName("errorcode").item(0).getFirstChild().getNodeValue();
			
			// The other fields fall back to defaults, so a response without address or telephone
			// still produces text.
			String xbno = getNodeText(doc, "xbno", "");
			String isarrive = getNodeText(doc, "isarrive", "");
			String address = getNodeText(doc, "address", "无");
			String telephone = getNodeText(doc, "telephone", "无");
			bagmsg = new StringBuilder("行包编号:" + xbno + "\n");
			// The check ignores case: state "y" with isarrive "N" shows the arrival line as no,
			// then the trimmed address and the phone.
			if("Y".equalsIgnoreCase(state)) {
				bagmsg.append("是否到货:").append("Y".equalsIgnoreCase(isarrive)?"是":"否").
				append("\n取货地址:").append(address.trim()).append("\n联系电话:").append(telephone);
			}
			else {
				bagmsg.append("行包查询失败:\n").append(MyUtil.getDisplayStringFromStringKey(Environment.ERRORCODE_Key_Value, errorcode));
			}
		} catch (Exception e) {
			// A failure after bagmsg was created, such as in the error-code lookup, returns the
			// partial text that starts with the package number.
			Log.e("BaggageXmlParser.java->doInBackground is error.", e.toString());
		}	
		return bagmsg == null ? null : bagmsg.toString();
	}
	
	private static String getNodeText(Document doc, String tag, String def) {
		// Takes the first element with that tag anywhere in the document and uses its first
		// child's value; an absent element, an empty element or a first child that is itself an
		// element gives def.
		Node node = doc.getElementsByTagName(tag).item(0);
		if(node == null || node.getFirstChild() == null || node.getFirstChild().getNodeValue() == null)
			return def;
		return node.getFirstChild().getNodeValue();
	}
	
    public Object[] doInBackground() {
		ArrayList<TicketInfo> infos = new ArrayList<TicketInfo>();
		
		final StringBuffer state = new StringBuffer();
		final StringBuffer errorcode = new StringBuffer();
		// Parse errors are only printed, so the method returns whatever was collected before the
		// failure.
		try {
			parse(newHandler(infos,state,errorcode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaggageInfo[] array = new BaggageInfo[infos.size()];
		Log.d("baggage_find", "size = "+infos.size()+" state="+state.toString()+"|errorcode="+errorcode.toString());
		return new Object[]{state.toString(),errorcode.toString(),infos.toArray(array)};
	
    }
    
    ContentHandler newHandler(final List infos, final StringBuffer currentState, final StringBuffer currentErrorcode) {
    	RootElement rootData = new RootElement("data");
		
		final Element state = rootData.getChild("state");
		state.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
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
		final BaggageInfo currentInfo = new BaggageInfo();
		info.setEndElementListener(new EndElementListener(){
			public void end() {
				try {
					// Same copy-per-info pattern as the arrival parser: the shared record is
					// cloned at each info end, so later children do not overwrite stored entries.
					infos.add((BaggageInfo) currentInfo.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});
		info.getChild("xbno").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setXbno(body);
			}
		});
		info.getChild("isarrive").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setIsarrive(body);
			}
		});
		info.getChild("address").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentInfo.setAddress(body);
			}
		});
		info.getChild("telephone").setEndTextElementListener(new EndTextElementListener(){
			
			public void end(String body) {
				currentInfo.setTelephone(body);
			}
		});
		
		return rootData.getContentHandler();
    } 
}
