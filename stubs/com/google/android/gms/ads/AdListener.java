// Stand-in for the ad service's listener. The stand-in ads never load, so neither callback is
// called.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
