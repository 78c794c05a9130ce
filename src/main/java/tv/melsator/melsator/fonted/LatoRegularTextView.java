/*
 * A TextView that defaults to Lato Regular (index 8) unless its own typeface attribute names
 * another FontLoader index. The font is applied only outside the editor preview.
 */
package tv.melsator.melsator.fonted;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.melsator.melsator.R;

public class LatoRegularTextView extends TextView {

    public LatoRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.LatoRegularTextView);
            // An unset attribute gives 8, which FontLoader matches in no case and so sends through
            // its default branch. That branch still yields Lato Regular, so the result is the same
            // as an explicit match.
            int index = values.getInt(R.styleable.LatoRegularTextView_typeface, FontLoader.LATO_REGULAR_SWITCHER);
            // Recycling here, after the read, returns the array for reuse.
            values.recycle();
            FontLoader.parseAttributes(context, this, index);
        }
    }

    public LatoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.LatoRegularTextView);
            int index = values.getInt(R.styleable.LatoRegularTextView_typeface, FontLoader.LATO_REGULAR_SWITCHER);
            values.recycle();
            FontLoader.parseAttributes(context, this, index);
        }
    }

    /**
     * A view created from code keeps the platform default font.
     */
    public LatoRegularTextView(Context context) {
        super(context);
    }

}
