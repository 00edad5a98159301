package belvidor.lukas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The LUKAS message as the driver writes and reads it: the text prefix and 2-byte binary message
 * type, BCD numeric fields, 2-byte binary lengths of the LLVAR fields; lukas.MainClass decoding its dump.
 */
class LukasMessageTest
{
	@Test
	void messageStartsWithTheTextPrefixAndABinaryMessageTypeThenBcdFields() throws Exception
	{
		Iso8583Lukas msg = new Iso8583Lukas();
		msg.putMsgType(0x1804);
		msg.putField(7, "1215041022");
		msg.putField(11, "000123");
		msg.putField(24, "831");
		msg.putField(48, "ABC");
		byte[] data = msg.toMsg();
		assertEquals("ISO8583-1993001000000", new String(data, 0, 21, "ISO-8859-1"));
		assertEquals(0x18, data[21]);
		assertEquals(0x04, data[22]);
		// bitmap (8 bytes), then field 7 in 5 BCD bytes, field 11 in 3, field 24 in 2, field 48 with a 2-byte length
		byte[] fields = Arrays.copyOfRange(data, 31, data.length);
		assertEquals("121504102200012308310003414243", toHex(fields));

		Iso8583Lukas read = new Iso8583Lukas();
		read.fromMsg(data);
		assertEquals(0x1804, read.getMsgType());
		assertEquals("000123", read.getField(11));
		assertEquals("831", read.getField(24));
		assertEquals("ABC", read.getField(48));
	}

	@Test
	void mainClassDecodesItsDump() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			MainClass.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("Type [1200]") && text.contains("002 [4096359619999987]")
			&& text.contains("043 [10901043/WBK S.A.        WARSZAWA     PL]"), text);
	}

	private static String toHex(byte[] data)
	{
		StringBuilder s = new StringBuilder();
		for (byte b : data)
		{
			s.append(String.format("%02X", b));
		}
		return s.toString();
	}
}
