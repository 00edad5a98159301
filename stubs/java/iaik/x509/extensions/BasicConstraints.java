/*
 * Stand-in for iaik.x509.extensions.BasicConstraints of the commercial IAIK-JCE library (not on Maven
 * Central): the basic constraints extension of a certificate (whether its subject is a CA).
 */
package iaik.x509.extensions;

import iaik.asn1.ObjectID;

public class BasicConstraints
{
	public static final ObjectID oid = new ObjectID("2.5.29.19", "BasicConstraints");

	private final boolean ca;

	public BasicConstraints(boolean ca)
	{
		this.ca = ca;
	}

	public boolean ca()
	{
		return ca;
	}
}
