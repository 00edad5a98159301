/*
 * Defines a twelve-character header token as one eye-catcher field followed by a one-character
 * user field and two five-digit numeric fields. The layout is built once in a static block and
 * shared by every instance, and the constructor hands it to the parent message. Serializing always
 * resets the user field first.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

/**
 * <p>Support for Header Token.</p>
 * <p>This class allows access to each field in a header token.</p>
 */
public class HeaderToken extends StreamMessage
{
	/**
	 * Shared by all instances and filled once by the static block below.
	 */
	private static StreamFormatterContainer stream = new StreamFormatterContainer();
	
	
	/**
	 * Matches the field widths 1 + 1 + 5 + 5, if the eye catcher takes the single character of its
	 * value.
	 */
	private static final int    MAX_SIZE    = 12;
	private static final String EYE_CATCHER = "&";

	public static class Field
	{
		public static final String EYE_CATCHER = "Eye Catcher";
		public static final String USER_FLD1   = "User-Fld1";
		public static final String COUNT       = "Count";
		public static final String LENGTH      = "Length";
	}

	static
	{
		StreamFormatterFieldFixed eye_catcher = new StreamFormatterFieldFixed
		(
			Field.EYE_CATCHER,
			EYE_CATCHER
		);

		StreamFormatterFieldFixed user_fld1 = new StreamFormatterFieldFixed
		(
			Field.USER_FLD1, 
			Validator.getAns(), 
			1,
			' ',
			true,
			false
		);

		StreamFormatterFieldFixed count = new StreamFormatterFieldFixed
		(
			Field.COUNT,
			Validator.getN(),
			5
		);

		StreamFormatterFieldFixed length = new StreamFormatterFieldFixed
		(
			Field.LENGTH,
			Validator.getN(),
			5
		);

		// The order of these calls fixes the order of the fields in the token.
		stream.add(eye_catcher);
		stream.add(user_fld1);
		stream.add(count);
		stream.add(length);
	}

	public byte[] toMsg() throws XStreamBase
	{
		// Overwrites any value put earlier, so serialized output carries a space in this field.
		putField(Field.USER_FLD1, " ");  // make sure this value is a space
		return super.toMsg();
	}

	
	public HeaderToken()
	{
		super(MAX_SIZE, stream);
	}
}
