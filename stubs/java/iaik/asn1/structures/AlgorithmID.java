/*
 * Stand-in for iaik.asn1.structures.AlgorithmID of the commercial IAIK-JCE library (not on Maven Central):
 * the signature algorithms the code signs with, by their JCA names.
 */
package iaik.asn1.structures;

public class AlgorithmID
{
	public static final AlgorithmID sha1WithRSAEncryption = new AlgorithmID("SHA1withRSA");
	public static final AlgorithmID sha256WithRSAEncryption = new AlgorithmID("SHA256withRSA");
	public static final AlgorithmID dsaWithSHA256 = new AlgorithmID("SHA256withDSA");

	private final String jca_name;

	private AlgorithmID(String jca_name)
	{
		this.jca_name = jca_name;
	}

	public String getJcaName()
	{
		return jca_name;
	}
}
