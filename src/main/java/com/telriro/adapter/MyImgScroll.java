/*
 * Pages a caller-supplied list of views in a ViewPager. Once start is called, it advances one page
 * every scrollTime milliseconds, wrapping from the last page to the first. Start rebuilds a row of
 * dot views, one per page, and the page-change listener recolours them so only the current page's
 * dot has the focused background. The timer runnable reposts itself on the view's Handler until
 * the view leaves the window.
 */
package com.telriro.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * An image carousel: pages the given views, advances by itself and keeps one dot per page.
 */
public class MyImgScroll extends ViewPager {
	private List<View> views;
	private LinearLayout ovalLayout;
	private int ovalLayoutItemId, focusedId, normalId;
	private final Handler handler = new Handler();
	private int scrollTime;
	/**
	 * Reposts itself after each step, so with 3 pages it moves 0, 1, 2, 0. These steps and manual
	 * swipes both reach onPageSelected, which updates the dots.
	 */
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			setCurrentItem((getCurrentItem() + 1) % views.size());
			handler.postDelayed(this, scrollTime);
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before the carousel is used; scrollTime is in milliseconds. ovalLayoutId is
	 * the layout inflated once per dot, and ovalLayoutItemId is the view inside it whose
	 * background switches between focusedId and normalId.
	 */
	public void start(Activity activity, List<View> imgList, int scrollTime, LinearLayout ovalLayout,
			int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId) {
		this.views = imgList;
		this.scrollTime = scrollTime;
		this.ovalLayout = ovalLayout;
		this.ovalLayoutItemId = ovalLayoutItemId;
		this.focusedId = focusedId;
		this.normalId = normalId;
		// Old dots are cleared, so calling start again leaves exactly one dot per new page.
		ovalLayout.removeAllViews();
		for (int i = 0; i < imgList.size(); i++) {
			ovalLayout.addView(activity.getLayoutInflater().inflate(ovalLayoutId, ovalLayout, false));
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// The page object is the view itself, which is why isViewFromObject compares by
			// identity.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewGroup) container).addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewGroup) container).removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		showDot(0);
		// Removing a pending step first keeps repeated start calls from running two timers at
		// once.
		handler.removeCallbacks(advance);
		handler.postDelayed(advance, scrollTime);
	}

	private void showDot(int position) {
		for (int i = 0; i < ovalLayout.getChildCount(); i++) {
			ovalLayout.getChildAt(i).findViewById(ovalLayoutItemId)
					.setBackgroundResource(i == position ? focusedId : normalId);
		}
	}

	public int getCurIndex() {
		return getCurrentItem();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so the Handler no longer posts steps to a detached view.
		handler.removeCallbacks(advance);
		super.onDetachedFromWindow();
	}
}
