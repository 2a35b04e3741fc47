/*
 * Stand-in for us.melretix.bearing.util.Base64 of the bundled push/analytics SDK, whose source is
 * not in the project; it delegates to android.util.Base64, which takes the same flags.
 */
package us.melretix.bearing.util;

public final class Base64 {
	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
