// Stand-in for the host login application's API: a validation failure.
package at.gv.egovernment.moa.id.auth.validator;

public class ValidateException extends Exception {
  public ValidateException(String message, Object[] parameters) {
    super(message);
  }
}
