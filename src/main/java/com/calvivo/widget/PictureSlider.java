/*
 * Auto-advancing banner carousel built on a ViewPager, a row of indicator dots and a title
 * TextView. The caller sets slidePager and dot_layout, then calls initSlideViewPager, which fills
 * one ImageView, title and dot per banner, installs the adapter and page listener, and starts the
 * timer. The adapter maps its positions onto the views by modulo, so paging wraps around the
 * banners. A single-thread scheduler increments currentSlideItem every 5.5 seconds and posts to a
 * Handler that moves the pager, and the page listener updates the title and dots.
 */
package com.calvivo.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.bean.AdPicListResult;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PictureSlider {
	private Activity context;
	/**
	 * ImageViews are kept across calls and reused, then grown or trimmed to match the banner
	 * count.
	 */
	private List<ImageView> slideImageViews = new ArrayList<ImageView>();
	public List<AdPicListResult.AdItem> adPicList;
	public ViewPager slidePager;
	public LinearLayout dot_layout;
	private TextView tv_title;
	private String[] slideTitles;
	private List<View> dots;
	/**
	 * Raw pager position, not a banner index; it is written from the scheduler thread and the UI
	 * thread, both under a lock on slidePager.
	 */
	public int currentSlideItem = 0;
	
	public PictureSlider(Activity context) {
		this.context = context;
	}

	/**
	 * 初始化轮播，标题，小圆点
	 * @param bannerList 轮播的图片信息列表
	 */
	public void initSlideViewPager(List<AdPicListResult.AdItem> bannerList) {
		// A null or empty list leaves any earlier banners, dots and timer untouched.
		if (bannerList == null || bannerList.size() == 0)
			return;
		adPicList = bannerList;
		AppLog.log("initViewPager bannerList:" + bannerList);
		final int dotNum = bannerList.size();
		slideTitles = new String[dotNum];
		// 图片控件不够时补足
		if (slideImageViews.size() < bannerList.size()) {
			for (int i = slideImageViews.size(); i < bannerList.size(); i++) {
				ImageView imageView = new ImageView(context);
				slideImageViews.add(imageView);
			}
		}
		// Views beyond a shorter new list are dropped, so the pages cycle over the new banners.
		while (slideImageViews.size() > bannerList.size())
			slideImageViews.remove(slideImageViews.size() - 1);

		// Dots are rebuilt on each call and the old ones removed, so their count always matches
		// the new list.
		dots = new ArrayList<View>();
		dot_layout.removeAllViews();
		for (int i = 0; i < dotNum; i++) {
			AdPicListResult.AdItem info = bannerList.get(i);
			String imgUrl = info.pic;
			ImageView imageView = slideImageViews.get(i);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageViewHelper.loadImageForBanner(imageView, imgUrl);
			slideTitles[i] = info.description;
			
			// 创建具有指定风格的View
			View dot_view = new View(context, null, R.style.dot_style);
			dots.add(dot_view);
			int width = UIHelper.dp2Px(context, 5);
			int margin=UIHelper.dp2Px(context,1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.setMargins(margin, margin, margin, margin);
			dot_layout.addView(dot_view, params);
			// The first dot starts focused, matching the title of banner 0 set below and the new
			// listener's oldPosition of 0.
			if (i == 0)
				dot_view.setBackgroundResource(R.drawable.dot_focused);
			else
				dot_view.setBackgroundResource(R.drawable.dot_normal);
		}
		// The title view is looked up in the activity's layout, so that layout must contain
		// R.id.tv_title.
		tv_title = (TextView) context.findViewById(R.id.tv_title);
		tv_title.setText(slideTitles[0]);
		slidePager.setAdapter(new SlidePagerAdapter());
		slidePager.setOnPageChangeListener(new SlidePageChangeListener());
		startSlideTimer();
	}

	/**
	 * 开始幻灯切换
	 */
	public void startSlideTimer() {
		if (adPicList == null || adPicList.size() == 0)
			return;
		
		// A shut-down executor accepts no new tasks, so after stopSlideTimer a new one is created
		// here.
		if (scheduledExecutorService == null
				|| (scheduledExecutorService != null && scheduledExecutorService.isShutdown())) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		}
		// Cancelling the previous task keeps a single ticking task, so each restart resets the
		// countdown to a full 5.5 seconds instead of adding a second timer.
		if (scheduleFuture != null)
			scheduleFuture.cancel(true);
		scheduleFuture = scheduledExecutorService.scheduleAtFixedRate(new SlideScrollTask(), 5500L, 5500L, TimeUnit.MILLISECONDS);
	}
	/**
	 * 停止幻灯切换
	 */
	public void stopSlideTimer() {
		AppLog.log("startSlideTimer");
		// With the executor's default policy, the periodic task does not run again after shutdown.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}
	ScheduledFuture scheduleFuture;
	private ScheduledExecutorService scheduledExecutorService;
	private class SlidePageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Banner index of the focused dot, so only that dot needs resetting when the page changes.
		 */
		private int oldPosition = 0;
		@Override
		public void onPageSelected(int position) {
			if (adPicList == null)
				return;
			synchronized (slidePager) {
				currentSlideItem = position;
			}
			final int dotNum = adPicList.size();
			AppLog.log("onPageSelected - " + position+", bannerList.size="+dotNum);
			// Maps the pager position onto a banner index; with 3 banners, position 7 selects
			// title and dot 1. The adjustment below keeps the index in 0..dotNum-1 for a negative
			// position.
			int index = position % dotNum;
			if (index < 0)
				index += dotNum;
			tv_title.setText(slideTitles[index]);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(index).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = index;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			AppLog.log("onPageScrollStateChanged " + state);
			// Restarting on drag cancels the pending tick, so auto-scroll does not jump right
			// after a manual swipe.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				// 手指拖动时重新开始计时
				startSlideTimer();
			}
		}
	}
	private class SlidePagerAdapter extends PagerAdapter {
		/**
		 * The fixed count of 10000 lets positions run far past the banner list, with each position
		 * wrapped onto a view by modulo.
		 */
		@Override
		public int getCount() {
			// 返回较大的数量，使图片可以循环滚动
			return 10000;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			
			// With 3 views, position 5 reuses view 2, so the same view can be requested again
			// while still attached, which is why it is detached first.
			View view = slideImageViews.get(position % slideImageViews.size());
			// 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			((ViewPager) container).addView(view, 0);
			// The view itself is the page key, which isViewFromObject compares by identity.
			return slideImageViews.get(position % slideImageViews.size());
		}

		@Override
		public void destroyItem(View container, int position, Object arg2) {
			// With one or two banners a view also shows the current page; that one stays.
			View view = slideImageViews.get(position % slideImageViews.size());
			// With a single banner every position maps to view 0, so destroying a neighbouring
			// page must not remove the visible view.
			if (view != slideImageViews.get(slidePager.getCurrentItem() % slideImageViews.size()))
				((ViewPager) container).removeView(view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	/**
	 * 轮播
	 *
	 */
	private class SlideScrollTask implements Runnable {
		@Override
		public void run() {
			// This runs on the scheduler thread, so it only bumps the position under the lock and
			// leaves moving the pager to slideHandler.
			synchronized (slidePager) {
				AppLog.log("ScrollTask currentItem: " + currentSlideItem);
				currentSlideItem++;
				slideHandler.obtainMessage().sendToTarget();
			}
		}
	}
	/**
	 * A Handler created without a Looper binds to the constructing thread's Looper, so
	 * PictureSlider must be built on the UI thread; the handler reads the latest currentSlideItem
	 * rather than a value carried in the message.
	 */
	private Handler slideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AppLog.log("handleMessage currentItem=" + currentSlideItem);
			slidePager.setCurrentItem(currentSlideItem);
		}
	};

}
