/*
 * Packs a 0200 under each of two template configurations and reads it back. This checks that the
 * fields survive the round trip and that the leading bytes have the layout of the chosen packing.
 */
package belvidor.lpostterm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The two packings LPostTerm's user parameter 1 selects, with the templates LPostTerm builds for them. */
class Iso8583LPostTermPackingTest
{
	/**
	 * Writes the fields with toMsg and parses them again with fromMsg from offset 0 under the same
	 * template. It asserts that the type and all four fields match, then returns the packed bytes
	 * so each test can inspect the raw layout.
	 */
	private static byte[] roundTrip(Iso8583LPostTemplate template, String... expected) throws Exception
	{
		Iso8583LPostTerm msg = new Iso8583LPostTerm(template);
		msg.putMsgType(0x0200);
		msg.putField(2, "4000001234567890");
		msg.putField(4, "000000001000");
		msg.putField(41, "10000001");
		msg.putField(60, "0003011");
		byte[] data = msg.toMsg();
		Iso8583LPostTerm read = new Iso8583LPostTerm(template);
		read.fromMsg(data, 0);
		assertEquals(0x0200, read.getMsgType());
		assertArrayEquals(new String[] { "4000001234567890", "000000001000", "10000001", "0003011" },
			new String[] { read.getField(2), read.getField(4), read.getField(41), read.getField(60) });
		return data;
	}

	@Test
	void packing0SendsTypeAndNumbersAsBcd() throws Exception
	{
		byte[] data = roundTrip(new Iso8583LPostTemplate(4, 0, 4, 0, 0, 0, 0, 4, 0, true, "0"));
		// Packing 0 puts type 0200 in two BCD bytes, 0x02 then 0x00.
		assertArrayEquals(new byte[] { 0x02, 0x00 }, new byte[] { data[0], data[1] });
	}

	@Test
	void packing1SendsTypeAsTextAndTheBitmapInHex() throws Exception
	{
		byte[] data = roundTrip(new Iso8583LPostTemplate(0, 0, 0, 2, 0, 0, 0, 0, 2, true, "1"));
		// Packing 1 writes the type as four text characters before the bitmap.
		assertEquals("0200", new String(data, 0, 4));
		// Fields 2 and 4: the first bitmap byte is 0101 0000.
		assertEquals("50", new String(data, 4, 2));
	}
}
