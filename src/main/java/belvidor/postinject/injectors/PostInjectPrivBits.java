/*
 * Adjusts the private-field layout for PostInject lines. It keeps a static copy of the inherited
 * formatter table with entry 0 (the bitmap) switched to hex with no length prefix, and with
 * entries 29 and 32 switched to hex. The copy is built on first construction and then shared by
 * all instances.
 */
package belvidor.postinject.injectors;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.BelvidorPrivBits;

public class PostInjectPrivBits extends BelvidorPrivBits {
	protected static Formatter postinject_formatters[] = null;

	public PostInjectPrivBits() {
		formatters = getFormatters();
	}

	protected Formatter[] getFormatters() {

		if (postinject_formatters == null) {
			// Clones the inherited table, so only this class sees the replaced entries.
			postinject_formatters = (Formatter[])formatters.clone();

			// Use a hex encoded bitmap without a length prefix, and hex encoded
			// formats for entries 29 and 32.
			postinject_formatters[0] =
				new Formatter(
					LengthFormatter.getNone(),
					FieldFormatter.getBitmap(FieldFormatter.getHex(), 8, true),
					Validator.getNone());

			postinject_formatters[29] =
				new Formatter(
					LengthFormatter.getFixed(40),
					FieldFormatter.getHex(),
					Validator.getNone());

			// Unlike the fixed 40-length entry 29, this entry takes a variable length.
			postinject_formatters[32] =
				new Formatter(
					LengthFormatter.getVar(2, 33),
					FieldFormatter.getHex(),
					Validator.getNone());
		}
		return postinject_formatters;
	}
}
