// Stand-in for the view-animation library (not served): a small working replacement on Android's
// own animators. animate(views) starts a chain of steps (see AnimationBuilder).
package com.github.florent37.viewanimator;

import android.view.View;

public class ViewAnimator {

	public static AnimationBuilder animate(View... views) {
		return new AnimationBuilder(null, views);
	}
}
