package railway.cellcom.gd.telecom.formal.ui.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import railway.cellcom.gd.telecom.formal.ui.R;

/**
 * The form that adds a ticket delivery address; "ok" closes it.
 */
public class TicketAddrAddActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_addr_add);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
