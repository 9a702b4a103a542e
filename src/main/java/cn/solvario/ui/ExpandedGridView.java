package cn.solvario.ui;

import android.content.Context;
import android.widget.GridView;

class ExpandedGridView extends GridView {
	final PayOptionPanel owner;

	public ExpandedGridView(PayOptionPanel payOptionGrid, Context context) {
		super(context);
		this.owner = payOptionGrid;
	}

	// Measures with the largest possible height so all rows are shown
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size must fit in the remaining
		// 30; MAX_VALUE >> 2 is the largest that does.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	// Shown again (back from a pay view), the grid counts its data as changed and takes no tap
	// until it is laid out anew
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestLayout();
	}
}
