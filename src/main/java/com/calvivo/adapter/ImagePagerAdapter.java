/*
 * Gives a pager one page per image url. instantiateItem inflates a page, adds it to the container
 * and starts loading its image, and destroyItem removes it again. Because the returned object is
 * the page view itself, isViewFromObject compares by identity. setPrimaryItem requires the
 * container to be an ImageShowViewPager.
 */
package com.calvivo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.views.imageshow.ImageShowViewPager;
import com.calvivo.views.imageshow.TouchImageView;

import java.util.List;

/**
 * One zoomable page per image url, loaded with a progress percentage. The page shown is handed to
 * ImageShowViewPager as its mCurrentView.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> urls;

	public ImagePagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.details_imageshow_item, container, false);
		// The holder gathers the image, progress bar and progress text so the loader can update
		// them while the image downloads.
		ImageViewHelper.ImageItemHolder holder = new ImageViewHelper.ImageItemHolder();
		holder.imgView = (TouchImageView) view.findViewById(R.id.full_image);
		holder.imgProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		holder.progressText = (TextView) view.findViewById(R.id.progress_text);
		// The page must be added here, because ViewPager leaves adding page views to the adapter.
		container.addView(view);
		ImageViewHelper.loadImageWithProgress(holder.imgView, urls.get(position), holder);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The cast below fails for any container that is not an ImageShowViewPager.
		super.setPrimaryItem(container, position, object);
		((ImageShowViewPager) container).mCurrentView = (TouchImageView) ((View) object).findViewById(R.id.full_image);
	}
}
