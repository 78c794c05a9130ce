/*
 * Classifies an HTML tag name as block, inline or void by testing it against fixed name lists. A
 * name may appear in more than one list: img, br, input and param count as both inline and void.
 */
package prirono.util;

public final class HtmlTags{
	public static boolean isBlockElement(String curTag){
		// Names are compared with ==, so a match needs the very String instance of these literals,
		// such as an interned lowercase name; an equal but distinct String returns false.
		return curTag=="p" ||
		       curTag=="pre" ||

		       curTag=="h1" ||
		       curTag=="h2" ||
		       curTag=="h3" ||
		       curTag=="h4" ||
		       curTag=="h5" ||
		       curTag=="h6" ||

		       curTag=="address" ||
		       curTag=="legend" ||
		       curTag=="fieldset";
	}
	public static boolean isInlineElement(String curTag){
		return curTag=="tt" ||
		       curTag=="i" ||
		       curTag=="b" ||
		       curTag=="big" ||
		       curTag=="small" ||
		       curTag=="em" ||
		       curTag=="strong" ||
		       curTag=="dfn" ||
		       curTag=="code" ||
		       curTag=="samp" ||
		       curTag=="kbd" ||
		       curTag=="var" ||
		       curTag=="cite" ||
		       curTag=="abbr" ||
		       curTag=="acronym" ||
		       curTag=="q" ||
		       curTag=="sub" ||
		       curTag=="sup" ||
		       curTag=="span" ||
		       curTag=="bdo" ||
		       curTag=="a" ||
		       curTag=="object" ||
		       curTag=="script" ||
		       curTag=="map" ||
		       curTag=="textarea" ||
		       curTag=="label" ||
		       curTag=="button" ||
		       curTag=="img" ||
		       curTag=="br" ||
		       curTag=="input" ||
		       curTag=="param" ;
	}
	/**
	 * Void tags are those written with no closing tag; hr, area, link, col, base and meta appear
	 * in this list only.
	 */
	public static boolean isVoidElement(String curTag){
		return curTag=="img" ||
		       curTag=="br" ||
		       curTag=="hr" ||
		       curTag=="input" ||
		       curTag=="param" ||
		       curTag=="area" ||
		       curTag=="link" ||
		       curTag=="col" ||
		       curTag=="base" ||
		       curTag=="meta" ;
	}
}
