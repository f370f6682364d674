/*
 * Runs the MandatesValidator plug-in with host-style parameters from HostStart against two local
 * verification services. One serves plain HTTP and treats PV-REVOKED as revoked; the other serves
 * HTTPS with the PKCS#12 key store from the test resources. Each test points a fresh copy of the
 * validator configuration at one server's actual port, validates the sample mandate for an
 * identification value, and checks validity, the error message and the SAML attributes. Two system
 * properties choose the host configuration and an optional validator configuration file; @Before
 * resets both because some tests change them.
 */
package at.gv.egovernment.moa.id.auth.validator.mandates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.gv.egiz.client.moavv.MOAVVUtils;
import at.gv.egiz.moaid.Config;
import at.gv.egovernment.moa.id.auth.data.InfoboxValidationResult;
import at.gv.egovernment.moa.id.config.ConfigurationException;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import stubs.HostStart;
import stubs.VerificationService;

import com.sun.net.httpserver.HttpServer;

public class MandatesValidatorTest {
  private static final String BASEID = "urn:publicid:gv.at:baseid";
  /**
   * The representative's identification value in the sample mandate, the same value MOAVVUtilsTest
   * uses for its positive isRepresentative check.
   */
  private static final String REPRESENTATIVE = "R1bM8t4v6sZtW2pQx9Kc5A==";
  private static HttpServer http;
  private static HttpServer https;

  @BeforeClass
  public static void startService() throws Exception {
    http = VerificationService.start(0, null, null, Collections.singleton("PV-REVOKED"));
    // The HTTPS server gets the key store and its password, and no mandate ID is treated as
    // revoked.
    https = VerificationService.start(0, "src/test/resources/localhost.p12", "changeit", Collections.EMPTY_SET);
  }

  @AfterClass
  public static void stopService() {
    http.stop(0);
    https.stop(0);
  }

  @Before
  public void hostConfiguration() {
    // Both properties are reset before every test. checksOverHttps changes the host file and
    // configurationRules sets the validator file, which would otherwise leak into later tests.
    System.setProperty("moa.id.configuration", "res/MOA-ID-Configuration.xml");
    System.clearProperty(Config.MANDATE_VALIDATOR_CONFIG);
  }

  private static Element read(String file) throws Exception {
    return MOAVVUtils.readDocFromIs(new FileInputStream(file)).getDocumentElement();
  }

  private static Element config(HttpServer server, String scheme) throws Exception {
    // Parses the file again on every call so that tests can change their copy. The first
    // ConnectionParameter, found in any namespace, gets its URL set to the given scheme and the
    // server's real port.
    Element config = read("res/MandateValidatorConfig.xml");
    Element connection = (Element) config.getElementsByTagNameNS("*", "ConnectionParameter").item(0);
    connection.setAttribute("URL", scheme + "://localhost:" + server.getAddress().getPort() + "/");
    return config;
  }

  private static InfoboxValidationResult validate(Element config, Element mandate, String identificationValue,
      String sector, boolean hide) throws Exception {
    // Uses a new validator for every call and always sends the baseid identification type.
    return new MandatesValidator().validate(
        HostStart.params(config, mandate, BASEID, identificationValue, sector, hide));
  }

  @Test
  public void validatesTheRepresentativesMandate() throws Exception {
    InfoboxValidationResult result = validate(config(http, "http"), read("res/PostvollmachtAT.xml"), REPRESENTATIVE, "BF", false);
    assertTrue(result.getErrorMessage(), result.isValid());
    String attributes = HostStart.attributes(result);
    // The attributes come back one per line as "Name: value", in the fixed order
    // RepresentationType, Mandate, MandatorName and MandatorDateOfBirth. (?s) lets .* run across
    // the line breaks inside the serialized mandate, whose MandateID must be PV-2007-000117.
    assertTrue(attributes, attributes.matches("(?s)RepresentationType: Vollmachtsvertreter\nMandate: <md:Mandate [^=]*=\"PV-2007-000117\".*"
        + "</md:Mandate>\nMandatorName: Josef Gruber\nMandatorDateOfBirth: 1948-11-03\n"));
  }

  @Test
  public void rejectsAnotherPerson() throws Exception {
    // The mandator's own value is not the representative's, so validation fails with the binding
    // message.
    InfoboxValidationResult result = validate(config(http, "http"), read("res/PostvollmachtAT.xml"), "a6cJQ3p0Xy7fLk2dVn8sWg==", null, false);
    assertFalse(result.isValid());
    assertEquals("Personenbindung ist nicht mit Machthaber der Vollmacht ident.", result.getErrorMessage());
  }

  @Test
  public void businessApplicationGetsMandatorWbpkAndHiddenBaseIds() throws Exception {
    // A wbpk sector with the hide flag set. The attributes then end with MandatorWbpk, and the
    // returned mandate no longer holds the baseid type or the representative's value but does
    // contain the sector string.
    InfoboxValidationResult result = validate(config(http, "http"), read("res/PostvollmachtAT.xml"), REPRESENTATIVE,
        "urn:publicid:gv.at:wbpk+FN+468924i", true);
    assertTrue(result.isValid());
    String attributes = HostStart.attributes(result);
    assertTrue(attributes, attributes.endsWith("\nMandatorWbpk: a6cJQ3p0Xy7fLk2dVn8sWg==\n"));
    // Cuts out the Mandate attribute's text, up to the start of MandatorName.
    String mandate = attributes.substring(attributes.indexOf("Mandate: "), attributes.indexOf("MandatorName: "));
    assertFalse(mandate, mandate.contains(BASEID) || mandate.contains(REPRESENTATIVE));
    assertTrue(mandate, mandate.contains("urn:publicid:gv.at:wbpk+FN+468924i"));
  }

