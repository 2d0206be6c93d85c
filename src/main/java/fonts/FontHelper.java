package fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives a TextView the font named by an XML attribute: an asset path such as "fonts/Title.ttf".
 * Each font is loaded once.
 */
public class FontHelper {

	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static void applyFont(TextView view, Context context, AttributeSet attrs, int[] styleable, int index) {
		TypedArray values = context.obtainStyledAttributes(attrs, styleable);
		String font = values.getString(index);
		values.recycle();
		if (font != null) {
			synchronized (typefaces) {
				if (!typefaces.containsKey(font)) {
					typefaces.put(font, Typeface.createFromAsset(context.getAssets(), font));
				}
				view.setTypeface(typefaces.get(font));
			}
		}
	}
}
