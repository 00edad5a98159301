/*
 * Checks that Formatter.fromMsg returns the end offset for a good fixed field, and that it tells
 * bad content apart from a field too short to read.
 */
package belvidor.core.message.bitmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFieldDataFormatFailure;
import belvidor.core.message.XFormatFailure;

class FormatFailureTest
{
	@Test
	void formatterTellsBadContentFromAnUnreadableField() throws Exception
	{
		Formatter formatter = new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(), Validator.getN());
		// Starting at offset 1, three fixed digits end at offset 4.
		assertEquals(4, formatter.fromMsg("x123".getBytes(), 1, new Field()));
		// There are enough bytes, but a letter fails the numeric validator, which raises the data
		// format failure.
		assertThrows(XFieldDataFormatFailure.class, () -> formatter.fromMsg("12A".getBytes(), 0, new Field()));
		// With only two of the three bytes present, the result is a plain format failure, not its
		// data format subclass.
		XFormatFailure short_field = assertThrows(XFormatFailure.class, () -> formatter.fromMsg("12".getBytes(), 0, new Field()));
		assertFalse(short_field instanceof XFieldDataFormatFailure);
	}
}
