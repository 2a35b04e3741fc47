/*
 * Shows the page whose address arrives as the linkurl intent extra in a WebView, mirroring load
 * progress and page title in the window.
 */
package railway.cellcom.gd.telecom.formal.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import us.melretix.bearing.BearingAgent;

public class AdvertiseView extends Activity {

	@Override
	public void onCreate(Bundle shike) {
		super.onCreate(shike);
		// 浏览器正在加载网页，用进度条显示加载进度  
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		// Must follow requestFeature, since Android rejects window features requested once content
		// is set.
		setContentView(R.layout.advertise_view);
		WebView webView = (WebView) this.findViewById(R.id.browser);

		Bundle bundle = this.getIntent().getExtras();
		// Stays empty when the intent carries no extras.
		String linkurl = "";
		if (bundle != null) {
			linkurl = (String) bundle.getString("linkurl");
		}

		WebViewClient client = new WebPageClient();
		webView.setWebViewClient(client);
		webView.getSettings().setJavaScriptEnabled(true); // 设置可以运行JavaScript

		// 显示进度条
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports 0 to 100 while the window progress bar spans 0 to 10000, so 50
				// becomes 5000.
				AdvertiseView.this.getWindow().setFeatureInt(
						Window.FEATURE_PROGRESS, newProgress * 100);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				AdvertiseView.this.setTitle(title);
				super.onReceivedTitle(view, title);
			}
		});

		webView.loadUrl(linkurl);
		Toast.makeText(this, getString(R.string.loading),
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
	}

	private class WebPageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
