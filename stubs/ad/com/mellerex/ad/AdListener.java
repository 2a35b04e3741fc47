/*
 * Stand-in for com.mellerex.ad.AdListener of the bundled ad SDK, whose source is not in the
 * project. The code only passes it along (AdView.adListener to Ad.clicked), so it has no methods.
 */
package com.mellerex.ad;

public interface AdListener {
}
