/*
 * Applies one of nine bundled asset fonts to a TextView, Button or EditText, chosen by an integer
 * index. Each parseAttributes overload maps the index to a static Typeface field, calls checkFont
 * to create that typeface from the app's assets if the field is still null, then sets the field on
 * the widget. The fields act as a cache shared by every caller in the process, so later calls
 * reuse a font that has already been loaded instead of reading the asset again. The text view
 * classes in this package supply the index from their XML typeface attribute, falling back to a
 * class-specific default.
 */
package tv.melsator.melsator.fonted;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Load custom fonts by index, creating each typeface once and reusing it.
 */
public class FontLoader {
	/**
	 * File names are resolved inside the app's assets folder, because checkFont passes them to
	 * Typeface.createFromAsset along with context.getAssets().
	 */
	private static final String CHALET_COMPRIME_PATH = "ufonts.com_chaletcomprime-colognesixty.ttf";

	private static final String OPEN_SANS_LIGHT_PATH = "OpenSans-Light.ttf";

	private static final String OPEN_SANS_SEMIBOLD_PATH = "OpenSans-Semibold.ttf";

	private static final String OPEN_SANS_REGULAR_PATH = "OpenSans-Regular.ttf";

	private static final String HELVETICA_NEUE_PATH = "HelveticaNeue.dfont";

	private static final String LATO_BOLD_PATH = "Lato-Bold.ttf";

	private static final String LATO_HEAVY_PATH = "Lato-Heavy.ttf";

	private static final String LATO_LIGHT_PATH = "Lato-Light.ttf";

	private static final String LATO_REGULAR_PATH = "Lato-Regular.ttf";

	/**
	 * Index values accepted by parseAttributes and checkFont. The text view classes pass the
	 * integer read from the layout's typeface attribute straight through, so the values the layout
	 * can produce must line up with these numbers.
	 */
	static final int OPEN_SANS_LIGHT_SWITCHER = 0;

	static final int OPEN_SANS_SEMIBOLD_SWITCHER = 1;

	static final int OPEN_SANS_REGULAR_SWITCHER = 2;

	static final int HELVETICA_NEUE_SWITCHER = 3;

	static final int CHALET_COMPRIME_SWITCHER = 4;

	static final int LATO_BOLD_SWITCHER = 5;

	static final int LATO_HEAVY_SWITCHER = 6;

	static final int LATO_LIGHT_SWITCHER = 7;

	/**
	 * No parseAttributes case names this value; index 8 reaches Lato Regular through the default
	 * branch. Only checkFont matches it directly.
	 */
	static final int LATO_REGULAR_SWITCHER = 8;

	/**
	 * Lazily filled cache with one field per font, where null means not loaded yet. Only checkFont
	 * writes these fields, and because they are static they stay loaded for the life of the
	 * process.
	 */
	private static Typeface OPEN_SANS_LIGHT = null;

	private static Typeface OPEN_SANS_SEMIBOLD = null;

	private static Typeface OPEN_SANS_REGULAR = null;

	private static Typeface HELVETICA_NEUE = null;

	private static Typeface CHALET_COMPRIME = null;

	private static Typeface LATO_BOLD = null;

	private static Typeface LATO_HEAVY = null;

	private static Typeface LATO_LIGHT = null;

	private static Typeface LATO_REGULAR = null;

