/*
 * Stand-in for com.mellerex.ad.HideAdRunnable of the bundled ad SDK, whose source is not in the
 * project: posted by AdContentView.onAdClosed, hides the progress bar again.
 */
package com.mellerex.ad;

import android.view.View;

final class HideAdRunnable implements Runnable {
	private final AdContentView view;

	HideAdRunnable(AdContentView view) {
		this.view = view;
	}

	public void run() {
		if (view.progressBar != null)
			view.progressBar.setVisibility(View.INVISIBLE);
	}
}
