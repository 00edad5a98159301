/*
 * Encodes and decodes a variable field's length as a fixed count of EBCDIC zoned decimal digits.
 * Each digit takes one byte, with 0xF in the high nibble and the digit in the low nibble. The
 * digit count and the maximum are fixed at construction and shared by every method. toMsg and
 * fromMsg each advance the offset by that digit count, so callers can walk along the message.
 * fromMsg rejects any byte outside F0..F9 with XFormatFailure, and main checks a three-digit case
 * and a two-digit case in both directions.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

final class LengthFormatterVarEbcdic implements
		ILengthFormatter
{
	private int format_length;
	private int max_length;


	public final int
		toMsg(
			int length, byte[] out_msg_buf, int offset)
	{
		// Starts one past the last digit slot and fills from the right, so the lowest digit is
		// written first. For example, 14 with format_length 3 yields F0 F1 F4: the leading slot
		// gets 0 once length has been divided down to zero.
		int i = offset + format_length;

		while (i > offset) {
			i--;
			// ORing 0xF0 onto a digit 0..9 gives its zoned byte, so 4 becomes 0xF4.
			out_msg_buf[i] = (byte)((length % 10) | 0xF0);
			length /= 10;
		}

		// The returned offset is always offset plus format_length, whatever the value written.
		offset += format_length;

		return offset;
	}


	public final int
		getFormatLength()
	{
		return format_length;
	}


	public LengthFormatterVarEbcdic(
		int format_length, int max_length)
	{
		this.format_length = format_length;
		this.max_length = max_length;
	}


	public final String
		describePacking()
	{
		return "Ebcdic";
	}
	
	
	public static void
		main(
			String[] args)	
	{
		// : example A :

		try  {

			System.out.println("--------- LengthFormatterVarEbcdic ---------");		

			LengthFormatterVarEbcdic form = new LengthFormatterVarEbcdic(3, 200);
			Field field = new Field();
			byte[] in_msg = new byte[6];
			in_msg[1] = (byte)0xf0;
			in_msg[2] = (byte)0xf1;
			in_msg[3] = (byte)0xf4;
			int correct_value = 14;
			int correct_field_len = 3;
			byte[] out_msg = new byte[6];
			// The expected text is bytes 1..3 of the input, so toMsg must rebuild F0 F1 F4
			// exactly.
			String correct_out_msg_val = new String(in_msg, 0, 1, 3);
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

			form = new LengthFormatterVarEbcdic(2, 100);
			field = new Field();
			in_msg[1] = (byte)0xf1;
			in_msg[2] = (byte)0xf4;
			correct_value = 14;
			correct_field_len = 2;
			correct_out_msg_val = new String(in_msg, 0, 1, 2);
			correct_offset = 3;
	
			// from msg test...
			temp = new Int();
			offset = form.fromMsg(in_msg, 1, temp);
			value = temp.data;
			field_len = form.getFormatLength();
			System.out.println("TEST B                   expecting " + correct_value);
			System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x" + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> " + value);
			// Test B uses a maximum of 100, so 10 must be accepted and 101 rejected.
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

			// A library failure is printed and turned into a RuntimeException, so the run ends
			// abnormally.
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
	    int total = 0;
	    int temp = 0;
	
	    for(int i = 0; i < format_length; i++) {

	        // Masking with 0xFF makes the signed byte 0..255 so the F0..F9 range test works;
	        // without the mask, 0xF4 would read as -12 and fail.
	        temp = in_msg[offset++] & 0xFF;
	
	        if(temp < 0xF0 || temp > 0xF9)
	            throw new XFormatFailure();

	        // The low nibble is the digit, so for F0 F1 F4 total goes 0, then 1, then 14.
	        total = (total * 10) + (temp & 0x0F);
	    }
	    // The holder is written only after every digit has passed, so on XFormatFailure it keeps
	    // its earlier value.
	    length.data = total;

		return offset;
	}


	public final String
		describeFormat()
	{
		String temp = "";
		// Adds one L per length digit, so 3 gives "LLLVAR".
		for (int i = format_length; i > 0 ; i--)
			temp += "L";
		return temp + "VAR";
	}


	public final String
		describeLen()
	{
		return ".." + max_length;
	}
}
