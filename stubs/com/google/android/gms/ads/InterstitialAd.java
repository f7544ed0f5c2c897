// Stand-in for the ad service's full-screen ad. No ad service here: isLoaded() is always false,
// and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * The library gives true once loadAd has loaded an ad.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
