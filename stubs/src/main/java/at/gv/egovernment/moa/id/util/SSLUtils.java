// Stand-in for the host login application's SSL helper, built on the JDK: it trusts the
// certificates in the AcceptedServerCertificates folder and presents the PKCS#12 ClientKeyStore.
package at.gv.egovernment.moa.id.util;

import at.gv.egovernment.moa.id.config.ConnectionParameter;
import at.gv.egovernment.moa.id.config.auth.AuthConfigurationProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtils {
  /**
   * This stub never reads conf; only the certificate folder and key store named in param shape the
   * factory.
   */
  public static SSLSocketFactory getSSLSocketFactory(AuthConfigurationProvider conf, ConnectionParameter param)
      throws IOException, GeneralSecurityException {
    TrustManager[] trustManagers = null;
    if (param.getAcceptedServerCertificates() != null) {
      KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
      trusted.load(null, null);
      File[] files = toFile(param.getAcceptedServerCertificates()).listFiles();
      if (files == null) {
        throw new IOException("No folder of accepted server certificates: " + param.getAcceptedServerCertificates());
      }
      CertificateFactory certificates = CertificateFactory.getInstance("X.509");
      for (int i = 0; i < files.length; i++) {
        InputStream in = new FileInputStream(files[i]);
        try {
          trusted.setCertificateEntry(files[i].getName(), certificates.generateCertificate(in));
        } finally {
          in.close();
        }
      }
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(trusted);
      trustManagers = tmf.getTrustManagers();
    }
    KeyManager[] keyManagers = null;
    if (param.getClientKeyStore() != null) {
      char[] password = param.getClientKeyStorePassword() == null ? new char[0] : param.getClientKeyStorePassword().toCharArray();
      KeyStore keys = KeyStore.getInstance("PKCS12");
      InputStream in = new FileInputStream(toFile(param.getClientKeyStore()));
      try {
        keys.load(in, password);
      } finally {
        in.close();
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(keys, password);
      keyManagers = kmf.getKeyManagers();
    }
    SSLContext context = SSLContext.getInstance("TLS");
    // A null array here makes JSSE fall back to its default key or trust managers, so a param
    // without a folder trusts the JDK's default certificates.
    context.init(keyManagers, trustManagers, null);
    return context.getSocketFactory();
  }

  private static File toFile(String pathOrUrl) throws IOException {
    return new File(pathOrUrl.startsWith("file:") ? new URL(pathOrUrl).getPath() : pathOrUrl);
  }
}
