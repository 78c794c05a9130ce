/*
 * Implements PlatformApi using plain Java library calls. Host lookup goes through InetAddress
 * under a shared lock, and each result is converted to OctoIP. Sleeping and wall-clock time use
 * Thread and System, while start time and the OS version string come from Diagnostics. Many
 * queries return -1 or null, and the logging and CPU-tracking switches do nothing.
 */
package prirono.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.Assert;
import prirono.Counters;
import prirono.OctoIP;
import prirono.Log;
import prirono.NativePortSession;
import prirono.NativeSession;
import prirono.NativeViewHandler;
import prirono.PeerInfo;
import prirono.WaitNotify;
import prirono.jvm.Diagnostics;
import prirono.util.xml.XmlNodeView;

/**
 * Platform API implementation in pure java.
 */
public final class JavaPlatform implements PlatformApi
   {
    /**
     * Held around each DNS lookup in resolveHost, so lookups made through this instance run one at
     * a time.
     */
    final WaitNotify dnsLock = WaitNotify.create("PlatformJava DNS");
    private final String name;
    private final JavaOsInfo osInfo;


    /**
    * Constructor.
    * @param platformName The platform name to pass as get platform name
    */
   public JavaPlatform( final String platformName )
      {
      name = platformName;
      osInfo = new JavaOsInfo();
      }


   @Override
   public NativeSession newSession(XmlNodeView xmlNode) 
   {
      return null;
   }

   @Override
   public void logSystemState()
   {
      Log.log("Asked to log system state - not implemented on linux", 15, "PlatJava" );
   }

   @Override
   public OsInfo getOsInfo()
   {
      return this.osInfo;
   }

   @Override
   public long getMaxHeap()
   {
      // Returns -1 instead of a measured value, as threadCpuTime, getCpuTime, getConnectCacheSize
      // and getMaxConnections also do.
      return -1;
   }


   @Override
   public OctoIP[] resolveHost( final String hostAddress ) throws UnknownHostException
      {
      final InetAddress[] inetAddresses;
      // The lock covers only the lookup itself; the checks and the conversion below run outside
      // it.
      synchronized( dnsLock )
         {
         inetAddresses = InetAddress.getAllByName(hostAddress);
         }
      // A null result and an empty array both become UnknownHostException, so a caller gets either
      // at least one address or an exception; only the null case is also logged, at level 5.
      if (inetAddresses == null)
         {
         Log.log("GetAllByName returned null for host " + hostAddress, 5, "PlatJava" );
         throw new UnknownHostException("Null array for host " + hostAddress);
         }
      if (inetAddresses.length == 0)
         {
         throw new UnknownHostException("Empty array for host " + hostAddress);
         }
      // Order is kept, so ipAddresses[i] wraps inetAddresses[i]; for example, two resolved
      // addresses give a two-element array in the same order.
      OctoIP[] ipAddresses = new OctoIP[inetAddresses.length];
      for (int i = 0; i < inetAddresses.length; i++)
         {
         ipAddresses[i] = new OctoIP(inetAddresses[i]);
         }
      return ipAddresses;
      }



   @Override
   public NativeViewHandler newViewHandler( final XmlNodeView msgHandler )
      {
      return null;
      }

   @Override
   public void setLoggingEnabled( final boolean enable ) { /* ignore */ }

   @Override
   public long threadCpuTime()
   {
      return -1;
   }

   @Override
   public void setCpuTimeTracking( final boolean enable ) { /* ignore */ }

   @Override
   public int getConnectCacheSize()
   {
      return -1;
   }

   @Override
   public PeerInfo getPeerInfo( final XmlNodeView config )
   {
      return null;
   }

   @Override
   public void sleepMillis( final int millis )
      {
      try
         {
         Thread.sleep(millis);
         }
      catch (InterruptedException e)
         {
         // An interrupted sleep is reported through Assert.checkCondition with a false condition
         // instead of being thrown to the caller.
         Assert.checkCondition(false, "Got an interrupted exception");
         }
      }

   /**
    * The name of the platform.
    * @return String
    */
   @Override
public final String getName()
      {
      return name;
      }


   @Override
   public String getOsVersion()
   {
      // The OS version string is the name of the Diagnostics time source, not the result of an
      // operating-system query.
      return Diagnostics.timeSourceName();
   }


   @Override
   public long getCpuTime()
   {
      return -1;
   }


   @Override
   public boolean isSupported()
   {
      return true;
   }


   @Override
   public long getCurrentTimeMillis() 
   {
      return System.currentTimeMillis();
   }


   @Override
   public final int getMaxConnections() 
   {
      return -1;
   }


   @Override
   public Counters getSettings() 
   {
      return null;
   }


   @Override
   public long getStartTime() 
   {
      // Read from Diagnostics.currentTime() on each call; this class caches nothing.
      return Diagnostics.currentTime();
   }



   @Override
   public NativePortSession newSessionForPort( XmlNodeView xmlNode, int localOsaPort )
      {
      return null;
      }

   }
