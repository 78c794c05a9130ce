/*
 * A TextView for titles that reads the same FontTextView attribute set but defaults to Chalet
 * Comprime (index 4) when no typeface is given. The chosen index is then applied through
 * FontLoader.
 */
package tv.melsator.melsator.fonted;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.melsator.melsator.R;

public class FontTitleTextView extends TextView {

	public FontTitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the editor preview, the asset font is not loaded.
		if (!isInEditMode()) {
			TypedArray values = context.obtainStyledAttributes(attrs,
					R.styleable.FontTextView);
			// This reuses FontTextView's styleable, so its XML attribute values index the same
			// FontLoader constants.
			int index = values.getInt(R.styleable.FontTextView_typeface, FontLoader.CHALET_COMPRIME_SWITCHER);
			values.recycle();
			FontLoader.parseAttributes(context, this, index);
		}
	}

	public FontTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			TypedArray values = context.obtainStyledAttributes(attrs,
					R.styleable.FontTextView);
			int index = values.getInt(R.styleable.FontTextView_typeface, FontLoader.CHALET_COMPRIME_SWITCHER);
			values.recycle();
			FontLoader.parseAttributes(context, this, index);
		}
	}

	/**
	 * This constructor applies no custom font.
	 */
	public FontTitleTextView(Context context) {
		super(context);
	}

}
