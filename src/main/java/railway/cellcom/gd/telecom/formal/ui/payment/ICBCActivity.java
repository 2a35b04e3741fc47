/*
 * Loads a payment page for the booking into an in-app WebView with JavaScript enabled, and feeds
 * page progress and page titles back to the activity window. The URL comes from
 * CommonBus.getYepayUrl, using the order number and the total that BillDetailActivity stored on
 * the entity. The "total" float extra is read into a field but not used for the URL. Page script
 * can call demo.clickOnAndroid() to run SysUtil.exit, and link clicks are kept in the same
 * WebView.
 */
package railway.cellcom.gd.telecom.formal.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import railway.cellcom.Environment;
import railway.cellcom.bus.CommonBus;
import railway.cellcom.gd.telecom.formal.ui.R;
import railway.cellcom.gd.telecom.formal.ui.SysUtil;
import railway.cellcom.gd.telecom.formal.ui.booking.BookingEntity;

import us.melretix.bearing.BearingAgent;

public class ICBCActivity extends Activity{
	BookingEntity entity;
	String orderno;
	Float total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank);
		WebView webView = (WebView) findViewById(R.id.browser);
		entity = (BookingEntity) getIntent().getSerializableExtra("entity");
		orderno=entity.getOrderno();
		total=getIntent().getFloatExtra("total", 0);
		// Set before loadUrl so that redirects from the first page go through WebPageClient.
		webView.setWebViewClient(new WebPageClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// The chrome client handles progress and title callbacks, while WebPageClient handles
		// navigation.
		webView.setWebChromeClient(new WebChromeClient() {  
            @Override  
      //   监视进度滚动条     
            public void onProgressChanged(WebView view, int newProgress) {  
                    // WebView reports 0 to 100, but the window progress value runs from 0 to
                    // 10000, so for example 45 percent becomes 4500.
                    ICBCActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress*100);  
                    super.onProgressChanged(view, newProgress);  
            }  
        
            //监视标题       
            @Override  
            public void onReceivedTitle(WebView view, String title) {      
                    // Each title the page reports replaces the activity title.
                    ICBCActivity.this.setTitle(title);        
                    super.onReceivedTitle(view, title);  
            }  
              
        });
		// Page JavaScript reaches this object as "demo"; its clickOnAndroid method calls
		// SysUtil.exit on this activity.
		webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				SysUtil mSysUtil = new SysUtil(ICBCActivity.this);
				mSysUtil.exit();
			}
		}, "demo");
		String url=CommonBus.getYepayUrl(entity.getOrderno(),entity.getTotal(),"",null);
		webView.loadUrl(url);
	}
	private class WebPageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_index, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId,
			MenuItem item) {
		// share opens the SMS composer with Environment.sharestr; backindex and exit delegate to
		// SysUtil, and super is still called.
		SysUtil sys = new SysUtil(this);
		switch (item.getItemId()) {
		case R.id.share:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", Environment.sharestr);
			it.setType("vnd.android-dir/mms-sms");
			this.startActivity(it);
			break;
		case R.id.backindex:
			sys.exit();
			break;
		case R.id.exit:
			sys.exitAll();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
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
