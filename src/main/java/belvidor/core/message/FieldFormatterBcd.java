/*
 * Converts between a field held as ASCII hex digit characters and its packed form with two digits
 * per byte. toMsg reads the digit characters in field.data and writes nibbles at the given offset,
 * and fromMsg rebuilds field.data from ceil(len/2) bytes. Both return the offset just past the
 * field, which getFieldLength predicts from the digit count. For odd lengths the justification
 * chosen at construction decides whether the spare nibble, filled with pad_value, sits before the
 * first digit or after the last. main runs round-trip self-tests.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
  *
  * An instance of this class packs a field where two digits are packed
  * into a byte.  A pad nibble value (0-F) is used to fill when odd
  * field lengths are to be packed.
  *
  */

final class FieldFormatterBcd
implements IFieldFormatter
{
	/**
	 * When true, an odd-length field gets its pad nibble before the first digit; when false, after
	 * the last digit.
	 */
	private boolean right_justify = true;
	/**
	 * Only the low nibble is meaningful; the two-argument constructor masks it to 0-15.
	 */
	private byte pad_value   = 0;

	/*
	 * Store field into msg at offset, return offset of next field.
	 *
	 * @param offset first offset at which field is to be packed.
	 *
	 * @exception XFormatFailure field data doesn't match format for any reason
	 * @exception ArrayIndexOutOfBoundsException offset positions field to end beyond end of msg.
	 */
	public final int toMsg( Field field, byte[] out_msg_buf, int offset )
	throws XFormatFailure
	{
		int i = 0;
		int temp = field.data.length;
		boolean odd_length = (temp % 2) != 0;
		boolean odd_left = odd_length && !right_justify;

		//odd right justified packing starts with a pad nibble
		if( odd_length && right_justify )
		{
			// Accepted characters are 0x30-0x3F, whose low nibble is taken as is, and 'A'-'F'
			// (0x41-0x46), where subtracting 0x37 gives 10-15. Anything else throws
			// XFormatFailure, and the same test guards every digit below.
			if( field.data[0] >= 0x30 && field.data[0] <= 0x3F )
			{
				// Pad goes in the high nibble, first digit in the low; for "01F" with pad 0 this
				// writes 0x00.
				out_msg_buf[ offset++ ] = (byte) ( (pad_value&0x0F) << 4|(field.data[0] & 0x0F) );
			} else if( field.data[0] >= 0x41 && field.data[0] <= 0x46 )
			{
				out_msg_buf[ offset++ ] = (byte) ( (pad_value&0x0F) << 4|(field.data[0] - 0x37) );
			}
			else{
				throw new XFormatFailure();
			}

			// The first digit is consumed, so the pair loop starts at the second.
			i = 1;
		}

		//odd left justified packing handles its last digit separately
		if( odd_left )
			temp -= 2;

		// With odd_left, temp is len-2 and i steps by two from 0, so the loop stops with i at
		// len-1, leaving the last digit. For example, len 3 gives one pass over digits 0 and 1.
		// Empty data writes nothing and returns offset unchanged.
		for( ;; )
		{
			if( i >= temp )
				break;

			if( field.data[i] >= 0x30 && field.data[i] <= 0x3F )
			{
				// The first digit of a pair fills the high nibble; the second is ORed into the low
				// nibble, and only then does offset advance.
				out_msg_buf[offset] = (byte) ( (field.data[i++] & 0x0F) << 4 );
			}
			else if( field.data[i] >= 0x41 && field.data[i] <= 0x46 )
			{
				out_msg_buf[offset] = (byte) ( (field.data[i++] - 0x37) << 4 );
			}
			else{
				throw new XFormatFailure();
			}

			if( field.data[i] >= 0x30 && field.data[i] <= 0x3F )
			{
				out_msg_buf[offset++] |= (byte) (field.data[i++] & 0x0F);
			}
			else if( field.data[i] >= 0x41 && field.data[i] <= 0x46 )
			{
				out_msg_buf[offset++] |= (byte) (field.data[i++] - 0x37);
			}
			else{
				throw new XFormatFailure();
			}
		}

		if( odd_left )
		{
			if( field.data[i] >= 0x30 && field.data[i] <= 0x3F )
			{
				// The last digit takes the high nibble and the pad the low; "01F" with pad F
				// becomes 0x01 0xFF.
				out_msg_buf[offset++] = (byte) ( ((field.data[i] & 0x0F) << 4)|(pad_value&0x0F) );
			}
			else if( field.data[i] >= 0x41 && field.data[i] <= 0x46 )
			{
				out_msg_buf[offset++] = (byte) ( ((field.data[i] - 0x37) << 4)|(pad_value&0x0F) );
			}
			else{
				throw new XFormatFailure();
			}

		}

		return offset;
	}


	/**
	 * Get packed length of this field
	 */
	public final int getFieldLength( int unpacked_field_length )
	{
		// Odd counts round up, so 3 digits need 2 bytes.
		if( (unpacked_field_length & 1) == 0l)
			return unpacked_field_length >> 1;
		else
			return 1 + (unpacked_field_length >> 1);
	}

	/** default right justify, pad_value==0 */
	public FieldFormatterBcd()
	{}

	/** specified right justify and pad_value (0,1,2...,9,A(10),B(11),C(12),D(13),E(14),F(15)) */
	public FieldFormatterBcd( boolean right_justify, int pad_value )
	{
		this.right_justify = right_justify;
		this.pad_value = (byte) (pad_value & 0x0F);
	}

	/** describe packing */
	public final String describePacking( )
	{
		// Maps the pad nibble to its hex digit character, with 10-15 becoming 'A'-'F'.
		char t = (char)(pad_value + 0x30);
		if( pad_value > 9 )
		{
			t = (char)(pad_value + 0x37);
		}

		// The pad character marks the side where padding goes, e.g. "Bcd:0__" by default or
		// "Bcd:__F" for left justification with pad F.
		if( right_justify )
			return "Bcd:" + t + "__";
		else
			return "Bcd:__" + t;
	}

	// unit test only
	public static void main( String[] args )
	{
		try
		{
			System.out.println("--------- FieldFormatterBcd -----");
			FieldFormatterBcd form = new FieldFormatterBcd();
			Field field = new Field();
			byte[] in_msg = new byte[6];
			String in_msg_s = " K14  ";
			int in_field_length = in_msg.length;
			// The deprecated String.getBytes overload keeps only the low byte of each char.
			in_msg_s.getBytes(0,in_field_length,in_msg,0);
			String correct_field_hex = "344233313334";
			int correct_field_len = 3;
			byte[] out_msg = new byte[6];
			String correct_out_msg_val = "K14";
			int correct_offset = 4;

			// Decodes bytes 'K','1','4' (0x4B 0x31 0x34) from offset 1 with 6 digits into
			// "4B3134", returning 1+3=4.
			int offset = form.fromMsg(in_msg,1,in_field_length,field);
			String field_hex = Convert.toStringHex(field.data);
			int field_len = form.getFieldLength(field.data.length);

			System.out.println("TEST A                   expecting 0x"+correct_field_hex);
			System.out.println("  msg(offset="+offset+",len="+field_len+"): 0x"+Convert.toStringHex(in_msg,1,correct_field_len)+" -> 0x" + field_hex);
			if( !field_hex.equals(correct_field_hex)
				|| offset != correct_offset
				|| field_len != correct_field_len  )
			{
				throw new RuntimeException();
			}

			offset = form.toMsg( field, out_msg, 1 );
			// The deprecated hibyte constructor with hibyte 0 rebuilds "K14" from bytes 1-3,
			// confirming the round trip.
			String out_msg_val = new String(out_msg,0,1,correct_field_len);
			System.out.println("  msg(offset="+offset+"): "
				   +"      0x"+Convert.toStringHex(out_msg,1,correct_field_len)
							+" <- 0x" + field_hex);
			if( !out_msg_val.equals(correct_out_msg_val)
				|| offset != correct_offset )
			{
				throw new RuntimeException();
			}


			//-----------------------------------------------------------------

			String field_s = "01F";
			field_len = field_s.length();
			field = new Field(field_len);
			field_s.getBytes(0,field_len,field.data,0);

			correct_offset = field_len;
			out_msg = new byte [correct_offset+1];
			String correct_out_msg_hex = "001F";
			correct_field_len = 2;

			field_len = form.getFieldLength(field.data.length);

			// Right-justified "01F" must pack to 0x00 0x1F and return offset 3.
			offset = form.toMsg(field,out_msg,1);

			System.out.println("TEST B   expects 0x"
							   +correct_out_msg_hex
							  );
			String out_msg_hex = Convert.toStringHex(out_msg,1,correct_offset-1);
			System.out.println("  msg(offset="+offset+"): 0x"+out_msg_hex+" <- 0x" + Convert.toStringHex(field.data));
			if( !out_msg_hex.equals(correct_out_msg_hex)
				|| offset != correct_offset
				|| field_len != correct_field_len
			  )
			{
				throw new RuntimeException();
			}


			//-----------------------------------------------------------------

			System.out.println("--------- FieldFormatterBcd - left justify, 'F' padded -----");
			form = new FieldFormatterBcd(false,0x0F);
			field = new Field();
			in_msg = new byte[6];
			in_msg_s = " K1?  ";
			in_field_length = in_msg.length-1;
			in_msg_s.getBytes(0,in_field_length+1,in_msg,0);
			correct_field_hex = "3442333133";
			correct_field_len = 3;
			out_msg = new byte[6];
			correct_out_msg_val = "K1?";
			correct_offset = 4;

			// Reading 5 digits from 'K','1','?' drops the low nibble of '?' as pad, giving
			// "4B313".
			offset = form.fromMsg(in_msg,1,in_field_length,field);
			field_hex = Convert.toStringHex(field.data);
			field_len = form.getFieldLength(field.data.length);

			System.out.println("TEST A                   expecting 0x"+correct_field_hex);
			System.out.println("  msg(offset="+offset+",len="+field_len+"): 0x"+Convert.toStringHex(in_msg,1,correct_field_len)+" -> 0x" + field_hex);
			if( !field_hex.equals(correct_field_hex)
				|| offset != correct_offset
				|| field_len != correct_field_len  )
			{
				throw new RuntimeException();
			}

			offset = form.toMsg( field, out_msg, 1 );
			out_msg_val = new String(out_msg,0,1,correct_field_len);
			System.out.println("  msg(offset="+offset+"): "
				   +"      0x"+Convert.toStringHex(out_msg,1,correct_field_len)
							+" <- 0x" + field_hex);
			if( !out_msg_val.equals(correct_out_msg_val)
				|| offset != correct_offset )
			{
				throw new RuntimeException();
			}


			//-----------------------------------------------------------------

			field_s = "01F";
			field_len = field_s.length();
			field = new Field(field_len);
			field_s.getBytes(0,field_len,field.data,0);

			correct_offset = field_len;
			out_msg = new byte [correct_offset+1];
			correct_out_msg_hex = "01FF";
			correct_field_len = 2;

			field_len = form.getFieldLength(field.data.length);

			// Left-justified "01F" with pad F must pack to 0x01 0xFF.
			offset = form.toMsg(field,out_msg,1);

			System.out.println("TEST B   expects 0x"
							   +correct_out_msg_hex
							  );
			out_msg_hex = Convert.toStringHex(out_msg,1,correct_offset-1);
			System.out.println("  msg(offset="+offset+"): 0x"+out_msg_hex+" <- 0x" + Convert.toStringHex(field.data));
			if( !out_msg_hex.equals(correct_out_msg_hex)
				|| offset != correct_offset
				|| field_len != correct_field_len
			  )
			{
				throw new RuntimeException();
			}

			//-----------------------------------------------------------------
			if( args != null )
			{
				// When the JVM launches main, args is an empty array rather than null, so this
				// pauses for two bytes of console input.
				try { System.in.read(); } catch( Throwable e ) { System.out.println(e.toString()); }
				try { System.in.read(); } catch( Throwable e ) { System.out.println(e.toString()); }
			}
		}
		catch( XBelvidor e )
		{
			System.out.println(e.toString());
			throw new RuntimeException();
		}
	}

	/**
	 * Set field from msg at offset, return offset of next field.
	 *
	 * @param offset first offset at which field is to be unpacked.
	 */
	public final int fromMsg( byte[] in_msg, int offset, int len, Field field )
	{
		// size is ceil(len/2), e.g. 5 digits occupy 3 bytes.
		int size = len/2;
		boolean odd_length = (len % 2) != 0;

		if( odd_length )
			size++;

		field.data = new byte[len];
		// Bytes are read backward from the field's last byte, so offset starts just past it and is
		// decremented before each read.
		offset += size;

		int i = len;

		while( i > 0 )
		{
			offset--;
			// The low nibble is skipped only for the last byte of an odd, left-justified field,
			// because that nibble is the pad.
			if( i != len || !odd_length || right_justify )
			{
				// ORing 0x30 yields '0' to '?', and values above '9' are shifted by 7 into
				// 'A'-'F'.
				i--;field.data[i] = (byte) ( (in_msg[offset] & 0x0F) | 0x30);

				if( field.data[i] > 0x39 )
				{
					field.data[i] += 0x07;
				}
			}

			// Stops once all len digits are filled; for an odd right-justified field this skips
			// the first byte's high nibble, which is the pad.
			if( 0 == i-- )
				break;

			// The high nibble is rebuilt from bits 4-6 plus 8 when bit 7 is set; e.g. 0xB4 gives
			// 3+8, so 0x3B, which becomes 'B' after the shift by 7.
			if( (in_msg[offset] & 0x80) == 0 )
			{
				field.data[i] = (byte) ( ((in_msg[offset] & 0x70) >>> 4) | 0x30);
			}
			else
			{
				field.data[i] = (byte) ( ((in_msg[offset] & 0x70) >>> 4) + 0x38);
			}

			if( field.data[i] > 0x39 )
			{
				field.data[i] += 0x07;
			}
		}

		// Offset is back at the field's first byte here, so this returns start plus size, e.g.
		// 1+3=4.
		return offset+size;
	}
}
