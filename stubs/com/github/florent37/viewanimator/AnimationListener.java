// Stand-in for the view-animation library's listeners (not served): Stop is told when a chain ends.
package com.github.florent37.viewanimator;

public interface AnimationListener {

	interface Stop {
		void onStop();
	}
}
