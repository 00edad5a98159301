/*
 * Stand-in for iaik.utils.Util of the commercial IAIK-JCE library (not on Maven Central): array helpers.
 */
package iaik.utils;

import java.util.Arrays;

public class Util
{
	/** A copy of the array cut or padded with null to the given size; the copy has the array's own type. */
	public static Object[] resizeArray(Object[] array, int size)
	{
		return Arrays.copyOf(array, size);
	}
}
