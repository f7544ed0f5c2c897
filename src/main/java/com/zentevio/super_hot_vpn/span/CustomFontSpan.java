/*
 * Applies a typeface loaded once from the app's assets under fonts/ to the spanned text, setting
 * it both when text is measured and when it is drawn, so widths match the glyphs.
 */
package com.zentevio.super_hot_vpn.span;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the font read from assets/fonts/&lt;fontName&gt;.
 */
public class CustomFontSpan extends MetricAffectingSpan {

	private final Typeface typeface;

	public CustomFontSpan(Context context, String fontName) {
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
