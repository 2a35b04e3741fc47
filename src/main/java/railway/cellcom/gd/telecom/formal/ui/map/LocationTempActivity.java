/*
 * Forwards to LocationRecentActivity as soon as it is created and finishes itself when paused, so
 * it does not stay on the back stack; resume and pause are reported to BearingAgent.
 */
package railway.cellcom.gd.telecom.formal.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import us.melretix.bearing.BearingAgent;

public class LocationTempActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.out.println("oncreate");
		Intent intent = new Intent(LocationTempActivity.this,LocationRecentActivity.class);
		startActivity(intent);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		finish();
		super.onPause();
		BearingAgent.onPause(this);
	}
}
