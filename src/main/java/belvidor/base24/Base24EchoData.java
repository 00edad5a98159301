/*
 * Describes a 32-character echo-data block holding a retrieval reference number, transaction time
 * and date, capture date and processing code. Five fixed-width formatters are placed in a static
 * container that all instances share. The nested Field class lists many more names than that. A
 * main method stores and prints one sample of each formatted field.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public final class Base24EchoData extends StreamMessage
{
	/**
	 * Each constant is built with new String, so it is a distinct object whose text serves as the
	 * field identifier. Only the first five are given a formatter in the static block below.
	 */
	public static final class Field 
	{
		public static final String RETRIEVAL_REF_NR = new String("RRN");
		public static final String TRAN_TIME = new String("Tran Time");
		public static final String TRAN_DATE = new String("Tran Date");
		public static final String DATE_CAPTURE = new String("Date Capture");
		public static final String PROCESSING_CODE = new String("Processing Code");
		public static final String AMOUNT_TRANSACTION = new String("Amount Transaction E");
		public static final String POS_ENTRY_MODE = new String("POS Entry Mode E");
		public static final String POS_CNDITION_CODE = new String("POS Condition Code E");
		public static final String ACQUIRING_INST_IDCODE = new String("Acquiring Inst Id Code E");
		public static final String TRACK_2_DATA = new String("Track 2 Data E");
		public static final String CARD_ACCEPTOR_TERM_ID = new String("Card Acceptor Term Id E");
		public static final String CARD_ACCEPTOR_ID_CODE = new String("Card Acceptor Id Code E");
		public static final String CARD_ACCEPTOR_NAME_LOC = new String("Card Acceptor Name Loc E");
		public static final String POS_ADDITIONAL_DATA = new String("Pos Additional Data E");
		public static final String CURRENCY_CODE_TR = new String("Currency Code Transaction E");
		public static final String ADDITIONAL_AMOUNTS = new String("Additional Amounts E");
		public static final String POS_TERMINAL_DATA = new String("Pos Terminal Data E");
		public static final String POS_CARD_ISSUER_DATA = new String("Pos Card Issuer Data E");
		public static final String ORIGINAL_DATA_ELEMENTS = new String("Original Data Elements E");
		public static final String REPLACEMENT_AMOUNTS = new String("Replacement Amounts E");
		public static final String RECEIVING_INST_ID = new String("Receiving Inst Id E");
		public static final String POS_AUTH_INDICATORS = new String("Pos Auth Indicators E");
		public static final String POS_BATCH_SHIFT_DATA = new String("Pos Batch Shift Data E");
		public static final String POS_SETTLEMENT_DATA = new String("Pos Settlement Data E");
		public static final String POS_PREAUTH_DATA = new String("Pos Preauth Data E");
	}
	
	public Base24EchoData ()
	{
	  super (MAX_SIZE, stream);
	}
	
	private static StreamFormatterContainer stream = new StreamFormatterContainer();
	
	/**
	 * 12 + 6 + 4 + 4 + 6 = 32, the widths of the five formatters registered below.
	 */
	private static final int MAX_SIZE = 32;
	
	/**
	 * Runs once when the class loads, before the constructor can pass the container to the
	 * superclass.
	 */
	static 
	{
	  // The first three arguments are the identifier, the validator (alphanumeric-special here,
	  // numeric for the following four) and the width. The trailing character and two flags go
	  // straight to the formatter.
	  StreamFormatterFieldFixed retrieval_ref_nr = new StreamFormatterFieldFixed (Field.RETRIEVAL_REF_NR, Validator.getAns(), 12, ' ', true, true);
	  StreamFormatterFieldFixed tran_time = new StreamFormatterFieldFixed (Field.TRAN_TIME, Validator.getN (), 6, ' ', false, true);
	  StreamFormatterFieldFixed tran_date = new StreamFormatterFieldFixed (Field.TRAN_DATE, Validator.getN (), 4, ' ', false, true);
	  StreamFormatterFieldFixed date_capture = new StreamFormatterFieldFixed (Field.DATE_CAPTURE, Validator.getN (), 4,' ', true, true);
	  StreamFormatterFieldFixed processing_code = new StreamFormatterFieldFixed (Field.PROCESSING_CODE, Validator.getN (), 6, ' ', true, true);

	  // The add order fixes the field sequence: RRN takes positions 1 to 12, time 13 to 18, date
	  // 19 to 22, capture date 23 to 26 and processing code 27 to 32.
	  stream.add(retrieval_ref_nr);
	  stream.add(tran_time);
	  stream.add(tran_date);
	  stream.add(date_capture);
	  stream.add(processing_code);
	}
	
	 /**
	  * Test harness. Each sample matches its width ("132800" is 6 digits, "0508" is 4). Any
	  * exception prints a fixed line and drops its details.
	  */
	 public static void main(String[] args)
	    {
	      Base24EchoData test_data = new Base24EchoData();
	      
	      try
	      {
	        test_data.putField(Field.RETRIEVAL_REF_NR, "1234567890AB");
	        test_data.putField(Field.TRAN_TIME, "132800");
	        test_data.putField(Field.TRAN_DATE, "0508");
	        test_data.putField(Field.DATE_CAPTURE, "0508");
	        test_data.putField(Field.PROCESSING_CODE, "000000");
	        
	        // Reads back the values just stored, so the output shows how each formatter treats a
	        // value of exact width.
	        System.out.println("RRN = " + test_data.getField(Field.RETRIEVAL_REF_NR));
	        System.out.println("tran time = " +  test_data.getField(Field.TRAN_TIME));
	        System.out.println("tran date = " +  test_data.getField(Field.TRAN_DATE));
	        System.out.println("date capture = " +  test_data.getField(Field.DATE_CAPTURE));
	        System.out.println("processing code = " +  test_data.getField(Field.PROCESSING_CODE));

	     }
	      catch (Exception e)
	      {
	        System.out.println("Exception.......");
	      }
	    }

}
