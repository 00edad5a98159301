/*
 * Defines the fixed layout of an echo-data block as a StreamMessage. A static initializer builds
 * one formatter container that all instances share. Fields are written and read in the order they
 * are added to it, and every instance passes that container and a size limit to the StreamMessage
 * constructor. Callers set values by field name with putField and serialize with toMsg, as main
 * shows. On input, fromMsg pads the buffer with spaces before handing it to the inherited parser,
 * so a message that ends early still parses.
 */
package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

public final class EchoDataSink extends StreamMessage
{
	/**
	 * The fixed fields add up to 79 characters, and the two variable fields allow at most 3 and 15
	 * more, giving 97. The limit is passed to the superclass and also sets the padded length in
	 * fromMsg.
	 */
	private final static int MAX_SIZE = 99;
	
	// ----------------------------------------------------------------------
	// Fields
	// ----------------------------------------------------------------------
	
	public static class Field
	{
		/**
		 * The same string is given to both the formatter and putField, so these values, not the
		 * constant names, identify fields; RETRIEVAL_REF_NR and RET_REF_NO differ only in letter
		 * case.
		 */
		public static final String AUTH_SRC_CODE = "Authorisation source code";
		public static final String ADDR_VER_RES_CODE = "Address verification result code";
		public static final String AUTH_CHAR = "Authorisation characteristics";
		public static final String TRANSACTION_ID = "Transaction id";
		public static final String VALIDATION_CODE = "Validation code";
		public static final String MARKET_ID = "Market specific id";
		public static final String RESPONSE_CODE = "Response code";
		public static final String RETRIEVAL_REF_NR = "Retrieval reference number";
		public static final String AUTH_ID_RSP = "Auth id rsp";
		public static final String ARPC = "ARPC";
		public static final String ARPC_RSP_CODE = "ARPC Rsp Code";
		public static final String MC_INTERCHANGE_COMPLICANCE = "MasterCard Interchange Compliance";
		public static final String PEM = "POS Entry Mode";
		
		private static final String TERMINATOR = "Terminator";
		public static final String STAN = new String("System Trace Audit Number");
		public static final String RET_REF_NO = new String("Retrieval Reference Number");
	}

	// ================================================================================

	public EchoDataSink()
	{
		// stream is filled in by the static initializer, which runs when the class is initialized
		// and so before any constructor, so every instance shares that one container.
		super(MAX_SIZE, stream);
	}

	// ================================================================================

	private static IStreamFormatter stream;

	static
	{
		StreamFormatterFieldFixed auth_src_code = new StreamFormatterFieldFixed(Field.AUTH_SRC_CODE, Validator
				.getAns(), 1, ' ', true, true);

		StreamFormatterFieldFixed addr_ver_res_code = new StreamFormatterFieldFixed(Field.ADDR_VER_RES_CODE, Validator
				.getAn(), 1, ' ', true, true);

		StreamFormatterFieldFixed auth_char = new StreamFormatterFieldFixed(Field.AUTH_CHAR, Validator.getAn(), 1, ' ',
				true, true);

		StreamFormatterFieldFixed trans_id = new StreamFormatterFieldFixed(Field.TRANSACTION_ID, Validator.getN(), 15,
				' ', true, true);

		StreamFormatterFieldFixed val_code = new StreamFormatterFieldFixed(Field.VALIDATION_CODE, Validator.getAns(), 4,
				' ', true, true);

		StreamFormatterFieldFixed market_id = new StreamFormatterFieldFixed(Field.MARKET_ID, Validator.getAns(), 1, ' ',
				true, true);

		// Response code and retrieval reference number use the three-argument form, with no pad
		// character or flags, unlike the fields around them.
		StreamFormatterFieldFixed rsp_code = new StreamFormatterFieldFixed(Field.RESPONSE_CODE, Validator.getAns(), 2);

		StreamFormatterFieldFixed ret_ref_nr = new StreamFormatterFieldFixed(Field.RETRIEVAL_REF_NR, Validator.getN(),
				12);

		StreamFormatterFieldFixed auth_id_rsp = new StreamFormatterFieldFixed(Field.AUTH_ID_RSP, Validator.getAns(), 6,
				' ', true, true);

		StreamFormatterFieldFixed arpc = new StreamFormatterFieldFixed(Field.ARPC, Validator.getAns(), 16, ' ', true,
				true);

		StreamFormatterFieldFixed arpc_rsp_code = new StreamFormatterFieldFixed(Field.ARPC_RSP_CODE, Validator.getAns(),
				2, ' ', true, true);

		// A variable-length field with '|' as its delimiter and at most 15 characters; it is
		// declared before pem but added after it.
		StreamFormatterFieldVar mc_interch_compl = new StreamFormatterFieldVar(Field.MC_INTERCHANGE_COMPLICANCE,
				Validator.getAns(), 15, false, '|');

		StreamFormatterFieldVar pem = new StreamFormatterFieldVar(Field.PEM, Validator.getAns(), 3, false, '|');

		StreamFormatterFieldFixed stan = new StreamFormatterFieldFixed(Field.STAN, Validator.getN(), 6, ' ', true, true);
		StreamFormatterFieldFixed ret_ref_no = new StreamFormatterFieldFixed(Field.RET_REF_NO, Validator.getAn(), 12, ' ', true, true);
		
		// ----------------------------------------------------------------------

		StreamFormatterContainer echo_data = new StreamFormatterContainer();

		// The add order fixes the wire order: eleven fixed fields, then the two variable fields,
		// then the trace number and the second reference number.
		echo_data.add(auth_src_code);
		echo_data.add(addr_ver_res_code);
		echo_data.add(auth_char);
		echo_data.add(trans_id);
		echo_data.add(val_code);
		echo_data.add(market_id);
		echo_data.add(rsp_code);
		echo_data.add(ret_ref_nr);
		echo_data.add(auth_id_rsp);
		echo_data.add(arpc);
		echo_data.add(arpc_rsp_code);

		echo_data.add(pem);
		echo_data.add(mc_interch_compl);
		
		echo_data.add(stan);
		echo_data.add(ret_ref_no);

		// ----------------------------------------------------------------------

		stream = echo_data;
	}

	// ================================================================================

	public static void main(String[] args)
	{
		try
		{
			EchoDataSink echo_data = new EchoDataSink();
			// Only four fields are set, so the printed result shows how the unset fixed fields are
			// rendered.
			echo_data.putField(Field.RESPONSE_CODE, "00");
			echo_data.putField(Field.RETRIEVAL_REF_NR, "123456789012");
			echo_data.putField(Field.MC_INTERCHANGE_COMPLICANCE, "123456789012345");
			echo_data.putField(Field.PEM, "123");
			// Convert.getString turns the encoded bytes back into text for printing.
			System.out.println(Convert.getString(echo_data.toMsg()));
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	// ================================================================================

	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		// new String and getBytes both use the platform default charset. The whole array is
		// resized to offset plus MAX_SIZE, keeping any bytes before offset, and offset is then
		// applied to the resized copy.
		String echo_data = new String(msg);

		// Resizing to offset plus MAX_SIZE lets a shorter echo, one that stops before the trailing
		// fields, still be parsed, with spaces standing in for the missing part.
		echo_data = Convert.resize(echo_data, offset + MAX_SIZE, ' ', true);

		return super.fromMsg(echo_data.getBytes(), offset);
	}
}
