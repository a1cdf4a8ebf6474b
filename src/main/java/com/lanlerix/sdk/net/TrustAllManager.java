/*
 * X.509 trust manager that forwards client and server certificate checks to the platform's default
 * trust manager, looked up once in the constructor from the default TrustManagerFactory. If no
 * default X509 manager can be obtained, the delegate stays null. In that case both checks fail
 * with CertificateException rather than passing, and the accepted-issuer list is empty.
 */
package com.lanlerix.sdk.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager
 * 把证书校验交给系统默认的信任管理器
 */
public class TrustAllManager implements X509TrustManager {
    // 系统默认的信任管理器，获取失败时为 null
    private final X509TrustManager delegate;

    public TrustAllManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            factory.init((KeyStore) null);
            // Only the first X509TrustManager in the factory's array is used, and any later ones
            // are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // A GeneralSecurityException leaves found as null, which switches every later check into
        // the rejecting branch.
        this.delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        if (delegate == null) {
            throw new CertificateException("No default trust manager");
        }
        delegate.checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        if (delegate == null) {
            throw new CertificateException("No default trust manager");
        }
        delegate.checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array rather than null is returned when there is no delegate, so callers can
        // iterate the result without a null check.
        return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
    }
}
