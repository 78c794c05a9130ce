package prirono.util.xml;

import java.io.File;
import java.io.UnsupportedEncodingException;

import prirono.Assert;
import prirono.collect.util.ArrayMap;
import prirono.collect.util.HashMap;
import prirono.collect.util.HashSet;
import prirono.util.ContentNode;
import prirono.util.CurrentDir;
import prirono.util.CharArrayBuilder;
import prirono.util.CharDecoder;
import prirono.util.HtmlTags;
import prirono.util.MutableInt;
import prirono.util.OctoException;
import prirono.util.PathCursor;
import prirono.util.SourceLocation;
import prirono.util.SourceReader;
import prirono.util.StringCharReader;
import prirono.util.CaseUtil;

public final class XmlParser extends SourceReader {
  /**
   * Location used in error reports when a plain string is parsed through parseString.
   */
  public static final PathCursor unspecifiedSource;
  /**
   * When set, a mismatched end tag implicitly closes the open element instead of failing, and an
   * attribute may omit its value, which then becomes empty.
   */
  private boolean htmlMode;
  /**
   * When set, the first HTML block or inline element met while the builder's wroteEntry is false
   * sets wroteEntry on the child builder, and an inline element sets it on the parent builder too.
   */
  private boolean validateNames;
  /**
   * When false, comments are skipped and produce no nodes.
   */
  private boolean keepComments;
  /**
   * Directory of the source file, or the current directory when the file has no parent; it stays
   * null for sources that map to no file.
   */
  private File baseDir;
  /** Names of expected (and ended) tags in {@link #parseNodes} */
  private String unclosedTag;
  /**
   * A set of defined entities constructed by {@link #initEntities}.
   */
  private HashMap entities;
  /**
   * Replacement texts of the entities whose expansion is currently in progress.
   */
  private HashSet expandingEntities = new HashSet();
  /**
   * Characters of entity replacement text expanded so far in the document, at most MAX_EXPANSION.
   */
  private MutableInt expandedChars = new MutableInt();
  /**
   * 1 << 20 = 1,048,576 characters. The counter is never decreased, so a 1000-character entity can
   * be expanded 1048 times in one document and the 1049th reference fails.
   */
  private static final int MAX_EXPANSION = 1 << 20;

