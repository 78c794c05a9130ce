/*
 * A TextView that defaults to Lato Heavy (index 6) unless its own typeface attribute selects
 * another FontLoader index. The font is loaded only outside the layout editor preview, and
 * FontLoader's cache is reused across instances.
 */
package tv.melsator.melsator.fonted;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.melsator.melsator.R;

public class LatoHeavyTextView extends TextView {

    public LatoHeavyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.LatoHeavyTextView);
            // If the attribute is unset, getInt returns 6, so FontLoader loads Lato-Heavy.ttf the
            // first time and reuses it afterwards.
            int index = values.getInt(R.styleable.LatoHeavyTextView_typeface, FontLoader.LATO_HEAVY_SWITCHER);
            values.recycle();
            FontLoader.parseAttributes(context, this, index);
        }
    }

    public LatoHeavyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.LatoHeavyTextView);
            int index = values.getInt(R.styleable.LatoHeavyTextView_typeface, FontLoader.LATO_HEAVY_SWITCHER);
            values.recycle();
            FontLoader.parseAttributes(context, this, index);
        }
    }

    /**
     * A view created from code keeps the default typeface.
     */
    public LatoHeavyTextView(Context context) {
        super(context);
    }

}
