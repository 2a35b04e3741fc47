/*
 * Stand-in for com.mellerex.ad.AdView of the bundled ad SDK, whose source is not in the project:
 * the ad slot a layout declares as <com.mellerex.ad.AdView>. It reads its attributes (declared in
 * the app as the styleable com.mellerex.ad.AdView), fetches the ads with AdRequester off the UI
 * thread, shows the first in an AdContentView and, when refreshInterval (seconds) is above 0,
 * moves to the next ad every refreshInterval seconds. The app id and secret of the ad server come
 * from the manifest meta-data MELLEREX_APPID and MELLEREX_APPSEC (names chosen by this stand-in).
 */
package com.mellerex.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import railway.cellcom.gd.telecom.formal.ui.R;

public class AdView extends RelativeLayout {
	public static String IMSI;
	public static String PHONE;
	/** Screen size in pixels, "widthxheight". */
	public static String pix;
	static String appid;
	static String appsec;
	int adheight;
	AdListener adListener;
	Context context;
	private boolean testing;
	private int refreshInterval;
	private ArrayList ads;
	private int current;
	private AdContentView contentView;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_mellerex_ad_AdView);
		testing = a.getBoolean(R.styleable.com_mellerex_ad_AdView_testing, false);
		refreshInterval = a.getInt(R.styleable.com_mellerex_ad_AdView_refreshInterval, 0);
		adheight = a.getDimensionPixelSize(R.styleable.com_mellerex_ad_AdView_height, 0);
		AdContentView.defaultBackgroundColor = a.getColor(R.styleable.com_mellerex_ad_AdView_backgroundColor, AdContentView.defaultBackgroundColor);
		// textColor colours both titles unless textMainColor or textSubColor says otherwise.
		AdContentView.defaultMainTitleColor = a.getColor(R.styleable.com_mellerex_ad_AdView_textMainColor,
				a.getColor(R.styleable.com_mellerex_ad_AdView_textColor, AdContentView.defaultMainTitleColor));
		AdContentView.defaultSubTitleColor = a.getColor(R.styleable.com_mellerex_ad_AdView_textSubColor,
				a.getColor(R.styleable.com_mellerex_ad_AdView_textColor, AdContentView.defaultSubTitleColor));
		AdContentView.defaultMainTitleSize = a.getFloat(R.styleable.com_mellerex_ad_AdView_textMainSize, AdContentView.defaultMainTitleSize);
		AdContentView.defaultSubTitleSize = a.getFloat(R.styleable.com_mellerex_ad_AdView_textSubSize, AdContentView.defaultSubTitleSize);
		AdContentView.defaultImageMainTitleSize = a.getFloat(R.styleable.com_mellerex_ad_AdView_imageTextMainSize, AdContentView.defaultImageMainTitleSize);
		AdContentView.defaultImageSubTitleSize = a.getFloat(R.styleable.com_mellerex_ad_AdView_imageTextSubSize, AdContentView.defaultImageSubTitleSize);
		a.recycle();
		setMinimumHeight(adheight);

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			IMSI = tm.getSubscriberId();
			PHONE = tm.getLine1Number();
		} catch (SecurityException e) {
			// without the phone-state permission the request goes without them
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		pix = dm.widthPixels + "x" + dm.heightPixels;
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			appid = meta.getString("MELLEREX_APPID");
			appsec = meta.getString("MELLEREX_APPSEC");
		} catch (PackageManager.NameNotFoundException e) {
		}

		new Thread() {
			@Override
			public void run() {
				final ArrayList list = AdRequester.requestAds(AdView.this, appid, appsec);
				post(new Runnable() {
					public void run() {
						show(list);
					}
				});
			}
		}.start();
	}

	boolean isTesting() {
		return testing;
	}

	private void show(ArrayList list) {
		if (list.isEmpty())
			return;
		ads = list;
		contentView = new AdContentView((Ad) ads.get(0), context, this);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (refreshInterval > 0)
			postDelayed(next, refreshInterval * 1000L);
	}

	private final Runnable next = new Runnable() {
		public void run() {
			current = (current + 1) % ads.size();
			contentView.updateAd((Ad) ads.get(current), context);
			postDelayed(this, refreshInterval * 1000L);
		}
	};
}
