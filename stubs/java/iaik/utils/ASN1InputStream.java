/*
 * Stand-in for iaik.utils.ASN1InputStream of the commercial IAIK-JCE library (not on Maven Central): reads
 * an ASN.1 object given either DER-encoded or as Base64 text (PEM lines "-----...-----" are skipped) and
 * gives its DER bytes.
 */
package iaik.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public class ASN1InputStream extends ByteArrayInputStream
{
	public ASN1InputStream(InputStream in) throws IOException
	{
		super(der(in.readAllBytes()));
	}

	private static byte[] der(byte[] data) throws IOException
	{
		if (data.length > 0 && data[0] == 0x30)
			return data;
		StringBuilder base64 = new StringBuilder();
		for (String line : new String(data, "ISO-8859-1").split("\r?\n"))
			if (!line.startsWith("-----"))
				base64.append(line.trim());
		try
		{
			return Base64.getDecoder().decode(base64.toString());
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException("Neither DER nor Base64: " + e.getMessage());
		}
	}
}
