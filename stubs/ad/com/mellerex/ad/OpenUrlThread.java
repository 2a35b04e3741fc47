/*
 * Stand-in for com.mellerex.ad.OpenUrlThread of the bundled ad SDK, whose source is not in the
 * project: opens an ad's url (events 1, 2 and 6 of Ad.clicked) in the browser, telling the ad's
 * listener before and after.
 */
package com.mellerex.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlThread extends Thread {
	private final Ad ad;
	private final String url;

	OpenUrlThread(Ad ad, String url) {
		this.ad = ad;
		this.url = url;
	}

	@Override
	public void run() {
		ad.networkListener.onAdOpened();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ad.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
		ad.networkListener.onAdClosed();
	}
}
