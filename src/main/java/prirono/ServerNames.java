/*
 * Holds server type names, each added to the shared cache set during class initialisation, and
 * reads an element's superid attribute with a fallback. cache must stay declared before the type
 * constants, since their initialisers call register.
 */
package prirono;

import prirono.collect.util.HashSet;
import prirono.util.xml.XmlElement;

public final class ServerNames {

  public static final HashSet cache = new HashSet(80);

  public static final String boosterType    = register("booster");

  public static final String gridServerType    = register("gridserver");

  public static final String unicastServerType = register("unicastserver");

  private static final String register(String name) {
    cache.add(name);
    return name;
  }

  public static final String getSuperId(XmlElement element, String defaultValue) {
    return element.getAttributeOr("superid", defaultValue);
  }

}
