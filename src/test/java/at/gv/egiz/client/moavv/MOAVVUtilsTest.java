/*
 * Checks the MOAVVUtils helpers. It covers lookups in the sample mandate, the MOAVVException
 * raised for missing data, the output of main, XML parsing that leaves external entities
 * unresolved, and serialization and file saving. The mandate comes from MOAVVClientTest.mandate(),
 * so the expected strings follow the contents of res/PostvollmachtAT.xml.
 */
package at.gv.egiz.client.moavv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MOAVVUtilsTest {
  /**
   * The identification type that marks a base identifier; isRepresentative is asked to match it.
   */
  private static final String BASEID = "urn:publicid:gv.at:baseid";

  /**
   * Copies the file through dumpInputOutputStream and decodes the bytes as UTF-8, so the save
   * methods can be checked by their exact output.
   */
  private static String read(File file) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    MOAVVUtils.dumpInputOutputStream(new FileInputStream(file), out);
    return out.toString("UTF-8");
  }

  @Test
  public void mandateLookUps() throws Exception {
    Element mandate = MOAVVClientTest.mandate();
    assertEquals("2007-03-15", MOAVVUtils.getMandateIssuedDate(mandate));
    assertEquals("Wien", MOAVVUtils.getMandateIssuedPlace(mandate));
    assertEquals("Entgegennahme von Postsendungen fuer den Vollmachtgeber", MOAVVUtils.getMandateContent(mandate));
    Element mandator = MOAVVUtils.extractMandator(mandate);
    // The mandator comes back as the person element itself, under its prefixed name.
    assertEquals("pr:PhysicalPerson", mandator.getNodeName());
    assertEquals("Josef Gruber", MOAVVUtils.extractMandatorName(mandator));
    assertEquals("1948-11-03", MOAVVUtils.extractMandatorDateOfBirth(mandator));
    assertEquals("a6cJQ3p0Xy7fLk2dVn8sWg==", MOAVVUtils.extractMandatorWbpk(mandator));
    // A match needs both type and value. The representative's value under baseid matches. The
    // mandator's value, the same one extractMandatorWbpk returns, does not match. The right value
    // under another type does not match either.
    assertTrue(MOAVVUtils.isRepresentative(mandate, BASEID, "R1bM8t4v6sZtW2pQx9Kc5A=="));
    assertFalse(MOAVVUtils.isRepresentative(mandate, BASEID, "a6cJQ3p0Xy7fLk2dVn8sWg=="));
    assertFalse(MOAVVUtils.isRepresentative(mandate, "urn:publicid:gv.at:wbpk", "R1bM8t4v6sZtW2pQx9Kc5A=="));
  }

  @Test
  public void missingMandateDataIsReported() throws Exception {
    // A Mandate element with no children; every lookup below is expected to throw MOAVVException
    // rather than return null or empty.
    Element empty = MOAVVClientTest.parse("<md:Mandate xmlns:md='" + MoaConstants.MANDATE_NS + "'/>");
    // Used only for the failure message; index i selects the call in the switch.
    Object[] calls = {"date", "place", "content", "mandator", "representative"};
    for (int i = 0; i < calls.length; i++) {
      try {
        switch (i) {
          case 0: MOAVVUtils.getMandateIssuedDate(empty); break;
          case 1: MOAVVUtils.getMandateIssuedPlace(empty); break;
          case 2: MOAVVUtils.getMandateContent(empty); break;
          case 3: MOAVVUtils.extractMandator(empty); break;
          default: MOAVVUtils.isRepresentative(empty, BASEID, "x");
        }
        fail("no exception for the missing " + calls[i]);
      } catch (MOAVVException expected) {
      }
    }
    try {
      // A null identification value raises NullPointerException, not MOAVVException, so callers
      // have to rule out null themselves.
      MOAVVUtils.isRepresentative(MOAVVClientTest.mandate(), BASEID, null);
      fail("a missing identification was taken");
    } catch (NullPointerException expected) {
    }
  }

  @Test
  public void mandatorDetailsInEitherNameForm() throws Exception {
    // A CorporateBody with only FullName. The name is taken from FullName, the birth date is null
    // and the wbpk is an empty string.
    Element person = MOAVVClientTest.parse("<pr:CorporateBody xmlns:pr='" + MoaConstants.PERSON_NS + "'>"
        + "<pr:FullName>Gruber GmbH</pr:FullName></pr:CorporateBody>");
    assertEquals("Gruber GmbH", MOAVVUtils.extractMandatorName(person));
    assertNull(MOAVVUtils.extractMandatorDateOfBirth(person));
    assertEquals("", MOAVVUtils.extractMandatorWbpk(person));
    person = MOAVVClientTest.parse("<pr:PhysicalPerson xmlns:pr='" + MoaConstants.PERSON_NS + "'>"
        + "<pr:Name><pr:GivenName>Josef</pr:GivenName></pr:Name><pr:FullName>J. Gruber</pr:FullName></pr:PhysicalPerson>");
    // When a Name element is present, FullName is not used. A Name holding only GivenName yields
    // an empty string.
    assertEquals("", MOAVVUtils.extractMandatorName(person));
  }

  @Test
  public void mainPrintsTheMandator() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // Output is redirected to capture what main prints. The finally block restores System.out even
    // if main throws, so later tests print normally.
    System.setOut(new PrintStream(out, true));
    try {
      MOAVVUtils.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    // println ends lines with the platform separator, so the expected text is built from it
    // instead of from "\n".
    String sep = System.getProperty("line.separator");
    assertEquals("Josef Gruber" + sep + "1948-11-03" + sep + "a6cJQ3p0Xy7fLk2dVn8sWg==" + sep, out.toString());
  }

  @Test
  public void readDocFromIsLeavesExternalEntitiesUnresolved() throws Exception {
    // If the parser resolved the entity, this file's text would show up as the element's content.
    File secret = File.createTempFile("secret", ".txt");
    secret.deleteOnExit();
    MOAVVUtils.saveStringToFile("geheim", secret);
    Document doc = MOAVVUtils.readDocFromIs(new ByteArrayInputStream(("<!DOCTYPE a [<!ENTITY e SYSTEM '"
        + secret.toURI() + "'>]><p:a xmlns:p='urn:p'>&e;</p:a>").getBytes("UTF-8")));
    // The namespace URI and the local name are both set, so the parser is namespace aware.
    assertEquals("urn:p", doc.getDocumentElement().getNamespaceURI());
    assertEquals("a", doc.getDocumentElement().getLocalName());
    // The empty content shows the entity reference was not replaced by the file's text.
    assertEquals("", doc.getDocumentElement().getTextContent());
    try {
      // Input that is not XML must surface as MOAVVException, not as a parser exception.
      MOAVVUtils.readDocFromIs(new ByteArrayInputStream("no xml".getBytes()));
      fail("text was parsed");
    } catch (MOAVVException expected) {
    }
  }

  @Test
  public void serializeAndSave() throws Exception {
    Element element = MOAVVUtils.createEmptyDocument().createElement("a");
    // The spaces around x check that whitespace survives serialization.
    element.appendChild(element.getOwnerDocument().createTextNode(" x "));
    ByteArrayOutputStream[] outs = new ByteArrayOutputStream[4];
    for (int i = 0; i < outs.length; i++) {
      outs[i] = new ByteArrayOutputStream();
    }
    MOAVVUtils.serializeElement(element, outs[0]);
    MOAVVUtils.serializeElementWithoutEncoding(element, outs[1]);
    MOAVVUtils.serializeElementAsDocument(element, outs[2]);
    MOAVVUtils.serializeElementAsDocumentWithoutEncoding(element, outs[3]);
    for (int i = 0; i < outs.length; i++) {
      // The two element forms (i < 2) must produce exactly "<a> x </a>". The two document forms
      // must add an XML declaration with UTF-8 encoding, optionally followed by whitespace, and
      // are held to the same pattern with or without encoding in their names.
      assertTrue(outs[i].toString(), outs[i].toString("UTF-8").matches((i < 2 ? "" : "<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>\\s*") + "<a> x </a>"));
    }

    File file = File.createTempFile("saved", ".xml");
    file.deleteOnExit();
    MOAVVUtils.saveElementToFile(element, file);
    assertEquals("<a> x </a>", read(file));
    // Every save writes to the same file. Reading back "ok" and then "fine" shows that each save
    // replaces the earlier content rather than appending to it.
    MOAVVUtils.saveBytesToFile(new byte[] {'o', 'k'}, file);
    assertEquals("ok", read(file));
    MOAVVUtils.saveStringToFile("fine", file);
    assertEquals("fine", read(file));
  }
}
