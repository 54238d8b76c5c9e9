package com.lanvavex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

/**
 * An ObservableScrollView that also tells when a fling starts and when the scrolling it caused has
 * settled.
 */
public class ObservableScrollViewWithFling extends ObservableScrollView {

	public interface OnFlingListener {
		void onFlingStarted();

		void onFlingStopped();
	}

	// How often the scroll position is compared to see whether the fling has settled.
	private static final int STOP_CHECK_DELAY_MS = 50;

	private OnFlingListener onFlingListener;
	private int lastScrollY;

	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() == lastScrollY) {
				if (onFlingListener != null) {
					onFlingListener.onFlingStopped();
				}
			} else {
				lastScrollY = getScrollY();
				postDelayed(this, STOP_CHECK_DELAY_MS);
			}
		}
	};

	public ObservableScrollViewWithFling(Context context) {
		super(context);
	}

	public ObservableScrollViewWithFling(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFlingListener(OnFlingListener onFlingListener) {
		this.onFlingListener = onFlingListener;
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		if (onFlingListener != null) {
			onFlingListener.onFlingStarted();
			lastScrollY = getScrollY();
			removeCallbacks(stopCheck);
			postDelayed(stopCheck, STOP_CHECK_DELAY_MS);
		}
	}
}
