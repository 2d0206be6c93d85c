/*
 * An ImageView that lets the normal measure run and then replaces the result with five eighths of
 * each spec size, ignoring the drawable.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GamePiece extends ImageView {

	public GamePiece(Context context) {
		super(context);
	}
	
	public GamePiece(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}
	
	public GamePiece(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// These are the spec sizes, not super's result. For example, 400 by 321 gives 250 by 200,
		// since 1605 / 8 truncates.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		//5/8ths of the available size
		int size = (width * 5) / 8;
		int size2 = (height * 5) / 8;
		
		setMeasuredDimension(size, size2);
	}
}
