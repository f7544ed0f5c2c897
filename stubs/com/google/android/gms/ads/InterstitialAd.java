// Stand-in for the ad service's full-screen ad. No ad service here: a() (is an ad ready) is always
// false, and b() (show) has nothing to show.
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

	public boolean a() {
		return false;
	}

	public void b() {
	}
}