	/**
	 * Using a switch statement, set the typeface to the proper font.
	 */
	public static void parseAttributes(Context context, TextView textView,
			int index) {
		// Every case calls checkFont before setTypeface, because the field is null on first use
		// and would otherwise reach setTypeface as null.
		switch (index) {
		case OPEN_SANS_LIGHT_SWITCHER:
			checkFont(context, OPEN_SANS_LIGHT, OPEN_SANS_LIGHT_SWITCHER);
			textView.setTypeface(OPEN_SANS_LIGHT);
			break;
		case OPEN_SANS_SEMIBOLD_SWITCHER:
			checkFont(context, OPEN_SANS_SEMIBOLD, OPEN_SANS_SEMIBOLD_SWITCHER);
			textView.setTypeface(OPEN_SANS_SEMIBOLD);
			break;
		case OPEN_SANS_REGULAR_SWITCHER:
			checkFont(context, OPEN_SANS_REGULAR, OPEN_SANS_REGULAR_SWITCHER);
			textView.setTypeface(OPEN_SANS_REGULAR);
			break;
		case HELVETICA_NEUE_SWITCHER:
			checkFont(context, HELVETICA_NEUE, HELVETICA_NEUE_SWITCHER);
			textView.setTypeface(HELVETICA_NEUE);
			break;
		case CHALET_COMPRIME_SWITCHER:
			checkFont(context, CHALET_COMPRIME, CHALET_COMPRIME_SWITCHER);
			textView.setTypeface(CHALET_COMPRIME);
			break;
		case LATO_BOLD_SWITCHER:
			checkFont(context, LATO_BOLD, LATO_BOLD_SWITCHER);
			textView.setTypeface(LATO_BOLD);
			break;
		case LATO_HEAVY_SWITCHER:
			checkFont(context, LATO_HEAVY, LATO_HEAVY_SWITCHER);
			textView.setTypeface(LATO_HEAVY);
			break;
		case LATO_LIGHT_SWITCHER:
			checkFont(context, LATO_LIGHT, LATO_LIGHT_SWITCHER);
			textView.setTypeface(LATO_LIGHT);
			break;
		// Any index outside 0 to 7 lands here, including 8, negative values and values that are
		// too large, so an unknown index gives Lato Regular rather than an error. For example,
		// index 12 calls checkFont(context, LATO_REGULAR, 8), which loads Lato-Regular.ttf on
		// first use.
		default:
			checkFont(context, LATO_REGULAR, LATO_REGULAR_SWITCHER);
			textView.setTypeface(LATO_REGULAR);
		}
	}

	/**
	 * Using a switch statement, set the typeface to the proper font.
	 */
	public static void parseAttributes(Context context, Button button, int index) {
		// Button extends TextView, and Java picks the most specific overload, so calls with a
		// Button resolve here. The mapping and the default branch are the same as in the TextView
		// version.
		switch (index) {
		case OPEN_SANS_LIGHT_SWITCHER:
			checkFont(context, OPEN_SANS_LIGHT, OPEN_SANS_LIGHT_SWITCHER);
			button.setTypeface(OPEN_SANS_LIGHT);
			break;
		case OPEN_SANS_SEMIBOLD_SWITCHER:
			checkFont(context, OPEN_SANS_SEMIBOLD, OPEN_SANS_SEMIBOLD_SWITCHER);
			button.setTypeface(OPEN_SANS_SEMIBOLD);
			break;
		case OPEN_SANS_REGULAR_SWITCHER:
			checkFont(context, OPEN_SANS_REGULAR, OPEN_SANS_REGULAR_SWITCHER);
			button.setTypeface(OPEN_SANS_REGULAR);
			break;
		case HELVETICA_NEUE_SWITCHER:
			checkFont(context, HELVETICA_NEUE, HELVETICA_NEUE_SWITCHER);
			button.setTypeface(HELVETICA_NEUE);
			break;
		case CHALET_COMPRIME_SWITCHER:
			checkFont(context, CHALET_COMPRIME, CHALET_COMPRIME_SWITCHER);
			button.setTypeface(CHALET_COMPRIME);
			break;
		case LATO_BOLD_SWITCHER:
			checkFont(context, LATO_BOLD, LATO_BOLD_SWITCHER);
			button.setTypeface(LATO_BOLD);
			break;
		case LATO_HEAVY_SWITCHER:
			checkFont(context, LATO_HEAVY, LATO_HEAVY_SWITCHER);
			button.setTypeface(LATO_HEAVY);
			break;
		case LATO_LIGHT_SWITCHER:
			checkFont(context, LATO_LIGHT, LATO_LIGHT_SWITCHER);
			button.setTypeface(LATO_LIGHT);
			break;
		default:
			checkFont(context, LATO_REGULAR, LATO_REGULAR_SWITCHER);
			button.setTypeface(LATO_REGULAR);
		}
	}

