/*
 * Encodes and decodes a variable field's length as one unsigned byte placed before the field data.
 * fromMsg reads that byte at the given offset into the Int holder, and toMsg writes a length into
 * a buffer. Each returns the offset just past the byte, so calls can be chained along a message.
 * checkLength tests a length against the stored maximum, and the describe methods give text labels
 * for the packing, format and length range. main runs a self-check that round-trips one value.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;

final class LengthFormatterVarBinary implements
		ILengthFormatter
{
	private int max_length;


	public final int
		toMsg(
			int length, byte[] out_msg_buf, int offset)
	{
		out_msg_buf[offset] = (byte)length;
		offset++;
		return offset;
	}


	public final int
		getFormatLength()
	{
		return 1;
	}


	public LengthFormatterVarBinary(
		int max_length)
	{
		// The cap is 255 because the length travels in a single byte, so any length that passes
		// checkLength fits toMsg's byte cast.
		if (max_length > 255)
			this.max_length = 255;
		else
			this.max_length = max_length;
	}


	public final String
		describePacking()
	{
		return "Binary";
	}
	
	
	public static void
		main(
			String[] args)	
	{
		System.out.println("--------- LengthFormatterVarBinary ---------");		

		LengthFormatterVarBinary form = new LengthFormatterVarBinary(200);
		Field field = new Field();
		byte[] in_msg = new byte[6];
		in_msg[1] = (byte)14;
		int correct_value = 14;
		int correct_field_len = 1;
		byte[] out_msg = new byte[6];
		// This String constructor gives each char a high byte of 0, so the expected text matches
		// the raw byte at index 1 exactly.
		String correct_out_msg_val = new String(in_msg, 0, 1, 1);
		int correct_offset = 2;

		// from msg test...
		Int temp = new Int();
		int offset = form.fromMsg(in_msg, 1, temp);
		int value = temp.data;
		int field_len = form.getFormatLength();
		System.out.println("TEST A                   expecting " + correct_value);
		System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x" + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> " + value);
		// Expects 14 read from index 1, a next offset of 2, and checkLength accepting 200 but
		// rejecting 201.
		if (value != correct_value || offset != correct_offset || 
				field_len != correct_field_len || !form.checkLength(200) || form.checkLength(201))
			throw new RuntimeException();
		
		// to msg test...
		offset = form.toMsg(value, out_msg, 1);
		String out_msg_val = new String(out_msg, 0, 1, correct_field_len);
		System.out.println("  msg(offset=" + offset + "):       0x" + Convert.toStringHex(out_msg, 1, correct_field_len) + " <- " + value);
		if (!out_msg_val.equals(correct_out_msg_val) || offset != correct_offset)
			throw new RuntimeException();

		System.out.println("Packing: " + form.describePacking());
		System.out.println("Format: " + form.describeFormat());
		System.out.println("Len: " + form.describeLen());

		// do a pause...
		if (args != null)
		{
			// Waits for two bytes from standard input whenever args is non-null, which it is when
			// launched from the command line.
			try { System.in.read(); } catch (Throwable e) { System.out.println(e.toString()); }
			try { System.in.read(); } catch (Throwable e) { System.out.println(e.toString()); }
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


	/**
	 * Java bytes are signed, so a negative byte gets 256 added to give a range of 0..255. For
	 * example, 0xC8 reads as -56 and becomes 200. The returned offset is always one past the input
	 * offset.
	 */
	public final int
		fromMsg(
			byte[] in_msg, int offset, Int length)
	{
		// single unsigned length byte...
		if (in_msg[offset] < 0)
			length.data = 256 + in_msg[offset];
		else
			length.data = in_msg[offset];
		offset++;
		return offset;
	}


	public final String
		describeFormat()
	{
		return "LVAR";
	}


	public final String
		describeLen()
	{
		return ".." + max_length;
	}
}
