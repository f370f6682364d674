// Stand-in for the host login application's helper that hides base identifiers: each baseid
// Identification gets the sector-specific identifier Base64(SHA-1(value + "+" + sector)).
package at.gv.egovernment.moa.id.auth.validator.parep;

import java.security.MessageDigest;
import java.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParepUtils {
  private static final String PR_NS = "http://reference.e-government.gv.at/namespace/persondata/20020228#";
  private static final String BASEID = "urn:publicid:gv.at:baseid";

  public static void HideStammZahlen(Element element, boolean businessApplication, String target,
      String domainIdentifier, boolean replaceWithSectorIdentifier) throws Exception {
    String sector = businessApplication ? domainIdentifier : "urn:publicid:gv.at:cdid+" + target;
    NodeList identifications = element.getElementsByTagNameNS(PR_NS, "Identification");
    for (int i = 0; i < identifications.getLength(); i++) {
      Element identification = (Element) identifications.item(i);
      Element type = (Element) identification.getElementsByTagNameNS(PR_NS, "Type").item(0);
      Element value = (Element) identification.getElementsByTagNameNS(PR_NS, "Value").item(0);
      if (type != null && value != null && BASEID.equals(type.getTextContent().trim())) {
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(
            (value.getTextContent().trim() + "+" + sector).getBytes("UTF-8"));
        value.setTextContent(Base64.getEncoder().encodeToString(hash));
        type.setTextContent(sector);
      }
    }
  }
}
