/*
 * Declares a source of endpoints, built for a component and socket service, and of an XML node
 * view.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public interface ConfigNodeProvider
{
    public Endpoint createEndpoint(SyncTSComponent component, SocketService ss);

    public XmlNodeView getXmlView();
}
