/*
 * Static HTTP helpers for status text, decoding URL-encoded or gzip-packed values, and reading and
 * writing query strings. parseQuery fills a map through parseQueryInto, which decodes keys and
 * values with urlDecode. writeQuery percent-encodes them back.
 */
package prirono;

import java.io.IOException;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.util.BaseNCodec;
import prirono.util.MiscUtil;
import prirono.util.OctoBuffer;
import prirono.util.OctoException;
import prirono.util.PercentEncoder;
import prirono.util.TextSink;
import prirono.util.TextUtil;

public final class HttpUtil {

  /**
   * Built with new String so its identity differs from the literal "true". A bare key maps to this
   * object, and only reference comparison tells it apart from a real value "true".
   */
  public final static String trueValue = new String("true");

  /**
   * Unknown codes are logged and get generic text, so 299 yields "HTTP response 299".
   */
  public static String statusText(int statusCode) {
    String msg;
    switch (statusCode) {
      case 200    : msg = "OK"; break;
      case 201    : msg = "Created"; break;
      case 202    : msg = "Accepted"; break;
      case 204    : msg = "No Content"; break;
      case 206    : msg = "Partial content"; break;
      case 300    : msg = "Multiple choices"; break;
      case 301    : msg = "Moved Permanently"; break;
      case 302    : msg = "Moved Temporarily"; break;
      case 303    : msg = "See Other"; break;
      case 304    : msg = "Not Modified"; break;
      case 305    : msg = "Use proxy"; break;
      case 307    : msg = "Temporary Redirect"; break;
      case 400    : msg = "Bad Request"; break;
      case 401    : msg = "Unauthorized"; break;
      case 403    : msg = "Forbidden"; break;
      case 404    : msg = "Not Found"; break;
      case 405    : msg = "Method not allowed"; break;
      case 406    : msg = "Not acceptable"; break;
      case 407    : msg = "Authentication Required"; break;
      case 409    : msg = "Conflict"; break;
      case 410    : msg = "Gone"; break;
      case 411    : msg = "Length Required"; break;
      case 412    : msg = "Precondition failed"; break;
      case 413    : msg = "Request entity too large"; break;
      case 415    : msg = "Unsupported media type"; break;
      case 416    : msg = "Requested Range Not Satisfiable"; break;
      case 500    : msg = "Internal Server Error"; break;
      case 501    : msg = "Not Implemented"; break;
      case 502    : msg = "Bad Gateway"; break;
      case 503    : msg = "Service Unavailable"; break;
      case 504    : msg = "Gateway Timeout"; break;
      default     :
        Log.log("Code number " + statusCode + " unknown - add it to the switch case!", 5, "HttpMisc");
        msg = "HTTP response " + statusCode;
    }
    return msg;
  }

  public static String urlDecode(String s)
  throws OctoException {
    return decodeWith(s, '+');
  }

  public static String decodeWith(String s, char spacer)
  throws OctoException {
    // A GZIP prefix means the rest is DOT_DASH-coded gzip data; an unzip IOException is logged and
    // rethrown as OctoException.
    if (s.startsWith("GZIP")) {
      String encoded  = s.substring(4);
      OctoBuffer encodedBuffer = new OctoBuffer(BaseNCodec.DOT_DASH.decode(encoded));
      try {
        s = MiscUtil.gunzip(encodedBuffer, 16777216).toText();
      } catch (IOException io) {
        Log.log(io, "Unzip failed", 138, "HttpMisc");
        throw new OctoException(io+"");
      }
    }
    else {
      // The spacer is replaced before percent decoding, so "a+b%2B" with '+' gives "a b+": an
      // encoded plus stays a plus.
      s = s.replace(spacer, ' ');
      s = BaseNCodec.percentDecode(s);
    }
    return s;
  }

  public static HashMap parseQuery(String query)
  throws OctoException {
    HashMap m = new HashMap(3);
    parseQueryInto(query, new MapQueryTarget(m));
    return m;
  }

  public static void parseQueryInto(String query, QueryTarget target)
  throws OctoException {
    String kvs[] = TextUtil.split(query, '&', false);
    for (int i=0; i<kvs.length; i++) {
      String kv  = kvs[i];
      // Only the first '=' splits, so "a=b=c" yields key a and value "b=c", while "x" alone maps x
      // to trueValue.
      int    pos = kv.indexOf("=");
      if (pos < 0)
        target.add(urlDecode(kv), trueValue);
      else {
        String key = urlDecode(kv.substring(0,pos));
        pos++;
        String val = urlDecode(kv.substring(pos));
        target.add(key, val);
      }
    }
  }

  public static void writeQuery(MapCollection items, TextSink sb) {
    // The empty check is needed because the loop calls next before hasNext.
    if (items.isEmpty()) return;
    IMapIterator li = items.mapIterator();
    while (true) {
      String key  = (String) li.next();
      String val  = (String) li.currentValue();

      PercentEncoder.DEFAULT.encode(sb, key);
      // A null value or the trueValue instance writes the key alone, with no '='. A value "true"
      // made elsewhere is a different object and gets "=true".
      if (val == "\u771ftrue") sb.writeString("=true");
      else if (val != null && val != trueValue)
        PercentEncoder.DEFAULT.encode(sb.writeChar('='), val);
      if (!li.hasNext()) break;
      sb.writeString("&");
    }
  }

}
