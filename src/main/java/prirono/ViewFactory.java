/*
 * Serves a fixed XmlNodeView as configuration: getXmlView returns the view given to the
 * constructor, and createEndpoint ignores both its arguments.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public final class ViewFactory implements ConfigNodeProvider {

  public ViewFactory(XmlNodeView view) {
    super();
    this.view = view;
  }

  @Override
  public    XmlNodeView getXmlView()      {
    return view;
  }

  private final XmlNodeView view;

  /** Always returns the shared endpoint {@link Endpoints#NONE} */
  @Override
  public Endpoint createEndpoint(
    SyncTSComponent dependent,
    SocketService modules
  ) {
    return Endpoints.NONE;
  }

}
