// Stand-in for the host login application's API: a configuration failure.
package at.gv.egovernment.moa.id.config;

public class ConfigurationException extends Exception {
  public ConfigurationException(String message, Object[] parameters, Throwable cause) {
    super(message, cause);
  }
}
