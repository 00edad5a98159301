/*
 * Describes the fixed-width layout of one MCC record body, so that StreamMessage can unpack it.
 * The static block builds one StreamFormatterContainer of five fixed fields, and every instance
 * shares it. In stream order they are MCC (5, numeric), CAB program (4), CAB program status (1),
 * TCC (1, alphanumeric) and status (1, alphanumeric), 12 characters in all. Fields supplies the
 * names passed to getField to read values back after fromMsg.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class MccMpeRecord extends StreamMessage								
{
	private static StreamFormatterContainer 
		stream = new StreamFormatterContainer();			
	static
	{
		IStreamFormatter mcc = new StreamFormatterFieldFixed(Fields.MCC, 
			Validator.getN(), 5);
		IStreamFormatter cab_program = new StreamFormatterFieldFixed(Fields.CAB_PROGRAM, 
		Validator.getNone(), 4);	
		IStreamFormatter cab_program_status = new StreamFormatterFieldFixed(Fields.CAB_PROGRAM_STATUS, 
		Validator.getNone(), 1);
		IStreamFormatter tcc = new StreamFormatterFieldFixed(Fields.TCC, 
		Validator.getAn(), 1);		
		
		
		IStreamFormatter status = new StreamFormatterFieldFixed(Fields.STATUS, 
		Validator.getAn(), 1);		
		
		// Fields are added in the order they sit in the body, so reordering these add calls
		// changes which characters each field receives.
		StreamFormatterContainer message = new StreamFormatterContainer();
		message.add(mcc);
		message.add(cab_program);
		message.add(cab_program_status);
		message.add(tcc);
		message.add(status);
		stream = message;
	}	
	
	public static int record_length;
	
	public MccMpeRecord(int record_length)
	{
		// The length goes to StreamMessage along with the shared layout, and MccParser passes the
		// same value it uses to size its data buffer.
		super(record_length, MccMpeRecord.stream);			
	}
	
	public static void main(String[] args) 
	{
	}
	
	public static class Fields
	{
		public static final String TABLE_ID = "Table ID";
		public static final String ACTIVE_INDICATOR = "Active-Inactive Indicator";
		public static final String TIMESTAMP = "Timestamp";		
		public static final String MCC = "MCC";
		public static final String CAB_PROGRAM = "CAB Program";
		public static final String CAB_PROGRAM_STATUS = "CAB Program Status";
		public static final String TCC = "TCC";
		public static final String STATUS = "Status";		
	}
}
