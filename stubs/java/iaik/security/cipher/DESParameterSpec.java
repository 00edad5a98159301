/*
 * Stand-in for iaik.security.cipher.DESParameterSpec of the commercial IAIK-JCE library (not on Maven
 * Central): the parameters of a DES cipher, that is S-Boxes, P-Box and IV. The JDK's DES has only the
 * standard boxes, so they must be null (as the callers pass them); the IV is the first 8 bytes given.
 */
package iaik.security.cipher;

import javax.crypto.spec.IvParameterSpec;

public class DESParameterSpec extends IvParameterSpec
{
	public DESParameterSpec(byte[] s_boxes, byte[] p_box, byte[] init_vector)
	{
		super(init_vector, 0, 8);
		if (s_boxes != null || p_box != null)
			throw new IllegalArgumentException("Only the standard DES S-Boxes and P-Box are available here");
	}
}
