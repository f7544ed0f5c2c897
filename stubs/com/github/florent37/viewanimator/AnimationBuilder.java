// Stand-in for the view-animation library's step (not served): one step animates its views'
// alpha and translationY together; thenAnimate adds a step that runs after this one, and start()
// runs the chain and calls the onStop listener once its last step ends.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

	private final AnimationBuilder previous;
	private final View[] views;
	private float[] alphaValues;
	private float[] translationYValues;
	private Interpolator interpolator;
	/**
	 * -1 leaves each step at Android's default of 300 ms per animator; the library's default
	 * duration is 3000 ms.
	 */
	private long duration = -1;
	private long startDelay;
	private AnimationListener.Stop stopListener;

	AnimationBuilder(AnimationBuilder previous, View[] views) {
		this.previous = previous;
		this.views = views;
	}

	public AnimationBuilder alpha(float... values) {
		alphaValues = values;
		return this;
	}

	public AnimationBuilder translationY(float... values) {
		translationYValues = values;
		return this;
	}

	public AnimationBuilder interpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	public AnimationBuilder duration(long duration) {
		this.duration = duration;
		return this;
	}

	public AnimationBuilder startDelay(long startDelay) {
		this.startDelay = startDelay;
		return this;
	}

	public AnimationBuilder thenAnimate(View... views) {
		return new AnimationBuilder(this, views);
	}

	public AnimationBuilder onStop(AnimationListener.Stop listener) {
		stopListener = listener;
		return this;
	}

	public void start() {
		List<Animator> steps = new ArrayList<Animator>();
		for (AnimationBuilder step = this; step != null; step = step.previous) {
			steps.add(0, step.build());
		}
		AnimatorSet chain = new AnimatorSet();
		chain.playSequentially(steps);
		if (stopListener != null) {
			chain.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					stopListener.onStop();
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