  /**
   * Looks for the end tag of the enclosing structure. Returns that tag's name, or <CODE>null</CODE> if EOF was reached
   * without finding a closing tag.
   */
  private String parseNodes(DocumentInfo doc, XmlTreeBuilder builder) throws OctoException {
    String name;
    // Dispatches on the lookahead character; each case consumes what it recognises, and only end
    // of input or an end tag leaves the loop.
    blk: for (;;)
      switch (current) {
        case '\ufffe':
          // Returning null tells the caller that input ended before its end tag. In htmlMode the
          // callers then close their elements implicitly, so an unclosed document still parses.
          unclosedTag = null;
          name = null;
          break blk;
        case '\t':
        case '\n':
        case '\r':
        case ' ':
          builder.appendChar(advance());
          break;
        case '<':
          advance();
          // Location of the '<', used as the position of any node or error this markup produces.
          SourceLocation here = source;
          // Element, entity or processing instruction
          switch (current) {
            case '?':
              advance();
              String target = readName();
              // The XML declaration: its pseudo-attributes go into the document's attribute map,
              // or into a throwaway map when the declaration appears inside an element.
              if (target.equals("xml")) {
                HashMap map;
                if (doc != null) map = doc.attributes;
                else map = new HashMap(8);
                parseAttributes(map);
                expectChar("<?xml...", '?');
                // While input.hasPending() holds, a String encoding pseudo-attribute switches the
                // decoder; a charset that yields no decoder or is unsupported leaves the current
                // decoder in place.
                if (input.hasPending()) {
                  {
                    Object charset = map.get("encoding");
                    if (charset instanceof String) {
                      try {
                        CharDecoder decoder = input.forCharset((String) charset);
                        if (decoder != null) input = decoder;
                      } catch (UnsupportedEncodingException ignore) {}
                    }
                  }
                }
                expectChar("<?xml...?", '>');
              } else {
                // Any other processing instruction: the characters up to "?>" become the data
                // attribute of a node named '?' plus the target. Because readName skips the space
                // after the target, <?style a?> gives node "?style" with data "a".
                CharArrayBuilder data = new CharArrayBuilder();
                readData: for (;;) {
                  char ch = advance();
                  // A '?' that is not followed by '>' is kept as data.
                  if (ch == '?') if (current == '>') {
                    advance();
                    data.trim().toString();
                    HashMap map = new HashMap(1);
                    map.put("data", data.toString());
                    builder.writeNode(new XmlNode("?" + target, map, null, here));
                    break readData;
                  }
                  // Checked after every character, so an unterminated instruction is reported
                  // where it started.
                  checkNotEof(here, "Processing instruction");
                  data.pushChar(ch);
                }
              }
              break;
            case '!':
              advance();
              switch (current) {
                case '-':
                  // parseComment consumes the "--...-->" and returns null when comments are not
                  // kept, in which case no node is written.
                  String comment = parseComment(here);
                  if (comment != null) {
                    ArrayMap attrs = new ArrayMap(1);
                    attrs.put("text", comment);
                    builder.writeNode(new XmlNode("!--", attrs, here));
                  }
                  break;
                case '[':
                  advance();
                  {
                    String keyword = readName();
                    // Only CDATA sections are accepted after "<![".
                    if (!keyword.equals("CDATA")) throw new OctoException(here, "<![" + keyword + "[...]]> sections are not supported");
                  }
                  expectChar("<![CDATA", '[');
                  SourceLocation cdataStart = source;
                  CharArrayBuilder cdata = new CharArrayBuilder();
                  // Collects characters until "]]>". After a "]]" pair, further ']' characters
                  // count as content, and the last two of them may close the section, so "x]]]>"
                  // yields "x]". A pair not followed by '>' is stored as two ']' characters, one
                  // by the push just after the check and one by the push below it.
                  readCdata: for (;;) {
                    char ch = advance();
                    if (ch == ']') {
                      if (current == ']') {
                        advance();
                        while (ch == current)
                          cdata.pushChar(advance());
                        if (current == '>') {
                          advance();
                          builder.writeNode(new XmlCdata(cdataStart, cdata.toString()));
                          break readCdata;
                        }
                        cdata.pushChar(ch);
                      }
                    }
                    cdata.pushChar(ch);
                    // An unterminated section is reported at the location of its "<!".
                    checkNotEof(here, "CDATA");
                  }
                  break;
                default:
                  {
                    String keyword = readName();
                    // DOCTYPE is accepted only at document level, where doc is non-null; the
                    // nested calls for element content always pass null.
                    if (doc == null) throw new OctoException(here, "<!" + keyword + "...> not allowed inside element");
                    if (!keyword.equals("DOCTYPE")) throw new OctoException(source, "<!" + keyword + "...> cannot be parsed");
                  }
                  doc.doctypeName = readName();
                  // A SYSTEM or PUBLIC identifier would follow the name here, and
                  // parseExternalEntity rejects it.
                  if (current != '[' && current != '>') {
                    doc.externalEntity = parseExternalEntity();
                  }
                  if (current == '[') {
                    advance();
                    // The internal subset is parsed up to the ']' that closes it, and end of input
                    // inside it fails.
                    parseDtd(source, false);
                    expectChar("internal DTD fragment", ']');
                  }
                  expectChar("<!DOCTYPE...", '>');
                  break;
              }
              break;
            case '/':
              advance();
              // "</>" yields the empty name, which the caller accepts as closing any element.
              if (current != '>') name = readName();
              else name = "";
              unclosedTag = null;
              break blk;
            default: {
              name = readName();
              // Children go into their own builder so that, in htmlMode, they can be moved up to
              // this level when the element turns out to be unclosed.
              XmlTreeBuilder childs = new XmlTreeBuilder(this);
              childs.wroteEntry = builder.wroteEntry;
              if (validateNames && !builder.wroteEntry) {
                String tag = CaseUtil.toLowerCase(name).intern();
                if (HtmlTags.isBlockElement(tag)) childs.wroteEntry = true;
                else if (HtmlTags.isInlineElement(tag)) {
                  builder.wroteEntry = childs.wroteEntry = true;
                }
              }
              HashMap map = new HashMap(8);
              parseAttributes(map);
              String closer;
              // An empty-element tag has no content and no end tag; the node gets the empty output
              // of childs.
              if (current == '/') {
                advance();
                expectChar("<" + name + ".../", '>');
              } else {
                expectChar("<" + name + "...", '>');
                // The recursive call reads the element's content and returns the end tag that
                // stopped it, or null at end of input.
                closer = parseNodes(null, childs);
                // Names come from readName, which interns them, so comparing references is enough;
                // the empty name from "</>" matches any element.
                if (closer != name && closer != "") {
                  if (htmlMode) {
                    // The element is written without children and marked by a leading '-', its
                    // content follows as siblings, and the end tag found is passed on to the
                    // enclosing call to match. In <p><b>x</p>, b closes implicitly and </p> then
                    // closes p.
                    builder.writeNode(new XmlNode("-" + name, map, null, here));
                    builder.appendFrom(childs);
                    // Only the innermost unclosed name is kept, for the error message in
                    // parseToEnd.
                    if (unclosedTag == null) unclosedTag = name;
                    name = closer;
                    break blk;
                  } else if (closer == null) {
                    throw new OctoException(source, "EOF with missing </" + name + ">");
                  } else {
                    throw new OctoException(source, "Expected </" + name + ">, not </" + closer + ">");
                  }
                }
                expectChar("</" + closer, '>');
              }
              builder.writeNode(new XmlNode(name, map, childs.getOutput(), here));
              break;
            }
          }
          break;
        case '&':

          advance();
          if (current == '#') {
            // A character reference may name any code point, so appendUnicode takes an int.
            builder.beginText(source).appendUnicode(parseCharRef());
          } else {
            // Predefined entities map to a Character, and entities declared in the DTD map to
            // their replacement text as a String.
            Object e = parseEntityRef();
            if (e instanceof Character)
              builder.beginText(source).pushChar(((Character) e).charValue());
            else {
              String text = (String) e;
              // enterEntity checks for recursion and oversized expansion before the text is parsed
              // as markup into the same builder. Removing the text afterwards lets the same entity
              // be used again later in the document.
              enterEntity(text);
              new XmlParser(this, new StringCharReader(text)).parseToEnd(null, builder);
              expandingEntities.remove(text);
            }
          }
          break;
        default:
          // A text run ends at the next markup, reference or end of input; whitespace inside the
          // run stays part of it.
          CharArrayBuilder chars = builder.beginText(source);
          do
            chars.pushChar(advance());
          while (current != '<' && current != '&' && current != '\ufffe');
      }
    return name;
  }

