/*
 * Footer row for a list that switches between an idle prompt and a loading state with a rotating
 * icon. The child views are looked up by initViews, which runs after inflation, on attach and
 * again from show. show makes the row visible and starts the animation, reset returns to the idle
 * text with the icon hidden, and hide removes the whole row from layout.
 */
package com.calvivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.utils.AppLog;

public class LoadingItem extends LinearLayout {

	public ImageView loadingImgView;
	public TextView textView;
	public View borderTop;
	Animation animation;

	public LoadingItem(Context context) {
		this(context,null);
	}

	public LoadingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		AppLog.log("initViews");
		// Lookups run only while the icon field is still null, so a failed lookup is retried on
		// the next call and a successful one is not repeated.
		if (loadingImgView == null) {
			loadingImgView = (ImageView)findViewById(R.id.anim_icon);
			textView = (TextView) findViewById(R.id.loadding_text_view);
			borderTop=findViewById(R.id.border_top);
		}
	}

	public void reset(){
		AppLog.log("reset "+textView);
		textView.setText("加载更多");
		loadingImgView.setVisibility(View.GONE);
		loadingImgView.clearAnimation();
	}
	public void showTopBorder(){
		borderTop.setVisibility(View.VISIBLE);
	}
	public void hide(){
		AppLog.log("LoadingItem.hide");
		setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initViews();
	}

	public void show() {
		AppLog.log("LoadingItem.show");
		initViews();
		setVisibility(View.VISIBLE);
		loadingImgView.setVisibility(View.VISIBLE);
		textView.setText("努力加载中...");
		// The animation is loaded once and reused on later show calls, and the linear interpolator
		// keeps the rotation at a constant speed.
		if (animation == null)
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate_alpha);
		
		animation.setInterpolator(new LinearInterpolator());
		loadingImgView.startAnimation(animation);
	}

	public void stopAnimation(){
		animation.cancel();
	}

}