	/**
	 * Using a switch statement, set the typeface to the proper font.
	 */
	public static void parseAttributes(Context context, EditText editText,
			int index) {
		// EditText also extends TextView and resolves to this overload. Its cases must be kept in
		// step with the other two overloads by hand.
		switch (index) {
		case OPEN_SANS_LIGHT_SWITCHER:
			checkFont(context, OPEN_SANS_LIGHT, OPEN_SANS_LIGHT_SWITCHER);
			editText.setTypeface(OPEN_SANS_LIGHT);
			break;
		case OPEN_SANS_SEMIBOLD_SWITCHER:
			checkFont(context, OPEN_SANS_SEMIBOLD, OPEN_SANS_SEMIBOLD_SWITCHER);
			editText.setTypeface(OPEN_SANS_SEMIBOLD);
			break;
		case OPEN_SANS_REGULAR_SWITCHER:
			checkFont(context, OPEN_SANS_REGULAR, OPEN_SANS_REGULAR_SWITCHER);
			editText.setTypeface(OPEN_SANS_REGULAR);
			break;
		case HELVETICA_NEUE_SWITCHER:
			checkFont(context, HELVETICA_NEUE, HELVETICA_NEUE_SWITCHER);
			editText.setTypeface(HELVETICA_NEUE);
			break;
		case CHALET_COMPRIME_SWITCHER:
			checkFont(context, CHALET_COMPRIME, CHALET_COMPRIME_SWITCHER);
			editText.setTypeface(CHALET_COMPRIME);
			break;
		case LATO_BOLD_SWITCHER:
			checkFont(context, LATO_BOLD, LATO_BOLD_SWITCHER);
			editText.setTypeface(LATO_BOLD);
			break;
		case LATO_HEAVY_SWITCHER:
			checkFont(context, LATO_HEAVY, LATO_HEAVY_SWITCHER);
			editText.setTypeface(LATO_HEAVY);
			break;
		case LATO_LIGHT_SWITCHER:
			checkFont(context, LATO_LIGHT, LATO_LIGHT_SWITCHER);
			editText.setTypeface(LATO_LIGHT);
			break;
		default:
			checkFont(context, LATO_REGULAR, LATO_REGULAR_SWITCHER);
			editText.setTypeface(LATO_REGULAR);
		}
	}

	/**
	 * Check to see if the current font is null. If it is, load it.
	 */
	private static void checkFont(Context context, Typeface typeface,
			int switcher) {
		// The typeface parameter is used only for this null test. Java passes the reference by
		// value, so the code assigns the static field chosen by switcher, and the caller then
		// reads that field. The caller must pass the field that matches switcher. For example, a
		// first call with index 5 finds LATO_BOLD null and loads it, and a second call finds it
		// non-null and does nothing.
		if (typeface == null) {
			// There is no default branch, so a switcher value outside 0 to 8 leaves every field
			// unchanged.
			switch (switcher) {
			case OPEN_SANS_LIGHT_SWITCHER:
				OPEN_SANS_LIGHT = Typeface.createFromAsset(
						context.getAssets(), OPEN_SANS_LIGHT_PATH);
				break;
			case OPEN_SANS_SEMIBOLD_SWITCHER:
				OPEN_SANS_SEMIBOLD = Typeface.createFromAsset(
						context.getAssets(), OPEN_SANS_SEMIBOLD_PATH);
				break;
			case OPEN_SANS_REGULAR_SWITCHER:
				OPEN_SANS_REGULAR = Typeface.createFromAsset(
						context.getAssets(), OPEN_SANS_REGULAR_PATH);
				break;
			case HELVETICA_NEUE_SWITCHER:
				HELVETICA_NEUE = Typeface.createFromAsset(
						context.getAssets(), HELVETICA_NEUE_PATH);
				break;
			case CHALET_COMPRIME_SWITCHER:
				CHALET_COMPRIME = Typeface.createFromAsset(
						context.getAssets(), CHALET_COMPRIME_PATH);
				break;
			case LATO_BOLD_SWITCHER:
				LATO_BOLD = Typeface.createFromAsset(
						context.getAssets(), LATO_BOLD_PATH);
				break;
			case LATO_HEAVY_SWITCHER:
				LATO_HEAVY = Typeface.createFromAsset(
						context.getAssets(), LATO_HEAVY_PATH);
				break;
			case LATO_LIGHT_SWITCHER:
				LATO_LIGHT = Typeface.createFromAsset(
						context.getAssets(), LATO_LIGHT_PATH);
				break;
			case LATO_REGULAR_SWITCHER:
				LATO_REGULAR = Typeface.createFromAsset(
						context.getAssets(), LATO_REGULAR_PATH);
				break;
			}
		}
	}
}