  /**
   * Reads characters until one of the end characters or EOF into the given builder, resolving references as the quote
   * operator demands.
   */
  private void readText(int quoteOperator, String endChars /* May be null */ , CharArrayBuilder chars) throws OctoException {
    // quoteOperator selects how '&' is handled. SIMPLE_QUOTE (attribute values) resolves character
    // and entity references and turns CR, LF and TAB into spaces. DOUBLE_BRACKET (DTD entity
    // values) resolves only character references and keeps other '&' literally, so entity
    // references are resolved when the entity is expanded. UNQUOTED keeps every '&'. With endChars
    // null, reading stops only at end of input.
    classify:
    while ((endChars == null || endChars.indexOf(current) == -1) && (current != '\ufffe')) {
      char ch = advance();
      if (ch == '&' && quoteOperator != UNQUOTED) {
        if (current == '#') {
          // Character references are not normalized, so &#10; keeps a newline in an attribute
          // value, matching the way XmlEscaper writes one.
          chars.appendUnicode(parseCharRef());
        } else if (quoteOperator == DOUBLE_BRACKET) {
          chars.pushChar('&');
        } else {
          if (quoteOperator != SIMPLE_QUOTE) {
            Assert.checkCondition(false, "prirono.util.xml.XmlParser.java(XmlParser.java:460)");
          }
          Object e = parseEntityRef();
          if (e instanceof Character) {
            chars.pushChar(normalizeSpace(((Character)e).charValue()));
          } else if (e instanceof String) {
            String text = (String) e;
            enterEntity(text);
            // A child parser reads the replacement text to its end and appends to the same
            // builder, so references inside the text are resolved too.
            new XmlParser(this, new StringCharReader(text)).readText(quoteOperator, null, chars);
            expandingEntities.remove(text);
          } else {
            throw new OctoException(source, "External entities not allowed in attributes");
          }
        }
      } else if (quoteOperator == SIMPLE_QUOTE) {
        if (ch == '<') throw new OctoException(this, "< must be escaped as &lt; in attribute strings");
        chars.pushChar(normalizeSpace(ch));
      } else {
        chars.pushChar(ch);
      }
    }
  }

