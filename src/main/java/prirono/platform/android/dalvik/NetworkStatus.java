package prirono.platform.android.dalvik;

/**
 * The state of the device's network connection, as the platform names it: e.g. state
 * "CONNECTED", detailed state "CONNECTED", type "WIFI", subtype "".
 */
public final class NetworkStatus
   {
   /**
    * Fields hold the platform's names as given; subtype may be empty, as in the WIFI example.
    */
   public final String state;
   public final String detailedstate;
   public final String type;
   public final String subtype;

   public NetworkStatus( String state, String detailedstate, String type, String subtype )
      {
      this.state = state;
      this.detailedstate = detailedstate;
      this.type = type;
      this.subtype = subtype;
      }
   }
