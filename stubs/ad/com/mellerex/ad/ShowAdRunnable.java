/*
 * Stand-in for com.mellerex.ad.ShowAdRunnable of the bundled ad SDK, whose source is not in the
 * project: posted by AdContentView.onAdOpened, shows the slot's progress bar while an ad action
 * runs.
 */
package com.mellerex.ad;

import android.view.View;

final class ShowAdRunnable implements Runnable {
	private final AdContentView view;

	ShowAdRunnable(AdContentView view) {
		this.view = view;
	}

	public void run() {
		if (view.progressBar != null)
			view.progressBar.setVisibility(View.VISIBLE);
	}
}
