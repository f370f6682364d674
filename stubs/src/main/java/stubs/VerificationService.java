/*
 * Stand-in for the mandate verification service that MOAVVClient posts to: answers the SOAP 1.1
 * basic and detailed mandate checks with results computed from the request itself.
 *
 * Usage: VerificationService PORT [PKCS12_KEY_STORE PASSWORD] [REVOKED_MANDATE_ID ...]
 * With a key store it serves https, else http, on localhost.
 */
package stubs;

import at.gv.egiz.client.moavv.MOAVVUtils;
import at.gv.egiz.client.moavv.MandateCheckResult;
import at.gv.egiz.client.moavv.MoaConstants;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VerificationService implements HttpHandler {
  /** The steps checked, in order, with the code and text each gives when it fails. */
  static final String[] STEPS = {MandateCheckResult.STEP_MACHTHABER, MandateCheckResult.STEP_MACHTGEBER,
      MandateCheckResult.STEP_WIDERRUFREGISTER, MandateCheckResult.STEP_VOLLMACHTPROFIL};
  static final int[] FAILURE_CODES = {4001, 4002, 4003, 4004};
  static final String[] FAILURE_TEXTS = {"A mandate names no Representative.",
      "A mandate names no Mandator.", "The mandate is revoked.",
      "No MandateCheckProfile, and no MandateCheckProfileReference with ProfileName and ProfileVersion."};
  static final int OK = 2000;

  private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
  private Set revoked;

  public VerificationService(Collection revoked) {
    this.revoked = new HashSet(revoked);
  }

  /** Starts the service on localhost; port 0 takes a free port, a key store makes it https. */
  public static HttpServer start(int port, String keyStore, String password, Collection revoked) throws Exception {
    InetSocketAddress address = new InetSocketAddress("localhost", port);
    HttpServer server;
    if (keyStore == null) {
      server = HttpServer.create(address, 0);
    } else {
      KeyStore keys = KeyStore.getInstance("PKCS12");
      FileInputStream in = new FileInputStream(keyStore);
      try {
        keys.load(in, password.toCharArray());
      } finally {
        in.close();
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(keys, password.toCharArray());
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(kmf.getKeyManagers(), null, null);
      HttpsServer https = HttpsServer.create(address, 0);
      https.setHttpsConfigurator(new HttpsConfigurator(context));
      server = https;
    }
    server.createContext("/", new VerificationService(revoked));
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    boolean https = args.length > 2 && new File(args[1]).isFile();
    HttpServer server = start(Integer.parseInt(args[0]), https ? args[1] : null, https ? args[2] : null,
        Arrays.asList(args).subList(https ? 3 : 1, args.length));
    System.out.println("Listening on " + (https ? "https" : "http") + "://localhost:"
        + server.getAddress().getPort() + "/");
  }

  public void handle(HttpExchange exchange) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int status = 200;
    try {
      Document answer;
      try {
        answer = check(exchange.getRequestHeaders().getFirst("SOAPAction"),
            MOAVVUtils.readDocFromIs(exchange.getRequestBody()));
      } catch (Exception e) {
        status = 500;
        answer = fault(e.getMessage() != null ? e.getMessage() : e.toString());
      }
      MOAVVUtils.serializeElementAsDocument(answer.getDocumentElement(), out);
    } catch (Exception e) {
      throw new IOException(e);
    }
    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
    exchange.sendResponseHeaders(status, out.size());
    exchange.getResponseBody().write(out.toByteArray());
    exchange.close();
  }

  private Document check(String soapAction, Document request) throws Exception {
    Node body = request.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
    Node check = body == null ? null : body.getFirstChild();
    while (check != null && check.getNodeType() != Node.ELEMENT_NODE) {
      check = check.getNextSibling();
    }
    String action = null;
    if (check != null && MoaConstants.MOAVV_REQUEST_NS.equals(check.getNamespaceURI())) {
      if (MoaConstants.VERIFY_MANDATE_BASIC_REQUEST.equals(check.getLocalName())) {
        action = "app2mvvManadateCheckBasic";
      } else if (MoaConstants.VERIFY_MANDATE_REQUEST.equals(check.getLocalName())) {
        action = "app2mvvManadateCheckDetail";
      }
    }
    if (action == null) {
      throw new Exception("Unknown request.");
    }
    if (soapAction == null || !action.equals(soapAction.replace("\"", ""))) {
      throw new Exception("SOAPAction " + soapAction + " does not match the request.");
    }
    Element checkElement = (Element) check;
    NodeList mandates = checkElement.getElementsByTagNameNS(MoaConstants.MANDATE_NS, MoaConstants.MANDATE);
    // Results come only from the request's shape and the revoked IDs given at start: steps one and
    // two fail on zero mandates, step three then passes, and no signature is checked.
    boolean[] passed = {mandates.getLength() > 0, mandates.getLength() > 0, true, false};
    for (int i = 0; i < mandates.getLength(); i++) {
      Element mandate = (Element) mandates.item(i);
      passed[0] &= mandate.getElementsByTagNameNS(MoaConstants.MANDATE_NS, MoaConstants.REPRESENTATIVE).getLength() > 0;
      passed[1] &= mandate.getElementsByTagNameNS(MoaConstants.MANDATE_NS, MoaConstants.MANDATOR).getLength() > 0;
      passed[2] &= !revoked.contains(mandate.getAttribute("MandateID"));
    }
    NodeList references = checkElement.getElementsByTagNameNS(MoaConstants.MANDATE_PROFILE_NS,
        MoaConstants.MANDATE_CHECK_PROFILE_REFERENCE);
    Element reference = (Element) references.item(0);
    passed[3] = checkElement.getElementsByTagNameNS(MoaConstants.MANDATE_PROFILE_NS,
        MoaConstants.MANDATE_CHECK_PROFILE).getLength() > 0
        || reference != null && !MOAVVUtils.isEmpty(reference.getAttribute(MoaConstants.PROFILE_NAME))
        && !MOAVVUtils.isEmpty(reference.getAttribute(MoaConstants.PROFILE_VERSION));

    Document answer = envelope();
    Element results = (Element) answer.getDocumentElement().getFirstChild();
    int failed = -1;
    for (int i = 0; i < STEPS.length; i++) {
      addResult(results, STEPS[i], passed[i] ? OK : FAILURE_CODES[i], passed[i] ? "OK" : FAILURE_TEXTS[i]);
      if (!passed[i] && failed < 0) {
        failed = i;
      }
    }
    // The closing result has no Step and repeats the first failed step's code and text; e.g. a
    // revoked mandate with all else present gives 4003 and "The mandate is revoked."
    addResult(results, null, failed < 0 ? OK : FAILURE_CODES[failed], failed < 0 ? "OK" : FAILURE_TEXTS[failed]);
    return answer;
  }

  private static void addResult(Element body, String step, int code, String text) {
    Element result = add(body, "moa:" + MoaConstants.MANDATE_CHECK_RESULT, null);
    if (step != null) {
      add(result, "moa:Step", step);
    }
    add(result, "moa:ResultCode", String.valueOf(code));
    add(result, "moa:Text", text);
  }

  private static Document fault(String text) throws Exception {
    Document answer = envelope();
    Element fault = add(answer.getDocumentElement().getFirstChild(), "soapenv:Fault", null);
    // Any failure to parse or check a request ends here as a Client fault with status 500, the
    // exception message as its text.
    add(fault, "faultcode", "soapenv:Client");
    add(fault, "faultstring", text);
    return answer;
  }

  private static Document envelope() throws Exception {
    Document doc = MOAVVUtils.createEmptyDocument();
    Element envelope = doc.createElement("soapenv:Envelope");
    envelope.setAttribute("xmlns:soapenv", SOAP_NS);
    envelope.setAttribute("xmlns:moa", MoaConstants.MOAVV_REQUEST_NS);
    doc.appendChild(envelope);
    add(envelope, "soapenv:Body", null);
    return doc;
  }

  private static Element add(Node parent, String name, String text) {
    Element child = parent.getOwnerDocument().createElement(name);
    if (text != null) {
      child.appendChild(parent.getOwnerDocument().createTextNode(text));
    }
    parent.appendChild(child);
    return child;
  }
}