  /**
   * Marks the replacement text as being expanded and adds its length to the document-wide counter.
   * A text already in the set means the entity refers to itself, directly or through other
   * entities. The set is keyed by text, so the caller must remove the text once expansion is done.
   */
  private void enterEntity(String text) throws OctoException {
    if (!expandingEntities.add(text)) throw new OctoException(source, "Recursive entity reference");
    if (expandedChars.addAndGet(text.length()) > MAX_EXPANSION) throw new OctoException(source, "Entity expansion exceeds " + MAX_EXPANSION + " characters");
  }

  /**
   * Reads the name and the ';' after '&' and returns the defined value, a Character or a String;
   * an undefined name fails.
   */
  private Object parseEntityRef() throws OctoException {
    String key = readName();
    expectChar("&" + key, ';');
    Object entity = entities.get(key);
    if (entity == null) throw new OctoException(source, "Unknown entity reference &" + key + ";");
    return entity;
  }

  /**
   * Consumes one character whatever it is and fails when it differs from c; msg names the
   * construct that comes before it.
   */
  private void expectChar(String msg, char c) throws OctoException {
    if (advance() != c) throw new OctoException(this, "Expected '" + c + "' after " + msg);
  }

  /**
   * parseNodes returns null only at end of input, so any returned name is a stray end tag. The
   * message names the unclosed element when htmlMode recovered from one.
   */
  private void parseToEnd(DocumentInfo doc, XmlTreeBuilder builder) throws OctoException {
    String foundTag = parseNodes(doc, builder);
    if (foundTag != null) {
      if (unclosedTag != null) throw new OctoException(source, "Expected </" + unclosedTag + ">, not </" + foundTag + ">");
      throw new OctoException(source, "Expected EOF, not </" + foundTag + ">");
    }
  }

  /**
   * Parse attributes for any element. Resulting attributes will be stored in the passed in map.
   */
  private void parseAttributes(HashMap map) throws OctoException {
    // Reads name=value pairs until a character that cannot start a name, such as '>', '/' or '?'.
    // Values go through readQuoted, so references are resolved and whitespace is normalized; a
    // repeated name fails.
    while (isNameStart(current)) {
      String key = readName().intern();
      String value;
      // In htmlMode a bare name such as <input disabled> gets the value "".
      if (!htmlMode || (current == '=')) {
        expectChar(key, '=');
        value = readQuoted(SIMPLE_QUOTE);
      } else {
        value = "";
      }
      if (map.containsKey(key)) throw new OctoException(source, "\n" + key + " attribute multiply defined");
      map.put(key, value);
    }
  }

