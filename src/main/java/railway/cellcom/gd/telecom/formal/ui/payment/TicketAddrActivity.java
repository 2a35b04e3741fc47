/*
 * Shows the ticket address list layout. Its one button starts TicketAddrAddActivity with no extras
 * and without asking for a result, so nothing comes back to this screen from it. Resume and pause
 * are reported to BearingAgent.
 */
package railway.cellcom.gd.telecom.formal.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import railway.cellcom.gd.telecom.formal.ui.R;

import us.melretix.bearing.BearingAgent;

public class TicketAddrActivity extends Activity {
	Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_addr_list);
		btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TicketAddrActivity.this,
						TicketAddrAddActivity.class);
				TicketAddrActivity.this.startActivity(intent);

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
