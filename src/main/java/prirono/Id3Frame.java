package prirono;

/**
 * A frame of an ID3v2 tag.
 */
public abstract class Id3Frame {
  /** The four character frame id, such as "TIT2" */
  public final String id;

  protected Id3Frame(String id) {
    this.id = id;
  }

  @Override
  public String toString() {
    return id;
  }
}
