// Stand-in for the ad service's listener: a() = an ad loaded, b() = an ad closed. The stand-in ads
// never load, so neither is called.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void a() {
	}

	public void b() {
	}
}
