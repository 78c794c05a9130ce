/*
 * Applies a typeface loaded from the app's assets to the spanned text, both when the text is
 * measured and when it is drawn. A static cache keyed by asset name loads each font on first use,
 * so spans with the same name share one Typeface.
 */
package tv.melsator.melsator.fonted;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * A span that draws its text in a font from the assets, loading each font file once.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private static final HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

	private final Typeface mTypeface;

	public TypefaceSpan(Context context, String typefaceName) {
		// Locking the shared HashMap keeps two threads from writing it at once or loading the same
		// name twice.
		synchronized (sTypefaceCache) {
			Typeface typeface = sTypefaceCache.get(typefaceName);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), typefaceName);
				sTypefaceCache.put(typefaceName, typeface);
			}
			mTypeface = typeface;
		}
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(mTypeface);
		// The subpixel flag is ORed in, so flags already set on the paint are kept.
		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(mTypeface);
		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
