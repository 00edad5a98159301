package belvidor.core.message;

import belvidor.core.util.Convert;

/**
  *
  * This class formats a numeric field as a big endian binary integer
  * of a fixed packed length. Values are handled internally as a long.
  *
  */

public final class FieldFormatterBinInt
implements IFieldFormatter
{
	/**
	 * Fixed byte count written by toMsg and read by fromMsg, whatever the unpacked length.
	 */
	private int packed_len   = 0;

	/*
	 * Store field into msg at offset, return offset of next field.
	 *
	 * @param offset first offset at which field is to be packed.
	 *
	 * @exception ArrayIndexOutOfBoundsException offset positions field to end beyond end of msg.
	 */
	public final int toMsg( Field field, byte[] out_msg_buf, int offset )
	{
		// field.data is read as decimal text; anything Long.parseLong rejects throws
		// NumberFormatException, not XFormatFailure.
		long val = Long.parseLong(Convert.getString(field.data));

		fromLongToData(val,out_msg_buf,offset,packed_len);

		return offset+packed_len;
	}

	/**
	 * Get packed length of this field
	 *
	 * @return the fixed packed length
	 */
	public final int getFieldLength( int unpacked_length )
	{
		return packed_len;
	}

	public FieldFormatterBinInt( int packed_len )
	{
		this.packed_len = packed_len;
	}

	/** describe packing */
	public final String describePacking( )
	{
		return "BinInt("+packed_len+")";
	}

	/** (run-time) convert big endian'ish byte array to long value */
	private static long fromDataToLong( byte[] in_buf, int offset, int nr_bytes )
	{
		int end_offset = offset + nr_bytes;
		long val = 0;

		for( int i = offset; i < end_offset; i++ )
		{
			val = (val << 8) + (in_buf[i] & 0xFF);
		}

		return val;
	}

	private static void doTest(  byte[] in_msg,
								int test_offset,
								int expected_packed_len,
								int expected_unpacked_len )
	throws RuntimeException, XFormatFailure
	{
		String in_msg_hex_str = Convert.fromBinToHex(
									Convert.getString(in_msg)
								);

		int test_len = expected_unpacked_len;

		int offset_rslt;

		int expected_offset = test_offset+expected_packed_len;

		byte[] expected_packed_field = Convert.getData(
											in_msg,
											test_offset,
											expected_packed_len
										);

		String packed_field_in_hex = Convert.getString(
										Convert.fromBinDataToHexData(expected_packed_field)
									);
		byte[] expected_unpacked_field = Convert.getData(
											Convert.fromLongToString(
												Long.parseLong(packed_field_in_hex,16)
												,expected_unpacked_len
											)
										);

		FieldFormatterBinInt form = new FieldFormatterBinInt(expected_packed_len);
		Field field = new Field();
		String fld_indicator;

		fld_indicator = Convert.resize(
									   ""
									   ,test_offset*2
									   ,' '
									   ,true
									  )
			+Convert.resize(
						"",
						form.getFieldLength(test_len)*2,
						'-',
						true
					);

		System.out.println(
			"\nTEST: BinInt("+expected_packed_len+") with field length "+expected_unpacked_len+"\n"
			+" \tmsg: 0x"+in_msg_hex_str
		  );
		System.out.println(
			"  field:\t "+fld_indicator
		  );

		//fromMsg
		System.out.println(
			"fromMsg\n"
			+"  Expected: fromMsg("+test_offset+","+test_len+") returns "+expected_offset+" and produces:"
		  );

		System.out.print(Convert.fromDataToStringHexDump(
							 expected_unpacked_field,
							 "\t "
						 ));


		offset_rslt = form.fromMsg( in_msg, test_offset, test_len, field );

		System.out.println(
			"  Found:\t  fromMsg("+test_offset+","+test_len+") returns "+offset_rslt+" and produces:"
		  );

		System.out.print(Convert.fromDataToStringHexDump(
							 field.data,
							 " \t"
						 ));

		if( !Convert.isEqualData(field.data,expected_unpacked_field)
			|| offset_rslt != expected_offset
			|| expected_unpacked_len != field.data.length
		  )
			throw new RuntimeException();

		//toMsg
		byte[] out_msg = new byte [in_msg.length];

		System.out.println(
			"toMsg\n"
			+"  Expected: toMsg("+test_offset+") returns "+expected_offset+" and produces:"
		  );

		System.out.print(Convert.fromDataToStringHexDump(
							 in_msg,
							 "\t  "
						 ));

		offset_rslt = form.toMsg( field, out_msg, test_offset );

		System.out.println(
			"  Found:\t  toMsg("+test_offset+") returns "+offset_rslt+" and produces:"
		  );

		System.out.print(Convert.fromDataToStringHexDump(
							 out_msg,
							 " \t"
						 ));

		if( !Convert.isEqualData(out_msg,in_msg)
			|| offset_rslt != expected_offset
		  )
			throw new RuntimeException();
	}

	/**
	 * Big endian, low byte in the last position; only the low len bytes are kept, so 1017087 in 4
	 * bytes is 00 0F 84 FF.
	 */
	private static void fromLongToData( long val, byte[] out_buf, int offset, int len )
	{
		while( len-- > 0 )
		{
			out_buf[offset+len] = (byte) (val&0xFF);
			val >>>= 8;
		}
	}

	// unit test only
	public static void main( String[] args )
	{
		try
		{
			System.out.println("--------- FieldFormatterBinInt -----");
			byte[] in_msg;

			// Bytes 00 0F 84 FF at offset 1 are 1017087, padded to "01017087"; 0xFF alone gives
			// "255".
			in_msg = new byte []{ 0,0,0xF,(byte) 0x84,(byte) 0xFF,0 };
			doTest(in_msg,1,4,8);

			in_msg = new byte []{ (byte) 0xFF };
			doTest(in_msg,0,1,3);
		}
		catch( Throwable e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set field from msg at offset, return offset of next field.
	 *
	 * @param offset first offset at which field is to be unpacked.
	 *
	 * @exception XFormatFailure field doesn't fit in msg or has too many significant digits
	 */
	public final int fromMsg( byte[] in_msg, int offset, int unpacked_len, Field field )
	throws XFormatFailure
	{
		// Checked first so a short message fails with XFormatFailure instead of an index
		// exception.
		if( offset + packed_len > in_msg.length )
			throw new XFormatFailure();

		int nr_bytes = packed_len;

		// Leading zero bytes are skipped, keeping at least one so an all-zero value still reads as
		// 0.
		while( nr_bytes > 1 && in_msg[offset] == 0 )
		{
			offset++;
			nr_bytes--;
		}

		if( nr_bytes > 8 )
			throw new XFormatFailure("Too many significant digits");

		long val = fromDataToLong(in_msg,offset,nr_bytes);

		// An 8-byte value with its top bit set comes out negative and cannot be given as an
		// unsigned decimal.
		if( val < 0 )
			throw new XFormatFailure("Too many significant digits");

		//left pad the decimal digits with '0' to the unpacked length
		field.data = Convert.resizeData(
								Convert.getData(Long.toString(val)),
								unpacked_len,
								(byte) '0',
								false
							);

		// offset was moved past the skipped zeros, so this is always the start plus packed_len.
		return offset+nr_bytes;
	}
}
