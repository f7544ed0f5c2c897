// Stand-in for the view-animation library's step (not served): one step animates its views'
// alpha (c) and translationY (b) together; a(View...) adds a step that runs after this one, and
// c() starts the chain and calls the b_2 listener once its last step ends.
package com.a.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class b {

	public interface b_2 {
		void a();
	}

	private final b previous;
	private final View[] views;
	private float[] alphaValues;
	private float[] translationYValues;
	private Interpolator interpolator;
	private long duration = -1;
	private long startDelay;
	private b_2 stopListener;

	b(b previous, View[] views) {
		this.previous = previous;
		this.views = views;
	}

	public b c(float... values) {
		alphaValues = values;
		return this;
	}

	public b b(float... values) {
		translationYValues = values;
		return this;
	}

	public b a(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	public b a(long duration) {
		this.duration = duration;
		return this;
	}

	public b b(long startDelay) {
		this.startDelay = startDelay;
		return this;
	}

	public b a(View... views) {
		return new b(this, views);
	}

	public b a(b_2 listener) {
		stopListener = listener;
		return this;
	}

	public void c() {
		List<Animator> steps = new ArrayList<Animator>();
		for (b step = this; step != null; step = step.previous) {
			steps.add(0, step.build());
		}
		AnimatorSet chain = new AnimatorSet();
		chain.playSequentially(steps);
		if (stopListener != null) {
			chain.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					stopListener.a();
				}
			});
		}
		chain.start();
	}

	private Animator build() {
		List<Animator> animators = new ArrayList<Animator>();
		for (View view : views) {
			if (alphaValues != null) {
				animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, alphaValues));
			}
			if (translationYValues != null) {
				animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationYValues));
			}
		}
		AnimatorSet step = new AnimatorSet();
		step.playTogether(animators);
		if (duration >= 0) {
			step.setDuration(duration);
		}
		if (interpolator != null) {
			step.setInterpolator(interpolator);
		}
		step.setStartDelay(startDelay);
		return step;
	}
}
