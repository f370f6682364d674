/*
 * Checks how the request objects turn into DOM elements through toElement: which parts are
 * required and in what order the children are written. children() flattens an element's child
 * names into one string so the order can be compared directly. rejected() asserts that toElement
 * throws a RuntimeException when a request is incomplete. Mandates and profile references come
 * from MOAVVClientTest's helpers.
 */
package at.gv.egiz.client.moavv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RequestBuildersTest {
  /**
   * Element children appear by qualified name, other nodes as "#text", separated by single spaces.
   * For example, a <b> element followed by text gives "b #text", and no children give "".
   */
  private static String children(Element element) {
    StringBuffer names = new StringBuffer();
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      names.append(child.getNodeType() == Node.ELEMENT_NODE ? child.getNodeName() : "#text").append(' ');
    }
    return names.toString().trim();
  }

  /**
   * Any RuntimeException counts, so the builders are not pinned to one exception type. A checked
   * exception, or no exception at all, fails the test.
   */
  private static void rejected(Object request, Document doc) {
    try {
      if (request instanceof VerifyMandateRequest) {
        ((VerifyMandateRequest) request).toElement(doc);
      } else {
        ((VerifyMandateBasicRequest) request).toElement(doc);
      }
      fail("an incomplete request was built");
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void basicRequestNeedsMandateAndProfileAndKeepsTheOrder() throws Exception {
    Document doc = MOAVVUtils.createEmptyDocument();
    VerifyMandateBasicRequest request = new VerifyMandateBasicRequest();
    request.setCheckProfileReference(MOAVVClientTest.reference("Postvollmacht"));
    // A reference without a mandate is rejected; the next step checks a mandate without a
    // reference.
    rejected(request, doc);
    request.setCheckProfileReference(null);
    request.setMandate(MOAVVClientTest.mandate());
    rejected(request, doc);

    request.setCheckProfileReference(MOAVVClientTest.reference("Postvollmacht"));
    // With neither constraints nor an inline profile, only the mandate and the reference are
    // written, mandate first.
    assertEquals("md:Mandate mdp:MandateCheckProfileReference", children(request.toElement(doc)));
    request.setContraints(new MandateConstraintValues());
    request.setMandateCheckProfile(doc.createElement("mdp:MandateCheckProfile"));
    // Once an inline profile is set it replaces the reference in the output, even though the
    // reference is still set on the request.
    Element element = request.toElement(doc);
    assertEquals("moa:VerifyMandateBasicRequest", element.getNodeName());
    // The root element declares the moa prefix itself.
    assertEquals(MoaConstants.MOAVV_REQUEST_NS, element.getAttribute("xmlns:moa"));
    assertEquals("md:Mandate moa:MandateConstraintsValues mdp:MandateCheckProfile", children(element));
  }

  @Test
  public void detailedRequestNeedsEachPartAndKeepsTheOrder() throws Exception {
    Document doc = MOAVVUtils.createEmptyDocument();
    Element mandate = MOAVVClientTest.mandate();
    VerifyMandateRequest request = new VerifyMandateRequest();
    request.addMandate(mandate);
    request.setMandator(MOAVVUtils.extractMandator(mandate));
    request.addRepresentative(doc.createElement("pr:PhysicalPerson"));
    request.setReference(MOAVVClientTest.reference("Postvollmacht"));
    // Each rejection lacks one part: first the application, then the mandator, then the reference.
    rejected(request, doc);
    request.setApplication(doc.createElement("Antrag"));
    request.setMandator(null);
    rejected(request, doc);
    request.setMandator(MOAVVUtils.extractMandator(mandate));
    request.setReference(null);
    rejected(request, doc);
    VerifyMandateRequest noLists = new VerifyMandateRequest();
    noLists.setApplication(doc.createElement("Antrag"));
    noLists.setMandator(MOAVVUtils.extractMandator(mandate));
    noLists.setReference(MOAVVClientTest.reference("Postvollmacht"));
    // A request with no mandate is rejected, whether or not it has a representative.
    rejected(noLists, doc);
    noLists.addRepresentative(doc.createElement("pr:PhysicalPerson"));
    rejected(noLists, doc);

    request.setReference(MOAVVClientTest.reference("Postvollmacht"));
    // A second representative; both are written, in the order they were added.
    request.addRepresentative(doc.createElement("pr:CorporateBody"));
    request.setConstraintValues(new MandateConstraintValues());
    Element element = request.toElement(doc);
    assertEquals("moa:VerifyMandateRequest", element.getNodeName());
    assertEquals("moa:ApplicationDocument moa:Representative moa:Representative moa:Mandator moa:Mandates"
        + " moa:MandateConstraintsValues mdp:MandateCheckProfileReference", children(element));
    // Application, representatives and mandates are wrapped. Index 2 is the second Representative,
    // which holds the CorporateBody, and index 4 is Mandates, which holds the mandate.
    assertEquals("Antrag", children((Element) element.getFirstChild()));
    assertEquals("pr:CorporateBody", children((Element) element.getChildNodes().item(2)));
    assertEquals("md:Mandate", children((Element) element.getChildNodes().item(4)));
  }

  @Test
  public void constraintValuesWriteOnlyTheirSetParts() throws Exception {
    Document doc = MOAVVUtils.createEmptyDocument();
    MandateConstraintValues values = new MandateConstraintValues();
    // With nothing set, the element has no children.
    assertEquals("", children(values.toElement(doc)));
    values.setTransactionAmountValue("100");
    values.setAnyConstraints("");
    // An amount without a currency writes no TransactionValue. An empty AnyConstraints string
    // still writes its element.
    assertEquals("md:AnyConstraints", children(values.toElement(doc)));

    // Calendar months count from 0, so 2 is March. Only the date part is written, giving
    // "2007-03-15" and dropping 23:59.
    values.setApplicationDate(new GregorianCalendar(2007, 2, 15, 23, 59).getTime());
    values.setTransactionAmountCurrency("EUR");
    values.setAnyConstraints("<Filiale>1010</Filiale>");
    Element element = values.toElement(doc);
    assertEquals("moa:ApplicationDate moa:TransactionValue md:AnyConstraints", children(element));
    assertEquals("2007-03-15", element.getFirstChild().getTextContent());
    assertEquals("moa:Amount moa:Currency", children((Element) element.getChildNodes().item(1)));
    // Amount and currency are separate children, so their joined text is "100EUR".
    assertEquals("100EUR", element.getChildNodes().item(1).getTextContent());
    // The AnyConstraints string is stored as a single text node, not parsed, so the markup comes
    // back as literal text.
    assertEquals("#text", children((Element) element.getLastChild()));
    assertEquals("<Filiale>1010</Filiale>", element.getLastChild().getTextContent());
  }

  @Test
  public void profileReferenceNeedsNameAndVersion() throws Exception {
    Document doc = MOAVVUtils.createEmptyDocument();
    MandateCheckProfileReference reference = MOAVVClientTest.reference(null);
    try {
      // A null profile name makes toElement throw NullPointerException.
      reference.toElement(doc);
      fail("a reference without ProfileName was built");
    } catch (NullPointerException expected) {
    }
    reference.setProfileName("Postvollmacht");
    Element element = reference.toElement(doc);
    assertEquals("Postvollmacht", element.getAttribute("ProfileName"));
    assertEquals("1.0", element.getAttribute("ProfileVersion"));
  }
}
