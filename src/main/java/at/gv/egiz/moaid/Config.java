/*
 * Reads the mandate validator settings: the connection to the MOA-VV service and the name and
 * version of the mandate check profile. The constructor picks the XML root. That is the file named
 * by the mandate.validator.config system property if it is set, otherwise the element passed in.
 * It then calls load, which finds the ConnectionParameter and MandateCheckProfileReference
 * children and fills the fields read by the getters. A relative AcceptedServerCertificates path is
 * resolved against the directory of the file named by moa.id.configuration. Every parse failure
 * ends as a ConfigurationException.
 */
package at.gv.egiz.moaid;

import at.gv.egiz.client.moavv.MOAVVUtils;
import at.gv.egovernment.moa.id.config.ConfigurationException;
import at.gv.egovernment.moa.id.config.ConnectionParameter;

import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Config {
  /**
   * Assigned in the static initializer at the end of the class, which runs at class
   * initialization, before any constructor or load call can log.
   */
  private static Logger log_;

  /**
   * System property naming a file that holds the mandate validator configuration
   */
  public static final String MANDATE_VALIDATOR_CONFIG = "mandate.validator.config";
  
  private ConnectionParameter connectionParameters;
  private String profileName;
  private String profileVersion;
  
  private Element configElement = null;
  /**
   * String form of the file: URL of the directory that holds the file named by the
   * moa.id.configuration property; getFullDirectoryName resolves relative certificate paths
   * against it.
   */
  private String baseDir_;
  
  public ConnectionParameter getConnectionParameters() {
    return connectionParameters;
  }

  public void setConnectionParameters(ConnectionParameter connectionParameters) {
    this.connectionParameters = connectionParameters;
  }

  public String getProfileName() {
    return profileName;
  }

  public void setProfileName(String profileName) {
    this.profileName = profileName;
  }

  public String getProfileVersion() {
    return profileVersion;
  }

  public void setProfileVersion(String profileVersion) {
    this.profileVersion = profileVersion;
  }

  private String getFullDirectoryName(String content) {
    return makeAbsoluteURL(content, baseDir_);
  }

  /**
   * A null input gives null, and a value starting with http:/, https:/, file:/ or ftp:/ is
   * returned as is. Any other value that File judges relative is appended to baseURL with
   * File(base, child).getPath(). For example, base "file:/etc/moa/" and "certs" give
   * "file:/etc/moa/certs" on a '/' separator system.
   */
  private static String makeAbsoluteURL(String relOrAbsURL,
		  String baseURL) {
		
		String returnValue = relOrAbsURL;
		
		if (relOrAbsURL == null) {
			return null;
		}
		
		if (relOrAbsURL.startsWith("http:/") || relOrAbsURL.startsWith("https:/") || 
			relOrAbsURL.startsWith("file:/") || relOrAbsURL.startsWith("ftp:/")) {
			
			// absolute url given
			return relOrAbsURL;
		}
		if (! (new File(relOrAbsURL)).isAbsolute()) {
			// the given filename is relative -> assume it's located relative to the base directory
			returnValue = (new File(baseURL, relOrAbsURL)).getPath();		
		}
		
		return returnValue;
		
	}

  
  /**
   * The constructor loads the configuration data from the (already general)
   * configuration.
   */
  public Config(Element configElement) throws ConfigurationException {
    // If the property is unset, new File(null) throws a NullPointerException, which the catch
    // below turns into a ConfigurationException.
    String baseURL = System.getProperty("moa.id.configuration");
    try {
      File baseDirFile = new File(baseURL);
      baseDirFile = baseDirFile.getParentFile();
      baseDir_ = baseDirFile.toURL().toString();
      log_.debug("Config base directory: " + baseDir_);
      
      // A separate configuration file named by this property takes precedence over the element
      // passed in, which is then ignored.
      if (System.getProperty(MANDATE_VALIDATOR_CONFIG) != null) {
        this.configElement = 
          MOAVVUtils.readDocFromIs(new FileInputStream(System.getProperty(MANDATE_VALIDATOR_CONFIG))).getDocumentElement();        
      } else {
        this.configElement = configElement;  
      }
            
    } catch (Exception e) {
      throw new ConfigurationException("Allgemeiner Fehler beim Einlesen der MandateValidatorConfiguration", null, e);
    }
    // Called outside the try, so the ConfigurationException from load reaches the caller without
    // the general wrapper added above.
    load();
  }

  private void load() throws ConfigurationException {
  	log_.debug("Parse MandateValidator Konfiguration");
  	try {
  		// The element is never inserted into the document; it only carries the xmlns declarations
  		// that let XPathAPI resolve the confID and mdp prefixes in the queries below.
  		Element nsNode = configElement.getOwnerDocument().createElement("NameSpaceNode");
  		nsNode.setAttribute("xmlns:confID", "http://www.buergerkarte.at/namespaces/moaconfig#");
  		nsNode.setAttribute("xmlns:mdp", "http://reference.e-government.gv.at/namespace/mandateprofile/20041105#");
  		
  		log_.debug("Lade MOA-VV Verbindungsparameter.");
  		// The relative path matches only a direct child of the configuration root; without it no
  		// connection can be built, so parsing stops.
  		Element connectionParameterElement = (Element) XPathAPI.selectSingleNode(
  		    configElement, "confID:ConnectionParameter", nsNode);
      if (connectionParameterElement == null) {
        throw new ConfigurationException("Fehler beim Parsen der MandateValidatorConfiguration: MOA-VV Verbindungsparameter fehlen.", null, null);
      }
            
      connectionParameters = buildConnectionParameter(connectionParameterElement, nsNode);    
  		Element checkProfileReferenceElement = (Element) XPathAPI.selectSingleNode(
  		    configElement, "mdp:MandateCheckProfileReference", nsNode);

      if (checkProfileReferenceElement == null) {
        throw new ConfigurationException("Fehler beim Parsen der MandateValidatorConfiguration: MandateCheckProfile fehlt", null, null);
      }	

      // DOM getAttribute returns an empty string for a missing attribute, so the length checks
      // below are what detect an absent ProfileName or ProfileVersion.
      profileName = checkProfileReferenceElement.getAttribute("ProfileName");
      profileVersion = checkProfileReferenceElement.getAttribute("ProfileVersion");
	  		
  		if (profileName == null || profileName.length() == 0) {
  		  throw new ConfigurationException("Fehler beim Parsen der MandateValidatorConfiguration: Attribut ProfileName fehlt.", null, null);
  		}

  		if (profileVersion == null || profileVersion.length() == 0) {
        throw new ConfigurationException("Fehler beim Parsen der MandateValidatorConfiguration: Attribut ProfileVersion fehlt.", null, null);
      }
  		
  		log_.debug("MandateValidator Konfiguration erfolgreich geparst.");
  	} catch (Exception e) {
  		// Also catches the specific ConfigurationExceptions thrown above and keeps each as the
  		// cause of this general one.
  		throw new ConfigurationException("Allgemeiner Fehler beim Parsen der MandateValidatorConfiguration", null, e);
  	}
  }
  
  private ConnectionParameter buildConnectionParameter(Element connectionParamsElement, Element nsNode) throws ConfigurationException {
  	try {
  		ConnectionParameter params = new ConnectionParameter();
  		params.setUrl(connectionParamsElement.getAttribute("URL"));
  
      // Only the certificate location is made absolute against baseDir_; the ClientKeyStore text
      // below is stored exactly as written.
      Node node = XPathAPI.selectSingleNode(connectionParamsElement, "confID:AcceptedServerCertificates/text()", nsNode);
  		if (node != null) {
          String fileName = getFullDirectoryName(node.getNodeValue());
          log_.debug("Full directory name: " + fileName);
  	      params.setAcceptedServerCertificates(fileName);
        }
  		node = XPathAPI.selectSingleNode(connectionParamsElement, "confID:ClientKeyStore/text()", nsNode);
  		if (node != null)
  			params.setClientKeyStore(node.getNodeValue());
  
  		// The password comes from an attribute of the same ClientKeyStore element, and is set only
  		// when that attribute exists.
  		node = XPathAPI.selectSingleNode(connectionParamsElement, "confID:ClientKeyStore/@password", nsNode);
  		if (node != null)
  			params.setClientKeyStorePassword(node.getNodeValue());
  		
  		return params;
  	} catch (Exception e) {
  		throw new ConfigurationException("Allgemeiner Fehler beim Parsen der MandateValidator ConnectionParameter.", null, e);
  	}
  }
  
  static {
    log_ = Logger.getLogger(Config.class);
  }
}
