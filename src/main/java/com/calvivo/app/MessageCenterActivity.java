/*
 * Hosts three message-list fragments in a ViewPager and keeps them in step with a RadioGroup of
 * tabs. Checking a tab moves the pager and calls onSelect on that page's fragment, which loads it
 * lazily. Swiping a page re-checks the matching tab. The tab opened first comes from the "type"
 * extra, and activity results go to the fragment on the current page.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvivo.adapter.MyFramePageAdapter;
import com.calvivo.android.R;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_message_center)
public class MessageCenterActivity extends BaseActivity  implements
ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener {

	/**
	 * Order matters: index i must match the i-th radio child. Index 0 is kaiche, 1 is dache and 2
	 * is hechen.
	 */
	private List<MessagesBaseFrame> fragments;
	private ViewPager framePager;
	private MyFramePageAdapter frameAdapter;
	
	private List<RadioButton> tabButtons;
	private RadioGroup tabRadioGroup;
	
	public int routeType;
	
	@OnClick(R.id.btnBack)
	private void onBackClick(View view) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initFragment();
	}
	
	private void initFragment() {
		routeType = getIntent().getIntExtra("type", Constants.ROUTE_TYPE_KAICHE);
		fragments = new ArrayList<MessagesBaseFrame>();
		fragments.add(new MessagesKaicheFrame());
		fragments.add(new MessagesDacheFrame());
		fragments.add(new MessagesHechenFrame());

		framePager = (ViewPager) this.findViewById(R.id.pager);
		frameAdapter = new MyFramePageAdapter(this.getSupportFragmentManager(),
				(List) fragments);
		framePager.setAdapter(frameAdapter);
		// With three fragments the limit is 2, so every page stays alive and keeps its loaded list
		// when the user swipes away.
		framePager.setOffscreenPageLimit(fragments.size() - 1);
		framePager.setOnPageChangeListener(this);
		
		tabRadioGroup = (RadioGroup)this.findViewById(R.id.radioGroup1);
		tabButtons = new ArrayList<RadioButton>();
		// Buttons are collected in child order, so tab index and fragment index line up.
		for(int i = 0; i < tabRadioGroup.getChildCount(); i++){
			tabButtons.add((RadioButton)tabRadioGroup.getChildAt(i));
		}
		tabRadioGroup.setOnCheckedChangeListener(this);
		tabRadioGroup.setBackgroundColor(getResources().getColor(R.color.common_bg));
		
		// Checking a tab here fires onCheckedChanged, which selects the page and triggers its
		// first load. For example, ROUTE_TYPE_HECHEN checks radio2, which opens page 2; an unknown
		// type falls back to radio0.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if( routeType == Constants.ROUTE_TYPE_DACHE ){
					tabRadioGroup.check(R.id.radio1);
				}else if( routeType == Constants.ROUTE_TYPE_HECHEN ){
					tabRadioGroup.check(R.id.radio2);
				}else{
					tabRadioGroup.check(R.id.radio0);
				}
			}
		}, 100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode=" + requestCode);
		// The fragments start the detail screen through this activity, so its result lands here
		// and is passed to the visible page. RESULT_ORDER_CREATED then closes the center without
		// animation.
		fragments.get(framePager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        if( resultCode == RESULT_ORDER_CREATED ){
        	finishNoAnim();
        }
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		AppLog.log( "onPageScrollStateChanged" );
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		AppLog.log( "onPageScrolled" );
	}

	@Override
	public void onPageSelected(int pos) {
		AppLog.log( "onPageSelected" );
		// Checking a RadioButton inside the group also notifies onCheckedChanged, so a swipe runs
		// onSelect too.
		updateTabState(pos);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		try{
			for(int i=0;i<tabButtons.size();i++){
				RadioButton btn = tabButtons.get(i);
				if( id == btn.getId() ){
					// After this call getCurrentItem returns i, so the frame fetched next is the
					// tab's own fragment.
					framePager.setCurrentItem(i);
					
					MessagesBaseFrame frame = fragments.get(framePager.getCurrentItem());
					frame.onSelect();
					return;
				}
			}
		}catch(Exception e ){
			// Errors are printed and swallowed, and the tab switch is left as it was.
			e.printStackTrace();
		}
	}
	
	private void updateTabState(int position) {
		for (RadioButton btn : tabButtons) {
			btn.setChecked(false);
		}
		tabButtons.get(position).setChecked(true);
	}
}
