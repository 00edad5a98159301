/*
 * Describes the ICC data block of an Amex request as a sequence of sixteen fields read and written
 * in container order. It opens with a 4-position EBCDIC alphanumeric header name and a BCD header
 * version. The card and terminal data that follow are raw binary fields, BCD numeric fields, and
 * one variable-length issuer application data field bounded by a binary length formatter of 64.
 * The formatter chain is built once at class load and shared through the static stream field.
 * Fields names each field, and Values holds the two header constants.
 */
package belvidor.amexcas;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;

public class IccDataAmex extends StreamMessage
{
	private static final int MAX_SIZE  = 260;
	/**
	 * Public and not final; whatever it holds when the constructor runs becomes that instance's
	 * layout.
	 */
	public static IStreamFormatter stream;
	
	static
	{
		IStreamFormatter icc_header_version_name
			= new StreamFormatterFieldFixed(Fields.ICC_HEADER_VERSION_NAME
			, FieldFormatter.getEbcdic()
			, Validator.getAn()
			, 4
		);

		IStreamFormatter icc_header_version_number
			= new StreamFormatterFieldFixed(Fields.ICC_HEADER_VERSION_NUMBER
			, FieldFormatter.getBcd()
			, Validator.getNone()
			, 4
		);
		
		// Built with no formatter and no validator, like the other raw binary fields, unlike the
		// EBCDIC and BCD ones.
		IStreamFormatter application_cryptogram
			= new StreamFormatterFieldFixed(Fields.APPLICATION_CRYPTOGRAM
			, FieldFormatter.getNone()
			, Validator.getNone()
			, 8
		);
		
		// The only variable-length field, so its length sets the offsets of all twelve fields
		// after it. It is built with true where the response block's variable fields use false.
		IStreamFormatter issuer_application_data 
			= new StreamFormatterFieldVar(Fields.ISSUER_APPLICATION_DATA
			, Validator.getNone()
			, LengthFormatter.getVarBinary(64)
			, true
		);
		
		IStreamFormatter unpredictable_number
			= new StreamFormatterFieldFixed(Fields.UNPREDICTABLE_NUMBER
			, FieldFormatter.getNone()
			, Validator.getNone()
			, 4
		);
		
		IStreamFormatter application_transaction_counter
			= new StreamFormatterFieldFixed(Fields.APPLICATION_TRANSCATION_COUNTER
			, FieldFormatter.getNone()
			, Validator.getNone()
			, 2
		);
		
		IStreamFormatter terminal_verification_results 
			= new StreamFormatterFieldFixed(Fields.TERMINAL_VERIFICATIONS_RESULTS
			, FieldFormatter.getNone()
			, Validator.getNone()
			, 5
		);
		
		// Date, type, both amounts, currency and country codes and the PAN sequence number use the
		// BCD formatter. The cryptogram, unpredictable number, counter, TVR and AIP stay
		// unformatted.
		IStreamFormatter transaction_date 
			= new StreamFormatterFieldFixed(Fields.TRANSACTION_DATE
			, FieldFormatter.getBcd()
			, Validator.getNone()
			, 6
		);
		
		IStreamFormatter transaction_type 
			= new StreamFormatterFieldFixed(Fields.TRANSCATION_TYPE
			, FieldFormatter.getBcd()
			, Validator.getNone()
			, 2
		);
		
		IStreamFormatter amount_authorized 
			= new StreamFormatterFieldFixed(Fields.AMOUNT_AUTHORIZED
			, FieldFormatter.getBcd()
			, Validator.getNone()
			, 12
		);
		
		IStreamFormatter transaction_currency_code 
			= new StreamFormatterFieldFixed(Fields.TRANSACTION_CURRENCY_CODE
			, FieldFormatter.getBcd()
			, Validator.getNone()
			, 4
		);
		
		IStreamFormatter terminal_country_code 
			= new StreamFormatterFieldFixed(Fields.TERMINAL_COUNTRY_CODE
			, FieldFormatter.getBcd()
			, Validator.getNone()
			, 4
		);
		
		IStreamFormatter application_interchange_profile 
			= new StreamFormatterFieldFixed(Fields.APPLICATION_INTERCHANGE_PROFILE
			, FieldFormatter.getNone()
			, Validator.getNone()
			, 2
		);
		
		IStreamFormatter amount_other
			= new StreamFormatterFieldFixed(Fields.AMOUNT_OTHER
			, FieldFormatter.getBcd()
			, Validator.getNone()
			, 12
		);
		
		IStreamFormatter application_pan_sequence_number
			= new StreamFormatterFieldFixed(Fields.APPLICATION_PAN_SEQUENCE_NUMBER
			, FieldFormatter.getBcd()
			, Validator.getNone()
			, 2
		);
		
		// Last field: one binary byte, unformatted and not validated.
		IStreamFormatter cryptogram_information_data
			= new StreamFormatterFieldFixed(Fields.CRYPTOGRAM_INFORMATION_DATA
			, FieldFormatter.getNone()
			, Validator.getNone()
			, 1
		);
		
		// Add order is the field order on the stream, so moving a line changes the format that is
		// parsed and built.
		StreamFormatterContainer container = new StreamFormatterContainer();
		container.add(icc_header_version_name);
		container.add(icc_header_version_number);
		container.add(application_cryptogram);
		container.add(issuer_application_data);
		container.add(unpredictable_number);
		container.add(application_transaction_counter);
		container.add(terminal_verification_results);
		container.add(transaction_date);
		container.add(transaction_type);
		container.add(amount_authorized);
		container.add(transaction_currency_code);
		container.add(terminal_country_code);
		container.add(application_interchange_profile);
		container.add(amount_other);
		container.add(application_pan_sequence_number);
		container.add(cryptogram_information_data);
		stream = container;
	}

