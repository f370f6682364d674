/*
 * Exercises MOAVVClient end to end against a local verification service that runs once for the
 * whole class. The tests build basic and detailed mandate check requests from the sample mandate,
 * send them, and read per-step result codes and texts from the response. The static helpers parse,
 * mandate and reference are also used by the other test classes in this package. client() reads
 * the port from the running server, so startService must run before any test.
 */
package at.gv.egiz.client.moavv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import stubs.VerificationService;

import com.sun.net.httpserver.HttpServer;

public class MOAVVClientTest {
  /**
   * Shared by every test; client() takes the port from this server rather than from a fixed
   * number.
   */
  private static HttpServer service;

  @BeforeClass
  public static void startService() throws Exception {
    // The last argument is the mandate ID the service treats as revoked.
    // failingStepGivesItsCodeAndText sets exactly this ID, so the two values must stay the same.
    service = VerificationService.start(0, null, null, Collections.singleton("PV-REVOKED"));
  }

  @AfterClass
  public static void stopService() {
    // HttpServer.stop waits at most the given number of seconds for open exchanges, so 0 stops it
    // at once.
    service.stop(0);
  }

  /**
   * Encodes the string as UTF-8 and parses it with the same reader the client code uses, then
   * returns the root of the new document.
   */
  static Element parse(String xml) throws Exception {
    return MOAVVUtils.readDocFromIs(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
  }

  static Element mandate() throws Exception {
    // The path is relative to the working directory, so the tests must run from the project root.
    // Each call parses the file again, so a test can change the result without touching other
    // tests.
    return MOAVVUtils.readDocFromIs(new FileInputStream("res/PostvollmachtAT.xml")).getDocumentElement();
  }

  /**
   * The version is always "1.0". A null name is passed through unchanged, which
   * RequestBuildersTest uses to make toElement fail.
   */
  static MandateCheckProfileReference reference(String name) {
    MandateCheckProfileReference reference = new MandateCheckProfileReference();
    reference.setProfileName(name);
    reference.setProfileVersion("1.0");
    return reference;
  }

  private static MOAVVClient client() {
    MOAVVClient client = new MOAVVClient();
    client.setAddress("http://localhost:" + service.getAddress().getPort() + "/");
    return client;
  }

  /**
   * Builds the smallest basic request: a mandate and a profile reference, with no constraints.
   */
  private static VerifyMandateBasicRequest basic(Element mandate, String profileName) {
    VerifyMandateBasicRequest request = new VerifyMandateBasicRequest();
    request.setMandate(mandate);
    request.setCheckProfileReference(reference(profileName));
    return request;
  }

  @Test
  public void basicCheckGivesAResultPerStep() throws Exception {
    VerifyMandateBasicRequest request = basic(mandate(), "Postvollmacht");
    MandateConstraintValues constraints = new MandateConstraintValues();
    constraints.setTransactionAmountValue("100");
    constraints.setTransactionAmountCurrency("EUR");
    request.setContraints(constraints);
    VerifyMandateResponse response = client().verifyMandateBasicRequest(request);
    // The overall result (STEP_ALL) and each listed step are all expected to carry code 2000.
    assertEquals(2000, response.getResult(MandateCheckResult.STEP_ALL).getResultCode());
    assertEquals(2000, response.getResult(MandateCheckResult.STEP_MACHTHABER).getResultCode());
    assertEquals(2000, response.getResult(MandateCheckResult.STEP_VOLLMACHTPROFIL).getResultCode());
  }

  @Test
  public void detailedCheckWithInlineProfile() throws Exception {
    Element mandate = mandate();
    VerifyMandateRequest request = new VerifyMandateRequest();
    request.setApplication(parse("<Antrag><Betreff>Nachsendeauftrag f\u00fcr Gruber</Betreff></Antrag>"));
    Element representative = (Element) mandate.getElementsByTagNameNS(MoaConstants.PERSON_NS, "PhysicalPerson").item(0);
    // Declares the pr prefix on the element itself. The failure test below shows that an element
    // whose prefix is bound only on an ancestor cannot be read once it is sent on its own.
    representative.setAttribute("xmlns:pr", MoaConstants.PERSON_NS);
    request.addRepresentative(representative);
    request.setMandator(MOAVVUtils.extractMandator(mandate));
    request.addMandate(mandate);
    MandateConstraintValues constraints = new MandateConstraintValues();
    constraints.setApplicationDate(new Date());
    constraints.setTransactionAmountValue("100");
    constraints.setTransactionAmountCurrency("EUR");
    constraints.setAnyConstraints("<Filiale>1010</Filiale>");
    request.setConstraintValues(constraints);
    // The check profile is given inline, as an empty MandateCheckProfile element, instead of by
    // reference.
    request.setMandateCheckProfile(parse("<mdp:MandateCheckProfile xmlns:mdp='" + MoaConstants.MANDATE_PROFILE_NS + "'/>"));
    VerifyMandateResponse response = client().verifyMandateRequest(request);
    assertEquals(2000, response.getResult(MandateCheckResult.STEP_ALL).getResultCode());
    assertEquals(2000, response.getResult(MandateCheckResult.STEP_MACHTGEBER).getResultCode());
  }

  @Test
  public void failingStepGivesItsCodeAndText() throws Exception {
    Element revoked = mandate();
    // Giving the mandate the ID that the service was started with makes the revocation step fail.
    revoked.setAttribute("MandateID", "PV-REVOKED");
    VerifyMandateResponse response = client().verifyMandateBasicRequest(basic(revoked, "Postvollmacht"));
    MandateCheckResult all = response.getResult(MandateCheckResult.STEP_ALL);
    // The overall result takes the failing step's code and text. Here that is 4003 from the
    // revocation register, while the representative step still passes with 2000.
    assertEquals(4003, all.getResultCode());
    assertEquals("The mandate is revoked.", all.getText());
    assertEquals(4003, response.getResult(MandateCheckResult.STEP_WIDERRUFREGISTER).getResultCode());
    assertEquals(2000, response.getResult(MandateCheckResult.STEP_MACHTHABER).getResultCode());

    // An empty profile name yields overall code 4004.
    all = client().verifyMandateBasicRequest(basic(mandate(), "")).getResult(MandateCheckResult.STEP_ALL);
    assertEquals(4004, all.getResultCode());
  }

  @Test
  public void failuresComeAsMOAVVException() throws Exception {
    // Three clients cover three failure paths: no address set, an address where nothing listens
    // (port 1), and the working service given an element it cannot read. messages[i] holds the
    // text expected from clients[i].
    MOAVVClient[] clients = {new MOAVVClient(), new MOAVVClient(), client()};
    clients[1].setAddress("http://localhost:1/");
    // an element whose prefix is bound only on its ancestor reaches the service unreadable
    Element unbound = (Element) mandate().getElementsByTagNameNS(MoaConstants.MANDATE_NS, "Issued").item(0);
    String[] messages = {"Address (MOA-VV ServiceURL) must not be null.", "Connection refused", "is not bound"};
    for (int i = 0; i < clients.length; i++) {
      try {
        // The first two clients get a complete mandate, so their failures come from the address
        // alone. The third gets the bare Issued element.
        clients[i].verifyMandateBasicRequest(basic(i < 2 ? mandate() : unbound, "Postvollmacht"));
        fail("no exception");
      } catch (MOAVVException expected) {
        // Only a substring is checked. The full message is passed as the assertion text so that a
        // failure shows what was actually thrown.
        assertTrue(expected.getMessage(), expected.getMessage().contains(messages[i]));
      }
    }
  }
}
