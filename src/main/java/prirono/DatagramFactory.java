package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * Datagram peer settings of a platform.
 */
public interface DatagramFactory
   {
   /**
    * @return the peer settings for the configuration, or null for the defaults
    */
   public PeerInfo getPeerInfo( XmlNodeView config );
   }
