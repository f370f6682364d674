// Stand-in for the host login application's configuration: a plain singleton that holds nothing.
package at.gv.egovernment.moa.id.config.auth;

public class AuthConfigurationProvider {
  private static AuthConfigurationProvider instance = new AuthConfigurationProvider();

  public static AuthConfigurationProvider getInstance() {
    return instance;
  }
}
