/*
 * A TextView that applies a font through FontHelper, using the views_FontableTextView attributes.
 * It does so only when built with XML attributes; the context-only constructor applies none.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fonts.FontHelper;

import com.styles.FontableAttrs;

public class FontableTextView extends TextView {

	public FontableTextView(Context context) {
		super(context);
	}
	
	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        FontHelper.applyFont(this, context, attrs, FontableAttrs.views_FontableTextView, 0);
    }
	
	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontHelper.applyFont(this, context, attrs, FontableAttrs.views_FontableTextView, 0);
    }
}
