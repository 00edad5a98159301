package belvidor.core.message;

/**
  *
  * This class definition is used to define the format of a field within
  * an ISO message.  It defines field length padding etc required.
  *
  */


public class FieldFormatter
{
	/**
	 * Shared instances: the no-argument getters return the same object to every caller, so these
	 * formatters must keep no per-call state.
	 */
	private static IFieldFormatter FF_BCD      = new FieldFormatterBcd();

	private static IFieldFormatter FF_UBCD      = new FieldFormatterUbcd();

	private static IFieldFormatter FF_EBCDIC   = new FieldFormatterEbcdic();

	private static IFieldFormatter FF_HEX      = new FieldFormatterHex();

	private static IFieldFormatter FF_HEX_EBCDIC = new FieldFormatterHexEbcdic();

	private static IFieldFormatter FF_NONE     = new FieldFormatterNone();

	/** default right justify, pad_value==0 */
	public static IFieldFormatter getBcd()
	{
		return FF_BCD;
	}

	/** specified right justify and pad_value (0,1,2...,9,A(10),B(11),C(12),D(13),E(14),F(15)) */
	public static IFieldFormatter getBcd( boolean right_justify, int pad_value )
	{
		// A new instance on each call, because justification and pad are held by the formatter
		// itself.
		return new FieldFormatterBcd(right_justify,pad_value);
	}
	
	public static IFieldFormatter getUbcd()
	{
		return FF_UBCD;
	}

	public static IFieldFormatter getNone()
	{
		return FF_NONE;
	}

	public static IFieldFormatter getEbcdic()
	{
		return FF_EBCDIC;
	}

	/** big endian binary integer packed into packed_len bytes */
	public static IFieldFormatter getBinInt( int packed_len )
	{
		// Exactly packed_len bytes are written for every value, whatever the field length.
		return new FieldFormatterBinInt(packed_len);
	}

	public static IFieldFormatter getPad( IFieldFormatter field_form,
										int length, byte pad_char,
										boolean left_justify, int min_length )
	{
		return new FieldFormatterPad( field_form,length,pad_char,left_justify,min_length);
	}

	public static IFieldFormatter getBitmap( IFieldFormatter field_form, int length, boolean is_extended )
	{
		return new FieldFormatterBitmap( field_form,length,is_extended);
	}

	
	public static IFieldFormatter getHex()
	{
		return FF_HEX;
	}
	
	public static IFieldFormatter getHexEbcdic()
	{
		return FF_HEX_EBCDIC;
	}
}
