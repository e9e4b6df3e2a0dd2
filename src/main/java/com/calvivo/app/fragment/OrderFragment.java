/*
 * Hosts the order screen: a pager with two child list pages, unfinished orders and then finished
 * orders, kept in step with the radio buttons of the tab bar. onActivityCreated builds the pager
 * and the tab bar. After that, checking a tab moves the pager and calls that page's onSelect, and
 * a page change re-checks the matching tab. onFragmentWillShow is the entry point for reloads: it
 * can force the first tab, then asks the visible page to reload. Activity results are handed to
 * whichever page is showing.
 */
package com.calvivo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvivo.adapter.MyFramePageAdapter;
import com.calvivo.android.R;
import com.calvivo.utils.AppLog;
import com.calvivo.widget.MyViewPager;
import com.lordador.coreutils.ViewUtils;
import com.lordador.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi" })
public class OrderFragment  extends HomeTabFragment
implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{
	
	private int initTabIndex = 0;
	private int status = 0;
	// Filled from the tab bar's children in order, so the child order must match the page order in
	// fragments.
	private List<RadioButton> tabButtons;
	private RadioGroup tabRadioGroup;
	private MyViewPager framePager;
	// Indexed like tabButtons: pager item i is tab i.
	private List<OrderListBaseFrame> fragments;
	private MyFramePageAdapter frameAdapter;
	@ViewInject(R.id.title_icon)
	private ImageView title_icon;
	
	private final int STATUS_NEW = 1;
	private final int STATUS_FINISH = 2;
	private int clickItemIndex = 0;
	
	@Override
	public void onFragmentWillShow(Object param) {
		AppLog.log("onFragmentWillShow " + param);
		
		// Param 1 forces the first page. Example: with the finished page showing, onJumpFirstPage
		// checks tab 0 and onCheckedChanged moves the pager to 0, so the reload below runs on the
		// unfinished page.
		if(param != null && ((Integer)param) == 1) { //需要确保当前页面显示第1页的信息
			try {
				onJumpFirstPage();
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Null until initTabbar has run, so a call before onActivityCreated reloads nothing.
		if(fragments != null) {
			try {
				fragments.get(framePager.getCurrentItem()).requestDataList();
			}catch(Exception ex) {
				ex.printStackTrace();
			}	
		}
	}
	
	public void onJumpFirstPage() {
		  // On page 0 the reload is asked for directly; otherwise checking tab 0 goes through
		  // onCheckedChanged, which moves the pager and selects the page.
		  if(framePager.getCurrentItem() == 0) { 
			  getCurrentFragment().requestDataList();   
	      }else {
	    	 tabRadioGroup.check(tabButtons.get(0).getId());
	      }
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		AppLog.log("OrderFragment onHiddenChanged " + hidden);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_orders, container, false);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.log("NoticeFragment onActivityCreated");
		// Runs here because initTabbar looks its views up through the activity, which must exist
		// by now.
		initFragment();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	private void initFragment() {
		ViewUtils.inject(this);		
		initTabbar();
	}
	
	private void initTabbar() {
		// Lists the manager restored are used as they are, so the pages and reloads reach them. New
		// lists are unfinished, then finished, the order of the tab buttons.
		List<Fragment> currentFragments = getChildFragmentManager().getFragments();		
		if(currentFragments != null) {
			AppLog.log("order initFragmentList currentFragments.size="+currentFragments.size());
			fragments = (List<OrderListBaseFrame>)(List<?>)currentFragments;			
		}else {
			fragments = new ArrayList<OrderListBaseFrame>();
			fragments.add(new OrderListUnfinishFrame());
			fragments.add(new OrderListFinishFrame());
		}  
				
		Activity activity =  getActivity();
		// Found through the activity, not through this fragment's view, so the pager and the tab
		// bar must be in the activity's view hierarchy when onActivityCreated runs.
		framePager = (MyViewPager)activity.findViewById(R.id.pager);
        frameAdapter = new MyFramePageAdapter(getChildFragmentManager(), (List)fragments);
        framePager.setAdapter(frameAdapter);
        // With two pages this is 1, so both pages stay created, and neither loses its rows while
        // the other is shown.
        framePager.setOffscreenPageLimit(fragments.size()-1);
        framePager.setOnPageChangeListener(this);
        framePager.setScrollble(false);
        
		tabRadioGroup = (RadioGroup)activity.findViewById(R.id.tabbar);
		tabButtons = new ArrayList<RadioButton>();
		// Every child of the tab bar is cast to RadioButton; tab i drives page i.
		for(int i = 0; i < tabRadioGroup.getChildCount(); i++) {
			tabButtons.add((RadioButton)tabRadioGroup.getChildAt(i));
		}
		tabRadioGroup.setOnCheckedChangeListener(this);	
	}
	
	// Returns null instead of throwing when the pager or the list is not ready, or when the index
	// is out of range.
	private OrderListBaseFrame getCurrentFragment() {
		OrderListBaseFrame ret;
		try {
			ret = fragments.get(framePager.getCurrentItem());
		}catch(Exception ex) {
			ex.printStackTrace();
			ret = null;
		}
		return ret;
	}
	
	@Override
	public void resetFragment() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("order fragment onActivityResult requestCode=" + requestCode);
		// Only the page currently showing gets the result.
		fragments.get(framePager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppLog.log("NoticeFragment onViewCreated");
	}
	
	@Override
	public void onAttach(Activity activity) {
		AppLog.log("NoticeFragment onAttach");
		super.onAttach(activity);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		AppLog.log("onPageScrollStateChanged");
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		AppLog.log("onPageScrolled");
		
	}

	@Override
	public void onPageSelected(int newIndex) {		
		AppLog.log("onPageSelected");
		// Keeps the tab bar in step when the pager changes page.
		updateTabState(newIndex);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stops at the first button whose id matches; an id that matches no button changes
		// nothing.
		for(int i = 0; i < tabButtons.size(); i++) {
			RadioButton btn = tabButtons.get(i);
			if(checkedId == btn.getId()) {
				framePager.setCurrentItem(i);
				// onSelect loads the page only if it has never loaded, so going back to a tab
				// keeps its rows.
				fragments.get(framePager.getCurrentItem()).onSelect();
				break;
			}
		}
	}

	private void updateTabState(int newIndex) {
		// Every button is unchecked first, so only the tab for newIndex ends up checked.
		for(RadioButton btn : tabButtons) {
			btn.setChecked(false);
		}
		tabButtons.get(newIndex).setChecked(true);		
	}

}