  /**
   * Parses the whole document and returns its single root element.
   */
  private XmlNode parseRootElement() throws OctoException {
    DocumentInfo doc = parseDocument();
    // Processing instructions and comments beside the root element are not elements.
    for (int i = doc.children.size() - 1; i >= 0; i--) {
      String name = ((XmlNodeView) doc.children.get(i)).getName();
      if (name.startsWith("?") || name.equals("!--")) doc.children.removeAt(i);
    }
    // The error gives the count that is left, so two top-level elements give "XML file has 2
    // elements", reported at the first of them when it has a location.
    if (doc.children.size() != 1) {
      ContentNode error = source;
      if (doc.children.size() > 0 && doc.children.get(0) instanceof ContentNode) {
        error = (ContentNode) doc.children.get(0);
      }
      throw new OctoException(error, "XML file has " + doc.children.size() + " elements");
    }
    return (XmlNode) doc.children.get(0);
  }

  /**
   * Called with current on '#'. It accumulates decimal digits, or 'x' followed by hex digits, up
   * to the ';'. &#65; gives 6*10+5 = 65 and &#x41; gives 4*16+1 = 65.
   */
  private int parseCharRef() throws OctoException {
    int ch = 0;
    advance();
    if (!Character.isDigit(current)) {
      expectChar("&#", 'x');
      blk:
      for (;;) {
        int digit = Character.digit(current, 16);
        if (digit == -1) break;
        ch = ch * 16 + digit;
        advance();
      }
    } else {
      do
        ch = ch * 10 + Character.digit(advance(), 10);
      while (Character.isDigit(current));
    }
    expectChar("&#xxx", ';');
    return ch;
  }

  /**
   * Maps CR, LF and TAB to a space, as attribute values require; other characters pass unchanged.
   */
  private static char normalizeSpace(char ch) {
    if (ch == '\r' || ch == '\n' || ch == '\t') ch = ' ';
    return ch;
  }

  /**
   * Distinct codes for readText's quoteOperator; only their identity matters.
   */
  private static final int UNQUOTED = 10;
  private static final int DOUBLE_BRACKET = 12;
  private static final int SIMPLE_QUOTE = 11;

  /**
   * Entities are loaded before parsing so predefined references work and the DTD adds to the same
   * map.
   */
  private DocumentInfo parseDocument() throws OctoException {
    DocumentInfo doc = new DocumentInfo();
    XmlTreeBuilder root = new XmlTreeBuilder(this);
    initEntities();
    parseToEnd(doc, root);
    doc.children = root.getOutput();
    return doc;
  }

  /**
   * Parse the internal or external DTD subset. In an XML document, the internal DTD subset is contained inside the
   * <code>&lt;!DOCTYPE...&gt;</code> tag or in the <code>.dtd</code> file for the external DTD subset.
   *
   * @throws OctoException
   */
  private void parseDtd(SourceLocation startedIn, boolean requireEof) throws OctoException {
    // Each pass reads one declaration or comment. Spaces and '#' comments between them are
    // skipped, and any character other than '<' ends the subset, normally the ']' the caller
    // expects.
    for (;;) {
      skipSpace(false);
      if (!requireEof) {
        // For the internal subset, end of input before ']' is reported where the subset began.
        checkNotEof(startedIn, "Internal DTD fragment");
      }
      if (current != '<') {
        break;
      }
      SourceLocation begin = source;
      advance();
      expectChar("<", '!');
      if (current == '-') {
        // Comments in the DTD are never kept, but parseComment still requires the "--".
        parseComment(begin);
        continue;
      }
      {
        String keyword = readName();
        if (!keyword.equals("ENTITY")) {
          throw new OctoException(begin, "<!" + keyword + "...> is not supported.");
        }
      }
      String name = readName();
      // A quoted value becomes the entity's replacement text, read with DOUBLE_BRACKET so that
      // only character references are resolved now.
      if (current == '\'' || current == '\"') {
        entities.put(name, readQuoted(DOUBLE_BRACKET));
      } else {
        entities.put(name, parseExternalEntity());
      }
      expectChar("<!ENTITY...", '>');
    }
  }

