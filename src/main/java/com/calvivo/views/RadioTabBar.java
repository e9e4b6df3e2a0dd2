/*
 * Treats the RadioButton children of a RadioGroup as tabs, indexed in child order. It reports each
 * check to a listener as a tab index and can check a tab by its index. The button list is captured
 * once, in the constructor, so buttons added later are not tabs.
 */
package com.calvivo.views;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvivo.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class RadioTabBar {

	// 选中
	private int selectIndex = -1;

	public int getSelectIndex() {
		return selectIndex;
	}

	private RadioGroup radioGroup;
	private List<RadioButton> tabs;

	private OnTabSelectedListener listener;

	public RadioTabBar(RadioGroup g) {
		radioGroup = g;
		init();
	}

	private void init() {
		tabs = new ArrayList<RadioButton>();
		int count = radioGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = radioGroup.getChildAt(i);
			// Children that are not RadioButtons are skipped, so indexes count only buttons. For
			// example, a divider at child 1 makes child 2 tab 1.
			if (v instanceof RadioButton) {
				tabs.add((RadioButton) v);
			}
		}

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				AppLog.log("-----RadioTabBar onCheckedChanged-----");
				for (int i = 0; i < tabs.size(); i++) {
					// Tabs are matched by view id, so a checkedId that no tab has reports nothing.
					if (tabs.get(i).getId() == checkedId) {
						if (listener != null) {
							listener.onTabSelected(i);
						}
					}
				}

			}
		});
	}

	public void switchTab(int index) {
		if (index >= 0) {

			View view = tabs.get(index);
			AppLog.log("selectTabPage " + index + " " + view);
			// check notifies the listener above whenever the checked id changes, so programmatic
			// switches reach it too.
			radioGroup.check(view.getId());
			selectIndex = index;
		}
	}
	
	
	

	public OnTabSelectedListener getListener() {
		return listener;
	}

	/**
	 * 设置tab变化监听器
	 * @param listener
	 */
	public void setTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

}
