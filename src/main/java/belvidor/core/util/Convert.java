package belvidor.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

/**
 * Static conversions between the forms message data takes: strings whose characters are bytes
 * (0-255), byte arrays, hex text ("0A1B"), padded fixed-length fields, EBCDIC, message types
 * (0x0200 <-> "0200") and numbers.
 *
 * Naming: "Data" is a byte[], "Bin" binary (one char or byte per byte), "Hex" hex text. A
 * left-justified value is padded (and cut) on the right; otherwise on the left.
 */
public final class Convert
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private static final String BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	/**
	 * IBM code page 037 (EBCDIC) to ISO 8859-1, indexed by the EBCDIC byte. The table is a
	 * permutation, so every byte converts back.
	 */
	private static final byte[] EBCDIC_TO_ASCII = fromHexStringToHexData(
		"000102039C09867F978D8E0B0C0D0E0F" +
		"101112139D8508871819928F1C1D1E1F" +
		"80818283840A171B88898A8B8C050607" +
		"909116939495960498999A9B14159E1A" +
		"20A0E2E4E0E1E3E5E7F1A22E3C282B7C" +
		"26E9EAEBE8EDEEEFECDF21242A293BAC" +
		"2D2FC2C4C0C1C3C5C7D1A62C255F3E3F" +
		"F8C9CACBC8CDCECFCC603A2340273D22" +
		"D8616263646566676869ABBBF0FDFEB1" +
		"B06A6B6C6D6E6F707172AABAE6B8C6A4" +
		"B57E737475767778797AA1BFD0DDDEAE" +
		"5EA3A5B7A9A7B6BCBDBE5B5DAFA8B4D7" +
		"7B414243444546474849ADF4F6F2F3F5" +
		"7D4A4B4C4D4E4F505152B9FBFCF9FAFF" +
		"5CF7535455565758595AB2D4D6D2D3D5" +
		"30313233343536373839B3DBDCD9DA9F");

	private static final byte[] ASCII_TO_EBCDIC = new byte[256];

	static
	{
		for (int i = 0; i < 256; i++)
		{
			ASCII_TO_EBCDIC[EBCDIC_TO_ASCII[i] & 0xFF] = (byte)i;
		}
	}

	private Convert()
	{
	}

	// ----------------------------------------------------------------- bytes and strings

	/**
	 * Each character becomes one byte (ISO 8859-1), so binary strings keep their values.
	 */
	public static byte[] getData(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static byte[] getData(byte[] data, int offset, int len)
	{
		return Arrays.copyOfRange(data, offset, offset + len);
	}

	/**
	 * Each byte becomes one character (0-255).
	 */
	public static String getString(byte[] data)
	{
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	public static byte[] toData(String s)
	{
		return getData(s);
	}

	/**
	 * Writes value as len decimal digits, '0'-filled on the left, into dest at offset.
	 */
	public static void toData(int value, byte[] dest, int offset, int len)
	{
		putData(getData(toString(value, len)), dest, offset);
	}

	public static String toString(byte[] data)
	{
		return getString(data);
	}

	/**
	 * value in decimal, '0'-filled on the left to nr_digits; a longer value keeps its last digits.
	 */
	public static String toString(long value, int nr_digits)
	{
		return resize(Long.toString(value), nr_digits, '0', false);
	}

	public static String fromLongToString(long value, int nr_digits)
	{
		return toString(value, nr_digits);
	}

	public static void putData(byte[] src, byte[] dest, int offset)
	{
		System.arraycopy(src, 0, dest, offset, src.length);
	}

	/**
	 * Null-safe comparisons: two nulls are equal.
	 */
	public static boolean isEqual(String a, String b)
	{
		return (a == null) ? (b == null) : a.equals(b);
	}

	public static boolean isEqualData(byte[] a, byte[] b)
	{
		return Arrays.equals(a, b);
	}

	// ------------------------------------------------------------------- padding and cutting

	/**
	 * Fits s to length characters. Left-justified: padded or cut on the right, so
	 * resize("12", 4, '0', true) is "1200". Otherwise on the left: resize("12", 4, '0', false) is
	 * "0012", and resize("12345", 4, '0', false) keeps the last four, "2345".
	 */
	public static String resize(String s, int length, char pad_char, boolean left_justify)
	{
		int len = s.length();
		if (len >= length)
		{
			return left_justify ? s.substring(0, length) : s.substring(len - length);
		}
		char[] pad = new char[length - len];
		Arrays.fill(pad, pad_char);
		return left_justify ? s + new String(pad) : new String(pad) + s;
	}

	public static String toStringPadded(String s, int length, char pad_char, boolean left_justify)
	{
		return resize(s, length, pad_char, left_justify);
	}

	/**
	 * resize with spaces.
	 */
	public static String setLength(String s, int length, boolean left_justify)
	{
		return resize(s, length, ' ', left_justify);
	}

	/**
	 * resize for bytes.
	 */
	public static byte[] resizeData(byte[] data, int length, byte pad_char, boolean left_justify)
	{
		return getData(resize(getString(data), length, (char)(pad_char & 0xFF), left_justify));
	}

	public static byte[] toDataPadded(byte[] data, int length, byte pad_char, boolean left_justify)
	{
		return resizeData(data, length, pad_char, left_justify);
	}

	/**
	 * s left-justified in length bytes.
	 */
	public static byte[] toDataPadded(String s, int length, byte pad_char)
	{
		return resizeData(getData(s), length, pad_char, true);
	}

	/**
	 * Removes strip_char from the end (trailing) or the start of s, but keeps at least
	 * min_length characters: strip("000120", '0', false, 3) is "120", strip("0000", '0', false, 1)
	 * is "0" and strip("ab  ", ' ', true, 0) is "ab".
	 */
	public static String strip(String s, char strip_char, boolean trailing, int min_length)
	{
		int start = 0;
		int end = s.length();
		while (end - start > min_length && s.charAt(trailing ? end - 1 : start) == strip_char)
		{
			if (trailing)
				end--;
			else
				start++;
		}
		return s.substring(start, end);
	}

	public static byte[] stripData(byte[] data, byte strip_char, boolean trailing, int min_length)
	{
		return getData(strip(getString(data), (char)(strip_char & 0xFF), trailing, min_length));
	}

	/**
	 * Undoes the padding of a left-justified (trailing pad) or right-justified field.
	 */
	public static String fromStringPadded(String s, byte pad_char, boolean left_justify, int min_length)
	{
		return strip(s, (char)(pad_char & 0xFF), left_justify, min_length);
	}

	public static byte[] fromDataPadded(byte[] data, byte pad_char, boolean left_justify, int min_length)
	{
		return stripData(data, pad_char, left_justify, min_length);
	}

	// ---------------------------------------------------------------------------------- hex

	/**
	 * Binary string to upper-case hex text: "\u0001\u00AB" gives "01AB".
	 */
	public static String fromBinToHex(String bin)
	{
		return toStringHex(getData(bin));
	}

	/**
	 * Hex text (either case) to a binary string: "01ab" gives "\u0001\u00AB". Odd lengths and
	 * non-hex characters throw NumberFormatException.
	 */
	public static String fromHexToBin(String hex)
	{
		return getString(fromHexStringToHexData(hex));
	}

	public static String fromStringHex(String hex)
	{
		return fromHexToBin(hex);
	}

	/**
	 * Hex text to the bytes it spells; text of odd length is read with a leading 0 (a number's
	 * hex digits, as SecurityManager's PAN values are).
	 */
	public static byte[] fromHexStringToHexData(String hex)
	{
		if (hex.length() % 2 != 0)
		{
			hex = "0" + hex;
		}
		byte[] data = new byte[hex.length() / 2];
		getBinFromHexInAscii(hex, data, 0);
		return data;
	}

	/**
	 * Writes the bytes the hex text spells into dest at offset.
	 */
	public static void getBinFromHexInAscii(String hex, byte[] dest, int offset)
	{
		for (int i = 0; i + 1 < hex.length(); i += 2)
		{
			dest[offset++] = (byte)((hexDigit(hex.charAt(i)) << 4) | hexDigit(hex.charAt(i + 1)));
		}
	}

	private static int hexDigit(char c)
	{
		int digit = Character.digit(c, 16);
		if (digit < 0)
		{
			throw new NumberFormatException("Invalid hex character '" + c + "'");
		}
		return digit;
	}

	/**
	 * Bytes to the bytes of their hex text: {0x01, 0xAB} gives "01AB" as bytes.
	 */
	public static byte[] fromBinDataToHexData(byte[] bin)
	{
		return getData(toStringHex(bin));
	}

	/**
	 * Hex text held as bytes to the bytes it spells.
	 */
	public static byte[] fromHexDataToBinData(byte[] hex)
	{
		return fromHexStringToHexData(getString(hex));
	}

	public static String toStringHex(byte[] data)
	{
		return toStringHex(data, 0, data.length);
	}

	/**
	 * len bytes from offset as upper-case hex text, two digits a byte.
	 */
	public static String toStringHex(byte[] data, int offset, int len)
	{
		char[] hex = new char[len * 2];
		for (int i = 0; i < len; i++)
		{
			hex[2 * i] = HEX_DIGITS[(data[offset + i] >> 4) & 0x0F];
			hex[2 * i + 1] = HEX_DIGITS[data[offset + i] & 0x0F];
		}
		return new String(hex);
	}

	public static String getHexInAsciiFromBin(byte[] data, int offset, int len)
	{
		return toStringHex(data, offset, len);
	}

	/**
	 * The characters of a binary string as hex text.
	 */
	public static String toStringHex(String bin)
	{
		return fromBinToHex(bin);
	}

	/**
	 * value in upper-case hex without leading zeros: 10 gives "A", 300 gives "12C".
	 */
	public static String toStringHex(int value)
	{
		return Integer.toHexString(value).toUpperCase();
	}

	/**
	 * value in nr_digits hex digits, '0'-filled; the last digits are kept, so a negative byte
	 * (byte)0x9C with 2 digits gives "9C".
	 */
	public static String toStringHex(int value, int nr_digits)
	{
		return resize(toStringHex(value), nr_digits, '0', false);
	}

	/**
	 * The number that len bytes of hex text from offset spell: "02" gives 2.
	 */
	public static long fromDataHex(byte[] data, int offset, int len)
	{
		return Long.parseLong(new String(data, offset, len, StandardCharsets.ISO_8859_1), 16);
	}

	// ---------------------------------------------------------------------------- base 32

	/**
	 * Bytes as RFC 4648 base 32 text, without '=' padding.
	 */
	public static String fromHexDataToBase32String(byte[] data)
	{
		StringBuffer out = new StringBuffer((data.length * 8 + 4) / 5);
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < data.length; i++)
		{
			buffer = (buffer << 8) | (data[i] & 0xFF);
			bits += 8;
			while (bits >= 5)
			{
				bits -= 5;
				out.append(BASE32_ALPHABET.charAt((buffer >> bits) & 0x1F));
			}
		}
		if (bits > 0)
		{
			out.append(BASE32_ALPHABET.charAt((buffer << (5 - bits)) & 0x1F));
		}
		return out.toString();
	}

	/**
	 * Base 32 text (trailing '=' allowed) back to its bytes.
	 */
	public static byte[] fromBase32StringToHexData(String text)
	{
		text = strip(text, '=', true, 0);
		byte[] data = new byte[text.length() * 5 / 8];
		int buffer = 0;
		int bits = 0;
		int pos = 0;
		for (int i = 0; i < text.length(); i++)
		{
			int value = BASE32_ALPHABET.indexOf(Character.toUpperCase(text.charAt(i)));
			if (value < 0)
			{
				throw new NumberFormatException("Invalid base 32 character '" + text.charAt(i) + "'");
			}
			buffer = (buffer << 5) | value;
			bits += 5;
			if (bits >= 8)
			{
				bits -= 8;
				data[pos++] = (byte)(buffer >> bits);
			}
		}
		return data;
	}

	// ----------------------------------------------------------------------------- EBCDIC

	/**
	 * Converts len bytes from offset in place.
	 */
	public static void convertAsciiToEbcdic(byte[] data, int offset, int len)
	{
		for (int i = offset; i < offset + len; i++)
		{
			data[i] = ASCII_TO_EBCDIC[data[i] & 0xFF];
		}
	}

	public static byte[] fromAsciiDataToEbcdicData(byte[] data)
	{
		byte[] out = (byte[])data.clone();
		convertAsciiToEbcdic(out, 0, out.length);
		return out;
	}

	public static byte[] fromEbcdicDataToAsciiData(byte[] data)
	{
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
		{
			out[i] = EBCDIC_TO_ASCII[data[i] & 0xFF];
		}
		return out;
	}

	public static String fromAsciiToEbcdic(String s)
	{
		return getString(fromAsciiDataToEbcdicData(getData(s)));
	}

	public static String fromEbcdicToAscii(String s)
	{
		return getString(fromEbcdicDataToAsciiData(getData(s)));
	}

	// ----------------------------------------------------------------------- message types

	/**
	 * A message type held as its hex value (0x0200) to its text, "0200".
	 */
	public static String fromIntToMsgType(int msg_type)
	{
		return toStringHex(msg_type, 4);
	}

	public static int fromMsgTypeToInt(String msg_type)
	{
		return Integer.parseInt(msg_type, 16);
	}

	public static byte[] fromLongToMsgTypeData(long msg_type)
	{
		return getData(fromIntToMsgType((int)msg_type));
	}

	public static int fromMsgTypeDataToInt(byte[] msg_type)
	{
		return fromMsgTypeToInt(getString(msg_type));
	}

	// ---------------------------------------------------------------------------- numbers

	/**
	 * The whole part of the amount, without its sign (callers add it), '0'-filled to nr_digits.
	 * An amount with more digits throws IllegalArgumentException.
	 */
	public static String fromDoubleToString(double amount, int nr_digits)
	{
		String digits = Long.toString((long)Math.abs(amount));
		if (digits.length() > nr_digits)
		{
			throw new IllegalArgumentException(amount + " does not fit in " + nr_digits + " digits");
		}
		return resize(digits, nr_digits, '0', false);
	}

	/**
	 * The whole part of the amount, without its sign, '0'-filled to nr_digits (0: no filling).
	 */
	public static String fromDoubleToUnsignedLongString(double amount, int nr_digits)
	{
		String digits = Long.toString((long)Math.abs(amount));
		return (digits.length() >= nr_digits) ? digits : resize(digits, nr_digits, '0', false);
	}

	public static double fromStringToDouble(String s)
	{
		return Double.parseDouble(s.trim());
	}

	public static long fromStringToLong(String s)
	{
		return Long.parseLong(s.trim());
	}

	// ------------------------------------------------------------------------- splitting

	/**
	 * Splits s at every delimiter, keeping empty parts: "a,,b" gives "a", "", "b".
	 */
	public static Vector split(String s, char delimiter)
	{
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(delimiter, start)) >= 0)
		{
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		parts.addElement(s.substring(start));
		return parts;
	}

	/**
	 * Like split, but drops empty parts, so runs of delimiters separate words once.
	 */
	public static Vector splitString(String s, char delimiter)
	{
		Vector parts = split(s, delimiter);
		parts.removeIf(part -> ((String)part).length() == 0);
		return parts;
	}

	/**
	 * Splits a parameter line at white space; double quotes group words into one parameter and
	 * are removed: "a \"b c\" d" gives a, b c, d. A null line gives null.
	 */
	public static String[] splitParams(String line)
	{
		if (line == null)
			return null;
		Vector params = new Vector();
		StringBuffer param = null;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (c == '"')
			{
				quoted = !quoted;
				if (param == null)
					param = new StringBuffer();
			}
			else if (!quoted && Character.isWhitespace(c))
			{
				if (param != null)
					params.addElement(param.toString());
				param = null;
			}
			else
			{
				if (param == null)
					param = new StringBuffer();
				param.append(c);
			}
		}
		if (param != null)
			params.addElement(param.toString());
		String[] result = new String[params.size()];
		params.copyInto(result);
		return result;
	}

	// ------------------------------------------------------------------------ text output

	public static String toStackBackTrace(Throwable t)
	{
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out, true));
		return out.toString();
	}

	public static String toStringHexDump(byte[] data)
	{
		return toStringHexDump(data, 0, data.length, "");
	}

	public static String fromDataToStringHexDump(byte[] data, String prefix)
	{
		return toStringHexDump(data, 0, data.length, prefix);
	}

	/**
	 * One line per 16 bytes, each ending in a new line:
	 * prefix + offset + hex bytes + the printable characters ('.' for the rest), e.g.
	 * "0000: 30 31 41                                         01A".
	 */
	public static String toStringHexDump(byte[] data, int offset, int len, String prefix)
	{
		StringBuffer out = new StringBuffer();
		for (int line = 0; line < len; line += 16)
		{
			int n = Math.min(16, len - line);
			out.append(prefix).append(toStringHex(line, 4)).append(": ");
			StringBuffer text = new StringBuffer(16);
			for (int i = 0; i < 16; i++)
			{
				if (i < n)
				{
					byte b = data[offset + line + i];
					out.append(toStringHex(b, 2)).append(' ');
					text.append((b >= 0x20 && b < 0x7F) ? (char)b : '.');
				}
				else
				{
					out.append("   ");
				}
			}
			out.append(' ').append(text).append('\n');
		}
		return out.toString();
	}

	/**
	 * Escapes the characters HTML gives a meaning to: &amp; &lt; &gt; &quot;.
	 */
	public static String fromStringToHTMLSpecialChars(String s)
	{
		StringBuffer out = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Lays XML text out one tag a line, each line starting with a new line, the prefix and two
	 * spaces per nesting level. Text stays on the line of the tag before it, and an end tag
	 * right after text joins that line: "<a><b>x</b></a>" gives "\n&lt;a&gt;\n  &lt;b&gt;x&lt;/b&gt;\n&lt;/a&gt;"
	 * (with an empty prefix).
	 */
	public static String fromStringToXmlDump(String xml, String prefix)
	{
		StringBuffer out = new StringBuffer(xml.length() * 2);
		int depth = 0;
		boolean after_text = false;
		int pos = 0;
		while (pos < xml.length())
		{
			int start = xml.indexOf('<', pos);
			if (start != pos)
			{
				// text up to the next tag
				String text = xml.substring(pos, start < 0 ? xml.length() : start).trim();
				out.append(text);
				after_text = text.length() > 0;
				if (start < 0)
					break;
			}
			int end = xml.indexOf('>', start);
			String tag = xml.substring(start, end < 0 ? xml.length() : end + 1);
			pos = start + tag.length();
			boolean closing = tag.startsWith("</");
			if (closing)
				depth--;
			if (!(closing && after_text))
				out.append('\n').append(prefix).append(resize("", 2 * Math.max(depth, 0), ' ', true));
			out.append(tag);
			if (!closing && !tag.endsWith("/>") && !tag.startsWith("<?") && !tag.startsWith("<!"))
				depth++;
			after_text = false;
		}
		return out.toString();
	}
}
