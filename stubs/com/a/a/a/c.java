// Stand-in for a view-animation library known here only by shortened names (not served): a small
// working replacement on Android's own animators. c.a(views) starts a chain of steps (see b).
package com.a.a.a;

import android.view.View;

public class c {

	public static b a(View... views) {
		return new b(null, views);
	}
}
