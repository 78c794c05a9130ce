package prirono;

import prirono.util.ArrayUtils;
import prirono.util.TextUtil;

/**
 * An immutable sequence of labels. Instances are built
 * by extending other QualifiedNames using {@link #append(String)}
 *
 */
public final class QualifiedName {
  public static final QualifiedName EMPTY = new QualifiedName(new String[0]);
  private QualifiedName(final String[] s) {
    parts = s;
    hash = ArrayUtils.hashArray(parts);
  }
  /**
   * @param separator to use between name fragments
   * @return the qualified name with the fragments separated
   */
  public String join(char separator) { return TextUtil.join(parts, separator);}
  /**
   * Construct a new node name with the same properties as this one, but with an extra component added to the end
   * @param nextPart part to add at the end
   * @return a new qualified node name with the specified part added
   */
  public QualifiedName append(final String nextPart) {
    String  l2[] = new String[parts.length+1];
    System.arraycopy(parts, 0, l2, 0, parts.length);
    // Parts are interned so equals can compare them with reference equality.
    l2[parts.length] = nextPart.intern();
    return new QualifiedName(l2);
  }
  @Override
  public int hashCode() {
    return hash;
  }
  /**
   * Returns the parts joined with '.'; the result is cached
   */
  @Override
  public String toString() {
    // Lazily built once; safe to cache because the name is immutable, though parts is a public
    // array.
    return cachedString == null 
         ? cachedString = join('.')
         : cachedString; }
  public final String[] parts;
  private String cachedString = null;
  final int hash;

  /**
   * Returns true iff all elements are the same
   */
  @Override
  public boolean equals(final Object obj) {
    if ((obj instanceof QualifiedName)) {
      QualifiedName that = (QualifiedName) obj;
      // The cached hash is compared first as a cheap rejection; parts are then compared by
      // reference, relying on interning in append.
      if (that.hash == this.hash) { 
      final String[] l = that.parts;
      if (l.length == parts.length) {
        for (int i = 0; i < l.length; i++) {
          if (l[i] != parts[i]) return false;
        }
        return true;
      }
      }
    }
    return false;
  }
}
