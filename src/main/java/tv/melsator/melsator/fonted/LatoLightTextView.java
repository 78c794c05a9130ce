/*
 * A TextView that defaults to Lato Light (index 7) unless its own typeface attribute names another
 * FontLoader index. The font is applied in both XML constructors, but only when not in the editor
 * preview.
 */
package tv.melsator.melsator.fonted;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.melsator.melsator.R;

public class LatoLightTextView extends TextView {

    public LatoLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.LatoLightTextView);
            // Index 7 is the last explicit case in FontLoader. Any larger attribute value falls
            // through to Lato Regular.
            int index = values.getInt(R.styleable.LatoLightTextView_typeface, FontLoader.LATO_LIGHT_SWITCHER);
            // The index is read before recycle releases the array.
            values.recycle();
            FontLoader.parseAttributes(context, this, index);
        }
    }

    public LatoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.LatoLightTextView);
            int index = values.getInt(R.styleable.LatoLightTextView_typeface, FontLoader.LATO_LIGHT_SWITCHER);
            values.recycle();
            FontLoader.parseAttributes(context, this, index);
        }
    }

    /**
     * This constructor reads no attributes and sets no custom font.
     */
    public LatoLightTextView(Context context) {
        super(context);
    }

}
