/*
 * Checks getCRC16 on the nine bytes 123456789 starting at offset 2 against 0xBB3D, and checks that
 * an empty range gives 0.
 */
package belvidor.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Crc16Test
{
	@Test
	void checksumOfTheStandardCheckStringAndOfARange()
	{
		byte[] data = "xx123456789".getBytes();
		assertEquals(0xBB3D, new Crc16().getCRC16(data, 2, 9));
		assertEquals(0, new Crc16().getCRC16(data, 2, 0));
	}
}