  @Test
  public void failedCheckGivesTheServicesTextAndKeepsTheAttributes() throws Exception {
    Element mandate = read("res/PostvollmachtAT.xml");
    mandate.setAttribute("MandateID", "PV-REVOKED");
    InfoboxValidationResult result = validate(config(http, "http"), mandate, REPRESENTATIVE, null, false);
    assertFalse(result.isValid());
    assertEquals("The mandate is revoked.", result.getErrorMessage());
    // A failed check still returns all four attributes.
    assertEquals(4, result.getExtendedSamlAttributes().length);
  }

  @Test
  public void everyFailureComesBackAsErrorMessage() throws Exception {
    // Three broken configurations: no ConnectionParameter, no profile reference, and a URL where
    // nothing listens. Each one yields the same generic error message instead of an exception.
    Element noConnection = config(http, "http");
    noConnection.removeChild(noConnection.getElementsByTagNameNS("*", "ConnectionParameter").item(0));
    Element noProfile = config(http, "http");
    noProfile.removeChild(noProfile.getElementsByTagNameNS("*", "MandateCheckProfileReference").item(0));
    Element noService = config(http, "http");
    ((Element) noService.getElementsByTagNameNS("*", "ConnectionParameter").item(0)).setAttribute("URL", "http://localhost:1/");
    Element[] configs = {noConnection, noProfile, noService};
    for (int i = 0; i < configs.length; i++) {
      InfoboxValidationResult result = validate(configs[i], read("res/PostvollmachtAT.xml"), REPRESENTATIVE, null, false);
      assertFalse(result.isValid());
      assertEquals("Fehler beim Pr\ufffdfen der Vollmacht aufgetreten", result.getErrorMessage());
    }
  }

  @Test
  public void configurationRules() throws Exception {
    // A configuration element with no children.
    Element empty = MOAVVUtils.createEmptyDocument().createElement("MandateValidatorConfiguration");
    try {
      new Config(empty);
      fail("a configuration without ConnectionParameter was taken");
    } catch (ConfigurationException expected) {
      // The ConfigurationException carries a cause whose message names the missing connection
      // parameters.
      assertTrue(expected.getCause().getMessage().contains("Verbindungsparameter fehlen"));
    }
    System.setProperty(Config.MANDATE_VALIDATOR_CONFIG, "res/MandateValidatorConfig.xml");
    // With the property set, the values come from that file instead of the empty element. The URL
    // is therefore the file's own localhost:8090, not rewritten.
    Config config = new Config(empty);
    assertEquals("http://localhost:8090/", config.getConnectionParameters().getUrl());
    assertEquals("Postvollmacht", config.getProfileName());
    // The file has no AcceptedServerCertificates, so the getter returns null.
    assertNull(config.getConnectionParameters().getAcceptedServerCertificates());
  }

  @Test
  public void checksOverHttpsWithAcceptedCertificatesAndClientKeyStore() throws Exception {
    // Switches the host configuration for this test only; @Before resets it for the next one.
    System.setProperty("moa.id.configuration", "src/test/resources/moa-id.xml");
    Element config = config(https, "https");
    Element connection = (Element) config.getElementsByTagNameNS("*", "ConnectionParameter").item(0);
    Element certificates = config.getOwnerDocument().createElementNS("http://www.buergerkarte.at/namespaces/moaconfig#", "confID:AcceptedServerCertificates");
    certificates.setTextContent("certs");
    connection.appendChild(certificates);
    Element keyStore = config.getOwnerDocument().createElementNS("http://www.buergerkarte.at/namespaces/moaconfig#", "confID:ClientKeyStore");
    keyStore.setTextContent("src/test/resources/localhost.p12");
    // The key store password is read from an attribute on ClientKeyStore.
    keyStore.setAttribute("password", "changeit");
    connection.appendChild(keyStore);
    InfoboxValidationResult result = validate(config, read("res/PostvollmachtAT.xml"), REPRESENTATIVE, null, false);
    assertTrue(result.getErrorMessage(), result.isValid());
    // The same configuration with only the password changed. A wrong password yields an invalid
    // result, not an exception.
    keyStore.setAttribute("password", "wrong");
    assertFalse(validate(config, read("res/PostvollmachtAT.xml"), REPRESENTATIVE, null, false).isValid());
  }

  @Test
  public void otherHostCalls() throws Exception {
    MandatesValidator validator = new MandatesValidator();
    // Before any validation there are no attributes.
    assertEquals(0, validator.getExtendedSamlAttributes().length);
    // The Map and Element forms report valid for any input, and getForm returns an empty string.
    assertTrue(validator.validate(new HashMap()).isValid());
    assertTrue(validator.validate(read("res/PostvollmachtAT.xml")).isValid());
    assertEquals("", validator.getForm());
    validator.validate(HostStart.params(config(http, "http"), read("res/PostvollmachtAT.xml"), BASEID, REPRESENTATIVE, null, false));
    // After validating parameters, the instance returns the four attributes of its last
    // validation, so it keeps state between calls.
    assertEquals(4, validator.getExtendedSamlAttributes().length);
  }
}
