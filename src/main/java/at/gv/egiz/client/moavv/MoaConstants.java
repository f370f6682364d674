/*
 * Shared string constants for building and reading XML messages: namespace URIs, namespace
 * prefixes, and local names of elements and attributes. Fields of an interface are implicitly
 * public, static and final, so every value here is a compile-time constant. The request builders
 * join a prefix to a local name and bind that prefix with an xmlns attribute. For example,
 * MOA_PREFIX plus VERIFY_MANDATE_REQUEST gives the qualified name moa:VerifyMandateRequest.
 */
package at.gv.egiz.client.moavv;

public interface MoaConstants {
	
	/**
	 * Parsers and XPath compare namespace URIs character for character, so changing even a
	 * trailing '#' in any URI here stops the matching elements from being recognised.
	 */
	public static final String MOA_NS = "http://reference.e-government.gv.at/namespace/moa/20020822#";
	
	public static final String MANDATE_NS = "http://reference.e-government.gv.at/namespace/mandates/20040701#";
	
	public static final String MANDATE_PROFILE_NS = "http://reference.e-government.gv.at/namespace/mandateprofile/20041105#";
	
	/**
	 * This prefix already ends in a colon, so joining it to a local name gives a qualified name
	 * with no extra separator. The matching POSTFIX constant puts the colon in front of the same
	 * letters instead.
	 */
	public static final String MOA_PREFIX = "moa:";
	
	public static final String MOA_POSTFIX = ":moa";

	public static final String MANDATE_PREFIX = "md:";
	
	/**
	 * This holds the same URI as MOA_ZS_PDATA_NS. If one is changed without the other, the two
	 * names refer to different namespaces.
	 */
	public static final String PERSON_NS = "http://reference.e-government.gv.at/namespace/persondata/20020228#";

	public static final String MANDATE_POSTFIX = ":md";
	
	public static final String MANDATE_PROFILE_PREFIX = "mdp:";

	public static final String MANDATE_PROFILE_POSTFIX = ":mdp";

	public static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

	public static final String DSIG_PREFIX = "dsig:";

	public static final String DSIG_POSTFIX = ":dsig";

	/**
	 * The request builders bind the moa: prefix to this URI, not to MOA_NS. The response parser
	 * also selects moa:MandateCheckResult under this binding. Both therefore depend on this exact
	 * value, which, unlike most URIs here, has no trailing '#'.
	 */
	public static final String MOAVV_REQUEST_NS = "http://reference.e-government.gv.at/namespace/moavv/app2mvv/20041125";

	/**
	 * The response parser and the basic request builder write these local names as string literals
	 * instead of using these constants. Editing the constants alone therefore does not change what
	 * those classes produce or match.
	 */
	public static final String MANDATE_CHECK_RESULT = "MandateCheckResult";
	
	public static final String VERIFY_MANDATE_REQUEST = "VerifyMandateRequest";
	
	public static final String VERIFY_MANDATE_BASIC_REQUEST = "VerifyMandateBasicRequest";
	
	public static final String APPLICATION_DOCUMENT = "ApplicationDocument";
	
	public static final String REPRESENTATIVE = "Representative";
	
	public static final String MANDATOR = "Mandator";
	
	public static final String APPLICATION = "Application";
	
	public static final String SUBMITTER = "Submitter";
	
	public static final String REPRESENTED = "Represented";
	
	public static final String MANDATES = "Mandates";
	
	public static final String MANDATE = "Mandate";
	
	public static final String MANDATE_CONSTRAINTS = "MandateConstraintsValues";
	
	public static final String APPLICATION_DATE = "ApplicationDate"; 
	
	public static final String TRANSACTION_VALUE = "TransactionValue";
	
	public static final String AMOUNT = "Amount";

	public static final String MOA_CONFIG_NS = "http://www.buergerkarte.at/namespaces/moaconfig#";

	public static final String CURRENCY = "Currency";
	
	public static final String ANYCONSTRAINTS = "AnyConstraints";
	
	public static final String MANDATE_CHECK_PROFILE_REFERENCE = "MandateCheckProfileReference";

	public static final String PROFILE_NAME = "ProfileName";
	
	public static final String PROFILE_VERSION = "ProfileVersion";
	
	public static final String MANDATE_CHECK_PROFILE = "MandateCheckProfile";
	
	public static final String CREATE_XML_SIGNATURE_REQUEST = "CreateXMLSignatureRequest";
	
	public static final String SINGLE_SIGNATURE_INFO = "SingleSignatureInfo";
	
	public static final String DATA_OBJECT_INFO = "DataObjectInfo";
	
	public static final String STRUCTURE = "Structure";

	/**
	 * These values are lowercase, unlike the capitalised local names around them. XML names and
	 * values are case-sensitive, so they must be used exactly as written.
	 */
	public static final String DETACHED = "detached";
	
	public static final String ENVELOPING = "enveloping";

	public static final String SECURITY_LAYER_CONFORMITY = "SecurityLayerConformity";
	
	public static final String DATA_OBJECT = "DataObject";
	
	public static final String CHILD_OF_MANIFEST = "ChildOfManifest";
	
	public static final String CREATE_TRANSFORMS_INFO_PROFILE = "CreateTransformsInfoProfile";

	public static final String CREATE_TRANSFORMS_INFO_PROFILE_ID = "CreateTransformsInfoProfileID";

	public static final String CREATE_TRANSFORMS_INFO = "CreateTransformsInfo";
	
	public static final String TRANSFORMS = "Transforms";
	
	/**
	 * This has the same value as XMLCONTENT, so either name yields the identical element name.
	 */
	public static final String XML_CONTENT = "XMLContent";
	
