/*
 * Activity that only reports resume and pause to BearingAgent; onCreate sets no content view.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.melretix.bearing.BearingAgent;

public class MemberNews extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(MemberNews.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(MemberNews.this);
	}

	private class WebPageClient extends WebViewClient {

		/**
		 * Loads every followed link in the same WebView and returns true, so the system browser is
		 * not launched.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
            return true;
		}

	}
	

	

}
