/*
 * Stand-in for com.mellerex.ad.ResetPressedRunnable of the bundled ad SDK, whose source is not in
 * the project: posted by AdContentView.triggerClick 500 ms after an image ad's click animation
 * starts; it releases the pressed state and then performs the click.
 */
package com.mellerex.ad;

final class ResetPressedRunnable implements Runnable {
	private final AdContentView view;

	ResetPressedRunnable(AdContentView view) {
		this.view = view;
	}

	public void run() {
		view.setPressed(false);
		view.ad.clicked(view.adView.adListener, view.adView.context);
	}
}
