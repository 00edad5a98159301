package belvidor.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ConvertPackingRulesTest
{
	@Test
	void resizePadsAndCutsOnTheJustifiedSide()
	{
		assertEquals("0012", Convert.resize("12", 4, '0', false));
		assertEquals("12  ", Convert.resize("12", 4, ' ', true));
		assertEquals("2345", Convert.resize("12345", 4, '0', false));
		assertEquals("1234", Convert.resize("12345", 4, '0', true));
	}

	@Test
	void stripKeepsTheMinimumLength()
	{
		assertEquals("120", Convert.strip("000120", '0', false, 0));
		assertEquals("005", Convert.strip("0000005", '0', false, 3));
		assertEquals("ab", Convert.strip("ab  ", ' ', true, 0));
		assertArrayEquals(new byte[] {'4', '2'},
			Convert.fromDataPadded(Convert.toDataPadded(new byte[] {'4', '2'}, 6, (byte)'0', false), (byte)'0', false, 1));
	}

	@Test
	void hexAndMessageTypeForms()
	{
		assertEquals("\u0001\u00AB", Convert.fromHexToBin("01ab"));
		assertEquals("01AB", Convert.fromBinToHex("\u0001\u00AB"));
		assertEquals("9C", Convert.toStringHex((byte)0x9C, 2));
		assertThrows(NumberFormatException.class, () -> Convert.fromHexToBin("0G"));
		assertEquals("0200", Convert.fromIntToMsgType(0x200));
		assertEquals(0x1240, Convert.fromMsgTypeToInt("1240"));
		assertEquals(2, Convert.fromDataHex(Convert.fromLongToMsgTypeData(0x0200), 0, 2));
	}

	@Test
	void ebcdicUsesCodePage037BothWays()
	{
		assertEquals("F0F1D2", Convert.toStringHex(Convert.fromAsciiDataToEbcdicData(Convert.getData("01K"))));
		assertEquals(".$&", Convert.fromEbcdicToAscii("K[P"));
		byte[] all = new byte[256];
		for (int i = 0; i < 256; i++)
			all[i] = (byte)i;
		assertArrayEquals(all, Convert.fromEbcdicDataToAsciiData(Convert.fromAsciiDataToEbcdicData(all)));
	}

	@Test
	void amountsAreUnsignedDigitsAndMustFit()
	{
		assertEquals("000000001234", Convert.fromDoubleToString(-1234.9, 12));
		assertThrows(IllegalArgumentException.class, () -> Convert.fromDoubleToString(123456789, 8));
		assertEquals("55", Convert.fromDoubleToUnsignedLongString(55, 0));
	}

	@Test
	void splittingKeepsEmptyFieldsAndQuotedParameters()
	{
		assertEquals(java.util.Arrays.asList("", "22200", ""), Convert.split(",22200,", ','));
		assertArrayEquals(new String[] {"a", "b c", "d"}, Convert.splitParams(" a \"b c\"  d"));
	}

	@Test
	void base32RoundTrip()
	{
		byte[] data = {0, 1, 2, (byte)0xFE, (byte)0xFF, 7, 8, 9};
		assertEquals("AAAQF7X7A4EAS", Convert.fromHexDataToBase32String(data));
		assertArrayEquals(data, Convert.fromBase32StringToHexData("AAAQF7X7A4EAS==="));
	}
}
