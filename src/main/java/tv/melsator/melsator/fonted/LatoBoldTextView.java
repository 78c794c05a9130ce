/*
 * A TextView that defaults to Lato Bold (index 5). It still honours its own styleable's typeface
 * attribute, which can pick any FontLoader index, and values outside 0 to 7 fall back to Lato
 * Regular.
 */
package tv.melsator.melsator.fonted;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.melsator.melsator.R;

public class LatoBoldTextView extends TextView {

    public LatoBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            // The styleable is this class's own, not FontTextView's, so the attribute is declared
            // separately for it.
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.LatoBoldTextView);
            int index = values.getInt(R.styleable.LatoBoldTextView_typeface, FontLoader.LATO_BOLD_SWITCHER);
            // The TypedArray is recycled only after the index has been read from it.
            values.recycle();
            FontLoader.parseAttributes(context, this, index);
        }
    }

    public LatoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.LatoBoldTextView);
            int index = values.getInt(R.styleable.LatoBoldTextView_typeface, FontLoader.LATO_BOLD_SWITCHER);
            values.recycle();
            FontLoader.parseAttributes(context, this, index);
        }
    }

    /**
     * This constructor reads no attributes and applies no custom font.
     */
    public LatoBoldTextView(Context context) {
        super(context);
    }

}
