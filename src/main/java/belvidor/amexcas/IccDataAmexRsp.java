/*
 * Describes the ICC data block of an Amex response: the same EBCDIC header name and BCD header
 * version as the request block, then issuer authentication data and issuer script data. Each
 * issuer field is a variable binary field, bounded by 16 and 128 respectively, and sits in the
 * container only inside a StreamFormatterPeek. The layout is built once at class load and shared
 * by all instances.
 */
package belvidor.amexcas;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamFormatterPeek;
import belvidor.core.message.stream.StreamMessage;

public class IccDataAmexRsp extends StreamMessage
{
	private static final int MAX_SIZE  = 154;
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
		
		StreamFormatterFieldVar issuer_authentication_data
			= new StreamFormatterFieldVar(Fields.ISSUER_AUTHENTICATION_DATA
			, Validator.getNone()
			, LengthFormatter.getVarBinary(16)
			, false
			);

		// Built with 1, "0" and the same field formatter in three of its slots, nulls in the other
		// two; the bare field is never added to the container itself.
		IStreamFormatter issuer_authentication_data_peek
			= new StreamFormatterPeek(1, "0", null, issuer_authentication_data
					, issuer_authentication_data
					, Fields.ISSUER_AUTHENTICATION_DATA
					, issuer_authentication_data
					,null
					);

		StreamFormatterFieldVar issuer_script_data
			= new StreamFormatterFieldVar(Fields.ISSUER_SCRIPT_DATA
			, Validator.getNone()
			, LengthFormatter.getVarBinary(128)
			, false
			);

		// Same wrapping as the authentication data, around the 128-bounded script field.
		IStreamFormatter issuer_script_data_peek
			= new StreamFormatterPeek(1, "0", null, issuer_script_data
					, issuer_script_data
					, Fields.ISSUER_SCRIPT_DATA
					, issuer_script_data
					,null
					);

		StreamFormatterContainer container = new StreamFormatterContainer();
		container.add(icc_header_version_name);
		container.add(icc_header_version_number);
		container.add(issuer_authentication_data_peek);
		container.add(issuer_script_data_peek);
		stream = container;
	}

	/** To represent the Amex ICC data at cas response **/
	public IccDataAmexRsp()
	{
		// 154 is this block's size limit, smaller than the request block's 260.
		super(MAX_SIZE, stream);
	}
	
	public static class Fields
	{
		public static final String ICC_HEADER_VERSION_NAME = "ICC HEADER VERSION NAME";
		public static final String ICC_HEADER_VERSION_NUMBER = "ICC HEADER VERSION NUMBER";
		public static final String ISSUER_AUTHENTICATION_DATA = "ISSUER AUTHENTICATION DATA";
		public static final String ISSUER_SCRIPT_DATA = "ISSUER SCRIPT DATA";
	}

	public static class Values
	{
		public static final String ICC_HEADER_VERSION_NAME_VALUE = "AGNS";
		public static final String ICC_HEADER_VERSION_NUMBER_VALUE = "0001";
	}

}
