package railway.cellcom;

import java.io.UnsupportedEncodingException;

/**
 * The MD5 digest of a text, as 32 lowercase hex characters (the authstring of every request).
 */
public class MD5 {

	public static String compile(String text) {
		byte[] bs;
		try {
			bs = MyUtil.encrypt(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (byte b : bs) {
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
