package belvidor.core.crypto.impl.rg7000;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamUnableToExtract;

/**
 * A stream formatter for a key pair field of the RG7000. The field holds
 * either 32 hex characters, or a key scheme character followed by 32 or
 * 48 hex characters.
 * @see RG7000KeyStreamFormatter
 */
public class RG7000KeyPairStreamFormatter implements IStreamFormatter
{
	private String field_name;

	/**
	 * Validates that a given key field contains a valid
	 * key.	 
	 */
	private boolean validateField(Field field) throws XStreamBase
	{
		// Accepts 32 hex characters, or one scheme character followed by 32 or 48 hex characters.
		// Any other length is invalid.
		if (field == null || field.data == null)
			return false;
		Field key = new Field(); 
		byte[] key_scheme = null;
		if (field.data.length == 32)		
			key.data = field.data;
		else if (field.data.length == 33)
		{
			// The scheme character is split off so that only the key part is hex-checked.
			key.data = new byte[32];
			key_scheme = new byte[1];
			System.arraycopy(field.data, 1, key.data, 0, key.data.length);
			System.arraycopy(field.data, 0, key_scheme, 0, key_scheme.length);
		}
		else if (field.data.length == 49)
		{
			key.data = new byte[48];
			key_scheme = new byte[1];
			System.arraycopy(field.data, 1, key.data, 0, key.data.length);
			System.arraycopy(field.data, 0, key_scheme, 0, key_scheme.length);
		}
		else
			return false;
		
		// Allow only the recognised key scheme characters.
		if (key_scheme != null)
		{
			// Only these four scheme characters pass. The scheme is not matched against the key
			// length here.
			switch (key_scheme[0])
			{
				case 'U':
				case 'T':
				case 'X':
				case 'Y': break;
				default : return false;
			}
		}
		// For prefixed keys the hex check covers only the 32 or 48 characters after the scheme.
		return Validator.getHex().isValid(key);
	}

	/**
	 *@exception XStreamUnableToConstruct
	 */
	public int toMsg(Hashtable fields, byte[] out_buf, int offset) throws XStreamBase
	{
		Field field = (Field) fields.get(field_name);
		if (!validateField(field))
			throw new XStreamUnableToConstruct(toString(/*pre_str*/"error", fields));
		// The output buffer must hold the whole field; nothing is written when it does not fit.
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
	 * Constructs a RG7000KeyPairStreamFormatter using the name of the
	 * field as it will be used in all validation checks and lookups.
	 */
	public RG7000KeyPairStreamFormatter(FieldName field_name)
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
	 *@exception XStreamUnableToExtract
	 */
	public int fromMsg(byte[] in_msg, int offset, Hashtable fields) throws XStreamBase
	{
		// The minimum number of byte required for extraction is 32.
		if (in_msg.length - offset < 32)
			throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));

		// The first byte may be a scheme character or simply the first hex digit of an unprefixed
		// 32-character key. The earlier 32-byte check keeps this read in bounds.
		String key_scheme = new String(in_msg, offset, 1);
		int field_length = 32;
		// A double-length scheme means 1 + 32 = 33 bytes and a triple-length scheme means 1 + 48 =
		// 49 bytes. Otherwise 32 bytes are read with no scheme.
		if (KeyScheme.ANSI_DOUBLE.equals(key_scheme) || KeyScheme.VARIANT_DOUBLE.equals(key_scheme))
			field_length = 33;
		if (KeyScheme.ANSI_TRIPLE.equals(key_scheme) || KeyScheme.VARIANT_TRIPLE.equals(key_scheme))
			field_length = 49;

		// The message bytes should contain the whole field.  If not, fail.
		if (in_msg.length - offset < field_length)
			throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));

		
		// Extract and validate the field from the message bytes.
		byte[] field_bytes = new byte[field_length];
		System.arraycopy(in_msg, offset, field_bytes, 0, field_bytes.length);
		Field field = new Field(field_bytes);
		if (!validateField(field))
			throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));
		// Only a validated field is stored, and the returned offset moves past the scheme
		// character when one is present.
		fields.put(field_name, field);
		return offset + field_length;
	}

	private String structureString()
	{
		return new StringBuffer().append("[32H/1A+32H/1A+48H         M] : '")
				.append(field_name).append("'").toString();
	}
}
