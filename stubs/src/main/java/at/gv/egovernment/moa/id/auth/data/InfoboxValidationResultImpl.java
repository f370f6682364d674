// Stand-in for the host login application's API: a plain validation result.
package at.gv.egovernment.moa.id.auth.data;

public class InfoboxValidationResultImpl implements InfoboxValidationResult {
  private boolean valid;
  private ExtendedSAMLAttribute[] extendedSamlAttributes;
  private String errorMessage;

  public InfoboxValidationResultImpl(boolean valid, ExtendedSAMLAttribute[] extendedSamlAttributes, String errorMessage) {
    this.valid = valid;
    this.extendedSamlAttributes = extendedSamlAttributes;
    this.errorMessage = errorMessage;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public ExtendedSAMLAttribute[] getExtendedSamlAttributes() {
    return extendedSamlAttributes;
  }

  public void setExtendedSamlAttributes(ExtendedSAMLAttribute[] extendedSamlAttributes) {
    this.extendedSamlAttributes = extendedSamlAttributes;
  }
}
