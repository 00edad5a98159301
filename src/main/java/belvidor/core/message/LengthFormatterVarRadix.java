/*
 * Encodes and decodes a variable field's length as a fixed-width run of digit characters in a
 * chosen radix, left-padded with '0'. toMsg renders the length with Integer.toString in upper
 * case, and fromMsg parses it back with Integer.parseInt. Both use the width, maximum and radix
 * set at construction. fromMsg returns at once with a zero length when the offset is already at
 * the end of the buffer. It throws XFormatFailure when the text does not parse or the value
 * exceeds the maximum. main runs two base-16 cases in both directions.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Fixed character length(s) followed by a two to thirty six radix representation of the length of the data element.
 * @see ILengthFormatter
 * @see LengthFormatterFix
 * @see LengthFormatterVarBinary
 * @see LengthFormatterVarEbcdic
 * @see LengthFormatterFactory
 */
final class
LengthFormatterVarRadix
implements ILengthFormatter
{
	private int format_length;
	private int max_length;
	/**
	 * Passed straight to Integer.toString and Integer.parseInt. Outside 2..36, toString falls back
	 * to base 10, while parseInt throws NumberFormatException, which fromMsg turns into
	 * XFormatFailure.
	 */
	private int radix;


	public final int
		toMsg(
			int length, byte[] out_msg_buf, int offset)
	{
		String length_str = Integer.toString(length, radix).toUpperCase();
		byte[] length_data = length_str.getBytes();
		// For width 3 and value 10 in base 16, the text is "A" and pad_count is 2. The loop writes
		// byte 48 ('0') twice, then 'A', giving "00A".
		int pad_count = format_length - length_data.length;
		for (int i = 0; i < format_length; i++)
			out_msg_buf[offset++] = (i < pad_count) ? (byte)48 : length_data[i-pad_count];
		return offset;
	}


	public final int
		getFormatLength()
	{
		return format_length;
	}


	public LengthFormatterVarRadix(
		int format_length, int max_length, int radix)
	{
		this.format_length = format_length;
		this.max_length = max_length;
		this.radix = radix;
	}


	public final String
		describePacking()
	{
		// For example, radix 16 gives "Base16".
		return "Base" + radix;
	}
	
	
	public static void
		main(
			String[] args)	
	{
		// : example A :

		try  {

			System.out.println("--------- LengthFormatterVar ---------");		

			LengthFormatterVarRadix form = new LengthFormatterVarRadix(3, 200, 16);
			Field field = new Field();
			byte[] in_msg = new byte[6];
			// The spaces surround the three length characters at indexes 1..3. This getBytes form
			// keeps the low byte of each char.
			String in_msg_s = " 00A  ";
			in_msg_s.getBytes(0, 6, in_msg, 0);
			int correct_value = 0xA;
			int correct_field_len = 3;
			byte[] out_msg = new byte[6];
			String correct_out_msg_val = "00A";
			// The expected offset is the start offset 1 plus the width 3.
			int correct_offset = 4;
	
			// from msg test...
			Int temp = new Int();
			int offset = form.fromMsg(in_msg, 1, temp);
			int value = temp.data;
			int field_len = form.getFormatLength();
			System.out.println("TEST A                   expecting " + correct_value);
			System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x" + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> " + value);
			if (value != correct_value || offset != correct_offset ||
					field_len != correct_field_len || !form.checkLength(200) || form.checkLength(201))
				throw new RuntimeException();
			
			// to msg test...
			offset = form.toMsg(value, out_msg, 1);
			String out_msg_val = new String(out_msg, 0, 1, correct_field_len);
			System.out.println("  msg(offset=" + offset + "):       0x" + Convert.toStringHex(out_msg, 1, correct_field_len) + " <- " + value);
			if (!out_msg_val.equals(correct_out_msg_val) || offset != correct_offset)
				throw new RuntimeException();

			// : example B :

			form = new LengthFormatterVarRadix(2, 100, 16);
			field = new Field();
			in_msg_s = " 0B   ";
			in_msg_s.getBytes(0, 6, in_msg, 0);
			correct_value = 0xB;
			correct_field_len = 2;
			correct_out_msg_val = "0B";
			correct_offset = 3;
	
			// from msg test...
			temp = new Int();
			offset = form.fromMsg(in_msg, 1, temp);
			value = temp.data;
			field_len = form.getFormatLength();
			System.out.println("TEST B                   expecting " + correct_value);
			System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x" + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> " + value);
			if (value != correct_value || offset != correct_offset ||
					field_len != correct_field_len || !form.checkLength(10) || form.checkLength(101))
				throw new RuntimeException();
			
			// to msg test...
			offset = form.toMsg(value, out_msg, 1);
			out_msg_val = new String(out_msg, 0, 1, correct_field_len);
			System.out.println("  msg(offset=" + offset + "):       0x" + Convert.toStringHex(out_msg, 1, correct_field_len) + " <- " + value);
			if (!out_msg_val.equals(correct_out_msg_val) || offset != correct_offset)
				throw new RuntimeException();
	
			System.out.println("Packing: " + form.describePacking());
			System.out.println("Format: " + form.describeFormat());
			System.out.println("Len: " + form.describeLen());
	
			// do a pause...
			if (args != null)
			{
				try { System.in.read(); } catch (Throwable e) { System.out.println(e.toString()); }
				try { System.in.read(); } catch (Throwable e) { System.out.println(e.toString()); }
			}

		}
		catch(XBelvidor e) {

			System.out.println(e.toString());
			throw new RuntimeException();
		}
	}


	public final boolean
		checkLength(
			int length)
	{
		if (length > max_length)
			return false;
		else
			return true;
	}


	public final int
		fromMsg(
			byte[] in_msg, int offset, Int length)
				throws XFormatFailure
	{
		// Cleared first, so the end-of-buffer return reports a zero length rather than a stale
		// value.
		length.data = 0;
			
		// end of message reached, leave the length as zero...
			
		if (offset == in_msg.length)
			return(offset);

		// Reads exactly format_length bytes as text using the default charset. For example, " 00A
		// " at offset 1 gives "00A", which parses in base 16 as 10. If fewer bytes remain, the
		// String constructor throws IndexOutOfBoundsException.
		String length_str = new String(in_msg, offset, format_length);
		try
		{
			// When the value exceeds max_length, the XFormatFailure is thrown after this
			// assignment, so the holder keeps the oversized value.
			length.data = Integer.parseInt(length_str, radix);
		}
		catch (NumberFormatException e)
		{
			// strange length format for Int//VARs
			throw new XFormatFailure();
		}

		// the value might be greater then the maximum variable field length...
		if (length.data > max_length)
			throw new XFormatFailure();

		// Reached only when the text parsed and is within max_length. The result points just past
		// the length characters, for example 1 + 3 = 4.
		offset += format_length; 

		return offset;
	}


	public final String
		describeFormat()
	{
		String temp = "";
		for (int i = format_length; i > 0 ; i--)
			temp += "L";
		// One L per length character, so width 2 gives "LLVAR".
		return temp + "VAR";
	}


	public final String
		describeLen()
	{
		return ".." + max_length;
	}
}