	/** To represent the Amex ICC data at cas request **/
	public IccDataAmex()
	{
		// 260 is the size limit passed to StreamMessage together with the shared layout.
		super(MAX_SIZE, stream);
	}

	/**
	 * Callers get and set values by these names, which must match the names given to the
	 * formatters above.
	 */
	public static class Fields
	{
		public static final String ICC_HEADER_VERSION_NAME = "ICC HEADER VERSION NAME";
		public static final String ICC_HEADER_VERSION_NUMBER = "ICC HEADER VERSION NUMBER";
		public static final String APPLICATION_CRYPTOGRAM = "APPLICATION CRYPTOGRAM";
		public static final String ISSUER_APPLICATION_DATA = "ISSUER APPLICATION DATA";
		public static final String UNPREDICTABLE_NUMBER = "UNPREDICTABLE NUMBER";
		public static final String APPLICATION_TRANSCATION_COUNTER = "APPLICATION TRANSCATION COUNTER";
		public static final String TERMINAL_VERIFICATIONS_RESULTS = "TERMINAL VERIFICATIONS RESULTS";
		public static final String TRANSACTION_DATE = "TRANSACTION DATE";
		public static final String TRANSCATION_TYPE = "TRANSCATION_TYPE";
		public static final String AMOUNT_AUTHORIZED = "AMOUNT AUTHORIZED";
		public static final String TRANSACTION_CURRENCY_CODE = "TRANSACTION CURRENCY CODE";
		public static final String TERMINAL_COUNTRY_CODE = "TERMINAL COUNTRY CODE";
		public static final String APPLICATION_INTERCHANGE_PROFILE = "APPLICATION INTERCHANGE PROFILE";
		public static final String AMOUNT_OTHER = "AMOUNT OTHER";
		public static final String APPLICATION_PAN_SEQUENCE_NUMBER = "APPLICATION PAN SEQUENCE NUMBER";
		public static final String CRYPTOGRAM_INFORMATION_DATA = "CRYPTOGRAM INFORMATION DATA";
	}
	
	/**
	 * Both constants are 4 characters, matching the 4-position header fields;
	 * IccDataAmexRsp.Values declares the same values.
	 */
	public static class Values
	{
		public static final String ICC_HEADER_VERSION_NAME_VALUE = "AGNS";
		public static final String ICC_HEADER_VERSION_NUMBER_VALUE = "0001";
	}
}
