/*
 * Session given out for unknown session types. It finishes with 40104 in its constructor and
 * ignores any message it receives.
 */
package prirono.platform.android.dalvik;

import prirono.SyncTSComponent;
import prirono.client.XmlSessionBase;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;

public final class RejectedSession extends XmlSessionBase
   {

   public RejectedSession( DalvikSessionRunner parent, SyncTSComponent component )
      {
      super(component);
      owner = parent;
      finish(40104);
      }

   @Override
   protected void handleNode( XmlNode msg )  throws OctoException
      {

      }

   final DalvikSessionRunner owner;

   }
