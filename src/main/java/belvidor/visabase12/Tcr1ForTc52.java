/*
 * Describes the fixed 168-character TCR1 record of a TC52 batch record as an ordered chain of
 * fixed-width fields. The static block builds one formatter per field and adds them in record
 * order to a container, which is kept in stream. Every instance hands that shared container to
 * StreamMessage together with MAX_SIZE, and then presets the code qualifier and component
 * sequence. fromMsg pads input that is too short with spaces up to the full record before parsing,
 * and labels any format error with this class name. Field holds the names used to get and put each
 * value.
 */
package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

// --------------------------------------------------------------------------------------------------------
/** 
* <p>Defines the TCR1 record that is sent on Tc52 batch records.</p>
*/

public class Tcr1ForTc52 extends StreamMessage
{
	/**
	 * Shared by all instances: it is built once in the static block and passed to every
	 * constructor call.
	 */
	protected static IStreamFormatter	stream;
//---------------------------------------------------------
	/**
	* Constant indicating the number of characters contained in the TCR1 record. (168)
	*/
	final static int	MAX_SIZE	= 168;
//---------------------------------------------------------
	/**
	* Constant indicating the Format Separator character (FS)
	*/
	final static byte	FS			= (byte)'-';
//---------------------------------------------------------
	/**
	* Constant indicating the Space character
	*/
	final static byte	SPACE		= (byte)' ';
//---------------------------------------------------------
	protected static IStreamFormatter	transaction_code;
	protected static IStreamFormatter	code_qualifier;
	protected static IStreamFormatter	component_sequence;
	protected static IStreamFormatter	reserved;
	protected static IStreamFormatter	fax_number;
	protected static IStreamFormatter	interface_trace_number;
	protected static IStreamFormatter	req_fulfillment_method;
	protected static IStreamFormatter	estab_fulfillment_method;
	protected static IStreamFormatter	issuer_rfc_bin;
	protected static IStreamFormatter	issuer_rfc_sub_address;
	protected static IStreamFormatter	issuer_billing_currency_code;
	protected static IStreamFormatter	issuer_billing_transaction_amount;
	protected static IStreamFormatter	transaction_id;
	protected static IStreamFormatter	exluded_transaction_id_reason;
	protected static IStreamFormatter	crs_processing_code;
	protected static IStreamFormatter	multiple_clearing_seq_no;
	protected static IStreamFormatter	token_pan;
	protected static IStreamFormatter	reserved_2;							
//---------------------------------------------------------
	static
	{
		// The widths given below add up to 2+1+1+12+16+6+1+1+6+7+3+12+15+1+1+2+16+65 = 168, which
		// matches MAX_SIZE. Changing any width means changing MAX_SIZE too.
		StreamFormatterContainer	msg	= new StreamFormatterContainer();
		transaction_code = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.TRANSACTION_CODE, Validator.getN(), 2);
		code_qualifier = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.CODE_QUALIFIER, Validator.getN(), 1);		
		component_sequence = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.COMPONENT_SEQUENCE, Validator.getN(), 1);
		reserved = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.RESERVED, Validator.getAns(), 12);		
		fax_number = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.FAX_NUMBER, Validator.getAns(), 16);
		interface_trace_number = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.INTERFACE_TRACE_NUMBER, Validator.getAns(), 6);
		req_fulfillment_method = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.REQ_FULFILLMENT_METHOD, Validator.getAns(), 1);		
		estab_fulfillment_method = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.ESTAB_FULFILLMENT_METHOD, Validator.getAns(), 1);		
		issuer_rfc_bin = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.ISSUER_RFC_BIN, Validator.getAns(), 6);
		issuer_rfc_sub_address = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.ISSUER_RFC_SUB_ADDRESS,Validator.getN(), 7);		
		issuer_billing_currency_code = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.ISS_BILL_CURR_CODE, Validator.getN(), 3);		
		issuer_billing_transaction_amount = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.ISS_BILL_TRAN_AMOUNT,Validator.getN(), 12);
		transaction_id = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.TRAN_ID, Validator.getN(), 15);
		exluded_transaction_id_reason = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.EXCLUDED_TRAN_ID_REASON,Validator.getAns(), 1);
		crs_processing_code = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.CRS_PROCESSING_CODE, Validator.getAns(), 1);
		multiple_clearing_seq_no = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.MULTIPLE_CLEARING_SEQ_NO, Validator.getN(), 2);		
		// These two fields take extra arguments, a fill character ('0' for the token PAN and ' '
		// for reserved 2) and two flags, whose handling lies in StreamFormatterFieldFixed.
		token_pan = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.TOKEN_PAN, Validator.getN(), 16, '0',true,true);		
		reserved_2 = new StreamFormatterFieldFixed(Tcr1ForTc52.Field.RESERVED_2, Validator.getAns(), 65,' ',true,true);
		
		// The order of the add calls sets each field's position in the record. For example, the
		// transaction code takes characters 0-1, the reserved field takes 4-15, the token PAN
		// takes 87-102 and reserved 2 takes 103-167.
		msg.add(transaction_code);
		msg.add(code_qualifier);
		msg.add(component_sequence);
		msg.add(reserved);		
		msg.add(fax_number);
		msg.add(interface_trace_number);
		msg.add(req_fulfillment_method);
		msg.add(estab_fulfillment_method);
		msg.add(issuer_rfc_bin);
		msg.add(issuer_rfc_sub_address);
		msg.add(issuer_billing_currency_code);
		msg.add(issuer_billing_transaction_amount);
		msg.add(transaction_id);
		msg.add(exluded_transaction_id_reason);
		msg.add(crs_processing_code);
		msg.add(multiple_clearing_seq_no);
		msg.add(token_pan);
		msg.add(reserved_2);
		
		// Assigned only once the container is fully built, so the constructor always receives the
		// complete layout.
		stream = msg;
	}
