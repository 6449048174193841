package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that shows all its rows (for use inside a scrolling parent) and tells its adapter, through
 * {@link #onMeasure()}, while it is only measuring, so that the adapter can skip rebinding then.
 */
public class NoUseGridView extends GridView {
	private boolean measuring;

	public NoUseGridView(Context context) {
		super(context);
	}

	public NoUseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** True while the grid is measuring. */
	public boolean onMeasure() {
		return measuring;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		measuring = false;
		super.onLayout(changed, l, t, r, b);
	}
}
