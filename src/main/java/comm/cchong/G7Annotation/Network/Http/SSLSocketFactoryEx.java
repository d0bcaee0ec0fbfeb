/*
 * Builds a TLS SSLContext whose trust managers come from the given key store, using the platform's
 * default trust manager algorithm, and hands out that context's socket factory.
 */
package comm.cchong.G7Annotation.Network.Http;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * An SSL socket factory that trusts the certificates of the given key store.
 */
public class SSLSocketFactoryEx {
	private final SSLContext mContext;

	public SSLSocketFactoryEx(KeyStore keyStore) throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		mContext = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered; a null SecureRandom lets the
		// provider choose its default source.
		mContext.init(null, tmf.getTrustManagers(), null);
	}

	public SSLSocketFactory getSSLSocketFactory() {
		return mContext.getSocketFactory();
	}
}
