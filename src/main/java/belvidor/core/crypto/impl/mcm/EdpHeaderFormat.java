package belvidor.core.crypto.impl.mcm;

import java.util.Hashtable;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamUnableToExtract;

/**
 * Not to be instanciated by user code.
 * 
 */
public class EdpHeaderFormat {

	// constants listing packed and unpacked sizes
	public static final int MAGIC_VERSION_PACKED_LENGTH = 2;
	/**
	 * Unpacked lengths count hex digits, two per packed byte, so the 2-byte magic version is 4
	 * digits.
	 */
	public static final int MAGIC_VERSION_UNPACKED_LENGTH = MAGIC_VERSION_PACKED_LENGTH * 2;
	public static final int TARGET_PACKED_LENGTH = 1;
	public static final int TARGET_UNPACKED_LENGTH = TARGET_PACKED_LENGTH * 2;
	public static final int FLAGS_PACKED_LENGTH = 1;
	public static final int FLAGS_UNPACKED_LENGTH = FLAGS_PACKED_LENGTH * 2;
	public static final int ERROR_PACKED_LENGTH = 2;
	public static final int ERROR_UNPACKED_LENGTH = ERROR_PACKED_LENGTH * 2;
	public static final int TOKEN_PACKED_LENGTH = 4;
	public static final int TOKEN_UNPACKED_LENGTH = TOKEN_PACKED_LENGTH * 2;

	// field names
	public static final String MAGIC_VERSION = "MAGIC_VERSION";
	public static final String TARGET = "TARGET";
	public static final String FLAGS = "FLAGS";
	public static final String ERROR = "ERROR";
	public static final String TOKEN = "TOKEN";

	// fields
	private static final IStreamFormatter magic_version = getMagicVersionFormatter();
	private static final IStreamFormatter target = getTargetFormatter();
	private static final IStreamFormatter flags = getFlagsFormatter();
	private static final IStreamFormatter error = getErrorFormatter();
	private static final IStreamFormatter token = getTokenFormatter();

	/**
	 * Declared after the field formatters and before the static block. Static initializers run in
	 * textual order, so the formatters already exist when they are added.
	 */
	private static final StreamFormatterContainer edp_header_format = new StreamFormatterContainer();
	
	static
	{
		// The add order is the wire order. TokenFormatter finds the flags byte by counting back
		// over the error and flags fields, so reordering these fields breaks it.
		edp_header_format.add(magic_version);
		edp_header_format.add(target);
		edp_header_format.add(flags);
		edp_header_format.add(error);
		edp_header_format.add(token);
	}
	
	
	/**
	 * Returns formatter for EDP header.
	 * @return formatter for EDP header.
	 */
	public static IStreamFormatter getFormatter()
	{
		return edp_header_format;
	}
	
	
	
	/**
	 * Returns magic version formatter.
	 * @return  magic version formatter.
	 */
	private static IStreamFormatter getMagicVersionFormatter()
	{
		return new StreamFormatterFieldFixed(
				MAGIC_VERSION,
				FieldFormatter.getBcd(),
				Validator.getHex(),
				MAGIC_VERSION_UNPACKED_LENGTH);
	}
	
	
	/**
	 * Returns target formatter.
	 * @return  target formatter.
	 */
	private static IStreamFormatter getTargetFormatter()
	{
		return new StreamFormatterFieldFixed(
				TARGET,
				FieldFormatter.getBcd(),
				Validator.getHex(),
				TARGET_UNPACKED_LENGTH);
	}
	
	

	
	/**
	 * Returns flags formatter
	 * @return flags formatter
	 */
	private static IStreamFormatter getFlagsFormatter()
	{
		return new StreamFormatterFieldFixed(
				FLAGS,
				FieldFormatter.getBcd(),
				Validator.getHex(),
				FLAGS_UNPACKED_LENGTH);		
	}
	
	
	/**
	 * Returns token formatter. Token is present only if bit 0 of the flags is set.
	 * @return token formatter
	 */
	private static IStreamFormatter getTokenFormatter()
	{
		return new TokenFormatter();
	}
	
	/**
	 * Returns max packed length of EDP header portion of message.
	 * @return max packed length of EDP header portion of message.
	 */
	public static int getMaxPackedLength()
	{
		// The maximum is 2 + 1 + 1 + 2 + 4 = 10 bytes. The 4 token bytes are absent when bit 0 of
		// the flags is clear.
		return MAGIC_VERSION_PACKED_LENGTH
		+ TARGET_PACKED_LENGTH
		+ FLAGS_PACKED_LENGTH
		+ ERROR_PACKED_LENGTH
		+ TOKEN_PACKED_LENGTH;
	}
	
	
	/**
	 * Returns error formatter.
	 * @return error formatter.
	 */
	private static IStreamFormatter getErrorFormatter()
	{
		return new StreamFormatterFieldFixed(
				ERROR,
				FieldFormatter.getBcd(),
				Validator.getHex(),
				ERROR_UNPACKED_LENGTH);		
	}

	/**
	 * The token is optional. Its presence is signalled by bit 0 of the flags byte, not by any
	 * length of its own.
	 */
	private static class TokenFormatter extends StreamFormatterFieldFixed implements IStreamFormatter
	{
		/**
		 * 8 hex digits, equal to TOKEN_UNPACKED_LENGTH (4 packed bytes).
		 */
		public static final int length = 8;
		public static final String name = "TOKEN";


		public TokenFormatter()
		{
			super(name,
					FieldFormatter.getBcd(),
					Validator.getHex(),
					length);
		}
		
		public int toMsg(Hashtable fields, byte[] out_msg_buf, int offset) throws XStreamBase
		{
			// the flags byte precedes the error field, which precedes the token
			int flag_offset = (offset - (ERROR_PACKED_LENGTH + FLAGS_PACKED_LENGTH));
			// With the header at offset 0 the token starts at 6, so flags sit at 6 - 3 = 3. A
			// negative result means the flags byte cannot lie before this offset.
			if (flag_offset < 0)
			{
				throw new XStreamUnableToConstruct(describeStructure(""));
			}
			else
			{			
				if (fields.get(TOKEN) != null)
				{
					// Setting bit 0 tells the reader that a token follows.
					out_msg_buf[flag_offset] |= 1;
					return super.toMsg(fields, out_msg_buf, offset);
				}
				else
				{
					// Clears only bit 0 and leaves the other flag bits alone. Returning the offset
					// unchanged writes no token bytes.
					if ((out_msg_buf[flag_offset] & 1) != 0)
					{
						out_msg_buf[flag_offset] ^= 1;
					}
					return offset;
				}
			}
		}

	    
		public int fromMsg(byte[] in_msg, int offset, Hashtable fields) throws XStreamBase
		{
			// the flags byte precedes the error field, which precedes the token
			int flag_offset = (offset - (ERROR_PACKED_LENGTH + FLAGS_PACKED_LENGTH));
			if (flag_offset < 0)
			{
				throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));
			}
			else
			{	
				// Token bytes are read only when bit 0 is set. Otherwise the offset is returned
				// unchanged and TOKEN stays unset.
				int response_flags = in_msg[flag_offset];
				// true when bit 0 is set else false
				if ((response_flags & 1) == 1)
				{
					return super.fromMsg(in_msg, offset, fields);
				}
				else
				{
					return offset;
				}
			}
		}
	}
}
