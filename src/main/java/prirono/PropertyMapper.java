package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MutableMap;

/** Strategy for sanitizing Connections according to use */
public abstract class PropertyMapper implements ConnectionSanitizer {

  public final boolean strict;

  protected PropertyMapper(boolean strict) {
    this.strict = strict;
  }

  public static final PropertyMapper defaultMapper
    = new BitMaskPropertyMapper(true, 0, 0x5, -1);

  public static final PropertyMapper alternateMapper
    = new BitMaskPropertyMapper(true, 0, 0x3, -1);

  /** Removes the properties which the rules of this mapper don't allow */
  protected abstract void applyRules(MutableMap rules, Connection parent);

  /** Returns the sanitized properties of the connection; if nothing changed this returns the
   *  original properties. Broken properties are logged in the process.
   */
  public final MapCollection sanitize(Connection con) {

    // Rules work on a copy so con.properties is never changed.
    HashMap rules = new HashMap(con.properties);

    applyRules(rules, con);

    // See if anything has been changed
    boolean changed = false;
    // A size change means applyRules removed something.
    if (con.properties.size() != rules.size()) changed = true;

    for (IMapIterator i = rules.mapIterator(); i.hasNext();) {
      AddressProperty key = (AddressProperty) i.next();
      Object    val       = i.currentValue();

      // Unchanged value
      if (val.equals(con.getProperty(key))) continue;

      // Not valid for the class
      if (!key.isValidFor(con)) {
        Log.log(con.getClass()+ " cannot have " + key, 5, "socksys");
        changed = true;
        continue;
      }

      // Typically the property value is broken.
      if (!key.isValidValue(val))
        Log.log(key+" cannot be "+val, 5, "socksys");
      // Any differing value marks the map changed, whether or not it was logged.
      changed = true;

    }

    // Returns the original map when nothing changed, so callers can compare by reference.
    return changed ? rules.fixMap() : con.properties;
  }

  /** Wrap connectionfactory so that it is used to sanitize used connections */
  public final ChannelFactory applyTo(ChannelFactory orig) {
    // Non-strict mappers leave the factory untouched.
    return
    strict
      ? orig.withConfig(this)
      : orig;
  }

}
