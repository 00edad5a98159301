/*
 * Describes the fixed-width layout of a 140-character non-plus BIN record as three repeated
 * groups. Each group holds a filler, an account length, a BIN length, a 12-digit BIN or account
 * range and a 3-digit issuer country code. The static initializer builds one shared formatter
 * container when the class loads, and every instance passes it, with the caller's record length,
 * to StreamMessage, whose fields are then read by name through the Fields constants. The reader
 * supplies 140, which is 41+2+2+12+3 = 60 for the first group plus 40 for each of the other two.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class VisaNonPlusBinStreamMessage extends StreamMessage {
	/** The record format. */
	private static StreamFormatterContainer stream;

	/** The total length of the record. */
	public static int record_length;

	/** The fields that make up the record. */
	public static class Fields {
		/**
		 * These keys are the names the reader passes to getField; each lookup matches its
		 * formatter because the static block and the reader both use these same constants.
		 */
		public static final String FILLER_1 = "filler 1";
		public static final String ACCOUNT_LENGTH_1 = "account length 1";
		public static final String BIN_LENGTH_1 = "bin length 1";
		public static final String BIN_NUMBER_ACCOUNT_RANGE_1 = "bin number account range 1";
		public static final String ISSUER_COUNTRY_CODE_1 = "issuer country code 1";

		public static final String FILLER_2 = "filler 2";
		public static final String ACCOUNT_LENGTH_2 = "account length 2";
		public static final String BIN_LENGTH_2 = "bin length 2";
		public static final String BIN_NUMBER_ACCOUNT_RANGE_2 = "bin number account range 2";
		public static final String ISSUER_COUNTRY_CODE_2 = "issuer country code 2";

		public static final String FILLER_3 = "filler 3";
		public static final String ACCOUNT_LENGTH_3 = "account length 3";
		public static final String BIN_LENGTH_3 = "bin length 3";
		public static final String BIN_NUMBER_ACCOUNT_RANGE_3 = "bin number account range 3";
		public static final String ISSUER_COUNTRY_CODE_3 = "issuer country code 3";
	}

	/** Constructor */
	public VisaNonPlusBinStreamMessage(int record_length) {
		// The shared layout is already built here, because the static block runs when the class
		// loads, before any constructor.
		super(record_length, stream);
	}

	/** The record format - static initializer */
	static {
		IStreamFormatter field = null;
		StreamFormatterContainer msg = new StreamFormatterContainer();

		// first instance
		field = new StreamFormatterFieldFixed(Fields.FILLER_1, Validator.getAns(), 41);
		msg.add(field);
		// Fields sit in the order they are added, so the first group's account length takes
		// offsets 41-42, its BIN length 43-44, its range 45-56 and its country code 57-59.
		field = new StreamFormatterFieldFixed(Fields.ACCOUNT_LENGTH_1, Validator.getN(), 2);
		msg.add(field);
		// The reader parses each BIN length as an integer and leaves out of its result any group
		// whose value is zero.
		field = new StreamFormatterFieldFixed(Fields.BIN_LENGTH_1, Validator.getN(), 2);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.BIN_NUMBER_ACCOUNT_RANGE_1, Validator.getN(), 12);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.ISSUER_COUNTRY_CODE_1, Validator.getN(), 3);
		msg.add(field);

		// second instance
		field = new StreamFormatterFieldFixed(Fields.FILLER_2, Validator.getAns(), 21);
		msg.add(field);
		// Later groups start with a 21-character filler, so the second group's account length sits
		// at offsets 81-82 and the third's at 121-122.
		field = new StreamFormatterFieldFixed(Fields.ACCOUNT_LENGTH_2, Validator.getN(), 2);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.BIN_LENGTH_2, Validator.getN(), 2);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.BIN_NUMBER_ACCOUNT_RANGE_2, Validator.getN(), 12);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.ISSUER_COUNTRY_CODE_2, Validator.getN(), 3);
		msg.add(field);

		// third instance
		field = new StreamFormatterFieldFixed(Fields.FILLER_3, Validator.getAns(), 21);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.ACCOUNT_LENGTH_3, Validator.getN(), 2);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.BIN_LENGTH_3, Validator.getN(), 2);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.BIN_NUMBER_ACCOUNT_RANGE_3, Validator.getN(), 12);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.ISSUER_COUNTRY_CODE_3, Validator.getN(), 3);
		msg.add(field);

		// Assigned only after all fifteen fields are added, so the field always holds the complete
		// layout.
		stream = msg;
	}
}
