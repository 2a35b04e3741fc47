/*
 * Stand-in for the carrier's WAP billing client (monthly plan), which can't be had here.
 * It charges nothing and answers unpaid (-1); only a test's own call may set another answer.
 */
package railway.cellcom.gd.telecom.formal.ui.charge;

import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;

public class FeeWapMonth {

	static int answer = -1;

	/** For tests only: the code the next charges answer. */
	public static void setAnswerForTest(int code) {
		answer = code;
	}

	public static int fee(BookingEntity entity) {
		if (entity != null) {
			entity.setGotostr(answer == 0 ? "paid" : "unpaid");
		}
		return answer;
	}
}
