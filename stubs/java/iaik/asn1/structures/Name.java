/*
 * Stand-in for iaik.asn1.structures.Name of the commercial IAIK-JCE library (not on Maven Central): an
 * X.500 distinguished name built RDN by RDN, held as a BouncyCastle X500Name.
 */
package iaik.asn1.structures;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;

import iaik.asn1.ObjectID;

public class Name
{
	private final X500NameBuilder builder = new X500NameBuilder();

	public void addRDN(ObjectID type, String value)
	{
		builder.addRDN(new ASN1ObjectIdentifier(type.getID()), value);
	}

	public X500Name toX500Name()
	{
		return builder.build();
	}
}
