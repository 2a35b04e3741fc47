/*
 * Stand-in for com.mellerex.ad.AdEventListener of the bundled ad SDK, whose source is not in the
 * project: told when an ad action (OpenUrlThread) starts and ends; AdContentView implements it.
 */
package com.mellerex.ad;

public interface AdEventListener {
	void onAdOpened();

	void onAdClosed();
}
