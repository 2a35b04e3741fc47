/*
 * Stand-in for com.mellerex.ad.UploadDataThread of the bundled ad SDK, whose source is not in the
 * project: posts one impression (action 1) or click (action 2) of an ad to the ad server's stats
 * address. That address is not in the code; STAT_URL is this stand-in's choice beside the known
 * request address.
 */
package com.mellerex.ad;

import java.util.ArrayList;

final class UploadDataThread extends Thread {
	static final String STAT_URL = AdRequester.BASE_URL + "/adservice/statMobile.htm";
	private final Ad ad;
	private final int action;

	UploadDataThread(Ad ad, int action) {
		this.ad = ad;
		this.action = action;
	}

	@Override
	public void run() {
		ArrayList<StatBean> list = new ArrayList<StatBean>();
		list.add(new StatBean(ad.adId, action, AdView.appid, String.valueOf(System.currentTimeMillis()), ad.testflag, ad.dynContent));
		String json = AdRequester.flowsConvertJson(ad.context, list, AdView.appid, AdView.appsec);
		AdRequester.postUrlRequest(ad.context, STAT_URL, json);
	}
}
