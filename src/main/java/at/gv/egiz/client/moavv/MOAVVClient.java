/*
 * Sends mandate-check requests to a MOA-VV service as SOAP over HTTP POST and parses the reply
 * into a VerifyMandateResponse. Both public entry points turn their request object into a DOM
 * element and pass it to one shared routine. That routine wraps the element in a fresh SOAP
 * envelope, picks the SOAPAction header by request kind, posts the serialized bytes to the
 * configured address and parses the response body. The address must be set before any check. The
 * socket factory is optional; when it is present, it is registered for https on port 443 before
 * each call.
 */
package at.gv.egiz.client.moavv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MOAVVClient
{
	private static Logger log_ = Logger.getLogger(MOAVVClient.class);
	private String address;
	/**
	 * When null, no https protocol is registered and HttpClient keeps whatever https handling it
	 * already has.
	 */
	private SSLSocketFactory sSLSocketFactory;

	/**
	 * Sets the optional (or null) SSL Socket Factory.
	 */
	public void setSSLSocketFactory(SSLSocketFactory sSLSocketFactory)
	{
		this.sSLSocketFactory = sSLSocketFactory;
	}

	/**
	 * Sets the address (MOA-VV ServiceURL) of the MOA-VV Service.
	 */	
	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * Performs a Mandate Check (Detail).
	 */
	public VerifyMandateResponse verifyMandateRequest(VerifyMandateRequest request) throws MOAVVException
	{
		Document doc = MOAVVUtils.createEmptyDocument();
		// The element is built in its own throwaway document and is deep-imported into the
		// envelope's document later, so this document serves only as a node factory.
		Element reqElem = request.toElement(doc);
		return verifyMandateRequestBase(reqElem, false);
	}

	/**
	 * Performs a Mandate Check (Basic).
	 */
	public VerifyMandateResponse verifyMandateBasicRequest(VerifyMandateBasicRequest request) throws MOAVVException
	{
		Document doc = MOAVVUtils.createEmptyDocument();
		Element reqElem = request.toElement(doc);
		return verifyMandateRequestBase(reqElem, true);
	}

	/**
	 * Performs a Mandate Check.
	 */
	private VerifyMandateResponse verifyMandateRequestBase(Element reqElem, boolean basic) throws MOAVVException
	{
		log_.debug("Connecting to MOA-VV server.");

		try
		{
			// The check sits inside the try, so this NullPointerException reaches the caller
			// wrapped in a MOAVVException.
			if(address == null)
				throw new NullPointerException("Address (MOA-VV ServiceURL) must not be null.");
			
			HttpClient htclient = new HttpClient();

			MOAVVSecureSocketFactory factory = new MOAVVSecureSocketFactory(sSLSocketFactory);
			// Protocol.registerProtocol changes the process-wide https entry of the HttpClient
			// library, not a setting of this one client. With no factory set, any earlier
			// registration is left as it is. The method takes its protocol when it is created, so
			// it is created after the registration.
			if(sSLSocketFactory != null)
				Protocol.registerProtocol("https", new Protocol("https", factory, 443));
			PostMethod post = new PostMethod(address);

			// The flag decides only the SOAPAction value; the body carries whichever request
			// element was passed in.
			if(basic)
				post.setRequestHeader("SOAPAction", "app2mvvManadateCheckBasic");
			else
				post.setRequestHeader("SOAPAction", "app2mvvManadateCheckDetail");

			Element body = getSOAPBody();
			Document doc = body.getOwnerDocument();
			// importNode is needed because a DOM node cannot be appended to a document other than
			// its owner; deep=true copies the whole request subtree.
			Node newNode = doc.importNode(reqElem, true);
			body.appendChild(newNode);

			// Serializing from the document element rather than the Body yields the complete
			// Envelope, preceded by an XML declaration.
			Element envelope = doc.getDocumentElement();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			MOAVVUtils.serializeElementAsDocumentWithoutEncoding(envelope, bout);
				
			post.setRequestBody(new ByteArrayInputStream(bout.toByteArray()));
			// The response body is parsed whatever the HTTP status; a body that is not XML fails
			// in readDocFromIs and ends up as a MOAVVException.
			htclient.executeMethod(post);

			VerifyMandateResponse response = new VerifyMandateResponse();
			response.parse(MOAVVUtils.readDocFromIs(post.getResponseBodyAsStream()).getDocumentElement());
			return response;
		}
		catch (Exception e)
		{
			// Every failure, including the missing-address check, is printed and rethrown wrapped,
			// so callers only ever see MOAVVException.
			e.printStackTrace();
			throw new MOAVVException(e);
		}
	}

	/**
	 * Creates a new SOAP envelope for a MOA-VV Request and returns its (empty) Body.
	 * <br><br>
	 * <pre>
	 * &lt;soapenv:Envelope
	 *     xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'
	 *     xmlns:xsd='http://www.w3.org/2001/XMLSchema'
	 *     xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>
	 *     
	 *     &lt;soapenv:Body /&gt;
	 *     
	 * &lt;/soapenv:Envelope>
	 * </pre>
	 * 
	 */
	private Element getSOAPBody() throws MOAVVException
	{
		Document doc = MOAVVUtils.createEmptyDocument();
		Element envelope = doc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soapenv:Envelope");
		doc.appendChild(envelope);
		// The declarations are also written as plain attributes, in addition to the namespace
		// given to createElementNS, so the serializer emits the soapenv, xsd and xsi bindings on
		// the root.
		envelope.setAttribute("xmlns:soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
		envelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		envelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		
		Element body = doc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soapenv:Body");
		envelope.appendChild(body);
		return body;
	}
}