  /**
   * True for a non-empty string of letters, digits and ".:+-_~", such as "a-b.c", but false for "a
   * b" or "". XmlWriter uses it to decide when a value may be written without quotes.
   */
  final static boolean isNmToken(String name) {
    if (name.length() == 0) return false;
    for (int a = 0; a < name.length(); a++) {
      char ch = name.charAt(a);
      if (!Character.isLetterOrDigit(ch) && ".:+-_~".indexOf(ch) < 0) return false;
    }
    return true;
  }

  /**
   * Reads an attribute or entity value after skipping whitespace and comments. A quote delimits
   * the value and is consumed at both ends. Without a quote, the value runs up to whitespace, a
   * quote, '=', '<' or '>', and that character is left unread. A '>' where the value should start
   * fails.
   */
  private String readQuoted(int quoteOperator) throws OctoException {
    skipSpace(true);
    SourceLocation begin = source;
    String endChars;
    switch (current) {
      case '>':
        advance();
        throw new OctoException(this, "String expected");
      case '\'':
        endChars = "'";
        advance();
        break;
      case '\"':
        endChars = "\"";
        advance();
        break;
      default:
        endChars = " \"'=\t\r\n<>";
        break;
    }
    CharArrayBuilder chars = new CharArrayBuilder();
    readText(quoteOperator, endChars, chars);
    // Identity comparison works because endChars was set from this same literal above.
    if (endChars == " \"'=\t\r\n<>") {
      // Do nothing
    } else {
      checkNotEof(begin, endChars + "-delimited string");
      advance();
    }
    skipSpace(true);
    return chars.toString();
  }

  /**
   * Returns the text content of the comment, or null when comments are not kept.
   */
  private String parseComment(SourceLocation begin) throws OctoException {
    // Called with current on the first '-' after "<!", and both dashes are consumed here. The body
    // ends at the first "--", which must be followed by '>'.
    expectChar("<!", '-');
    expectChar("<!-", '-');
    CharArrayBuilder commentText;
    if (keepComments) commentText = new CharArrayBuilder();
    else commentText = null;
    for (;;) {
      char ch = advance();
      if (ch == '-' && current == '-') {
        advance();
        expectChar("<!--...--", '>');
        break;
      }
      if (commentText != null) {
        commentText.pushChar(ch);
      }
      checkNotEof(begin, "XML comment");
    }
    return commentText != null ? commentText.toString() : null;
  }

  /**
   * Copies the predefined entities into the map, creating the map sized for them on first use.
   */
  private void initEntities() {
    if (entities == null) {
      entities = new HashMap(XmlEntities.entitiesByName.size());
    }
    entities.putAll(XmlEntities.entitiesByName);
  }

  static {
    unspecifiedSource = new PathCursor("Unspecified XML stream");
  }

  /**
   * Child parser for entity replacement text. It reports errors at the parent's current location
   * and shares entities, expandingEntities and expandedChars, so the recursion check and the
   * expansion limit cover the whole document.
   */
  private XmlParser(XmlParser parent, CharDecoder input) throws OctoException {
    this(parent.source, input);
    this.entities = parent.entities;
    this.expandingEntities = parent.expandingEntities;
    this.expandedChars = parent.expandedChars;
  }

  /**
   * Checks that this parser is positioned at the start of an XML name (xml:id, tag name or attribute name). Returns the read name
   * and skips any following whitespace.
   */
  private String readName() throws OctoException {
    // Consumes the first character even when it is not a name start, then the name characters,
    // then any trailing whitespace and comments. Interning lets parseNodes compare element names
    // by reference.
    char firstChar = advance();
    if (!isNameStart(firstChar)) throw new OctoException(this, "An XML name was expected here");
    CharArrayBuilder name = new CharArrayBuilder();
    name.pushChar(firstChar);
    while (isNameChar(current))
      name.pushChar(advance());
    skipSpace(true);
    return name.toString().intern();
  }

