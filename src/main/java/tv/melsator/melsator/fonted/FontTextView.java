/*
 * A TextView that reads an integer typeface attribute from its layout XML and hands it to
 * FontLoader. When the attribute is absent it uses Open Sans Semibold (index 1).
 */
package tv.melsator.melsator.fonted;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.melsator.melsator.R;

public class FontTextView extends TextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Font loading is skipped in the layout editor preview, where isInEditMode is true, so the
		// preview keeps the default font.
		if (!isInEditMode()) {
			TypedArray values = context.obtainStyledAttributes(attrs,
					R.styleable.FontTextView);
			int index = values.getInt(R.styleable.FontTextView_typeface, FontLoader.OPEN_SANS_SEMIBOLD_SWITCHER);
			// The index is copied out before recycle, because the TypedArray must not be read
			// after it is returned.
			values.recycle();
			FontLoader.parseAttributes(context, this, index);
		}
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			TypedArray values = context.obtainStyledAttributes(attrs,
					R.styleable.FontTextView);
			int index = values.getInt(R.styleable.FontTextView_typeface, FontLoader.OPEN_SANS_SEMIBOLD_SWITCHER);
			values.recycle();
			FontLoader.parseAttributes(context, this, index);
		}
	}

	/**
	 * A view built from code reads no attributes, so it keeps the platform default font.
	 */
	public FontTextView(Context context) {
		super(context);
	}

}
