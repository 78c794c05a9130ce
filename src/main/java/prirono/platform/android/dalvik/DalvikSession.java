/*
 * XML session over a connection from the native client. It accepts only an open command, which
 * carries the client's port and whether network events are wanted. The port goes to the runner's
 * port handler. If events are wanted and a status service exists, the session subscribes to that
 * service and sends the current status at once. Later status changes may arrive on any thread and
 * are scheduled onto the component as NetworkStatusTask.
 */
package prirono.platform.android.dalvik;

import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.client.XmlSessionBase;
import prirono.util.AttributeReader;
import prirono.util.Listener;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;

public final class DalvikSession extends XmlSessionBase implements NetworkEventListener, ProtocolConstants
   {

   /**
    * Builds an e element with cmd nwstatus and the four status fields as attributes.
    */
   protected XmlNode statusToXml(NetworkStatus status)
      {
      final XmlNode cmdNode = new XmlNode("e");
      cmdNode.setAttribute("cmd", "nwstatus");
      cmdNode.setAttribute("state", status.state );
      cmdNode.setAttribute("detailedstate", status.detailedstate);
      cmdNode.setAttribute("type", status.type);
      cmdNode.setAttribute("subtype", status.subtype);
      return cmdNode;
      }

   @Override
   public void newStatus(NetworkStatus status)
      {
      // Once the session is closed, no task is scheduled, so a status change that arrives after
      // close is dropped.
      if (!isClosed())
         {
         component.scheduleFromAnyThread( new NetworkStatusTask(this, status) );
         }      
      }


   @Override
   protected void handleNode( XmlNode msg ) throws OctoException
      {
      final String cmd = msg.getAttribute("cmd", "");
      if ("open".equals(cmd))
         {
         try
            {
            // If osaport is missing or unreadable, portBound is not called; the message is only
            // logged and handling stops.
            final int port = AttributeReader.requireInt( msg, "osaport");
            owner.portHandler.portBound( port );
            // The flag is stored on the runner, so all sessions on that connection share it.
            owner.sendNetworkEvents = AttributeReader.getBoolean( msg, "sendnwevents", false );            
            }
         catch(OctoException e)
            {
            owner.logger.log("dalviksc", "Error parsing open msg: "+msg);
            return;
            }
         
         if (owner.sendNetworkEvents ) 
            {
            // When no status service exists, a request for network events has no effect.
            if (owner.statusService != null )
               {
               owner.statusService.addListener(this);
               // The current status is sent right after subscribing, so the client has a state
               // before the first change arrives.
               send( statusToXml( owner.statusService.getNetworkStatus() ) );
               }
            }
         }
      else
         {
         owner.logger.log("dalviksc", "Received unknown cmd: "+cmd);
         }
      }

   public DalvikSession( DalvikSessionRunner runner, SyncTSComponent component, Listener statusListeners )
      {
      super( component );
      owner = runner;
      // Registering on the shared listeners lets ClientStopTask reach this session when the client
      // stops.
      statusListeners.add( new SessionStopListener(this) );
      }


   final DalvikSessionRunner owner;
   }
