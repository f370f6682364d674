/*
 * Validates a mandate token during authentication by checking it locally and then with the MOA-VV
 * service. The main validate call loads Config from the application-specific parameters and points
 * an MOAVVClient at the configured URL, adding an SSL socket factory for https. It takes the
 * primary token, confirms the authenticated person is the mandate's representative and finds the
 * mandator. It then collects extended SAML attributes about the mandate and mandator. The mandate
 * is sent with the configured check profile, and the result is valid only when the service answers
 * with code 2000.
 */
package at.gv.egovernment.moa.id.auth.validator.mandates;

import at.gv.egiz.client.moavv.MOAVVClient;
import at.gv.egiz.client.moavv.MOAVVUtils;
import at.gv.egiz.client.moavv.MandateCheckProfileReference;
import at.gv.egiz.client.moavv.MandateCheckResult;
import at.gv.egiz.client.moavv.VerifyMandateBasicRequest;
import at.gv.egiz.moaid.Config;
import at.gv.egovernment.moa.id.auth.data.ExtendedSAMLAttribute;
import at.gv.egovernment.moa.id.auth.data.ExtendedSAMLAttributeImpl;
import at.gv.egovernment.moa.id.auth.data.InfoboxToken;
import at.gv.egovernment.moa.id.auth.data.InfoboxValidationResult;
import at.gv.egovernment.moa.id.auth.data.InfoboxValidationResultImpl;
import at.gv.egovernment.moa.id.auth.data.InfoboxValidatorParams;
import at.gv.egovernment.moa.id.auth.validator.InfoboxValidator;
import at.gv.egovernment.moa.id.auth.validator.ValidateException;
import at.gv.egovernment.moa.id.auth.validator.parep.ParepUtils;
import at.gv.egovernment.moa.id.config.auth.AuthConfigurationProvider;
import at.gv.egovernment.moa.id.util.SSLUtils;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class MandatesValidator implements InfoboxValidator {
  private static Logger log_;
  
  public final static String EXT_SAML_MANDATE_REPRESENTATIONTEXT = "Vollmachtsvertreter";
  /**
   * Instance state shared across validate calls; it is cleared only after the representative and
   * mandator checks pass, so an earlier early return leaves the previous call's attributes in
   * place.
   */
  private Vector extendedSamlAttributes = new Vector();

  /**
   * Copies the vector into a new array, so later changes to the vector do not alter an array
   * already handed out.
   */
  public ExtendedSAMLAttribute[] getExtendedSamlAttributes() {
    ExtendedSAMLAttribute[] esa = new ExtendedSAMLAttribute[extendedSamlAttributes.size()];
    extendedSamlAttributes.copyInto(esa);
    log_.debug("MandatesValidator ExtendedSAML Attributes: " + esa.length);
    return esa;
  }

  /**
   * Returns the XML of the first token whose isPrimary is true, skipping earlier non-primary ones;
   * for tokens [non-primary, primary, primary] the second is used. A null or empty list and a list
   * with no primary token both throw ValidateException.
   */
  private Element extractFirstMandate(List infoboxTokens) throws ValidateException {
    if (infoboxTokens == null || infoboxTokens.size() == 0) {
      throw new ValidateException("Keine Vollmacht zum Pr\ufffdfen vorhanden.", null);
    } else {
      for (int i = 0; i < infoboxTokens.size(); i++) {
        InfoboxToken token = (InfoboxToken) infoboxTokens.get(i);
        if (token.isPrimary()) {
          return token.getXMLToken();
        }
      }
      
      throw new ValidateException("Keine Vollmacht zum Pr\ufffdfen vorhanden.", null);
    }
  }
  
  public InfoboxValidationResult validate(InfoboxValidatorParams pars) throws ValidateException {
    // The result starts invalid; every early return below leaves valid false and only sets an
    // error message.
    InfoboxValidationResultImpl result = new InfoboxValidationResultImpl(false, null, null);
    
    try {
      log_.debug("Starte Vollmachtenpr\ufffdfung.");
      log_.debug("Lade Konfiguration.");
      // A new Config is built on each call, so an external configuration file is re-read for every
      // validation.
      Config config = new Config(pars.getApplicationSpecificParams());      
      log_.debug("Konfiguration erfolgreich geladen.");
      
      log_.debug("Lade MOA-VV Client.");
      MOAVVClient client = new MOAVVClient();
      log_.debug("Initialisiere Verbindung...");
      log_.debug("Connection Parameters: " + config.getConnectionParameters());
      log_.debug("Setze MOA-VV URL: " + config.getConnectionParameters().getUrl());
      client.setAddress(config.getConnectionParameters().getUrl());

      log_.debug("Initialisiere SSL Verbindung falls erforderlich.");
      if (config.getConnectionParameters().getUrl().toLowerCase().startsWith("https")) {
            client.setSSLSocketFactory(
            SSLUtils.getSSLSocketFactory(AuthConfigurationProvider.getInstance(),
              config.getConnectionParameters()));
      }

      log_.debug("\ufffdberpr\ufffdfe ob Personenbindung mit Machthaber \ufffdbereinstimmt.");
      
      Element mandate = extractFirstMandate(pars.getInfoboxTokenList());

      // The identification type and value of the authenticated person must match the mandate's
      // representative; otherwise no attributes are collected and the service is not called.
      if (! MOAVVUtils.isRepresentative(mandate, pars.getIdentificationType(), pars.getIdentificationValue())) {
        log_.info("Personenbindung ist nicht mit Machthaber der Vollmacht ident.");
        result.setErrorMessage("Personenbindung ist nicht mit Machthaber der Vollmacht ident.");
        return result;
      }
      
      Element mandator = MOAVVUtils.extractMandator(mandate);
      if (mandator == null) {
        result.setErrorMessage("Es wurde keine Machtgeber in der Vollmacht gefunden.");
        return result;
      }
      extendedSamlAttributes.clear();
      extendedSamlAttributes.add(new ExtendedSAMLAttributeImpl(
          "RepresentationType",
               EXT_SAML_MANDATE_REPRESENTATIONTEXT, "http://reference.e-government.gv.at/namespace/mandates/20040701#", 2));
      
      // Runs on the mandate element before it is stored as the Mandate attribute and sent to
      // MOA-VV, so both use the same element after this call.
      if (pars.getHideStammzahl()) {
        ParepUtils.HideStammZahlen(mandate, pars.getBusinessApplication(), pars.getTarget(),
            pars.getDomainIdentifier(), true);
      }
      extendedSamlAttributes.add(new ExtendedSAMLAttributeImpl(
          "Mandate", mandate, "http://reference.e-government.gv.at/namespace/mandates/20040701#", 0));
      
      String mandatorName = MOAVVUtils.extractMandatorName(mandator);
      extendedSamlAttributes.add(new ExtendedSAMLAttributeImpl(
          "MandatorName",
          mandatorName, "http://reference.e-government.gv.at/namespace/mandates/20040701#", 2));
      
      String mandatorDob = MOAVVUtils.extractMandatorDateOfBirth(mandator);
      // Null and empty birth dates are both skipped, so the attribute appears only with a real
      // value; the wbpk below follows the same rule.
      if (mandatorDob != null && !"".equals(mandatorDob)) {
        extendedSamlAttributes.add(new ExtendedSAMLAttributeImpl(
            "MandatorDateOfBirth",
            mandatorDob, "http://reference.e-government.gv.at/namespace/mandates/20040701#", 2));
      }

      
      // The mandator's wbpk is offered only for business applications.
      if (pars.getBusinessApplication()) {
        String mandatorWbpk = MOAVVUtils.extractMandatorWbpk(mandator);
        if (mandatorWbpk != null && !"".equals(mandatorWbpk)) {
          extendedSamlAttributes.add(new ExtendedSAMLAttributeImpl(
              "MandatorWbpk",
              mandatorWbpk, "http://reference.e-government.gv.at/namespace/mandates/20040701#", 2));
        }
      }

     
      // The attributes are attached before the MOA-VV check, so a result rejected by the service
      // still carries them.
      result.setExtendedSamlAttributes(getExtendedSamlAttributes());
            
      MandateCheckProfileReference checkProfileReference = new MandateCheckProfileReference();
      checkProfileReference.setProfileName(config.getProfileName());
      checkProfileReference.setProfileVersion(config.getProfileVersion());
            
      VerifyMandateBasicRequest request = new VerifyMandateBasicRequest();
      request.setCheckProfileReference(checkProfileReference);
      request.setMandate(mandate);
      
      log_.debug("Starte \ufffdberpr\ufffdfung der Vollmacht.");
      
      // Only the overall STEP_ALL result is read; a null result is treated as an invalid response.
      MandateCheckResult checkResult = client.verifyMandateBasicRequest(request).getResult(MandateCheckResult.STEP_ALL);
      
      log_.debug("Vollmachts\ufffdberpr\ufffdfung beendet.");
      
      if (checkResult == null) {
        result.setErrorMessage("Ung\ufffdltige Antwort von MOA-VV erhalten.");
        return result;
      }
      
      log_.debug("MOA-VV Response result code: " + checkResult.getResultCode());
      
      // Any code other than 2000 makes the service's own text the error message.
      if (checkResult.getResultCode() != 2000) {
        result.setErrorMessage(checkResult.getText());
        log_.info("Fehler bei der \ufffdberpr\ufffdfung der Vollmacht: " + result.getErrorMessage());
        return result;
      }
      log_.debug("Vollmachtenpr\ufffdfung erfolgreich beendet.");
      result.setValid(true);
    } catch (Exception e) {
      e.printStackTrace();
      log_.info(e);
      result.setErrorMessage("Fehler beim Pr\ufffdfen der Vollmacht aufgetreten");
    }
    
    return result;
  }

  /**
   * These overloads do no checking and always return a valid result with no message or attributes.
   */
  public InfoboxValidationResult validate(Map pars) throws ValidateException {
    return new InfoboxValidationResultImpl(true, null, null);
  }

  public InfoboxValidationResult validate(Element samlassertion) throws ValidateException {
    return new InfoboxValidationResultImpl(true, null, null);
  }

  public String getForm() {
    return "";
  }

  static {
    log_ = Logger.getLogger(MandatesValidator.class);
  }
}
