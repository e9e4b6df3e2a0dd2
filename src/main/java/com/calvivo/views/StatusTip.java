/*
 * Overlay that shows either a spinning loading image or a text tip with an icon over an Activity's
 * content. The constructor inflates the layout hidden and, by default, adds it full-screen to the
 * Activity. When isAddToContent is false, the caller places getStatusTipView itself. showProgress
 * and hideProgress drive the spinner and the isShowing flag; setTipInfo and hideTipInfo drive the
 * tip and leave the flag alone.
 */
package com.calvivo.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;

public class StatusTip {
	
	private Activity mActivity;
	private View mStatusTipView;
	private ImageView mLoadingImgView;
	private TextView mTipTextView;
	private Boolean isShowing=false;
	
	public StatusTip(Context context){
		this(context, true);
	}
	
	public StatusTip(Context context,boolean isAddToContent){
		// For a context that is not an Activity nothing is inflated and every view field stays
		// null, so the show and hide methods need an Activity context.
		if(context instanceof Activity){
			mActivity=(Activity) context;
			mStatusTipView=LayoutInflater.from(mActivity).inflate(R.layout.layout_loading, null);
			mStatusTipView.setVisibility(View.GONE);
			mLoadingImgView=(ImageView) mStatusTipView.findViewById(R.id.image);
			mTipTextView=(TextView) mStatusTipView.findViewById(R.id.text);
			if(isAddToContent){
				ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// addContentView stacks the overlay above the existing content at MATCH_PARENT
				// size, so it covers the whole content area.
				mActivity.addContentView(mStatusTipView,layoutParams);
			}
		}
	}
	
	public View getStatusTipView() {
		return mStatusTipView;
	}
	
	public void hideProgress(){
		isShowing=false;
		mStatusTipView.setVisibility(View.GONE);
		mLoadingImgView.setVisibility(View.GONE);
		// Stops the rotation that showProgress started.
		mLoadingImgView.clearAnimation();
	}
	
	public void hideTipInfo() {
	    mStatusTipView.setVisibility(View.GONE);
	    mTipTextView.setVisibility(View.GONE);
    }
	
	public Boolean isShowing(){
		return isShowing;
	}
	
	public void setTipInfo(int strId,int icoId) {
	    mStatusTipView.setVisibility(View.VISIBLE);
	    // Hides the spinner but neither clears its animation nor changes isShowing.
	    mLoadingImgView.setVisibility(View.GONE);
	    mTipTextView.setVisibility(View.VISIBLE);
	    mTipTextView.setText(strId);
	    // icoId goes in the top slot, which draws the icon above the text; 0 means no icon.
	    mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, icoId, 0, 0);
	    }
	
	public void showProgress(){
		isShowing=true;
		mStatusTipView.setVisibility(View.VISIBLE);
		mLoadingImgView.setVisibility(View.VISIBLE);
		mTipTextView.setVisibility(View.GONE);
		// The animation is loaded again on each call, so every showProgress restarts the rotation.
		Animation loadImgAnimation=AnimationUtils.loadAnimation(mActivity, R.anim.rotate_loading_anim);
		mLoadingImgView.startAnimation(loadImgAnimation);
	}

}
