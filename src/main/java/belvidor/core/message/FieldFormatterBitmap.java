package belvidor.core.message;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
  *
  * This class formats a field using an underlying field formatter.
  * The length of the data compared to the length of the field
  * will determine how many packed bitmaps are stripped.  If data
  * is too short then data will be extended with zeros.  If the
  * bitmap is not an extended bitmap an exception is thrown when
  * it is attempted to pack data that doesn't fit in one underlying
  * field.
  *
  */


class FieldFormatterBitmap
implements IFieldFormatter
{
	/**
	 * Formats one block of length bytes; an extended bitmap is a chain of blocks linked by bit
	 * 0x80 of each block's first byte.
	 */
	private IFieldFormatter field_form;
	private int  length;
	private boolean is_extended;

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
		int i;
		int field_len  = field.data.length;

		// check for overflow, non-extended bitmap must fit in one underlying field
		if( !is_extended && field_len > length )
			throw new XFormatFailure();

		// "strip" trailing zeros
		while( field_len > 0 && field.data[field_len-1] == 0 )
			field_len--;

		// This one buffer is reused for every block, so field_form must be done with temp.data
		// before the next copy overwrites it.
		Field temp = new Field(length);

		// for each full underlying field
		for( i = 0; i < field_len - length; i += length )
		{
			// copy length bytes
			System.arraycopy(field.data, i, temp.data, 0, length);

			// set continuation bit
			temp.data[0] |= 0x80;

			// set the field
			offset = field_form.toMsg(temp, out_msg_buf, offset);
		}

		// copy the remaining bytes
		System.arraycopy(field.data, i, temp.data, 0, field_len - i);

		// zero out any trailing bytes in this field
		for( int j = field_len - i; j < length; j++ )
			temp.data[j] = 0;

		// set the field
		offset = field_form.toMsg(temp, out_msg_buf, offset);

		return offset;
	}


	/**
	 * Get packed length of this field
	 */
	public final int getFieldLength( int unpacked_field_length )
	{
		if( is_extended )
			return( ((unpacked_field_length-1)/length+1) * field_form.getFieldLength(length) );
		else
			return field_form.getFieldLength(length);
	}

	public FieldFormatterBitmap( IFieldFormatter field_form, int length, boolean is_extended )
	{
		this.field_form = field_form;
		this.length = length;
		this.is_extended = is_extended;
	}

	/** describe packing */
	public final String describePacking( )
	{
		if( is_extended )
		{
			return field_form.describePacking()+":Bitmap[x*"+length+ "]";
		}

		return field_form.describePacking()+":Bitmap["+length+ "]";
	}

	// unit test only
	public static void main( String[] args )
	{
		try
		{
			System.out.println("--------- FieldFormatterBitmap -----");
			Field field = new Field();
			FieldFormatterBitmap form;
			byte[] tempA, tempB, tempC;
			byte[] msg;
			int offset;

			//test packing and unpacking with 3 byte extended bitmaps
			form= new FieldFormatterBitmap(new FieldFormatterNone(),3,true);
			tempA = new byte[] {'1',0,(byte)0xFF,0,0xF,(byte)0xF0,
								0x7F,0x10,0,0,0,0};
			msg = new byte[100];
			field.data = tempA;
			System.out.println(field.data);

			offset = form.toMsg(field,msg,0);
			System.out.println(Convert.toString(msg));
			form.fromMsg(msg,0,0,field);
			System.out.println(Convert.toStringHex(field.data));

			if(!Convert.toStringHex(tempA).equals(Convert.toStringHex(field.data) + "000000")
				|| offset != 9
				|| form.getFieldLength(5) != 6
				|| form.getFieldLength(6) != 6
				|| form.getFieldLength(7) != 9 )
			{
					throw new RuntimeException();
			}

			//test packing and unpacking of an all zero bitmap
			form= new FieldFormatterBitmap(new FieldFormatterNone(), 8, true);
			tempB = new byte[3];
			msg = new byte[100];
			field.data = tempB;
			System.out.println(Convert.toStringHex(field.data));

			offset = form.toMsg(field,msg,0);
			System.out.println(Convert.toStringHex(msg));
			form.fromMsg(msg,0,0,field);
			System.out.println(Convert.toStringHex(field.data));

			// check that expected data matches actual data
			if (!Convert.toStringHex(field.data).equals(Convert.toStringHex(tempB) + "0000000000")
				|| offset != 8
				|| form.getFieldLength(6) != 8
				|| form.getFieldLength(7) != 8
				|| form.getFieldLength(8) != 8
				)
			{
					throw new RuntimeException();
			}

			//test packing and unpacking of 0xFFFFFFFFFF
			form= new FieldFormatterBitmap(new FieldFormatterNone(),5,false);
			tempC = new byte[] {(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};
			msg = new byte[100];
			field.data = tempC;
			System.out.println(Convert.toStringHex(field.data));

			offset = form.toMsg(field,msg,0);
			System.out.println(Convert.toStringHex(msg));
			form.fromMsg(msg,0,0,field);
			System.out.println(Convert.toStringHex(field.data));

			// check that expected data matches actual data
			if (!Convert.toStringHex(tempC).equals(Convert.toStringHex(field.data))
				|| offset != 5
				|| form.getFieldLength(4) != 5
				|| form.getFieldLength(5) != 5
				|| form.getFieldLength(6) != 5
				)
			{
					throw new RuntimeException();
			}

			//-----------------------------------------------------------------
			if( args != null )
			{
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
	 *
	 * @exception XFormatFailure underlying field cannot be unpacked
	 */
	public final int fromMsg( byte[] in_msg, int offset, int len, Field field )
	throws XFormatFailure
	{
		// len is ignored. Blocks are read while the continuation bit is set, at most 16 of them; a
		// non-extended bitmap reads exactly one.
		int i;
		int bitmap_len = 0;
		Field bitmap[] = new Field[16];
		byte and_val;

		do
		{
			bitmap[bitmap_len] = new Field();
			offset = field_form.fromMsg(in_msg, offset, length, bitmap[bitmap_len]);
		}
		while( ++bitmap_len < 16 && is_extended && (bitmap[bitmap_len-1].data[0] & 0x80) != 0 );

		// In a non-extended bitmap all bits in each byte are significant,
		// but with extended bitmaps the MSB of the first byte is a continuation bit.
		// So we AND with 0x7f so that the continuation bit is not copied to the
		// resultant bitmap
		and_val = (byte)0xff;
		if( is_extended )
		{
			and_val = (byte)0x7f;
		}

		// The result is whole blocks, so zeros stripped by toMsg are not restored: the 12-byte
		// example above comes back as 9 bytes.
		field.data = new byte[bitmap_len * length];

		for( i = 0; i < bitmap_len; i++ )
		{
			bitmap[i].data[0] &= and_val;
			System.arraycopy(bitmap[i].data, 0, field.data, i * length, length);
		}

		return(offset);
	}
}
