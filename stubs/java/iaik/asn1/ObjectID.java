/*
 * Stand-in for iaik.asn1.ObjectID of the commercial IAIK-JCE library (not on Maven Central): an ASN.1
 * object identifier with its short name, and the name attribute types the code uses.
 */
package iaik.asn1;

public class ObjectID
{
	public static final ObjectID commonName = new ObjectID("2.5.4.3", "CN");
	public static final ObjectID country = new ObjectID("2.5.4.6", "C");
	public static final ObjectID emailAddress = new ObjectID("1.2.840.113549.1.9.1", "E");
	public static final ObjectID locality = new ObjectID("2.5.4.7", "L");
	public static final ObjectID organization = new ObjectID("2.5.4.10", "O");
	public static final ObjectID organizationalUnit = new ObjectID("2.5.4.11", "OU");
	public static final ObjectID stateOrProvince = new ObjectID("2.5.4.8", "ST");

	private final String id;
	private final String short_name;

	public ObjectID(String id, String short_name)
	{
		this.id = id;
		this.short_name = short_name;
	}

	/** The dotted form, e.g. 2.5.4.3. */
	public String getID()
	{
		return id;
	}

	public String getShortName()
	{
		return short_name;
	}
}