	/**
	 * This has the same value as BASE64CONTENT, so either name yields the identical element name.
	 */
	public static final String BASE64_CONTENT = "Base64Content";

	public static final String FINAL_DATA_METAINFO = "FinalDataMetaInfo";
	
	/**
	 * This is "MimeType", while MIMETYPE is "MIMEType". XML names are case-sensitive, so the two
	 * are not interchangeable.
	 */
	public static final String MIME_TYPE = "MimeType";

	public static final String DESCRIPTION = "Description";
	
	public static final String KEY_IDENTIFIER = "KeyIdentifier";
	
	public static final String CREATE_SIGNATURE_INFO = "CreateSignatureInfo";

	public static final String CREATE_SIGNATURE_ENVIRONMENT = "CreateSignatureEnvironment";
	
	public static final String CREATE_SIGNATURE_ENVIRONMENT_PROFILE = "CreateSignatureEnvironmentProfile";

	public static final String CREATE_SIGNATURE_LOCATION = "CreateSignatureLocation";
	
	public static final String LOC_REF_CONTENT = "LocRefContent";

	public static final String VERIFY_XML_SIGNATURE_REQUEST = "VerifyXMLSignatureRequest";

	public static final String DATE_TIME = "DateTime";
	
	public static final String VERIFY_SIGNATURE_INFO = "VerifySignatureInfo";

	public static final String VERIFY_SIGNATURE_ENVIRONMENT = "VerifySignatureEnvironment";

	public static final String VERIFY_SIGNATURE_LOCATION = "VerifySignatureLocation";

	public static final String TRUST_PROFILE_ID = "TrustProfileID";

	public static final String SUPPLEMENT_PROFILE = "SupplementProfile";
	
	public static final String CONTENT = "Content";
	
	public static final String REFERENCE = "Reference";

	public static final String HASH_INPUT_DATA = "ReturnHashInputData";

    /**
     * Unlike MOA_PREFIX, this prefix has no colon. Callers must add ":" before a local name, or
     * use it directly after "xmlns:" when declaring the namespace.
     */
    public static final String SAMLP_NS_PREFIX = "samlp";

    public static final String SAMLP_NS = "urn:oasis:names:tc:SAML:1.0:protocol";

    public static final String REQUEST = "Request";

    public static final String REQUESTID = "RequestID";

    public static final String MAJORVERSION = "MajorVersion";

    public static final String MINORVERSION = "MinorVersion";

    public static final String ISSUEINSTANT = "IssueInstant";

    public static final String ASSERTIONARTIFACT = "AssertionArtifact";


    /**
     * Like SAMLP_NS_PREFIX, these prefixes carry no colon, so a qualified name needs an added ":".
     * For example, MOA_ZS_NS_PREFIX, ":" and DELIVERYREQUEST give mzs:DeliveryRequest.
     */
    public static final String MOA_ZS_PDATA_NS_PREFIX = "p";

	public static final String MOA_ZS_PDATA_NS = "http://reference.e-government.gv.at/namespace/persondata/20020228#";

    public static final String MOA_ZS_NS_PREFIX = "mzs";

    public static final String MOA_ZS_NS = "http://reference.e-government.gv.at/namespace/moazs10/app2mzs#";

    public static final String IDENTIFICATION = "Identification";

    public static final String VALUE = "Value";

    public static final String TYPE = "Type";

    public static final String NAME = "Name";

    public static final String GIVENNAME = "GivenName";

    public static final String FAMILYNAME = "FamilyName";

    public static final String DATEOFBIRTH = "DateOfBirth";

    public static final String FULLNAME = "FullName";

    public static final String ORGANIZATION = "Organization";

    public static final String ADDRESS = "Address";

    public static final String MUNICIPALITY = "Municipality";

    public static final String DELIVERYADDRESS = "DeliveryAddress";

    public static final String COUNTRYCODE = "CountryCode";

    public static final String POSTALCODE = "PostalCode";

    public static final String STREETNAME = "StreetName";

    public static final String BUILDINGNUMBER = "BuildingNumber";

    public static final String UNIT = "Unit";

    public static final String DOORNUMBER = "DoorNumber";

    public static final String NUMBER = "Number";

    public static final String FORMATTEDNUMBER = "FormattedNumber";


    public static final String METADATA = "MetaData";

    public static final String APPDELIVERYID = "AppDeliveryID";

    public static final String DELIVERYQUALITY = "DeliveryQuality";

    public static final String REQUIRESENCRYPTION = "RequiresEncryption";


    public static final String XMLDOCUMENT = "XMLDocument";

    public static final String XMLCONTENT = "XMLContent";

    public static final String XMLPROFILEID = "XMLProfileID";
    
    public static final String FILENAME = "FileName";

    public static final String MIMETYPE = "MIMEType";
    
    public static final String RESULTING_MIMETYPE = "ResultingMIMEType";

    public static final String SIGNATURE_XPATH = "SignatureXPath";
    
    public static final String SIGNATURE_STYLESHEET = "SignatureStylesheet";
    
    public static final String PREVIEW_STYLESHEET = "PreviewStylesheet";

    public static final String PAYLOAD = "Payload";

    public static final String BINARY_DOCUMENT = "BinaryDocument";

    public static final String BASE64CONTENT = "Base64Content";

    public static final String DOCUMENT_REFERENCE = "DocumentReference";

    public static final String URL = "URL";

    public static final String MD5CHECKSUM = "MD5Checksum";

    public static final String DELIVERYREQUEST = "DeliveryRequest";

    public static final String SENDER = "Sender";

    public static final String PROFILEID = "ProfileID";

    public static final String SIGKEYID = "SignatureKeyID";

    public static final String RECEIVER = "Receiver";

 
}
