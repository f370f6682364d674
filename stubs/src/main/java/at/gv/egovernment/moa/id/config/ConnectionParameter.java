// Stand-in for the host login application's API: where and how to reach a service.
package at.gv.egovernment.moa.id.config;

public class ConnectionParameter {
  private String url;
  private String acceptedServerCertificates;
  private String clientKeyStore;
  private String clientKeyStorePassword;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /** A folder of trusted server certificates, as a path or a file: URL. */
  public String getAcceptedServerCertificates() {
    return acceptedServerCertificates;
  }

  public void setAcceptedServerCertificates(String acceptedServerCertificates) {
    this.acceptedServerCertificates = acceptedServerCertificates;
  }

  /** A PKCS#12 key store, as a path or a file: URL. */
  public String getClientKeyStore() {
    return clientKeyStore;
  }

  public void setClientKeyStore(String clientKeyStore) {
    this.clientKeyStore = clientKeyStore;
  }

  public String getClientKeyStorePassword() {
    return clientKeyStorePassword;
  }

  public void setClientKeyStorePassword(String clientKeyStorePassword) {
    this.clientKeyStorePassword = clientKeyStorePassword;
  }
}
