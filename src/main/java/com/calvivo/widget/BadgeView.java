/*
 * Small red rounded count label that adds itself to a RelativeLayout in its constructor. It stays
 * hidden until setBadgeCount gets a positive number, and clearNumber hides it again.
 */
package com.calvivo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Unread-count badge added at the top right corner of a target cell (a RelativeLayout). A count of 0
 * hides it.
 */
public class BadgeView extends TextView {

	/**
	 * target must be a RelativeLayout, since the constructor casts it and adds the badge to it.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A 9dp radius is half the 18dp height, so the ends are fully rounded; with the 18dp
		// minimum width, a single digit shows as a circle.
		bg.setCornerRadius(9 * density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * density));
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, (int) (18 * density));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		((RelativeLayout) target).addView(this, lp);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		// Zero or negative counts hide the badge, but the text is still updated.
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void clearNumber() {
		setBadgeCount(0);
	}
}
