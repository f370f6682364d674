// Stand-in for the host login application's API: one infobox token the host hands to a plug-in.
package at.gv.egovernment.moa.id.auth.data;

import org.w3c.dom.Element;

public interface InfoboxToken {
  boolean isPrimary();

  Element getXMLToken();
}
