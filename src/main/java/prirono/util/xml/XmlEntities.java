/*
 * Builds two lookup tables for the five predefined XML entities, one from entity name to character
 * and one from character to entity name, both filled from a single encoded list in the static
 * initializer.
 */
package prirono.util.xml;

import prirono.collect.util.ArrayMap;
import prirono.collect.util.MapCollection;
import prirono.util.TextUtil;

public final class XmlEntities {

  /** The characters of the predefined XML entities indexed by entity name. */
  public static final MapCollection entitiesByName;
  public static final MapCollection namesByChar;

  static {
    ArrayMap valueByKey = new ArrayMap();
    ArrayMap valueByKeyReverse = new ArrayMap();
    // Each list item holds the character first and the entity name after it, so "<lt" maps "lt" to
    // '<' and '<' back to "lt".
    for (String entity:TextUtil.split("<lt,>gt,&amp,'apos,\"quot", ',', false)) {
      Character entityValue = entity.charAt(0);
      String entityKey = entity.substring(1).intern();
      valueByKey.put(entityKey, entityValue);
      valueByKeyReverse.put(entityValue, entityKey);
    }
    entitiesByName = valueByKey;
    namesByChar = valueByKeyReverse;
  }
}
