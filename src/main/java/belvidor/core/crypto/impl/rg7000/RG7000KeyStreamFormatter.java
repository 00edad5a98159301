package belvidor.core.crypto.impl.rg7000;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

/**
 * A stream formatter for keys of the RG7000. A key is held either as 16 or 32
 * hex characters, or as a key scheme character followed by 32 (double-length)
 * or 48 (triple-length) hex characters.
 */
public class RG7000KeyStreamFormatter implements IStreamFormatter
{
    private String field_name;
	private static final int FIELD_LENGTH_SINGLE = 16;
	/**
	 * fromMsg never produces this length, so unprefixed double-length keys are accepted by toMsg
	 * only.
	 */
	private static final int OLD_FIELD_LENGTH_DOUBLE = 32;
	private static final int FIELD_LENGTH_DOUBLE = 33;
	private static final int FIELD_LENGTH_TRIPLE = 49;
    

	/**
	 * Validates that a given key field contains a valid
	 * key.
	 */
	private boolean validateField(Field field) throws XStreamBase
	{
	    // A missing field is not valid.
		if (field == null || field.data == null)
			return false;

		// Unprefixed 16- or 32-character hex keys are accepted here. A non-hex value of those
		// lengths falls through and is rejected, because only 33 and 49 take a scheme.
		if (field.data.length == FIELD_LENGTH_SINGLE || field.data.length == OLD_FIELD_LENGTH_DOUBLE)
		{
		    if (Validator.getHex().isValid(field))
		        return true;
		}
		
		// The first character is treated as the scheme, and the rest is hex-checked on its own.
		byte[] tmp = new byte[1];
		System.arraycopy(field.data, 0, tmp, 0, tmp.length);
		String key_scheme = Convert.getString(tmp);
		tmp = new byte[field.data.length - 1];
		System.arraycopy(field.data, 1, tmp, 0, tmp.length);
		String key = Convert.getString(tmp);
		
		// The scheme must match the length: a double-length scheme on a 49-byte field is rejected,
		// and so is the reverse.
		if (field.data.length == FIELD_LENGTH_DOUBLE)
		{
			if (KeyScheme.ANSI_DOUBLE.equals(key_scheme)
				|| KeyScheme.VARIANT_DOUBLE.equals(key_scheme))
			{
				if (Validator.getHex().isValid(new Field(key.getBytes())))
					return true;
			}
		}
		else if (field.data.length == FIELD_LENGTH_TRIPLE)
		{
			if (   KeyScheme.ANSI_TRIPLE.equals(key_scheme)
				|| KeyScheme.VARIANT_TRIPLE.equals(key_scheme))
			{
				if (Validator.getHex().isValid(new Field(key.getBytes())))
					return true;
			}
		}

		return false;
	}

	/**
	 * @exception XStreamUnableToConstruct
	 */
	public int toMsg(Hashtable fields, byte[] out_buf, int offset) throws XStreamBase
	{
		Field field = (Field) fields.get(field_name);
		if (!validateField(field))
			throw new XStreamUnableToConstruct(toString(/*pre_str*/"error", fields));
		if (out_buf.length - offset < field.data.length) // not enough room in output buffer
			throw new XStreamUnableToConstruct(toString(/*pre_str*/"error", fields));
		System.arraycopy(field.data, 0, out_buf, offset, field.data.length);
		return offset + field.data.length;
	}

	public String toString(String pre_str, Hashtable fields)
	{
		Field field = (Field) fields.get(field_name);
		if (field == null || field.data == null)
			field = new Field("<not set>".getBytes());
		
		return new StringBuffer().append(pre_str).append(structureString()).append(" = '").append(
				new String(field.data)).append("'\n").toString();
	}

	/**
	 * Constructs a RG7000KeyStreamFormatter using the name of the
	 * field as it will be used in all validation checks and lookups.
	 */
	public RG7000KeyStreamFormatter(FieldName field_name)
	{
		this.field_name = field_name.getValue();
	}

	public String describeStructure(String pre_str)
	{
		return new StringBuffer().append(pre_str).append(structureString()).append("\n")
				.toString();
	}

	public void getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names)
	{
		valid_field_names.put(field_name, field_name);
	}

	/**
	 * @exception XStreamUnableToExtract
	 */
	public int fromMsg(byte[] in_msg, int offset, Hashtable fields) throws XStreamBase
	{
		// Field must be at least FIELD_LENGTH_SINGLE characters long.
		if (in_msg.length - offset < FIELD_LENGTH_SINGLE)
			throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));

		// The minimum-length check above guarantees at least one byte to read. Any character that
		// is not a known scheme starts a 16-character single-length key.
		String key_scheme = new String(in_msg, offset, 1);
		final int field_length;
		
		// With a double-length scheme at offset 10, 33 bytes are read and 43 is returned.
		if (   KeyScheme.ANSI_DOUBLE.equals(key_scheme)
			|| KeyScheme.VARIANT_DOUBLE.equals(key_scheme))
			field_length = FIELD_LENGTH_DOUBLE;
		else if (   KeyScheme.ANSI_TRIPLE.equals(key_scheme)
			     || KeyScheme.VARIANT_TRIPLE.equals(key_scheme))		
		    field_length = FIELD_LENGTH_TRIPLE;
		else // single-length key
		    field_length = FIELD_LENGTH_SINGLE;
		
		// The message bytes should contain enough characters.  If not, fail.
		if (in_msg.length - offset < field_length)
			throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));

		// Extract and validate the field from the message bytes.
		byte[] field_bytes = new byte[field_length];
		System.arraycopy(in_msg, offset, field_bytes, 0, field_bytes.length);
		Field field = new Field(field_bytes);
		// A scheme character followed by non-hex data fails here, after the length is already
		// known.
		if (!validateField(field))
			throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));
		
		fields.put(field_name, field);
		return offset + field_length;
	}

	private String structureString()
	{
		return new StringBuffer().append("[16H/1A+32H/1A+48H  M] : '").append(field_name)
				.append("'").toString();
	}    
}
