package railway.cellcom.gd.telecom.formal.ui;

import railway.cellcom.gd.telecom.formal.ui.booking.BookingInput;
import railway.cellcom.gd.telecom.formal.ui.member.MemberRegisterActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The actions every screen's menu shares: back to the home screen, quit, register, modify a booking.
 */
public class SysUtil {

	private Activity activity;

	public SysUtil(Activity activity) {
		this.activity = activity;
	}

	/** Back to the home screen, closing the screens above it. */
	public void exit() {
		Intent intent = new Intent(activity, Railway.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/** Quits: every screen above the home screen closes, and the home screen closes itself. */
	public void exitAll() {
		Intent intent = new Intent(activity, Railway.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("exit", true);
		activity.startActivity(intent);
		activity.finish();
	}

	public void reg() {
		Intent intent = new Intent(activity, MemberRegisterActivity.class);
		intent.putExtra("isRegister", true);
		activity.startActivity(intent);
	}

	public void backBookingInput(Bundle bundle) {
		Intent intent = new Intent(activity, BookingInput.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.finish();
	}
}
