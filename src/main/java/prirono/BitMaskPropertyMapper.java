package prirono;

import prirono.collect.util.MMapIterator;
import prirono.collect.util.MutableMap;

public final class BitMaskPropertyMapper extends PropertyMapper {

  /** Removes all entries which doesn't fulfill the mask */
  @Override
  protected void applyRules(MutableMap rules, Connection parent) {
    for (MMapIterator i=rules.mapIterator(); i.hasNext();) {
      AddressProperty key  = (AddressProperty) i.next();

      // Goodbye if the key doesn't have all bits of the mask
      if ((key.code & mask) != mask) { i.remove(); continue; }

      // Goodbye if the key has none of the required bits
      if ((key.code & required) == 0) { i.remove(); continue; }
      // Goodbye if the key has bits outside the allowed set
      if ((key.code | forbidden) != forbidden) i.remove();
    }
  }

  /** Allocated based on bit masks
   *
   * @param strict so that only the given properties are used
   *
   * @param mask bits which all must be set in a kept property
   *
   * @param required bits of which at least one must be set in a kept property
   *
   * @param forbidden bits which a kept property may have; properties with other bits are removed
   *
   */
  public BitMaskPropertyMapper(boolean strict, int mask, int required, int forbidden) {
    super(strict);
    this.mask   = mask;
    this.required = required;
    this.forbidden = forbidden;
    // Both mask and required must lie within forbidden; forbidden -1 allows every bit.
    if ((mask | required | forbidden) != forbidden) Assert.checkCondition(false, "prirono.socket3.properties.PropertyMapper.java(PropertyMapper.java:185)");
  }

  /**
   * defaultMapper (0, 0x5, -1) keeps properties with bit 1 or 4; alternateMapper keeps those with
   * bit 1 or 2.
   */
  private final int mask, required, forbidden;

}
