/*
 * Describes an echo data stream message: a fixed 12-character ans local transaction date and time,
 * then a variable ans acquirer reference field of at most 99, built with '|' as its last argument.
 * The formatter chain is built once at class load and shared by every instance.
 */
package belvidor.amexcas;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;

public class EchoData extends StreamMessage
{
	private static  IStreamFormatter stream;

	public static final int MAX_SIZE = 112; // 12 + 100

	static
	{
		IStreamFormatter data_time_local_tran
			= new StreamFormatterFieldFixed
			(
				Field.DATE_TIME_LOCAL_TRANSACTION
				, Validator.getAns()
				, 12
			);

		IStreamFormatter acquirer_ref_data
			= new StreamFormatterFieldVar
			(
				Field.ACQUIRER_REF_DATA
				, Validator.getAns()
				, 99
				, false
				, '|'
			);

		StreamFormatterContainer echo_data_container = new StreamFormatterContainer();
		echo_data_container.add(data_time_local_tran);
		echo_data_container.add(acquirer_ref_data);

		stream = echo_data_container;
	}


	/**
	 * Every instance gets the shared formatter chain and the 112 size limit.
	 */
	public EchoData()
	{
		super(MAX_SIZE, stream);
	}


	public static final class Field
	{
		public static final String DATE_TIME_LOCAL_TRANSACTION = "Date Time, Local Transaction";
		public static final String ACQUIRER_REF_DATA = "Acquirer reference data";
	}

}
