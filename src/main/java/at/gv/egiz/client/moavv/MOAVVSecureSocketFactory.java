/*
 * Adapts a standard SSLSocketFactory to HttpClient's secure socket interface, so the client can
 * plug its own TLS settings into https. All three createSocket variants delegate unchanged to the
 * wrapped factory. Equality and hash code depend only on the class. Any two instances therefore
 * count as the same factory, whatever SSLSocketFactory each one wraps.
 */
package at.gv.egiz.client.moavv;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class MOAVVSecureSocketFactory implements SecureProtocolSocketFactory
{
	/**
	 * MOAVVClient creates an instance even when this is null, but it registers the instance only
	 * when it is non-null.
	 */
	private SSLSocketFactory factory;
	
	public MOAVVSecureSocketFactory(SSLSocketFactory factory)
	{
		super();
		this.factory = factory;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
	{
		// Layered variant: wraps an already connected plain socket in TLS, and autoClose decides
		// whether closing the TLS socket also closes the underlying one.
		return factory.createSocket(socket, host, port, autoClose);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int)
	 */
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException
	{
		return factory.createSocket(host, port, localAddress, localPort);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.httpclient.protocol.ProtocolSocketFactory#createSocket(java.lang.String, int)
	 */
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{
		return factory.createSocket(host, port);
	}

	public boolean equals(Object obj)
	{
		// Any non-null object of exactly this class is equal, so the wrapped factory plays no part
		// in equality.
		return (obj != null && obj.getClass().equals(MOAVVSecureSocketFactory.class));
	}

	public int hashCode()
	{
		// Consistent with equals: every instance returns the hash of the class object.
		return MOAVVSecureSocketFactory.class.hashCode();
	}
}
