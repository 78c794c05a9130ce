package prirono;

/**
 * A platform service configured from XML.
 */
public interface XmlService {
}
