package com.styles;

import com.foreplayapp.google.free.R;

/**
 * The styleable of FontableTextView: index 0 is its font attribute.
 */
public final class FontableAttrs {

	public static final int[] views_FontableTextView = R.styleable.views_FontableTextView;
}
