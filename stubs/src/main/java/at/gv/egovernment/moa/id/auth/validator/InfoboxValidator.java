// Stand-in for the host login application's API: the interface of an infobox validator plug-in.
package at.gv.egovernment.moa.id.auth.validator;

import at.gv.egovernment.moa.id.auth.data.ExtendedSAMLAttribute;
import at.gv.egovernment.moa.id.auth.data.InfoboxValidationResult;
import at.gv.egovernment.moa.id.auth.data.InfoboxValidatorParams;

import java.util.Map;

import org.w3c.dom.Element;

public interface InfoboxValidator {
  InfoboxValidationResult validate(InfoboxValidatorParams params) throws ValidateException;

  InfoboxValidationResult validate(Map params) throws ValidateException;

  InfoboxValidationResult validate(Element samlAssertion) throws ValidateException;

  String getForm();

  ExtendedSAMLAttribute[] getExtendedSamlAttributes();
}
