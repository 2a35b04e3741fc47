/*
 * Shows the help page packaged in the app's assets in a web view, loaded when the screen is
 * created.
 */
package railway.cellcom.gd.telecom.formal.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * FAQ: the help page that ships with the app.
 */
public class UseHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usehelp_webview);
		WebView webView = (WebView) findViewById(R.id.usehelp_webview);
		// The android_asset path reads from the APK's assets, so no network is needed.
		webView.loadUrl("file:///android_asset/usehelp.html");
	}
}
