/*
 * Prints sample results of helper calls: mockStream turns two sample Info records into an XML byte
 * stream via CommonBus.toXml, testMatch checks a date shape, and getGrade maps a train number to a
 * grade through Environment.TRAINSTYPE_Key_Value.
 */
package railway.cellcom;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import railway.cellcom.bus.CommonBus;
import railway.cellcom.bus.Info;

public class Test {
	public static InputStream mockStream() {
		List<Info> res = new ArrayList<Info>();
		res.add(new Info("1008","广州","22时27分","衡阳","广州","信阳","04时04分","04时04分","5小时37分","213","50元","150元","250元","350元","250元","350元","慢车","234234341008","有","51元","无","0元","有","251元","有","351元","有","251元","有","351元"));
		res.add(new Info("1009","广州1","12时27分","衡阳1","广州1","信阳1","14时04分","1小时37分","5小时37分","1213","50元","150元","251元","351元","251元","351元","慢车","234234341009","有","51元","有","111元","有","251元","有","351元","有","251元","有","351元"));
		String d = CommonBus.toXml(res);
		InputStream is = null;
		// UTF-8 is a charset every Java platform must support, so a null return is not expected
		// here.
		try {
			is = new ByteArrayInputStream(d.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return is;
	}
	
	
	public static void testMatch(String s) {
		// Checks the shape only, so "2001-13-99" also prints true.
		boolean res = s.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}");
		System.out.println(res);
	}
	
	public static void main(String[] args) {
		
		System.out.println(getGrade("1008"));
		System.out.println(getGrade("0009"));
		
		System.out.println(getGrade("D007"));
		System.out.println(getGrade("T008"));
		System.out.println(getGrade("01T008"));
		System.out.println(getGrade("CC08"));
		System.out.println(getGrade("K"));
		
		testMatch("2001-03-04");
		
		System.out.println(MyUtil.encode("湛江", "gbk"));
		System.out.println(MyUtil.encode("花都", "gbk"));
		System.out.println(MyUtil.encode("拉萨", "gbk"));
	}
	
	/**  
	* 根据车次返回车次等级  
	* 全是数字的车次为慢车，否则根据首字母查找车次分类，
	* 查不到时返回车次本身
     * @param trainsn 车次 
     * @return    车次等级
     */
	public static CharSequence getGrade(String trainsn) {
		if(trainsn == null || trainsn.length() == 0) {
			throw new IllegalArgumentException("argument trainsn must be not null");
		}
		
		// Numbers made only of digits, such as "1008" or "0009", get the slow-train label with no
		// table lookup.
		if (trainsn.matches("^[0-9]\\d*$")) {
			return "慢车";
		} else if (trainsn != null && trainsn.length() >= 1) {
			// The key is the upper-cased first character: "01T008" is not all digits, so it looks
			// up "0".
			String key = trainsn.substring(0, 1).toUpperCase();
			String s = MyUtil.getDisplayStringFromStringKey(Environment.TRAINSTYPE_Key_Value, key);
			// A result that is null or one character long is dropped, and the train number is
			// returned as given.
			if(s != null && s.length() > 1)
				return s;
		}
		
		return trainsn;
	}
	
}
