/*
 * Gives Iso8583Post a PostInject wire layout through a formatter table shared by all instances.
 * The table is a copy of the inherited one with three entries replaced. Entry 0, the bitmap,
 * becomes hex with no length prefix. Entries 52 and 53 become fixed-length hex marked fully
 * sensitive. Private fields are handled by PostInjectPrivBits, which is installed in the
 * constructor.
 */
package belvidor.postinject.injectors;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583Post;

public class Iso8583PostInject extends Iso8583Post {
	protected static Formatter postinject_formatters[] = null;

	/**
	 * Default Constructor
	 */
	public Iso8583PostInject() {
		super();

		// On the first construction, getFormatters copies whatever the formatters field holds at
		// that moment. Every later instance reuses that copy.
		formatters = getFormatters();

		priv_bits = new PostInjectPrivBits();
	}
	
	protected Formatter[] getFormatters() {
		// The table is static, so it is built once on first use and then returned unchanged.
		if (postinject_formatters == null){
			// Works on a clone so the table this class inherits keeps its own entries.
			postinject_formatters = (Formatter[])formatters.clone();
			
			// Use a hex encoded bitmap without a length prefix, and hex encoded,
			// sensitive formats for entries 52 and 53.
			postinject_formatters[0] = 
				new Formatter(
					LengthFormatter.getNone(),
					FieldFormatter.getBitmap(FieldFormatter.getHex(), 8, true),
					Validator.getNone());
			
			postinject_formatters[52] = 
					new Formatter(
						LengthFormatter.getFixed(8), 
						FieldFormatter.getHex(), 
						Validator.getNone(),
						FieldSensitizer.getAll());
			postinject_formatters[53] = 
					new Formatter(
						LengthFormatter.getFixed(48), 
						FieldFormatter.getHex(), 
						Validator.getNone(),
						FieldSensitizer.getAll());
		}
		return postinject_formatters;
	}
}
