/*
 * Stand-in for com.mellerex.ad.AutoScrollTextView of the bundled ad SDK, whose source is not in
 * the project: a one-line title that scrolls from the right edge of the display to the left,
 * speed pixels per 20 ms frame, and starts over once it has left.
 */
package com.mellerex.ad;

import android.content.Context;
import android.widget.TextView;

final class AutoScrollTextView extends TextView implements Runnable {
	private float speed;
	private float x;
	private int displayWidth;

	/** adHeight is the slot height; the text keeps its own line height, so it is not needed. */
	AutoScrollTextView(Context context, int adHeight) {
		super(context);
	}

	void setSpeed(float speed) {
		this.speed = speed;
	}

	/** size and mode are already applied by the caller (setTextSize, scrolling mode 1). */
	void init(int displayWidth, float size, int mode) {
		this.displayWidth = displayWidth;
		x = displayWidth;
		setHorizontallyScrolling(true);
	}

	void startScroll() {
		removeCallbacks(this);
		post(this);
	}

	public void run() {
		x -= speed;
		if (x < -getPaint().measureText(getText().toString()))
			x = displayWidth;
		scrollTo((int) -x, 0);
		postDelayed(this, 20);
	}
}
