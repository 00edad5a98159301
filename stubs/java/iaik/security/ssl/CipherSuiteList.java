/*
 * Stand-in for iaik.security.ssl.CipherSuiteList of the commercial IAIK iSaSiLk library (not on Maven
 * Central): an ordered list of cipher suites.
 */
package iaik.security.ssl;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CipherSuiteList
{
	/** The kind of list the stand-in knows: every suite the JSSE here implements. */
	private static final int IMPLEMENTED = 3;

	final List<String> names = new ArrayList<>();

	/** A predefined list; only the list of every implemented suite (3) is known here. */
	public CipherSuiteList(int type)
	{
		if (type != IMPLEMENTED)
			throw new IllegalArgumentException("Unknown cipher suite list type " + type);
		try
		{
			names.addAll(Arrays.asList(javax.net.ssl.SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites()));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public CipherSuiteList(CipherSuite suite)
	{
		names.add(suite.name);
	}

	public void remove(CipherSuite suite)
	{
		names.remove(suite.name);
	}
}
