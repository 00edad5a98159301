package belvidor.mccredit;

import belvidor.core.message.AFieldSensitizer;
import belvidor.core.message.Field;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.IValidator;
import belvidor.core.message.XFieldDataFormatFailure;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Formatter;

/**
 * A formatter that reports field data failing its validator as a negative offset (the offset
 * after the field, negated) instead of throwing, so that Iso8583McAuth.fromMsg can record the
 * failure and go on with the next field. A field that cannot be read at all still throws.
 */
public class FormatterHandlesFormatError extends Formatter
{
	public FormatterHandlesFormatError(ILengthFormatter length_form, IFieldFormatter field_form,
			IValidator validator, AFieldSensitizer field_sensitizer)
	{
		super(length_form, field_form, validator, field_sensitizer);
	}

	public int fromMsg(byte[] in_msg, int offset, Field field) throws XFormatFailure
	{
		try
		{
			return super.fromMsg(in_msg, offset, field);
		}
		catch (XFieldDataFormatFailure e)
		{
			return -field.getEndOffset();
		}
	}
}
