/*
 * Shows a swipeable pager of image URLs received through an Intent, with a one-based "n/total"
 * counter and a save button. The openImages helpers put the URL list and start index into the
 * "infos" and "current" extras. onCreate reads them back, builds the adapter and jumps to the
 * start page. The page listener keeps current in step with the visible page, and onDownloadClick
 * uses it to pick the image to save.
 */
package com.calvivo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvivo.adapter.ImagePagerAdapter;
import com.calvivo.android.R;
import com.calvivo.app.task.ImageToGalleryTask;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.views.imageshow.ImageShowViewPager;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ContentView(R.layout.details_imageshow)
public class ImageShowActivity extends BaseActivity {
	private static final String TAG = ImageShowActivity.class.getSimpleName();

	private ImageShowViewPager image_pager;
	private TextView page_number;

	int current;
	// 图片地址集合
	private ArrayList<String> imgsUrl;

	private ImagePagerAdapter mAdapter;
	
	@OnClick(R.id.back_layout)
	private void onBackClick(View view) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData writes to page_number. initViewPager needs the
		// imgsUrl loaded by initData, and the adapter must be set before setCurrentItem can move
		// to the start page.
		initView();
		initData();
		initViewPager();
		image_pager.setCurrentItem(current);
	}

	public static void openImages(Context context, String url) {
		ArrayList<String> imgsUrl = new ArrayList<String>();
		imgsUrl.add(url);
		// A single URL becomes a one-element list opened at index 0, so the counter reads "1/1".
		openImages(context, 0, imgsUrl);
	}

	public static void openImages(Context context, int currentIndex, ArrayList<String> imgsUrl) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("infos", imgsUrl);
		intent.putExtra("current", currentIndex);
		intent.setClass(context, ImageShowActivity.class);
		// NEW_TASK lets callers pass a non-Activity Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void initData() {
		imgsUrl = getIntent().getStringArrayListExtra("infos");
		current = getIntent().getIntExtra("current", 0);
		AppLog.d(TAG, "image infos" + imgsUrl.toString() + ",current="+current);
		// current 2 with five URLs shows "3/5".
		page_number.setText((current + 1) + "/" + imgsUrl.size());
	}

	private void initView() {
		image_pager = (ImageShowViewPager) findViewById(R.id.image_pager);
		page_number = (TextView) findViewById(R.id.page_number);

		image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				AppLog.log("onPageSelected:"+position);
				current = position;
				page_number.setText((position + 1) + "/" + imgsUrl.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initViewPager() {
		// With no URLs the pager gets no adapter and stays empty.
		if (imgsUrl == null || imgsUrl.size() == 0) {
			return;
		}
		mAdapter = new ImagePagerAdapter(getApplicationContext(), imgsUrl);
		image_pager.setAdapter(mAdapter);
	}
	
	@OnClick(R.id.save_as_layout)
	private void onDownloadClick(View v) {
		String uri = imgsUrl.get(current);
		// Whole seconds since the epoch: 1700000000123 ms gives "1700000000.jpg", so two saves in
		// the same second share a name.
		String filename = ((int)(System.currentTimeMillis()/1000)) + ".jpg";
        String filePath = ImageViewHelper.getBitmapUtils().getBitmapFileFromDiskCache(uri).getAbsolutePath();
		
        new ImageToGalleryTask(this).execute(filePath,null,filename);
	}
	
}