//---------------------------------------------------------

	public Tcr1ForTc52()
	{
		// Passes the fixed record size and the shared layout to StreamMessage.
		super(MAX_SIZE, stream);
		// Presets qualifier 0 and sequence 1, and the caller fills in the remaining fields.
		putField(Field.CODE_QUALIFIER, "0");
		putField(Field.COMPONENT_SEQUENCE, "1");				
	}
	
	/**
	 * Prints the structure description of a Tcr1 instance.
	 */
	public static void main(String[] args)
	{
		Tcr1	tcr1;
		
		tcr1 = new Tcr1();
		System.out.println(tcr1.describeStructure());
	}
	/**
	 * Converts the data from a message byte array to store in 
	 * this object's fields. A message with fewer than MAX_SIZE bytes after
	 * the offset is padded with spaces before it is parsed.
	 *
	 * @param	msg		A byte array containing field data.
	 *
	 * @param	offset	The position in the byte array at which the data begins.
	 *
	 * @return The position of the first byte after the message.
	 * @exception XStreamBase Thrown when there is a format error in the message.
	 */

	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		// Input shorter than a full record after offset is padded rather than rejected.
		if((msg.length - offset) < MAX_SIZE)
		{
			// Copies from index 0 so that bytes before offset are kept and offset still points at
			// the record start.
			byte[]	correct_length_msg	= new byte[offset + MAX_SIZE];
			System.arraycopy(msg, 0, correct_length_msg, 0, msg.length);
			// For example, a 150-byte message with offset 10 leaves 140 bytes. That means 28
			// spaces are added at indices 150-177 of a 178-byte array.
			int		nr_of_spaces_to_add	= MAX_SIZE - (msg.length - offset);
			for (int i=0; i<nr_of_spaces_to_add; i++)
				correct_length_msg[msg.length+i]	= SPACE;
			try
			{
				return super.fromMsg(correct_length_msg, offset);
			}
			catch (XStreamBase xsb)
			{
				// Sets detail 0 of the error's event record to this class name before rethrowing,
				// so the failing record type can be identified.
				xsb.getEventRecord().setDetail(0, this.getClass().getName());
				throw xsb;
			}
		}
		else
		{
			try
			{
				// A message with at least MAX_SIZE bytes after offset is parsed as it stands.
				return super.fromMsg(msg, offset);
			}
			catch (XStreamBase xsb)
			{
				xsb.getEventRecord().setDetail(0, this.getClass().getName());
				throw xsb;
			}
		}
	}

//---------------------------------------------------------
	public static class Field
	{
		/**
		 * These name strings are the keys passed to putField and match the names given to each
		 * formatter in the static block.
		 */
		public final static String						TRANSACTION_CODE							= new String("transaction code");
		public final static String						CODE_QUALIFIER								= new String("code qualifier");
		public final static String						COMPONENT_SEQUENCE							= new String("component sequence");
		public final static String						RESERVED									= new String("reserved"); 
		public final static String						FAX_NUMBER									= new String("fax number"); 
		public final static String						INTERFACE_TRACE_NUMBER						= new String("interface trace nr");
		public final static String						REQ_FULFILLMENT_METHOD						= new String("request fulfillment method");
		public final static String						ESTAB_FULFILLMENT_METHOD					= new String("established fulfillment method");
		public final static String						ISSUER_RFC_BIN								= new String("issuer rfc bin");
		public final static String						ISSUER_RFC_SUB_ADDRESS						= new String("issuer rfc sub address");
		public final static String						ISS_BILL_CURR_CODE							= new String("issuer billing currency code");
		public final static String						ISS_BILL_TRAN_AMOUNT						= new String("issuer billing transaction amount");
		public final static String						TRAN_ID										= new String("transaction id");
		public final static String						EXCLUDED_TRAN_ID_REASON						= new String("excluded transaction id reason");
		public final static String						CRS_PROCESSING_CODE							= new String("crs processing code");
		public final static String						MULTIPLE_CLEARING_SEQ_NO					= new String("multiple clearing sequence nr");
		public final static String						TOKEN_PAN									= new String("token pan");
		public final static String						RESERVED_2									= new String("reserved 2");
	}
}
