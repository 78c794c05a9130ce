/*
 * Creates sessions by type name for the runner's XmlSessionRouter. The type dalvik gives a
 * DalvikSession bound to the runner's component and shared status listeners. Any other type is
 * logged and gets a RejectedSession, which finishes immediately.
 */
package prirono.platform.android.dalvik;

import prirono.client.SessionFactory;
import prirono.client.XmlSession;
import prirono.client.XmlSessionBase;
import prirono.collect.util.MapCollection;

public class DalvikSessionFactory implements SessionFactory
   {

   final DalvikSessionRunner owner;


   DalvikSessionFactory( DalvikSessionRunner dalvikSessionRunner )
      {
      owner = dalvikSessionRunner;
      }

   @Override
   public XmlSession create( String type, MapCollection properties )
      {
      XmlSessionBase result;
      // The type must not be null; a null type throws NullPointerException here.
      if (type.equals("dalvik"))
         {
         result = new DalvikSession(owner, owner.component, owner.statusListeners);
         }
      else
         {
         owner.logger.log("dalviksc", "Client is trying to open unknown session type: "+type);
         result = new RejectedSession( owner, owner.component );
         }
      return result;
      }
   }
