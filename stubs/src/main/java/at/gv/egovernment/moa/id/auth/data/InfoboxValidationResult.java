// Stand-in for the host login application's API: what a plug-in's validation returns.
package at.gv.egovernment.moa.id.auth.data;

public interface InfoboxValidationResult {
  boolean isValid();

  String getErrorMessage();

  ExtendedSAMLAttribute[] getExtendedSamlAttributes();
}
