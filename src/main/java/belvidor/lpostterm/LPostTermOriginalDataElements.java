/*
 * Defines a fixed-layout message of four original-transaction fields that are read and written in
 * the order they are added in the static block. All instances share one static formatter
 * container, which is filled once at class initialisation and passed to StreamMessage with a
 * maximum size of 28. Callers set and read values with putField and getField, using the names in
 * Field as keys. The bundled main fills every field, prints the packed form, then reads each value
 * back.
 */
package belvidor.lpostterm;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public class LPostTermOriginalDataElements extends StreamMessage
{
    public static final class Field
    {
        /**
         * These names are the keys that putField and getField look up; they must match the names
         * given to the formatters in the static block.
         */
        public static final String ORIG_MSG_TYPE   = new String("Original Message Type");
        public static final String ORIG_STAN       = new String("Original Systems Trace Audit Number");
        public static final String ORIG_DATE_TIME  = new String("Original Transmission Date and Time");
        public static final String ORIG_TRML_ID    = new String("Original Terminal ID");
    }
    
	//---------------------------------------------------------------------------
	//	For testing purposes.
	//---------------------------------------------------------------------------
	public static void
	main (String[] args)
	{
        LPostTermOriginalDataElements test_data = new LPostTermOriginalDataElements();
		try {
			System.out.println ("\n=>> Testing the \"putField\" method...\n");
			test_data.putField (Field.ORIG_MSG_TYPE,  "0200");
			test_data.putField (Field.ORIG_STAN,      "123456");
			test_data.putField (Field.ORIG_DATE_TIME, "1201120000");
			test_data.putField (Field.ORIG_TRML_ID,   "135791113");
			
			System.out.println ("Replacement amounts = " + Convert.getString(test_data.toMsg()) + "\n where:\n" + test_data.toString());
			
			System.out.println ("\n=>> Testing the various \"get\" methods...\n");
			System.out.println ("Original Message Type = " + test_data.getField(Field.ORIG_MSG_TYPE));
			System.out.println ("Original STAN = " + test_data.getField(Field.ORIG_STAN));
			System.out.println ("Original Transmission Date & Time = " + test_data.getField(Field.ORIG_DATE_TIME));
			System.out.println ("Original Terminal ID = " + test_data.getField(Field.ORIG_TRML_ID));
			System.out.println ();
		}
		catch (Exception e) {
			System.out.println ("... it took Exception to something ...");
		}
	}
    
    /**
     * Shared by every instance and filled once by the static block. The formatters are run in the
     * order they were added.
     */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();
	/**
	 * 28 is the sum of the four field widths: 4 + 6 + 10 + 8.
	 */
	public static final int RA_MAX_SIZE = 28;
	
	//	Define our own fields...
	static
	{
        // Three numeric fields of widths 4, 6 and 10 are followed by an ANS field of width 8. The
        // order of the add calls below fixes each field's position: message type at 0, STAN at 4,
        // date/time at 10 and terminal ID at 20.
        StreamFormatterFieldFixed original_msg_type      = new StreamFormatterFieldFixed (Field.ORIG_MSG_TYPE,   Validator.getN(),   4);
        StreamFormatterFieldFixed original_stan          = new StreamFormatterFieldFixed (Field.ORIG_STAN, 	    Validator.getN(),   6);
        StreamFormatterFieldFixed original_trans_date_time = new StreamFormatterFieldFixed (Field.ORIG_DATE_TIME, Validator.getN(),   10);
        StreamFormatterFieldFixed original_terminal_id   = new StreamFormatterFieldFixed (Field.ORIG_TRML_ID,    Validator.getAns(), 8);  

        stream.add (original_msg_type);
        stream.add (original_stan);
        stream.add (original_trans_date_time);
        stream.add (original_terminal_id);
	}
	
	public LPostTermOriginalDataElements()
	{
		// Every instance shares the same static layout; only the field values differ between
		// messages.
		super (RA_MAX_SIZE, stream);
	}   
}
