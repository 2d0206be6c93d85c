/*
 * A TableLayout that keeps the width and height sizes from its latest measure specs in public
 * fields. These are the parent's spec sizes, not the dimensions measured by super.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class TileLayout extends TableLayout {

	public int measuredHeight;
	public int measuredWidth;
	
	public TileLayout(Context context) {
		super(context);
	}
	
	public TileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
	}	
}
