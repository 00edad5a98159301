/*
 * Describes a 233-character echo-data block: a 32-character header followed by authorisation, card
 * acceptor and processing fields, each at a fixed width. A static initializer builds one formatter
 * container shared by all instances, and the order of its add calls is the order the fields appear
 * on the wire. Each new instance starts with the reversal flag set to "0". main sets fields one by
 * one and reads each back. It then encodes with toMsg, decodes that output, and decodes a
 * hand-written string.
 */
package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

	public final class EchoDataSource extends StreamMessage {

		/**
		 * The widths sum to exactly this: a 32-character header, then 43 for the authorisation and
		 * amount fields and 131 for the card acceptor fields through the reversal flag. After that
		 * come 22 for the next six fields, then 4 for the flags and 1 for the terminator.
		 */
		private final static int MAX_SIZE = 233;

		// ----------------------------------------------------------------------
		// Fields
		// ----------------------------------------------------------------------

		public static class Field {
			/**
			 * Each string is the key that both its formatter and putField and getField use, so the
			 * values, not the constant names, identify fields.
			 */
			public static final String H_TEXT_FORMAT = "Text Format";
			public static final String H_DESTINATION_ID = "Destination Station Id";
			public static final String H_SOURCE_ID = "Source Station Id";
			public static final String H_ROUND_TRIP_CNTL_INFO = "Round Trip Control Info";
			public static final String H_MSG_STATUS_FLAGS = "Message Status Flags";
			public static final String H_BATCH_NUMBER = "Batch Number";
			public static final String H_VISA_INTERNAL = "Visa Internal";
			public static final String H_USER_INFO = "User Info";

			public static final String AUTH_CHAR = "Auth characteristics";
			public static final String TRANSACTION_ID = "Transaction Id";
			public static final String ISS_INST_ID = "Issuing Inst Id";
			public static final String MSG_TYPE = "Message Type";
			public static final String AMOUNT_TRANSACTION = "Amount Transaction";

			public static final String CARD_ACCEPTOR_TERM_ID = "Card Acceptor Term Id";
			public static final String CARD_ACCEPTOR_ID_CODE = "Card Acceptor Id Code";
			public static final String CARD_ACCEPTOR_NAME_LOCATION = "Card Acceptor Name Location";
			public static final String APPLICATION_TRANSACTION_COUNTER = "Application Transaction Counter";
			public static final String REV_INITIATED = "Reversal Initiated";

			public static final String PAN_EXT_COUNTRY_CODE = "Pan Extended Country Code";
			public static final String CVV2 = "CVV2 value";
			public static final String POS_COND_CODE = "POS Condition Code";
			public static final String MERCHANT_CATEGORY_CODE = "Merchant Category Code";
			public static final String NETWORK_ID = "Network ID";
			public static final String PROC_CODE = "Processing Code";
			public static final String H_BASE_1_FLAGS = "Base I Flags";

			static final String TERMINATOR = "Terminator";
		}

		// ================================================================================

		public EchoDataSource() {
			// Java requires super first. The one-digit numeric reversal field then receives its
			// default, so an instance encoded without setting it still carries a digit there.
			super(MAX_SIZE, stream);
			putField(Field.REV_INITIATED, "0"); // the default value for
												// reversal initiated is false
		}

		// ================================================================================

		private static IStreamFormatter stream;

		static
		{
			// Header fields use Validator.getNone() rather than the An, Ans or N validators of the
			// body fields, and the three-argument form with no pad settings.
			StreamFormatterFieldFixed text_format = new StreamFormatterFieldFixed(Field.H_TEXT_FORMAT, Validator.getNone(),
					2);
			StreamFormatterFieldFixed destination_id = new StreamFormatterFieldFixed(Field.H_DESTINATION_ID, Validator
					.getNone(), 6);
			StreamFormatterFieldFixed source_id = new StreamFormatterFieldFixed(Field.H_SOURCE_ID, Validator.getNone(), 6);
			StreamFormatterFieldFixed round_trip_cntl_info = new StreamFormatterFieldFixed(Field.H_ROUND_TRIP_CNTL_INFO,
					Validator.getNone(), 2);
			StreamFormatterFieldFixed msg_status_flags = new StreamFormatterFieldFixed(Field.H_MSG_STATUS_FLAGS, Validator
					.getNone(), 6);
			StreamFormatterFieldFixed batch_number = new StreamFormatterFieldFixed(Field.H_BATCH_NUMBER, Validator
					.getNone(), 2);
			StreamFormatterFieldFixed visa_internal = new StreamFormatterFieldFixed(Field.H_VISA_INTERNAL, Validator
					.getNone(), 6);
			StreamFormatterFieldFixed user_info = new StreamFormatterFieldFixed(Field.H_USER_INFO, Validator.getNone(), 2);

			StreamFormatterFieldFixed auth_char = new StreamFormatterFieldFixed(Field.AUTH_CHAR, Validator.getAn(), 1, ' ',
					true, true);

			StreamFormatterFieldFixed tran_id = new StreamFormatterFieldFixed(Field.TRANSACTION_ID, Validator.getN(), 15,
					' ', true, true);

			StreamFormatterFieldFixed iss_inst_id = new StreamFormatterFieldFixed(Field.ISS_INST_ID, Validator.getAn(), 11,
					' ', true, true);

			StreamFormatterFieldFixed msg_type = new StreamFormatterFieldFixed(Field.MSG_TYPE, Validator.getN(), 4);

			// Amount passes false as the first flag where most text fields pass true; main fills
			// all 12 digits.
			StreamFormatterFieldFixed amount_transaction = new StreamFormatterFieldFixed(Field.AMOUNT_TRANSACTION, Validator
					.getN(), 12, ' ', false, true);

			StreamFormatterFieldFixed pan_ext_country_code = new StreamFormatterFieldFixed(Field.PAN_EXT_COUNTRY_CODE,
					Validator.getN(), 3, ' ', true, true);

			StreamFormatterFieldFixed card_acceptor_term_id = new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_TERM_ID,
					Validator.getAns(), 16, ' ', true, true);

			StreamFormatterFieldFixed card_acceptor_id_code = new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_ID_CODE,
					Validator.getAns(), 30, ' ', true, true);

			StreamFormatterFieldFixed card_acceptor_name_location = new StreamFormatterFieldFixed(
					Field.CARD_ACCEPTOR_NAME_LOCATION, Validator.getAns(), 80, ' ', true, true);

			StreamFormatterFieldFixed application_transaction_counter_icc = new StreamFormatterFieldFixed(
					Field.APPLICATION_TRANSACTION_COUNTER, Validator.getAns(), 4, ' ', true, true);

			// Reversal initiated is a one-digit numeric field with no pad settings, and the
			// constructor gives it "0".
			StreamFormatterFieldFixed rev_initiated = new StreamFormatterFieldFixed(Field.REV_INITIATED, Validator.getN(),
					1);

			StreamFormatterFieldFixed cvv2 = new StreamFormatterFieldFixed(Field.CVV2, Validator.getAns(), 3, ' ', true,
					true);

			StreamFormatterFieldFixed pcc = new StreamFormatterFieldFixed(Field.POS_COND_CODE, Validator.getN(), 2, ' ',
					true, true);

			// Merchant category code and network id pad with '0' and pass false as the first flag,
			// unlike the space-padded fields around them.
			StreamFormatterFieldFixed merchant_category_code = new StreamFormatterFieldFixed(Field.MERCHANT_CATEGORY_CODE,
					Validator.getN(), 4, '0', false, true);

			StreamFormatterFieldFixed network_id = new StreamFormatterFieldFixed(Field.NETWORK_ID, Validator.getN(), 4,
					'0', false, true);

			StreamFormatterFieldFixed proc_code = new StreamFormatterFieldFixed(Field.PROC_CODE, Validator.getAn(), 6, ' ',
					false, true);

			// Despite the H_ prefix, this field is added after the processing code, just before
			// the terminator, not in the header group.
			StreamFormatterFieldFixed base_1_flags = new StreamFormatterFieldFixed(Field.H_BASE_1_FLAGS, Validator
					.getNone(), 4, ' ', false, true);

			// A one-character field with '|' as its pad character closes the block; main's
			// hand-written string ends with that character.
			StreamFormatterFieldFixed terminator = new StreamFormatterFieldFixed(Field.TERMINATOR, Validator.getAns(), 1,
					'|', true, true);

			StreamFormatterContainer echo_data = new StreamFormatterContainer();

			// Add order is wire order and must agree with MAX_SIZE and with any string passed to
			// fromMsg; the header goes first, in the order of its eight constants.
			echo_data.add(text_format);
			echo_data.add(destination_id);
			echo_data.add(source_id);
			echo_data.add(round_trip_cntl_info);
			echo_data.add(msg_status_flags);
			echo_data.add(batch_number);
			echo_data.add(visa_internal);
			echo_data.add(user_info);

			echo_data.add(auth_char);
			echo_data.add(tran_id);
			echo_data.add(iss_inst_id);
			echo_data.add(msg_type);
			echo_data.add(amount_transaction);

			echo_data.add(card_acceptor_term_id);
			echo_data.add(card_acceptor_id_code);
			echo_data.add(card_acceptor_name_location);
			echo_data.add(application_transaction_counter_icc);
			echo_data.add(rev_initiated);

			echo_data.add(pan_ext_country_code);
			echo_data.add(cvv2);
			echo_data.add(pcc);
			echo_data.add(merchant_category_code);
			echo_data.add(network_id);
			echo_data.add(proc_code);

			echo_data.add(base_1_flags);
			echo_data.add(terminator);

			stream = echo_data;
		}

		// ================================================================================

		public static void main(String[] args) {
			EchoDataSource ed = new EchoDataSource();

			try {
				String field_value;

				// tf and msf hold two and six ASCII digits, the widths of the short and long
				// header fields. Their string forms are reused for several header fields below.
				byte[] tf = new byte[2];
				tf[0] = '2';
				tf[1] = '2';
				
				byte[] msf = new byte[6];
				msf[0] = '3';
				msf[1] = '3';
				msf[2] = '3';
				msf[3] = '3';
				msf[4] = '3';
				msf[5] = '3';
				
				
				String tfs = Convert.getString(tf);
				String msfs = Convert.getString(msf);
				
				// Each field is written and immediately read back, so a mismatch shows up next to
				// the field that caused it.
				ed.putField(Field.H_TEXT_FORMAT, tfs);
				field_value = ed.getField(Field.H_TEXT_FORMAT);
				System.out.println(field_value);

				ed.putField(Field.H_DESTINATION_ID, "123456");
				field_value = ed.getField(Field.H_DESTINATION_ID);
				System.out.println(field_value);

				ed.putField(Field.H_SOURCE_ID, "654321");
				field_value = ed.getField(Field.H_SOURCE_ID);
				System.out.println(field_value);

				ed.putField(Field.H_ROUND_TRIP_CNTL_INFO, tfs);
				field_value = ed.getField(Field.H_ROUND_TRIP_CNTL_INFO);
				System.out.println(field_value);

				ed.putField(Field.H_MSG_STATUS_FLAGS, msfs);
				field_value = ed.getField(Field.H_MSG_STATUS_FLAGS);
				System.out.println(field_value);

				ed.putField(Field.H_BATCH_NUMBER, tfs);
				field_value = ed.getField(Field.H_BATCH_NUMBER);
				System.out.println(field_value);

				ed.putField(Field.H_VISA_INTERNAL, msfs);
				field_value = ed.getField(Field.H_VISA_INTERNAL);
				System.out.println(field_value);

				ed.putField(Field.H_USER_INFO, tfs);
				field_value = ed.getField(Field.H_USER_INFO);
				System.out.println(field_value);

				ed.putField(Field.AUTH_CHAR, "x");
				field_value = ed.getField(Field.AUTH_CHAR);
				System.out.println(field_value);

				//------------------------------
				
				ed.putField(Field.TRANSACTION_ID, "1234567");
				field_value = ed.getField(Field.TRANSACTION_ID);
				System.out.print(field_value);
				// The asterisk marks where the value ends, so any padding added to the seven-digit
				// id in its 15-character field is visible.
				System.out.println("*");
				
				// Eleven characters fill the issuing institution id exactly.
				ed.putField(Field.ISS_INST_ID, "iiiiiiiiiii");
				field_value = ed.getField(Field.ISS_INST_ID);
				System.out.println(field_value);

				ed.putField(Field.MSG_TYPE, "0200");
				field_value = ed.getField(Field.MSG_TYPE);
				System.out.println(field_value);

				// Twelve digits fill the amount field, and the values below fill the 16-, 30- and
				// 80-character card acceptor fields exactly.
				ed.putField(Field.AMOUNT_TRANSACTION, "123456789012");
				field_value = ed.getField(Field.AMOUNT_TRANSACTION);
				System.out.println(field_value);
				//------------------
				
				ed.putField(Field.CARD_ACCEPTOR_TERM_ID, "1234567890123456");
				field_value = ed.getField(Field.CARD_ACCEPTOR_TERM_ID);
				System.out.println(field_value);
				
				ed.putField(Field.CARD_ACCEPTOR_ID_CODE, "123456789012345678901234567890");
				field_value = ed.getField(Field.CARD_ACCEPTOR_ID_CODE);
				System.out.println(field_value);
				
				ed.putField(Field.CARD_ACCEPTOR_NAME_LOCATION, "12345678901234567890123456789012345678901234567890123456789012345678901234567890");
				field_value = ed.getField(Field.CARD_ACCEPTOR_NAME_LOCATION);
				System.out.println(field_value);
			
				//-------------
				
				byte[] raw = ed.toMsg();
				// Prints the encoded block; fields never set here, such as CVV2 and the processing
				// code, appear as their formatters render unset values.
				System.out.println(Convert.getString(raw));
				
				// Decoding the bytes just produced checks that toMsg and fromMsg round-trip; the
				// transaction id printed next should match the one printed before.
				ed.fromMsg(raw);
				
				field_value = ed.getField(Field.TRANSACTION_ID);
				System.out.print(field_value);
				System.out.println("*");
				
				// The string opens with the 32-character header aa123456654321bbccccccddeeeeeeff,
				// then auth char x, then a 15-character transaction id of twelve digits and three
				// trailing spaces. The issuer id, 0200 and the amount follow, and the string ends
				// with the '|' terminator.
				String raw_str = "aa123456654321bbccccccddeeeeeeffx101010101010   iiiiiiiiiii0200123456789012123456789012345612345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890|";
				
				ed.fromMsg(raw_str);
				
				// The asterisk shows whether the three trailing spaces of the decoded transaction
				// id are kept.
				field_value = ed.getField(Field.TRANSACTION_ID);
				System.out.print(field_value);
				System.out.println("*");

				raw = ed.toMsg();
			} catch (XStreamLogicFailure e) {
				System.out.println("XStreamLogicFailure ");
				System.out.println(e);
			} catch (XStreamUnableToConstruct e) {
				System.out.println("XStreamUnableToConstruct");
				System.out.println(e);
			} catch (XStreamUnableToExtract e) {
				System.out.println("XStreamUnableToExtract");
				System.out.println(e);
			} catch (Exception e) {
				// Other exceptions end here, after the three stream-specific handlers.
				System.out.println("Exception");
				System.out.println(e);
			}
		}

	}
