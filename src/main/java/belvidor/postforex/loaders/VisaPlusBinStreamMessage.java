/*
 * Describes the fixed-width layout of a 65-character plus BIN record as fourteen fields in a
 * single sequence. The static initializer builds them once into a shared formatter container,
 * which every instance hands to StreamMessage. The reader checks that a line starts with the
 * transaction code 33, parses it with this layout, and reads the account length, BIN length, BIN
 * range and country code by name. The widths add up to the reader's record length:
 * 2+2+6+6+10+8+6+1+2+2+12+3+2+3 = 65.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class VisaPlusBinStreamMessage extends StreamMessage {
	/** The record format. */
	private static StreamFormatterContainer stream;

	/** The total length of the record. */
	public static int record_length;

	/** The fields that make up the record. */
	public static class Fields {
		public static final String TRANSACTION_CODE = "transaction code";
		public static final String TRANSACTION_CODE_QUANTIFIER = "transaction code quantifier";
		public static final String DESTINATION_BIN = "destination bin";
		public static final String SOURCE_BIN = "source bin";
		public static final String REPORT_IDENTIFIER = "report identifier";
		public static final String DATA_SEQUENCE_NUMBER = "data sequence number";
		public static final String PLUS_SEQUENCE_NUMBER = "plus sequence number";
		public static final String FORMAT_CODE = "format code";
		public static final String ACCOUNT_LENGTH = "account length";
		public static final String BIN_LENGTH = "bin length";
		public static final String BIN_NUMBER_ACCOUNT_RANGE = "bin number account range";
		public static final String ACCOUNT_TYPE = "account type";
		public static final String FILLER = "filler";
		/**
		 * The key text differs from the constant's name, but lookups still match because the
		 * static block and the reader both use this constant.
		 */
		public static final String ISSUER_COUNTRY_CODE = "cardholder currency code";
	}

	/** Constructor */
	public VisaPlusBinStreamMessage(int record_length) {
		// The stream is already built here, since the static block runs at class load, before any
		// instance is made.
		super(record_length, stream);
	}

	/** The record format - static initializer */
	static {
		IStreamFormatter field = null;
		StreamFormatterContainer msg = new StreamFormatterContainer();

		field = new StreamFormatterFieldFixed(Fields.TRANSACTION_CODE, Validator.getAn(), 2);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.TRANSACTION_CODE_QUANTIFIER, Validator.getAn(), 2);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.DESTINATION_BIN, Validator.getAn(), 6);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.SOURCE_BIN, Validator.getAn(), 6);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.REPORT_IDENTIFIER, Validator.getAns(), 10);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.DATA_SEQUENCE_NUMBER, Validator.getN(), 8);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.PLUS_SEQUENCE_NUMBER, Validator.getN(), 6);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.FORMAT_CODE, Validator.getN(), 1);
		msg.add(field);
		// The preceding widths sum to 41, so the account length is at offsets 41-42, the BIN
		// length at 43-44 and the range at 45-56, the same offsets as the first group of the
		// non-plus layout.
		field = new StreamFormatterFieldFixed(Fields.ACCOUNT_LENGTH, Validator.getN(), 2);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.BIN_LENGTH, Validator.getN(), 2);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.BIN_NUMBER_ACCOUNT_RANGE, Validator.getN(), 12);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.ACCOUNT_TYPE, Validator.getAn(), 3);
		msg.add(field);
		field = new StreamFormatterFieldFixed(Fields.FILLER, Validator.getAns(), 2);
		msg.add(field);
		// This is the last field, at offsets 62-64; the reader copies its one value into both the
		// currency code and the country code of its record.
		field = new StreamFormatterFieldFixed(Fields.ISSUER_COUNTRY_CODE, Validator.getN(), 3);
		msg.add(field);

		stream = msg;
	}
}
