/*
 * Stand-in for iaik.security.ssl.Session of the commercial IAIK iSaSiLk library (not on Maven Central):
 * a negotiated SSL session, here a JSSE SSLSession. JSSE keeps the master secret inside, so
 * getMasterSecret() answers null (no secret known), as the callers allow.
 */
package iaik.security.ssl;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.HexFormat;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import iaik.x509.X509Certificate;

public class Session
{
	private final SSLSession session;

	Session(SSLSession session)
	{
		this.session = session;
	}

	public byte[] getID()
	{
		return session.getId();
	}

	public void invalidate()
	{
		session.invalidate();
	}

	public boolean isValid()
	{
		return session.isValid();
	}

	public long getCreationTime()
	{
		return session.getCreationTime();
	}

	/** The protocol version, e.g. 0x0303 (771) for TLSv1.2. */
	public int getVersion()
	{
		return 0x0300 + SSLContext.PROTOCOLS.indexOf(session.getProtocol());
	}

	/** The peer's chain, leaf first, or null if the peer sent none. */
	public X509Certificate[] getPeerCertificateChain()
	{
		try
		{
			Certificate[] certs = session.getPeerCertificates();
			X509Certificate[] chain = new X509Certificate[certs.length];
			for (int i = 0; i < certs.length; i++)
				chain[i] = X509Certificate.of(certs[i]);
			return chain;
		}
		catch (SSLPeerUnverifiedException e)
		{
			return null;
		}
		catch (CertificateException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public byte[] getMasterSecret()
	{
		return null;
	}

	public String toString()
	{
		return "Session " + HexFormat.of().formatHex(session.getId()) + " " + session.getProtocol() + " "
			+ session.getCipherSuite();
	}
}
