/*
 * Defines a 168-byte fixed-layout return record, parsed and built through the StreamMessage base
 * class. The static initializer creates one fixed-width formatter per field, named by the Field
 * constants, and chains them in wire order into the shared stream container. Each new instance
 * starts with code qualifier "0" and component sequence "9". fromMsg accepts input shorter than
 * MAX_SIZE by padding it with spaces before the base parser sees it, and it labels any parse
 * failure with the class name.
 */
package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

public class Tcr9ForReturn extends StreamMessage
{
	/**
	 * Equals the sum of the widths below: the 67 bytes of fields from transaction code to return
	 * reason code 5, plus the 101-byte reserved field.
	 */
	static final int MAX_SIZE = 168;
	
	static final byte FS = 0x2d;
	/**
	 * Filler byte that fromMsg writes to extend short input up to MAX_SIZE.
	 */
	static final byte SPACE = (byte)0x20;
	
	/**
	 * Built once at class load and shared by all instances through the superclass constructor.
	 */
	protected static IStreamFormatter stream;
	protected static IStreamFormatter transaction_code;
	protected static IStreamFormatter code_qualifier;
	protected static IStreamFormatter component_sequence;
	protected static IStreamFormatter destination_bin;
	protected static IStreamFormatter source_bin;
	protected static IStreamFormatter orginal_tran_code;
	protected static IStreamFormatter orginal_tran_code_qualifier;
	protected static IStreamFormatter original_trans_comp_sequence;
	protected static IStreamFormatter source_batch_date;
	protected static IStreamFormatter source_batch_number;
	protected static IStreamFormatter item_seq_number;
	protected static IStreamFormatter return_reason_code_1;
	protected static IStreamFormatter original_source_amount;
	protected static IStreamFormatter original_source_currency_code;
	protected static IStreamFormatter original_settlement_flag; 
	protected static IStreamFormatter crs_return_flag;
	protected static IStreamFormatter return_reason_code_2;
	protected static IStreamFormatter return_reason_code_3;
	protected static IStreamFormatter return_reason_code_4;
	protected static IStreamFormatter return_reason_code_5;
	protected static IStreamFormatter reserved;
	
	
	static
	{
		StreamFormatterContainer msg = new StreamFormatterContainer();
		
		// Referencing Field initializes that nested class first, so none of these names is null
		// here. The same String objects are later used by putField in the constructor.
		transaction_code             		  = new StreamFormatterFieldFixed(Field.TRANSACTION_CODE, Validator.getN(), 2);
		code_qualifier               		  = new StreamFormatterFieldFixed(Field.CODE_QUALIFIER, Validator.getN(), 1);
		component_sequence           		  = new StreamFormatterFieldFixed(Field.COMPONENT_SEQUENCE, Validator.getN(), 1);
		destination_bin              		  = new StreamFormatterFieldFixed(Field.DESTINATION_BIN, Validator.getN(), 6);
		source_bin		             		  = new StreamFormatterFieldFixed(Field.SOURCE_BIN, Validator.getN(), 6);
		orginal_tran_code            		  = new StreamFormatterFieldFixed(Field.ORIGINAL_TRANSACTION_CODE, Validator.getAns(), 2);
		orginal_tran_code_qualifier          = new StreamFormatterFieldFixed(Field.ORIGINAL_TRANS_CODE_QUALIFIER, Validator.getAns(), 1);
		original_trans_comp_sequence         = new StreamFormatterFieldFixed(Field.ORIGINAL_TRANS_COMPONENT_SEQUENCE, Validator.getAns(), 1);
		source_batch_date            		  = new StreamFormatterFieldFixed(Field.SOURCE_BATCH_DATE, Validator.getN(), 5);
		// Batch number and item sequence number use getNs, while the numeric fields around them
		// use getN.
		source_batch_number          		  = new StreamFormatterFieldFixed(Field.SOURCE_BATCH_NUMBER, Validator.getNs(), 6);
		item_seq_number              		  = new StreamFormatterFieldFixed(Field.ITEM_SEQ_NUMBER, Validator.getNs(), 4);
		return_reason_code_1         		  = new StreamFormatterFieldFixed(Field.RETURN_REASON_CODE_1, Validator.getAns(), 3);
		original_source_amount       		  = new StreamFormatterFieldFixed(Field.ORIGINAL_SOURCE_AMOUNT, Validator.getN(), 12);
		original_source_currency_code        = new StreamFormatterFieldFixed(Field.ORIGINAL_SOURCE_CURRENCY_CODE, Validator.getN(), 3);
		original_settlement_flag     		  = new StreamFormatterFieldFixed(Field.ORIGINAL_SETTLEMENT_FLAG, Validator.getAns(), 1);
		crs_return_flag              		  = new StreamFormatterFieldFixed(Field.CRS_RETURN_FLAG, Validator.getAns(), 1);
		return_reason_code_2         		  = new StreamFormatterFieldFixed(Field.RETURN_REASON_CODE_2, Validator.getAns(), 3);
		return_reason_code_3         		  = new StreamFormatterFieldFixed(Field.RETURN_REASON_CODE_3, Validator.getAns(), 3);
		return_reason_code_4         		  = new StreamFormatterFieldFixed(Field.RETURN_REASON_CODE_4, Validator.getAns(), 3);
		return_reason_code_5         		  = new StreamFormatterFieldFixed(Field.RETURN_REASON_CODE_5, Validator.getAns(), 3);		
		// Reserved fills the last 101 bytes (offsets 67-167), and it is the only field built with
		// the extended constructor arguments.
		reserved = new StreamFormatterFieldFixed(Field.RESERVED, Validator.getAns(), 101, ' ', true, true);
		
		// The add order fixes the byte offsets. For example, destination bin is bytes 4-9, source
		// bin is bytes 10-15, and reserved comes last, covering offsets 67-167.
		msg.add(transaction_code);
		msg.add(code_qualifier);
		msg.add(component_sequence);
		msg.add(destination_bin);
		msg.add(source_bin);
		msg.add(orginal_tran_code);
		msg.add(orginal_tran_code_qualifier);
		msg.add(original_trans_comp_sequence);
		msg.add(source_batch_date);
		msg.add(source_batch_number);
		msg.add(item_seq_number);
		msg.add(return_reason_code_1);
		msg.add(original_source_amount);
		msg.add(original_source_currency_code);
		msg.add(original_settlement_flag);
		msg.add(crs_return_flag);
		msg.add(return_reason_code_2);
		msg.add(return_reason_code_3);
		msg.add(return_reason_code_4);
		msg.add(return_reason_code_5);
		msg.add(reserved);
		
		stream = msg;
	}
	
