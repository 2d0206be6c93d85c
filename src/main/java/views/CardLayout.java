/*
 * Sizes a frame so it keeps the card aspect ratio read from the nominal width and height integer
 * resources. It then measures every child within that size.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.foreplayapp.google.free.R;

public class CardLayout extends FrameLayout {
	
	
	public CardLayout(Context context) {
		super(context);
	}
	
	public CardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		float height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		float nominalHeight = getResources().getInteger(R.integer.card_nominal_height);
		float nominalWidth = getResources().getInteger(R.integer.card_nominal_width);
		float nominalAspect = nominalWidth / nominalHeight;
		
		// If one dimension is unspecified, it is derived from the other. Otherwise only a side
		// given as AT_MOST may shrink; EXACTLY specs with the wrong aspect are kept. For example,
		// with a nominal aspect of 0.5 and an AT_MOST 600 by 600 spec, 600/600 is above 0.5, so
		// width becomes 600 × 0.5 = 300.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			//height is given, scale width
			width = height * nominalAspect;
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			//width is given, scale height
			height = width / nominalAspect;
		} else if ((width / height) > nominalAspect 
				&& widthMode == MeasureSpec.AT_MOST) {
			//aspect is wrong, width is too big
			width -= width - (height * nominalAspect);
		} else if ((width / height) < nominalAspect
				&& heightMode == MeasureSpec.AT_MOST) {
			//aspect is wrong, height is too big
			height -= height - (width / nominalAspect);
		}
		//notify child actual size
		measureChildren(MeasureSpec.makeMeasureSpec((int)width, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec((int)height, MeasureSpec.AT_MOST));
		//notify parent actual size
		setMeasuredDimension((int)width, (int)height);
	}

}
