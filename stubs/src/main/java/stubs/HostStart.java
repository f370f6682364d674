/*
 * Stand-in for the host login application's part in starting the mandate validator plug-in: it
 * builds the params the host hands in, calls MandatesValidator.validate and prints the result.
 *
 * Usage: HostStart CONFIG MANDATE IDENTIFICATION_TYPE IDENTIFICATION_VALUE [SECTOR] [hide]
 * SECTOR is the domain identifier of a business application (urn:publicid:gv.at:wbpk+...) or the
 * target of a public one; "hide" asks to hide the base identifiers. The system property
 * moa.id.configuration names the host's configuration file.
 */
package stubs;

import at.gv.egiz.client.moavv.MOAVVUtils;
import at.gv.egovernment.moa.id.auth.data.ExtendedSAMLAttribute;
import at.gv.egovernment.moa.id.auth.data.InfoboxToken;
import at.gv.egovernment.moa.id.auth.data.InfoboxValidationResult;
import at.gv.egovernment.moa.id.auth.data.InfoboxValidatorParams;
import at.gv.egovernment.moa.id.auth.validator.mandates.MandatesValidator;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class HostStart {
  public static void main(String[] args) throws Exception {
    Element config = MOAVVUtils.readDocFromIs(new FileInputStream(args[0])).getDocumentElement();
    Element mandate = MOAVVUtils.readDocFromIs(new FileInputStream(args[1])).getDocumentElement();
    String sector = null;
    boolean hide = false;
    for (int i = 4; i < args.length; i++) {
      if ("hide".equals(args[i])) {
        hide = true;
      } else {
        sector = args[i];
      }
    }
    InfoboxValidationResult result = new MandatesValidator().validate(
        params(config, mandate, args[2], args[3], sector, hide));
    System.out.println("valid: " + result.isValid());
    System.out.println("error message: " + result.getErrorMessage());
    System.out.print(attributes(result));
  }

  /** Each extended SAML attribute as a "name: value" line, an Element value serialized. */
  public static String attributes(InfoboxValidationResult result) throws Exception {
    StringBuffer lines = new StringBuffer();
    ExtendedSAMLAttribute[] attributes = result.getExtendedSamlAttributes();
    for (int i = 0; attributes != null && i < attributes.length; i++) {
      Object value = attributes[i].getValue();
      if (value instanceof Element) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MOAVVUtils.serializeElement((Element) value, out);
        value = out.toString("UTF-8");
      }
      lines.append(attributes[i].getName()).append(": ").append(value).append('\n');
    }
    return lines.toString();
  }

  /**
   * The params the host hands to the plug-in: its configuration element, the mandate as the one
   * primary infobox token, and the identified person. A sector that is a wbpk domain identifier
   * makes a business application.
   */
  public static InfoboxValidatorParams params(final Element config, final Element mandate,
      final String identificationType, final String identificationValue, final String sector,
      final boolean hide) {
    final boolean business = sector != null && sector.startsWith("urn:publicid:gv.at:wbpk+");
    final List tokens = new ArrayList();
    tokens.add(new InfoboxToken() {
      public boolean isPrimary() {
        return true;
      }

      public Element getXMLToken() {
        return mandate;
      }
    });
    return new InfoboxValidatorParams() {
      public Element getApplicationSpecificParams() {
        return config;
      }

      public List getInfoboxTokenList() {
        return tokens;
      }

      public String getIdentificationType() {
        return identificationType;
      }

      public String getIdentificationValue() {
        return identificationValue;
      }

      public boolean getHideStammzahl() {
        return hide;
      }

      public boolean getBusinessApplication() {
        return business;
      }

      public String getTarget() {
        return business ? null : sector;
      }

      public String getDomainIdentifier() {
        return business ? sector : null;
      }
    };
  }
}
