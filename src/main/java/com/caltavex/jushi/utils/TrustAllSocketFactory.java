/*
 * SSL socket factory for the Apache HTTP client that makes sockets from its own TLS SSLContext
 * rather than the parent's. The context is initialized with null key and trust managers, so the
 * platform defaults apply, and the layered createSocket checks the host name with the parent's
 * verifier before returning. The truststore is passed only to the parent constructor.
 */
package com.caltavex.jushi.utils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
	/**
	 * Created before the constructor body runs; getInstance can throw NoSuchAlgorithmException,
	 * which the constructor declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// Use the platform's default trust managers
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// verify throws when the certificate does not match host, so in that case the socket is
		// not returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the same context.
		return sslContext.getSocketFactory().createSocket();
	}
}
