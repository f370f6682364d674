/*
 * Static helpers for the MOA-VV client: creating DOM documents, parsing with external entities
 * turned off, several serialization variants, file writes, and XPath lookups inside mandate XML.
 * Each XPath helper creates an unattached element in the input's own document that carries an
 * xmlns declaration. That element is passed as the namespace resolver, so the md: and pr: prefixes
 * in the expressions resolve whatever prefixes the input uses. Mandate-level lookups throw
 * MOAVVException when data is missing. The mandator detail extractors instead swallow errors and
 * return an empty string or null. extractMandator and extractRepresentative return detached
 * clones, which the person-data helpers then search.
 */
package at.gv.egiz.client.moavv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MOAVVUtils
{
	public static boolean isEmpty(String string)
	{
		// A string that holds only whitespace counts as non-empty.
		return (string == null || "".equals(string));
	}
	
	public static void dumpInputOutputStream(InputStream is, OutputStream os) throws IOException
	{
		// A null source writes nothing; otherwise the data is copied one byte at a time to end of
		// stream, and neither stream is closed.
		if (is == null) return;
		int i;
		while ((i = is.read()) != -1)
		{
			os.write(i);
		}		
	}

	/**
	 * Extracts and returns the Date field of the Issued field of a Mandate.
	 */
	public static String getMandateIssuedDate(Element mandate) throws MOAVVException
	{
		try
		{
			// The element is never inserted into the tree; its only job is to supply the md prefix
			// binding to XPathAPI.
			Element dummyElem = mandate.getOwnerDocument().createElement("NameSpaceNode");
			dummyElem.setAttribute("xmlns:md", "http://reference.e-government.gv.at/namespace/mandates/20040701#");

			// The leading // searches from the document root, not only below the given element, so
			// the first Issued/Date in document order wins even when mandate is a nested element.
			Node textNode = XPathAPI.selectSingleNode(mandate, "//md:Issued/md:Date/text()", dummyElem);
			// Only a missing node is reported this way; the catch below wraps this generic
			// Exception like any other.
			if(textNode == null)
				throw new Exception("Date in Mandate-Issued not found.");

			return textNode.getNodeValue();
		}
		catch(Exception e)
		{
			throw new MOAVVException(e);
		}
	}

	/**
	 * Extracts and returns the Place field of the Issued field of a Mandate.
	 */
	public static String getMandateIssuedPlace(Element mandate) throws MOAVVException
	{
		try
		{
			Element dummyElem = mandate.getOwnerDocument().createElement("NameSpaceNode");
			dummyElem.setAttribute("xmlns:md", "http://reference.e-government.gv.at/namespace/mandates/20040701#");

			// Same lookup as getMandateIssuedDate, with Place in place of Date.
			Node textNode = XPathAPI.selectSingleNode(mandate, "//md:Issued/md:Place/text()", dummyElem);
			if(textNode == null)
				throw new Exception("Place in Mandate-Issued not found.");

			return textNode.getNodeValue();
		}
		catch(Exception e)
		{
			throw new MOAVVException(e);
		}
	}

	/**
	 * Extracts and returns the TextualDescription from a Mandates SimpleMandateContent.
	 */
	public static String getMandateContent(Element mandate) throws MOAVVException
	{
		try
		{
			Element dummyElem = mandate.getOwnerDocument().createElement("NameSpaceNode");
			dummyElem.setAttribute("xmlns:md", "http://reference.e-government.gv.at/namespace/mandates/20040701#");

			// Only the first text node is returned, so a description split by comments or entity
			// boundaries comes back truncated to its first part.
			Node textNode = XPathAPI.selectSingleNode(mandate, "//md:SimpleMandateContent/md:TextualDescription/text()", dummyElem);
			if(textNode == null)
				throw new Exception("Content in Mandate not found.");

			return textNode.getNodeValue();
		}
		catch(Exception e)
		{
			throw new MOAVVException(e);
		}
	}

	/**
	 * Extracts and returns the Mandator from a Mandate.
	 */
	public static Element extractMandator(Element mandate) throws MOAVVException
	{
		try
		{
			Element dummyElem = mandate.getOwnerDocument().createElement("NameSpaceNode");
			dummyElem.setAttribute("xmlns:md", "http://reference.e-government.gv.at/namespace/mandates/20040701#");

			// Takes the first child element of Mandator, whatever its name. If no Mandator exists,
			// the null result leads to a NullPointerException that ends up as a MOAVVException.
			Element mandatorIdentificationLink = (Element)XPathAPI.selectSingleNode(mandate, "//md:Mandator/child::*[1]", dummyElem);
			String prefix = mandatorIdentificationLink.getPrefix();
			String namespace = mandatorIdentificationLink.getNamespaceURI();
			// A deep clone is detached from its ancestors, so their namespace declarations no
			// longer apply. Copying the element's own prefix binding onto the clone keeps its name
			// resolvable when it is serialized or searched alone. For example, a pr:PhysicalPerson
			// child gets xmlns:pr set to its own namespace URI.
			Element mandatorExtracted = (Element)mandatorIdentificationLink.cloneNode(true);
			mandatorExtracted.setAttribute("xmlns:" + prefix, namespace);
			return mandatorExtracted;
		}
		catch(Exception e)
		{
			throw new MOAVVException(e);
		}
	}

	/**
	 * Extracts the Representative from the Mandate and checks if the specified
	 * Type/Value equals the Type/Value of the Representative.
	 */
	public static boolean isRepresentative(Element mandate, String identificationType, String identificationValue) throws MOAVVException
	{
		// Both lookups search the clone, so only Identification data under the Representative's
		// first child element takes part in the comparison.
		Element representative = extractRepresentative(mandate);
		String representativeType = getIdentification(representative, "Type");
		String representativeValue = getIdentification(representative, "Value");

		if(representativeType == null || representativeValue == null)
			throw new NullPointerException("No Identification in Representative found.");

		// The comparison is exact and case-sensitive on both Type and Value. A null argument is
		// rejected with NullPointerException rather than treated as a mismatch.
		if(identificationType == null || identificationValue == null)
		{
			throw new NullPointerException("No Identification in IdentityLink found.");
		}
		else
		{
			return (representativeType.equals(identificationType) && representativeValue.equals(identificationValue));
		}
	}

	/**
	 * Extracts the mandators name (GivenName and FamilyName, otherwise FullName).
	 */
	public static String extractMandatorName(Element mandator)
	{
		try
		{
			Element dummyElem = mandator.getOwnerDocument().createElement("NameSpaceNode");
			dummyElem.setAttribute("xmlns:pr", "http://reference.e-government.gv.at/namespace/persondata/20020228#");

			// Whether a GivenName exists decides the format. With one, the result is the given and
			// family name joined by a single space. Without one, the FullName text is used, or ""
			// if that is absent too.
			if(XPathAPI.selectSingleNode(mandator, "descendant-or-self::pr:Name/pr:GivenName", dummyElem) != null)
			{
				String firstname = XPathAPI.selectSingleNode(mandator, "descendant-or-self::pr:Name/pr:GivenName/text()", dummyElem).getNodeValue();
				// If FamilyName is missing, selectSingleNode returns null; the resulting
				// NullPointerException is caught below, and the method returns "".
				String lastname = XPathAPI.selectSingleNode(mandator, "descendant-or-self::pr:Name/pr:FamilyName/text()", dummyElem).getNodeValue();
				return firstname + " " +  lastname;
			}
			else
			{
				Node n = XPathAPI.selectSingleNode(mandator, "descendant-or-self::pr:FullName/text()", dummyElem);
				if(n == null) return "";
				return n.getNodeValue();
			}
		}
		catch(Exception e)
		{
			// Every failure yields "" instead of an exception, so callers cannot tell a missing
			// name from an error.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Extracts the mandators date of birth.
	 */
	public static String extractMandatorDateOfBirth(Element mandator)
	{
		try
		{
			Element dummyElem = mandator.getOwnerDocument().createElement("NameSpaceNode");
			dummyElem.setAttribute("xmlns:pr", "http://reference.e-government.gv.at/namespace/persondata/20020228#");

			// descendant-or-self matches both on the cloned mandator element itself and on any
			// element containing it. A missing date gives null, whereas the name and WBPK
			// extractors give "".
			Node n = XPathAPI.selectSingleNode(mandator, "descendant-or-self::pr:DateOfBirth/text()", dummyElem);
			if(n == null) return null;
			return n.getNodeValue();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Extracts the mandators WBPK.
	 */
	public static String extractMandatorWbpk(Element mandator)
	{
		try
		{
			Element dummyElem = mandator.getOwnerDocument().createElement("NameSpaceNode");
			dummyElem.setAttribute("xmlns:pr", "http://reference.e-government.gv.at/namespace/persondata/20020228#");

			// Returns the first Identification Value in document order, whatever its Type.
			Node n = XPathAPI.selectSingleNode(mandator, "descendant-or-self::pr:Identification/pr:Value/text()", dummyElem);
			if(n == null) return "";
			return n.getNodeValue();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Extracts the Value (or Type) field of the Identification object of an entity.
	 */
	private static String getIdentification(Element entity, String childNode) throws MOAVVException
	{
		try
		{
			Element dummyElem = entity.getOwnerDocument().createElement("NameSpaceNode");
			dummyElem.setAttribute("xmlns:pr", "http://reference.e-government.gv.at/namespace/persondata/20020228#");
			
			// childNode is spliced into the path as an element name; for example, "Type" gives
			// descendant-or-self::pr:Identification/pr:Type/text(). With no match, textNode is
			// null and the NullPointerException is wrapped into MOAVVException.
			Node textNode = XPathAPI.selectSingleNode(entity, "descendant-or-self::pr:Identification/pr:" + childNode + "/text()", dummyElem);
			return textNode.getNodeValue();
		}
		catch(Exception e)
		{
			throw new MOAVVException(e);
		}
	}

	 /**
	  * Extracts the Representative of a Mandate.
	  */
	private static Element extractRepresentative(Element mandateElement) throws MOAVVException
	{
		try
		{
			Element dummyElem = mandateElement.getOwnerDocument().createElement("NameSpaceNode");
			dummyElem.setAttribute("xmlns:md", "http://reference.e-government.gv.at/namespace/mandates/20040701#");
			
			// Mirrors extractMandator, but for the Representative's first child element; the clone
			// gets its own prefix binding in the same way.
			Element representativeIdentificationLink = (Element)XPathAPI.selectSingleNode(mandateElement, "//md:Representative/child::*[1]", dummyElem);
			String prefix = representativeIdentificationLink.getPrefix();
			String namespace = representativeIdentificationLink.getNamespaceURI();
			Element representativeExtracted = (Element)representativeIdentificationLink.cloneNode(true);
			representativeExtracted.setAttribute("xmlns:" + prefix, namespace);
			return representativeExtracted;
		}
		catch(Exception e)
		{
			throw new MOAVVException(e);
		}
	}

	/**
	 * Writes the element without an XML declaration and encodes it as UTF-8, both in the
	 * serializer format and in the writer.
	 */
	public static void serializeElement(Element element, OutputStream stream) throws IOException
	{
		OutputFormat format = new OutputFormat();
		format.setOmitXMLDeclaration(true);
		format.setEncoding("UTF-8");
		format.setPreserveSpace(true);
		XMLSerializer serializer = new XMLSerializer(new OutputStreamWriter(stream, "UTF-8"), format);
		serializer.serialize(element);
	}

	/**
	 * Same as serializeElement, except that an XML declaration is written first.
	 */
	public static void serializeElementAsDocument(Element element, OutputStream stream) throws IOException
	{
		OutputFormat format = new OutputFormat();
		format.setOmitXMLDeclaration(false);
		format.setEncoding("UTF-8");
		format.setPreserveSpace(true);
		XMLSerializer serializer = new XMLSerializer(new OutputStreamWriter(stream, "UTF-8"), format);
		serializer.serialize(element);
	}

	public static void serializeElementAsDocumentWithoutEncoding(Element element, OutputStream stream) throws IOException
	{
		OutputFormat format = new OutputFormat();
		format.setOmitXMLDeclaration(false);
		format.setEncoding("UTF-8");
		format.setPreserveSpace(true);
		// The writer encodes as UTF-8, as the declaration says. MOAVVClient uses this variant for
		// the SOAP request body.
		XMLSerializer serializer = new XMLSerializer(new OutputStreamWriter(stream, "UTF-8"), format);
		serializer.serialize(element);
	}

	public static void serializeElementWithoutEncoding(Element element, OutputStream stream) throws IOException
	{
		OutputFormat format = new OutputFormat();
		format.setOmitXMLDeclaration(true);
		format.setEncoding("UTF-8");
		format.setPreserveSpace(true);
		// No declaration, so the writer encodes as UTF-8, which XML readers then assume;
		// saveElementToFile writes through this variant.
		XMLSerializer serializer = new XMLSerializer(new OutputStreamWriter(stream, "UTF-8"), format);
		serializer.serialize(element);
	}

	public static Document readDocFromIs(InputStream is) throws MOAVVException
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getPrefix, getNamespaceURI and the prefixed XPath
			// lookups to work on parsed mandates.
			dbf.setNamespaceAware(true);
			// do not resolve external entities of the parsed input
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Any configuration or parse failure, including a parser that rejects the feature
			// settings above, is wrapped into MOAVVException.
			return db.parse(is);
		}
		catch(Exception e)
		{
			throw new MOAVVException(e);
		}
	}

	public static void saveStringToFile(String str, File file) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(file);
		// getBytes uses the platform default charset, so the bytes on disk depend on the platform.
		fos.write(str.getBytes());
		fos.flush();
		fos.close();
	}

	public static void saveBytesToFile(byte[] bts, File file) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(bts);
		fos.flush();
		fos.close();
	}

	public static void saveElementToFile(Element elem, File file) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(file);
		serializeElementWithoutEncoding(elem, fos);
		fos.flush();
		fos.close();
	}

	/**
	 * Returns an empty document that callers fill with createElement or createElementNS; a parser
	 * configuration failure is wrapped into MOAVVException.
	 */
	public static Document createEmptyDocument() throws MOAVVException
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        dbf.setNamespaceAware(true);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        return db.newDocument();			
		}
		catch(Exception e)
		{
			throw new MOAVVException(e);
		}
	}

	/**
	 * Manual check: parses a mandate file from a relative path, extracts the mandator, and prints
	 * its name, date of birth and WBPK.
	 */
	public static void main(String[] args) throws Exception
	{
		Element mandate = readDocFromIs(new FileInputStream("res/PostvollmachtAT.xml")).getDocumentElement();
		Element mandator = extractMandator(mandate);
		System.out.println(MOAVVUtils.extractMandatorName(mandator));
		System.out.println(MOAVVUtils.extractMandatorDateOfBirth(mandator));
		System.out.println(MOAVVUtils.extractMandatorWbpk(mandator));
	}
}
