/*
 * Shows a static payment explanation layout with no title bar. Its single back button finishes the
 * activity, which returns to whichever screen started it. Resume and pause are reported to
 * BearingAgent.
 */
package railway.cellcom.gd.telecom.formal.ui.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import railway.cellcom.gd.telecom.formal.ui.R;

import us.melretix.bearing.BearingAgent;

public class PaymentExplainActivity extends Activity{
	Button backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These requests must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.payment_explain);
		backBtn=(Button)findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}
}
