/*
 * Lays out one comma-separated line of the mid rate file as date, separator, currency code,
 * separator and rate, and parses it through fromMsg. The static block builds the shared formatter
 * once, and each new record passes it, with a 50-character maximum, to StreamMessage.
 * MidRateReader creates a fresh record per line and reads the fields back by the Field names.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;

/**
 * A record of the mid rate file:
 *
 *  - field separator = ','
 *  - date, 10 characters, eg 17/09/2005
 *  - currency code, ISO 4217, 3 characters, eg USD
 *  - rate, variable up to 20 characters, eg 6.0252
 */
public class MidRateFileRecord extends StreamMessage
{
	//=========================================================================
	public static class Field
	{
		/**
		 * These names are the keys MidRateReader passes to getField. The reader never reads the
		 * two separator fields back; they exist so that each comma has a one-character slot of its
		 * own in the layout.
		 */
		public static final String DATE           = "Date";              /* . ------/-----/---------.  eg 17/09/2005*/
		public static final String FIELD_SEPARATOR_1 = "fs 1";                 /* fs1                 ,             										     */
		public static final String CURRENCY_CODE  = "Currency Code";     /* Currency Code       . ---            . ISO 4217            .  eg USD */
		public static final String FIELD_SEPARATOR_2 = "fs 2";                 /* fs2                 ,             												 */
		public static final String RATE           = "Rate";              /* . Rate              . ---            . (>0)                . currency rates.   eg 6.0252*/
	}

	//=========================================================================
	private static IStreamFormatter stream;
	
	//=========================================================================
	public static final int _50_MAX_LENGTH_OF_MID_RATE_FILE_RECORD = 50;
	public static final char FS                                   = ',';  /* The field separator */
	
	//=========================================================================
	static
	{
		// The date is fixed at 10 characters, so it must be zero-padded. For 17/09/2005,
		// MidRateLoader.extractDate later splits it on '/' and rebuilds it as 20050917 to match
		// its yyyyMMdd pattern.
		StreamFormatterFieldFixed date = new StreamFormatterFieldFixed( Field.DATE
										                              , Validator.getNs()
		                                                     	      , 10     );
		
		StreamFormatterFieldFixed fs_1 = new StreamFormatterFieldFixed( Field.FIELD_SEPARATOR_1
							           								  , Validator.getNone()
							           								  ,  1   );
		
		StreamFormatterFieldFixed currency_code = new StreamFormatterFieldFixed( Field.CURRENCY_CODE
        				  								 					   , Validator.getA()
        				  								 			           , 3);
						
		StreamFormatterFieldFixed fs_2 = new StreamFormatterFieldFixed( Field.FIELD_SEPARATOR_2
				   								  				      , Validator.getNone()
				   								  				      ,  1  );
						
		// The rate is the only variable field, at most 20 characters, and it is given the comma
		// separator. MidRateReader converts its text to a double afterwards.
		StreamFormatterFieldVar rate = new StreamFormatterFieldVar( Field.RATE
					                                                  , Validator.getNs()
					   											  , 20
					   											  , true
					   											  , FS              );
	
		StreamFormatterContainer mid_rate_file_record = new StreamFormatterContainer();
		
		mid_rate_file_record.add(date);
		mid_rate_file_record.add(fs_1);
		mid_rate_file_record.add(currency_code);
		mid_rate_file_record.add(fs_2);
		mid_rate_file_record.add(rate);

		stream = mid_rate_file_record;
	}
	
	//=========================================================================
	public MidRateFileRecord()
	{
		// The fields total 10 + 1 + 3 + 1 + 20 = 35 characters at most, within the 50 passed here.
		super(_50_MAX_LENGTH_OF_MID_RATE_FILE_RECORD, stream);
	}
}