  /**
   * Accepts letters, digits and combining marks, plus '-', '_', ':' and '.' from the punctuation
   * classes, so '+' or '/' ends a name.
   */
  private static boolean isNameChar(char ch) {
    switch (Character.getType(ch)) {
      case Character.UPPERCASE_LETTER:
      case Character.LOWERCASE_LETTER:
      case Character.TITLECASE_LETTER:
      case Character.MODIFIER_LETTER:
      case Character.OTHER_LETTER:
      case Character.LETTER_NUMBER:
      case Character.DECIMAL_DIGIT_NUMBER:
      case Character.COMBINING_SPACING_MARK:
      case Character.NON_SPACING_MARK:
      case Character.ENCLOSING_MARK:
        return true;
      case Character.DASH_PUNCTUATION:
        return ch == '-';
      case Character.CONNECTOR_PUNCTUATION:
        return ch == '_';
      case Character.OTHER_PUNCTUATION:
        return ch == ':' || ch == '.';
      default:
        return false;
    }
  }

  /**
   * Initializes a new XmlParser reading from the given decoder. The location is used for error reporting.
   */
  private XmlParser(SourceLocation location, CharDecoder in) throws OctoException {
    super(location, in, true);
    // setSource derives baseDir from the location set by the super constructor.
    setSource(source);
  }

  /*
   * An XML name starts with a letter, '_' or ':'.
   */

  private static boolean isNameStart(char ch) {
    return Character.isLetter(ch) || ch == '_' || ch == ':';
  }

  /**
   * Stores the location and, when it maps to a file, takes that file's directory as baseDir.
   */
  private void setSource(SourceLocation location) {
    source = location;
    File path = location.toFile();
    if (path != null) {
      baseDir = path.getParentFile();
      if (baseDir == null) baseDir = CurrentDir.currentDirectory;
    }
  }

  /**
   * Skips spaces, tabs, newlines and '#' comments that run to the end of the line. With
   * recognizeXmlComments it also skips "<!--...-->", and a '<' that is not followed by '!' then
   * fails instead of ending the skip.
   */
  private void skipSpace(boolean recognizeXmlComments) throws OctoException {
    whitespaceLoop:
    for (;;) {
      switch (current) {
        case '#':
          do
            advance();
          while (current != '\n' && current != '\ufffe');
          break;
        case '\t':
        case '\n':
        case '\r':
        case ' ':
          advance();
          break;
        case '<':
          if (recognizeXmlComments) {
            advance();
            expectChar("<...<", '!');
            parseComment(source);
            break;
          }
          //noinspection fallthrough
        default:
          break whitespaceLoop;
      }
    }
  }

  /**
   * Parses a string as a document with exactly one element, without keeping comments.
   */
  public static XmlNode parseString (String xml) throws OctoException {
    return parseStream(unspecifiedSource, new StringCharReader(xml));
  }

  /**
   * Parses an XML document that must contain exactly one element and returns that element.
   */
  public static XmlNode parseStream(SourceLocation location, CharDecoder in, boolean keepComments) throws OctoException {
    XmlParser parser = new XmlParser(location, in);
    // Set before parsing because parseComment reads it.
    parser.keepComments = keepComments;
    return parser.parseRootElement();
  }

  /**
   * Fails when input has ended, naming the construct and where it started.
   */
  private void checkNotEof(SourceLocation startLocation, String name) throws OctoException {
    if (this.current == '\ufffe') {
      throw new OctoException(startLocation, name + " does not termintate until EOF");
    }
  }

  /**
   * Parses an XML document that must contain exactly one element, without keeping comments.
   */
  public static XmlNode parseStream(SourceLocation location, CharDecoder in) throws OctoException {
    return parseStream(location, in, false);
  }

  /**
   * Always throws, so SYSTEM and PUBLIC identifiers in DOCTYPE and ENTITY declarations are
   * rejected.
   */
  private XmlExternalEntity parseExternalEntity() throws OctoException {
    throw new OctoException(source, "External entities are not supported");
  }
}
