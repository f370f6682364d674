/*
 * Namespace URIs of the SOAP 1.1 envelope and encoding, a colon-terminated envelope prefix, and
 * local names for a SOAP envelope and its body.
 */
package at.gv.egiz.client.moavv;

public interface SOAPConstants {
	
	public static final String SOAP_ENV_NS = 
		"http://schemas.xmlsoap.org/soap/envelope/";
	
	public static final String SOAP_ENV_ENCODING_STYLE = 
		"http://schemas.xmlsoap.org/soap/encoding/";
	
	public static final String SOAP_ENV_PREFIX = "soapenv:";
	
	public static final String SOAP_ENV_POSTFIX = ":soapenv";
	
	public static final String ENVELOPE = "Envelope";
	
	public static final String BODY = "Body";
	
	public static final String ENCODING_STYLE = "encodingStyle";
	
}
