package prirono.platform;

import java.net.UnknownHostException;

import prirono.Counters;
import prirono.DatagramFactory;
import prirono.OctoIP;
import prirono.NativePortSession;
import prirono.NativeSession;
import prirono.NativeViewHandler;
import prirono.StorageService;
import prirono.StreamSocketFactory;
import prirono.TimeService;
import prirono.util.xml.XmlNodeView;

/**
 * The platform API is the interface that the Prirono Core uses to do platform specific things in Prirono.
 */
public interface PlatformApi extends
      DatagramFactory,
      StreamSocketFactory,
      HostResolver,
      TimeService,
      StorageService
   {
   /**
    * Implementations may return null; JavaPlatform does for this, for newSessionForPort and for
    * newViewHandler.
    */
   public NativeSession newSession( final XmlNodeView xmlNode );
   public NativePortSession newSessionForPort( XmlNodeView xmlNode, int localOsaPort );
   public void sleepMillis( int count );
   /**
    * Enables or disables default Prirono logging to standard output on the platform.
    * @param enable Set to true if logging is to be enabled, false if logging is to be disabled.
    */
   public void setLoggingEnabled( boolean enable );

   /**
    * Callers should read -1 from the numeric getters below as "not available"; JavaPlatform
    * returns it for heap, CPU time and connections.
    */
   public boolean isSupported();
   @Override
   public OctoIP[] resolveHost( String hostAddress ) throws UnknownHostException;
   public NativeViewHandler newViewHandler( XmlNodeView msgHandler );
   public void logSystemState();
   /**
    * May be null; JavaPlatform returns null here.
    */
   public Counters getSettings();
   public String getName();
   public OsInfo getOsInfo();
   public long getStartTime();
   public String getOsVersion();
   public long getCurrentTimeMillis();
   public long getCpuTime();
   public long getMaxHeap();
   public int getMaxConnections();
   }
