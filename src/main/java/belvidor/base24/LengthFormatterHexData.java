/*
 * Wraps another length formatter for fields whose value is hex text: the wrapped formatter reads
 * and writes a byte count, while the field is measured in characters. Writing halves the length,
 * reading doubles it, and checkLength halves it before delegating; the describe methods and the
 * format length pass straight through.
 */
package belvidor.base24;

import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.Int;
import belvidor.core.message.XFormatFailure;

	// Wraps a length formatter so that lengths are counted in bytes of hex data (half the character count)
	public class LengthFormatterHexData implements ILengthFormatter {
		private ILengthFormatter actual_length_formatter;
		private int max_length;

		public final int toMsg(
			final int 		length,
			final byte[] 	out_msg_buf,
			final int      	offset
    	) throws XFormatFailure {
			// Integer division: a 7-character value writes a length of 3.
			int out_length = length/2;
			int out_offset = offset;

			out_offset = actual_length_formatter.toMsg(out_length,out_msg_buf,out_offset);

			return out_offset;
		}

	    public final int getFormatLength() {
			return actual_length_formatter.getFormatLength();
		}

		public LengthFormatterHexData(
			ILengthFormatter actual_length_formatter
		) {
			this.actual_length_formatter = actual_length_formatter;
		}

	    public final String describePacking() {
			return actual_length_formatter.describePacking();
		}
    	public final boolean checkLength(
			int  length
		) {
			return actual_length_formatter.checkLength(length/2);
		}

		public final int fromMsg(
	        final byte[]   	in_msg,
    	    final int      	offset,
        	final Int      	length

    	)   throws XFormatFailure 
		{
			int in_offset = offset;

			in_offset = actual_length_formatter.fromMsg(in_msg,in_offset,length);

			// The wrapped formatter fills in length, which is then doubled in place, so a stored
			// count of 4 yields 8 characters.
			length.data*=2;

			return in_offset;
		}

	    public final String describeFormat() {
			return actual_length_formatter.describeFormat();
		}

	    public final String describeLen() {
			return actual_length_formatter.describeLen();
		}
	}
