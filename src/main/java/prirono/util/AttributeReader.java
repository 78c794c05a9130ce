/*
 * Reads typed values from XML element attributes and parses strings into int, long, boolean,
 * address and endpoint values. Failures are handled in three ways. The require and
 * getBoolean/getAddress variants throw an OctoException with the attribute node attached. getInt
 * and getBooleanOr log the error and keep the default. The ...Or parsers and getLong fall back to
 * the default silently.
 */
package prirono.util;

import prirono.Endpoint;
import prirono.HostPort;
import prirono.OctoIP;
import prirono.Log;
import prirono.util.xml.XmlElement;

public final class AttributeReader {
  
  /**
   * A parse failure is rethrown with the attribute node added through withContext.
   */
  public static int requireInt(XmlElement node, String attributeName) throws OctoException {
	  String tmp = node.getAttribute(attributeName);
	  try {
    return parseInt(tmp);
	  } catch (OctoException e) {
	    throw e.withContext(node.getAttributeNode(attributeName));
	  }
  }
    /**
     * Parses only when the attribute exists; a present but malformed value still throws rather
     * than returning orElse.
     */
    public static int getIntIfPresent(XmlElement element, String name, int orElse) throws OctoException {
      if (element.hasAttribute(name))
        return requireInt(element, name);
      else return orElse;
    }


  /**
   * A malformed value is neither thrown nor logged: parseLongOr hands back the default, so "abc"
   * leaves defaultValue unchanged.
   */
  public static long getLong(XmlElement node, String attributeName, long defaultValue) {
    if (node != null) {
      String value = node.getAttributeOr(attributeName, null);
      if (value != null) {
        defaultValue = parseLongOr(value, defaultValue);
      }
    }
    return defaultValue;
  }
  
  /**
   * Unlike getLong, a malformed value is logged through logAttributeError before the default is
   * returned.
   */
  public static int getInt(XmlElement node, String attributeName, int defaultValue) {
	    if (node != null) {
	      String value = node.getAttributeOr(attributeName, null);
	      if (value != null) {
	        try {
	          defaultValue = parseInt(value);
	        } catch (OctoException e) {
	          logAttributeError(node, attributeName, e);
	        }
	      }
	    }
	    return defaultValue;
	  }
  
  public static boolean getBooleanOr(XmlElement node, String attributeName, boolean defaultValue) {
	    if (node != null) {
	      String value = node.getAttributeOr(attributeName, null);
	      if (value != null) {
	        try {
	          defaultValue = parseBoolean(value);
	        } catch (OctoException e) {
	          logAttributeError(node, attributeName, e);
	        }
	      }
	    }
	    return defaultValue;
	  }

  /**
   * Needs a non-null node, unlike getBooleanOr; a missing attribute returns the default, and a
   * present non-boolean value throws.
   */
  public static boolean getBoolean(XmlElement node, String attributeName, boolean defaultValue) throws OctoException {
    String value = node.getAttributeOr(attributeName, null);
    if (value != null) {
      try {
        defaultValue = parseBoolean(value);
      } catch (OctoException e) {
        throw e.withContext(node.getAttributeNode(attributeName));
      }
    }
    return defaultValue;
  }

  public static OctoIP requireAddress(XmlElement node, String attributeName) throws OctoException {
	  try {
	   return new OctoIP(node.getAttribute(attributeName));
	  } catch (OctoException e) {
	    throw e.withDefaultContext(node.getAttributeNode(attributeName));
	  }
  }
  /**
   * A missing attribute gives defaultValue; a present value that OctoIP rejects throws with the
   * attribute node attached.
   */
  public static OctoIP getAddress(XmlElement node, String attributeName, OctoIP defaultValue) throws OctoException {
    String value = node.getAttributeOr(attributeName, null);
    if (value != null) {
      try {
        defaultValue = new OctoIP(value);
      } catch (OctoException e) {
        throw e.withDefaultContext(node.getAttributeNode(attributeName));
      }
    }
    return defaultValue;
  }
  
  
	/**
	 * Rewraps NumberParser's error so the message carries the offending text, e.g. "Bad integer
	 * 'x1': " followed by the original message.
	 */
	public static int parseInt(String source) throws OctoException {
		try {
			return NumberParser.parseInt(source);
		} catch (OctoException e) {
		  throw new OctoException("Bad integer '" + source + "': " + e.getMessage());
		}
	}

	/**
	 * Null and unparsable input both return dfault, so no error escapes.
	 */
	public static int parseIntOr(String source, int dfault) {
	    if (source == null) {
	      return dfault;
	    }
	    try {
	      return parseInt(source);
	    } catch (OctoException e) {
	      return dfault;
	    }
	  }

	  public static long parseLongOr(String value, long defaultValue) {
	    if (value == null) {
	      return defaultValue;
	    }
	    try {
	      return parseLong(value);
	    } catch (OctoException e) {
	      return defaultValue;
	    }    
	  }


  /**
   * The message starts with the node's describe() text when the attribute node exists, then names
   * the attribute, the exception class and its message.
   */
  private static void logAttributeError(XmlElement node, String attributeName, Throwable e) {
    ContentNode pos = node.getAttributeNode(attributeName);
    String atLoc = pos == null ? "attribute " : pos.describe() + " at attribute ";
    Log.log(atLoc + attributeName + ": " + e.getClass().getName() + "@ " + e.getMessage(), null, 138, "ParseMisc");
  }

  /**
   * A "0Z" or "0z" prefix sends the rest of the string to Base32Long; anything else goes to
   * NumberParser. Either failure is rewrapped with the original text.
   */
  public static long parseLong(String source) throws OctoException {
      try {
        if (source.startsWith("0Z") || source.startsWith("0z")) {
          return Base32Long.decode(source.substring(2));
        }
        return NumberParser.parseLong(source);
      } catch (OctoException e) {
        throw new OctoException("Bad long '" + source + "': " + e.getMessage());
      }
  }

  

  /**
   * Matching is exact and case-sensitive, so "True" or " true" throws.
   */
  public static boolean parseBoolean(String value) throws OctoException {
    if (value == null) {
      throw new OctoException("Boolean value must be 'true' or 'false', not null");
    }
    if (value.equals("true")) {
      return true;
    }
    if (value.equals("false")) {
      return false;
    }
    throw new OctoException("Boolean value must be 'true' or 'false', not the string '" + value + "'");
  }

  public static String getString(XmlElement node, String attributeName, String defaultValue) {
    return node == null ? defaultValue : node.getAttributeOr(attributeName, defaultValue);
  }

  /**
   * HostPort splits the text into host and port, and OctoIP parses the host; either step can
   * throw.
   */
  private static Endpoint parseUrl(String url) throws OctoException {
    HostPort s = new HostPort(url);
    return new Endpoint(new OctoIP(s.getHost()), s.getPort());
  }
  
  /**
   * Catches every Exception, not only OctoException, so any failure in HostPort or OctoIP yields
   * dfault.
   */
  public static Endpoint parseUrlOr(String url, Endpoint dfault) {
	    if (url == null) {
	      return dfault;
	    }
	    try {
	      return parseUrl(url);
	    } catch (Exception e) {
	      return dfault;
	    }
	  }
};