	public Tcr9ForReturn()
	{
		// The shared layout is already complete because the static initializer runs before any
		// constructor.
		super(MAX_SIZE, stream);

		//default values
		putField(Field.CODE_QUALIFIER, "0");
		// Together with code qualifier "0" above, a new record carries 09 in bytes 2-3 until
		// overwritten; no other field gets a default here.
		putField(Field.COMPONENT_SEQUENCE, "9");
	}
	
	public static void main(String args[])
	{
		Tcr9ForReturn tcr9 = new Tcr9ForReturn();
		
		// Prints the field layout only; nothing is parsed.
		System.out.println(tcr9.describeStructure());
	}
	
	// override fromMsg so that a short message is padded with spaces up to MAX_SIZE before parsing
	public int fromMsg(byte [] msg, int offset) throws XStreamBase
	{
		// Compares only the bytes available after offset with MAX_SIZE, not the whole array
		// length. Example: a 100-byte array at offset 0 leaves 100 bytes, so 68 spaces are needed.
		if (msg.length - offset < MAX_SIZE)
		{
			// Sized to offset+MAX_SIZE, so parsing still starts at offset and finds exactly 168
			// bytes from there.
			byte correct_length_msg[] = new byte[offset + MAX_SIZE];
			
			// Copies the whole input, including any bytes before offset, so the caller's offset
			// stays valid in the new array.
			System.arraycopy(msg, 0, correct_length_msg, 0, msg.length);
			
			// Example: length 100 with offset 10 leaves 90 bytes, so 78 spaces fill indices
			// 100-177 of the 178-byte array.
			int nr_of_spaces_to_add = MAX_SIZE - (msg.length - offset);
			
			for (int i = 0 ; i < nr_of_spaces_to_add ; i++)
				correct_length_msg[msg.length + i] = SPACE;
			
			try
			{
				// The caller's array is left as it was; the result comes from parsing the padded
				// copy.
				return super.fromMsg(correct_length_msg, offset);
			} catch (XStreamBase xsb)
			{
				// Tags the event record's first detail with the runtime class name before
				// rethrowing, the same handling as in the other branch.
				xsb.getEventRecord().setDetail(0, this.getClass().getName());
				throw xsb;
			}
		} else
		{
			try
			{
				// Input with MAX_SIZE or more bytes after offset is parsed in place, without
				// padding.
				return super.fromMsg(msg, offset);
			} catch (XStreamBase xsb)
			{
				xsb.getEventRecord().setDetail(0, this.getClass().getName());
				throw xsb;
			}
		}
	}

	 /**
	  * Registration names for each field. Because each is built with new String, it is a distinct
	  * String object holding the given text.
	  */
	 public static class Field 
	 {
		        public static final String TRANSACTION_CODE = new String("transaction code");	            
		        public static final String CODE_QUALIFIER = new String("code qualifier");	            
		        public static final String COMPONENT_SEQUENCE = new String("component sequence");	            
		        public static final String DESTINATION_BIN = new String("destination bin");	            
		        public static final String SOURCE_BIN = new String("source bin");	            
		        public static final String ORIGINAL_TRANSACTION_CODE = new String("original transaction code");	            
		        public static final String ORIGINAL_TRANS_CODE_QUALIFIER = new String("original transaction code qualifier");	            
		        public static final String ORIGINAL_TRANS_COMPONENT_SEQUENCE = new String("original transaction component sequence");	            
		        public static final String SOURCE_BATCH_DATE = new String("source batch date");	            
		        public static final String SOURCE_BATCH_NUMBER = new String("source batch number");	            
		        public static final String ITEM_SEQ_NUMBER = new String("item sequence number");	            
		        public static final String RETURN_REASON_CODE_1 = new String("return reason code 1");	            
		        public static final String ORIGINAL_SOURCE_AMOUNT = new String("original source amount");	            
		        public static final String ORIGINAL_SOURCE_CURRENCY_CODE = new String("original source currency code");	            
		        public static final String ORIGINAL_SETTLEMENT_FLAG = new String("original settlement flag");	            
		        public static final String CRS_RETURN_FLAG = new String("crs return flag");	            
		        public static final String RETURN_REASON_CODE_2 = new String("return reason code 2");	            
		        public static final String RETURN_REASON_CODE_3 = new String("return reason code 3");	            
		        public static final String RETURN_REASON_CODE_4 = new String("return reason code 4");	            
		        public static final String RETURN_REASON_CODE_5 = new String("return reason code 5");	            
		        public static final String RESERVED = new String("reserved");	            
	    }		
}
