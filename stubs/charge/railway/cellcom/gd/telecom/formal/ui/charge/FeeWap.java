/*
 * Stand-in for the carrier's WAP billing client (per-use charge), which can't be had here.
 * It charges nothing and answers unpaid (-1); only a test's own call may set another answer.
 */
package railway.cellcom.gd.telecom.formal.ui.charge;

import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;

public class FeeWap {

	static int answer = -1;

	/** For tests only: the code the next charges answer. */
	public static void setAnswerForTest(int code) {
		answer = code;
	}

	public static int fee(String sid, String productId, String confirmUrl, String provisionUrl, BookingEntity entity) {
		if (entity != null) {
			entity.setGotostr(answer == 0 ? "paid" : "unpaid");
		}
		return answer;
	}
}
