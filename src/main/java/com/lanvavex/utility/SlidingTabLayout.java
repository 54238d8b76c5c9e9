package com.lanvavex.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab strip for a ViewPager: one text tab per page, titled from the adapter's getPageTitle, and
 * an indicator line under the selected tab that follows the pager as it scrolls. A tap on a tab
 * shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the indicator colour for the tab at a position.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private static final int TAB_PADDING_DIPS = 16;
	private static final int INDICATOR_HEIGHT_DIPS = 3;

	private TabStrip tabStrip;
	private ViewPager viewPager;
	private boolean distributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * True gives every tab the same share of the width, for a few fixed tabs.
	 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.tabColorizer = tabColorizer;
		tabStrip.invalidate();
	}

	/**
	 * Builds the tabs from the pager's adapter, which must be set before this call.
	 */
	public void setViewPager(ViewPager viewPager) {
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabStrip.onScrolled(position, positionOffset);
				View tab = tabStrip.getChildAt(position);
				if (tab != null) {
					smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
				}
			}
		});
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			tabStrip.addView(createTab(adapter.getPageTitle(i), i));
		}
		tabStrip.onScrolled(viewPager.getCurrentItem(), 0F);
	}

	private TextView createTab(CharSequence title, final int position) {
		TextView tab = new TextView(getContext());
		int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
		tab.setPadding(padding, padding, padding, padding);
		tab.setGravity(Gravity.CENTER);
		tab.setTypeface(Typeface.DEFAULT_BOLD);
		tab.setAllCaps(true);
		tab.setText(title);
		if (distributeEvenly) {
			tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(position);
			}
		});
		return tab;
	}

	/**
	 * The row of tabs; it draws the indicator under the selected tab.
	 */
	private static class TabStrip extends LinearLayout {

		TabColorizer tabColorizer;
		private Paint indicatorPaint = new Paint();
		private int indicatorHeight;
		private int selectedPosition;
		private float selectionOffset;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			indicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
		}

		void onScrolled(int position, float positionOffset) {
			selectedPosition = position;
			selectionOffset = positionOffset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View selected = getChildAt(selectedPosition);
			if (selected == null) {
				return;
			}
			int left = selected.getLeft();
			int right = selected.getRight();
			// While the pager scrolls, the line slides towards the next tab.
			View next = getChildAt(selectedPosition + 1);
			if (selectionOffset > 0F && next != null) {
				left = (int) (left + selectionOffset * (next.getLeft() - left));
				right = (int) (right + selectionOffset * (next.getRight() - right));
			}
			indicatorPaint.setColor(tabColorizer != null
					? tabColorizer.getIndicatorColor(selectedPosition) : Color.WHITE);
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
		}
	}
}
