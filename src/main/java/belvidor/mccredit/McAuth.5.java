package belvidor.mccredit;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.HashtableMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfObject;
import belvidor.mccredit.eventrecorder.events.AvsProcessingDisabled;
import belvidor.mccredit.eventrecorder.events.InvalidAvsProcessingType;
import belvidor.mccredit.eventrecorder.events.StartedWithParams;
import belvidor.mccredit.perfmon.PerfDefns;

/**
 * Interchange driver that converts between tranmgr messages (Iso8583Post) and MC Auth messages
 * (Iso8583McAuth). init requires at least 11 space-separated user parameters and rejects the
 * configuration when they are missing or invalid.
 */
public class McAuth extends AInterchangeDriver8583 {

    /** Source node. */
    String source_node_name = null;

	/** Set while an outbound sign on is being processed. */
    boolean signing_on = false;

	/** Set while an outbound sign off is being processed. */
    boolean signing_off = false;

	/** Set when a disconnection has been detected. */
    boolean disconnected_event = false;

    /** True when the first character of the fifth user parameter is "0". */
    boolean manual_sign_on = false;
    /**
     * Set when the first character of the fifth user parameter is "2".
     */
    boolean activation_manual_sign_on = false;
    /**
     * Set when the first character of the fifth user parameter is "3".
     */
    boolean activation_automatic_sign_on = false;

    /** True when the group id is 16 digits long. */
    boolean group_sign_in_id = false;

    /**
     * Second character of the fifth user parameter. It is also passed to
     * initPinTranslationProcessing.
     */
    String processing_role = null;
    /**
     * Third character of the fifth user parameter. Any value other than "0" to "4" is replaced by
     * "0".
     */
    String avs_processing_type = null;
	/**
	 * Null exactly when avs_processing_type is "0"; otherwise "01", "03" or "04".
	 */
	String avs_processing_tag = null;

    /** Whether sign on is done per BIN; the BINs are kept in bin_list. */
    boolean bin_signon = false;

     /** Probe PAN from the user parameters. */
    String probe_pan = "";

    /** Mastercard group id. */
    protected String group_id = "";

     /** The group id left-padded with zeros to 6 characters, when it is not a 16 digit group sign in id. */
    protected String extended_group_id = "";

   /** Service indicator: "0", the processing role, the AVS processing type, then four spaces. */
    String service_ind = "";

    /** Forwarding institution ID */
    protected String forwarding_inst = "";

    /** Password from the user parameters. */
	protected String password = "";

    /**
     * Set when the seventh user parameter is "1".
     */
    boolean always_send_additional_amounts = false;

    /**
     * Keeps "none" until init reads the eleventh user parameter.
     */
    String prepaid_totals_group_name = "none";

    /** Set when the fourth character of the fifth user parameter is "1". */
    boolean alternate_issuer = false;


    /** Currency of the MC sink node to which the interchange driver is connected. */
     protected String sink_node_currency_code = null;

     /** Store and forward time out period in milliseconds. */
    int saf_timeout = 10 * 60 * 1000;

    /** Allows ATM MCards with chip to fall back to magstripe. */
    private boolean allow_atm_icc_fallback = true;

	/** For accessing the database for the configurable mapping services */
    private static belvidor.mccredit.GenericMapping generic_mapping = new belvidor.mccredit.GenericMapping("mccredit_mapping");

    /**
     * Holds the BINs listed from the seventh character of the fifth user parameter onward. It is
     * filled only when bin_signon is set.
     */
    Vector bin_list = new Vector();

	private ITrack1 track1converter = null;

	/** Reference to the interchange across which this driver is running. */
	IInterchange mccredit_interchange = null;


    /** Interchange context. */
    private InterchangeContext interchange_context = null;

	private ICounterNumeric neg_ack_counter; /* negative acknowledgement counter */
	private ICounterFractional neg_ack_avg_sql_time; /* negative acknowledgement average SQL time */

    /**
     * Set when the eighth user parameter is "1".
     */
    private boolean process_incoming_files = false;

    /** Whether store and forward processing is enabled. */
    private boolean saf_processing = true;

    /** Set from the tenth user parameter. */
    private boolean use_emv_fallback_pos_entry_mode = true;

    /** Set from the belvidor.mccredit.legacy_tcc system property. */
	boolean legacy_tcc = false;

    /** Set from the belvidor.mccredit.mc_elec_participant system property. */
    private boolean mc_elec_participant = false;

    /* A comma separated string representing a set of payment
     * transaction type indicators. */
    private static String PAYMENT_TRANSACTION_TYPE_INDICATORS = "C07,C51,C52,C53,C54,C55,C56";

	/**
	 * Represents a sink hash table value.
	 * 
	 */
	public final class SinkHashValue {

		String trace_id;
		String original_data_element;

		/**
		 * Return the sink hash value as a message string.
		 * 
		 * @return the message string
		 */
		public String toString() {
			// Output of this method can be passed back to the String constructor to restore both
			// fields.
			HashtableMessage shv_string = new HashtableMessage();

			shv_string.put("trace_id", trace_id);
			shv_string.put("original_data_element", original_data_element);

			return shv_string.toMsgString();
		}

		/**
		 * Creates a new sink hash value.
		 */
		public SinkHashValue() {
			trace_id = null;
			original_data_element = null;
		}

		/**
		 * Creates a new sink hash value.
		 * 
		 * @param string_representation
		 *            The sink hash value.
		 */
		public SinkHashValue(String string_representation) {
			// A null representation leaves both fields null.
			trace_id = null;
			original_data_element = null;

			if (string_representation != null) {
				HashtableMessage shv_string = new HashtableMessage();

				shv_string.fromMsgString(string_representation);

				trace_id = shv_string.get("trace_id");
				original_data_element = shv_string
						.get("original_data_element");
			}
		}
	}

    /**
     Checks whether a transaction is a CAT4 transaction: an unattended terminal,
     one of a set of merchant types, a cardholder authentication method other
     than "1" or "2", a PAN entry mode other than "01", and a TCC of "R" in field 48.

     @param msg_to_remote    request message - possibly authorization request,
                             reversal or advice
     @param msg_from_tranmgr request message that was received from tranmgr
     @param c_h_auth_method  cardholder authentication method
     @return true if transaction is a CAT4 transaction
    */
    private boolean isCAT4(Iso8583McAuth msg_to_remote,
            Iso8583Post msg_from_tranmgr, String c_h_auth_method) throws XBelvidor, Exception {

    	// Without a POS data code the terminal cannot be checked as unattended, so the transaction
    	// is never treated as CAT4.
    	PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
        if (pos_data_code == null) { 
            return false;
        }
        if(!isUnattendedPosTerminal(pos_data_code)) {
        	return false;
        }

        String merchant_type = msg_from_tranmgr.getField(18);

        // All of these must hold: the merchant type is one of the six listed, and the cardholder
        // authentication method is neither "1" nor "2".
        if ((("4899".equals(merchant_type)) || ("5309".equals(merchant_type)) ||
    		 ("5964".equals(merchant_type)) || ("7299".equals(merchant_type)) ||
    		 ("7994".equals(merchant_type)) || ("7995".equals(merchant_type))) &&
        		("2".equals(c_h_auth_method)==false) && (("1".equals(c_h_auth_method)) == false) ) {

        	String pan_entry_mode = msg_from_tranmgr.getPosEntryMode().getPanEntryMode();
        	// The TCC is read from field 48, so a message without field 48 is never CAT4. PAN
        	// entry mode "01" also excludes it.
        	if (!("01".equals(pan_entry_mode)) && (msg_to_remote.isFieldSet(48))) {
            	AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
                additional_data.fromMsg(msg_to_remote.getMsgType(),
                                    Convert.getData(msg_to_remote.getField(48)));

                // Concatenating with "" turns the TCC into a string whatever type getTCC returns,
                // so the comparison below works either way.
                String tcc = "" + additional_data.getTCC();
                if (tcc.equals("R")) {
                    return true; // transaction is CAT4
                }
            }
        }
        return false;
    }

    /**
     * Add-on fields in Iso8583McAuth to fields in Iso8583Post for the sink node:
     *
     *  - Amount transaction fee (50)
     *  - Amount, cardholder billing fee (9)
     *
     * @throws XBelvidor
     */
    private void constructAmountSettleFeeToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
        constructAmountSettleFeeToTranmgr(msg_from_remote, msg_to_tranmgr, 50, 9);
    }

    protected void constructCardVerificationResultToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
                                                         throws XBelvidor, SQLException {
        if (msg_from_remote.isFieldSet(48)) {
            AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
            additional_data.fromMsg(msg_from_remote.getMsgType(),
                                    Convert.getData(msg_from_remote.getField(48)));

            // Sub-element 87 of DE 48 goes to private field 27. A null or empty value leaves
            // private field 27 unset.
            String cvc_rsp_code = additional_data.getSubElement("87");
            if (cvc_rsp_code != null && !("".equals(cvc_rsp_code))) {
                msg_to_tranmgr.putPrivField(27, cvc_rsp_code);
            }
        }
     }



    /**
     * Add-on fields in Iso8583Post to fields in Iso8583McAuth for the remote:
     *
     *  - Card sequence number (23)
     *
     * @throws Exception
     */
    private void constructCardSeqNrToRemoteSink(Iso8583Post msg_from_tranmgr,
            Iso8583McAuth msg_to_remote) throws Exception {
        // if field card sequence number has been set in the tranmgr message
        if (msg_from_tranmgr.isPrivFieldSet(25)) {
            // Private field 25 in tranmgr maps to field 23 in MC Auth.
            msg_to_remote.copyFieldFrom(23, msg_from_tranmgr);
        }
    }


    /**
     * Add-on fields in Iso8583Post to fields in Iso8583McAuth for the remote:
     *
     *  - Additional amounts, only the cash back amounts of transactions of type 09
     *
     * @throws Exception
     */
    protected void constructAdditionalAmountsToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {

        ProcessingCode pcode = msg_from_tranmgr.getProcessingCode();
        // Only tran type 09 is handled; for any other type the remote additional amounts are left
        // as they are. Amounts of types other than 40 are dropped. If no amount has type 40, an
        // empty set is still put.
        if ("09".equals(pcode.getTranType())) {
            AdditionalAmounts tranmgr_amounts = msg_from_tranmgr.getAdditionalAmounts();

            AdditionalAmounts remote_amounts = new AdditionalAmounts();
            for(int i = 0; i < tranmgr_amounts.getNrAdditionalAmounts(); i++) {
                AdditionalAmount cash_amount = tranmgr_amounts.getAdditionalAmount(i);
                // Amounts, Cash Back
                if ("40".equals(cash_amount.getAmountType())) {
                    remote_amounts.addAdditionalAmount(cash_amount);
                }
            }
            msg_to_remote.putAdditionalAmounts(remote_amounts);
        }
    }

    protected void constructAdviceReasonCodeToRemoteSink(Iso8583Post msg_from_tranmgr,
            Iso8583McAuth msg_to_remote) throws Exception {

        String msg_reason_code = msg_from_tranmgr.getField(56);
        // Examples: "1000" gives "100" and "1006" gives "106". Any other value, including a null
        // field 56, gives "650".
        String advice_reason_code = "650";      // Default when no reason code, or an unsupported one, is present.

        if ("1000".equals(msg_reason_code)) {
            advice_reason_code = "100";
        } else if ("1001".equals(msg_reason_code)) {
            advice_reason_code = "101";
        } else if ("1002".equals(msg_reason_code)) {
            advice_reason_code = "102";
        } else if ("1003".equals(msg_reason_code)) {
            advice_reason_code = "103";
        } else if ("1006".equals(msg_reason_code)) {
            advice_reason_code = "106";
        }

        msg_to_remote.putField(60, advice_reason_code);
    }

    /**
     * Puts the address verification data into the record data field, prefixed
     * by the AVS processing tag and the data length.
     */
    protected void constructRecordDataToRemoteSink(IInterchange interchange, Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
                                            throws XBelvidor {
        if (msg_from_tranmgr.isPrivFieldSet(15)) {
			String add_verif_data = msg_from_tranmgr.getPrivField(15);

            // When the type is "0" the tag is null, so returning here stops "null" from being
            // written into field 120.
            if (avs_processing_type.equals("0")) {
                recordEvent(new AvsProcessingDisabled(new String[] { add_verif_data }));
                return;
            }

			// The length is a two-digit decimal, left-padded with '0'. Example: tag "01" and data
			// "ABCDE" give "0105ABCDE".
			String record_data = avs_processing_tag +
								 Convert.resize(Integer.toString(add_verif_data.length()), 2, '0', false) +
								 add_verif_data;
			msg_to_remote.putField(120, record_data);
        }
    }

    /**
     * Convert the processing code from MC Auth to Tranmgr format.
     */
    protected void constructProcessingCodeToTranmgrSink(Iso8583McAuth msg_from_remote,
               Iso8583Post msg_to_tranmgr) throws XBelvidor {

        String tran_type = msg_from_remote.getProcessingCode().getTranType();

        // Tran type 17 becomes 01, tran type 30 is not mapped, and for all other
        // tran types the to account types 91 and 92 are swapped.
        if (tran_type.equals("17")) {
            // Only the tran type changes from 17 to 01; the account types are copied unchanged.
            ProcessingCode proc_code = new ProcessingCode("01",
                msg_from_remote.getProcessingCode().getFromAccount(),
                msg_from_remote.getProcessingCode().getToAccount());

            msg_to_tranmgr.putProcessingCode(proc_code);
        } else if (!tran_type.equals("30")) {
		String to_account = msg_from_remote.getProcessingCode().getToAccount();
            // Only the to account type is swapped. Example: to account "91" becomes "92", and "92"
            // becomes "91"; all other values pass through.
            if("91".equals(to_account)) {
			to_account = "92";
		} else if("92".equals(to_account)) {
			to_account = "91";
		}
		ProcessingCode proc_code = new ProcessingCode(tran_type,
                msg_from_remote.getProcessingCode().getFromAccount(),
                to_account);
            
            
		msg_to_tranmgr.putProcessingCode(proc_code);
        }
    }

    /**
     * Copies echo data contained in the MC Auth message into field 59 of the
     * tranmgr message.
     *
     * @param msg_from_remote the MC Auth message
     * @param msg_to_tranmgr the tranmgr message
     */
    protected void constructEchoDataToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
        String trace_id;
        String str_orig_data_element;
        EchoDataSink echo_data = new EchoDataSink();

        // Construct trace Id from fields 63 and 15
        if (msg_from_remote.isFieldSet(63) && msg_from_remote.isFieldSet(15)) {
            trace_id = new String("");
            // Field 63 is fitted to 9 characters, padded with spaces on the right, and field 15 is
            // appended. The result is fitted to 15 characters. Example: "ABC123" and "0415" give
            // "ABC123   0415" followed by two spaces.
            trace_id = trace_id.concat(Convert.resize(msg_from_remote.getField(63), 9, ' ', true));
            trace_id = trace_id.concat(msg_from_remote.getField(15));

            echo_data.putField(EchoDataSink.Field.TRACE_ID, Convert.resize(trace_id, 15, ' ', true));
        } else {
            // With either field missing, the trace id is 15 zeros.
            echo_data.putField(EchoDataSink.Field.TRACE_ID, Convert.resize("", 15, '0', false));
        }

        if (msg_from_remote.isFieldSet(48)) {
            AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
		add_data.fromMsg(272, Convert.getData(msg_from_remote.getField(48)));

		String mastercard_promotion_code = add_data.getSubElement("95");
            if (mastercard_promotion_code != null)
                echo_data.putField(EchoDataSink.Field.MASTERCARD_PROMOTION_CODE, mastercard_promotion_code);
        }

        if(msg_from_remote.isFieldSet(127)) {
			PrivateDataSink pds = new PrivateDataSink();
			pds.fromMsg(msg_from_remote.getField(127));
			echo_data.putField(EchoDataSink.Field.AUTHORIZATION_LIFE_CYCLE_CODE, pds.getField(PrivateDataSink.Field.AUTH_LIFE_CYCLE_CODE));
        }

        if (msg_from_remote.isFieldSet(38))
            echo_data.putField(EchoDataSink.Field.AUTHORIZATION_ID_RESPONSE, msg_from_remote.getField(38));

        if (msg_from_remote.isFieldSet(39))
            echo_data.putField(EchoDataSink.Field.RESPONSE_CODE, msg_from_remote.getField(39));

        // Computed for every message but overwritten below when the sink hash table has an entry.
        str_orig_data_element = constructOriginalDataElementsToTranmgr(msg_from_remote);

        echo_data.putField(EchoDataSink.Field.ORIGINAL_DATA_ELEMENTS, str_orig_data_element);

        // Values stored in the sink hash table for this message take precedence.
        SinkHashValue result = checkEntryInSinkHashTable(msg_from_remote);
        if (result != null) {
            echo_data.putField(EchoDataSink.Field.TRACE_ID, result.trace_id);
            echo_data.putField(EchoDataSink.Field.ORIGINAL_DATA_ELEMENTS, result.original_data_element);
        }

        msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
    }

    /** Puts zero replacement amounts into the tranmgr message. */
    protected void constructReplacementAmountsToTranmgrSink(Iso8583Post msg_from_tranmgr,
            Iso8583Post msg_to_tranmgr) throws XBelvidor {
            // Both amounts are 12 zeros, and both fees are debit ("D") with 8 zeros.
            msg_to_tranmgr.putReplacementAmounts(
                                    new ReplacementAmounts(Convert.resize("0", 12, '0', true),
                                                           Convert.resize("0", 12, '0', true),
                                                           "D",
                                                           Convert.resize("0", 8, '0', true),
                                                           "D",
                                                           Convert.resize("0", 8, '0', true)));
    }

    /** Puts the actual transaction amount from field 95 into the tranmgr replacement amounts. */
    protected void constructReplacementAmountsToTranmgrSink(Iso8583McAuth msg_from_remote,
            Iso8583Post msg_to_tranmgr) throws XBelvidor {
        // Without field 95 the replacement amounts in the tranmgr message are not touched.
        if (msg_from_remote.isFieldSet(95)) {
			String actual_amount = "";
            ReplacementAmountsMcAuth remote_amounts = new ReplacementAmountsMcAuth();
            remote_amounts.fromMsg(msg_from_remote.getField(95));
            actual_amount = remote_amounts.getField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN);

            // Only the actual transaction amount is taken from field 95. The other amounts and the
            // fees are zero, as in the tranmgr overload above.
            msg_to_tranmgr.putReplacementAmounts(
                                    new ReplacementAmounts(actual_amount,
                                                           Convert.resize("0", 12, '0', true),
                                                           "D",
                                                           Convert.resize("0", 8, '0', true),
                                                           "D",
                                                           Convert.resize("0", 8, '0', true)));
            }
    }

    /** Sets private field 6 to "90" when field 121 is "000000". */
    protected void constructAuthProfileToTranmgrSink(Iso8583McAuth msg_from_remote,
            Iso8583Post msg_to_tranmgr) throws Exception {
        if ("000000".equals(msg_from_remote.getField(121))) {
            msg_to_tranmgr.putPrivField(6, "90");
        }
    }

	/**
	 * Splits a string into the tokens separated by the given delimiters.
	 */
	private static String[] getDelimitedParametersFromString(
			String source_string, String delimiter) {
		// StringTokenizer merges runs of delimiters and yields no empty tokens. For example, "a
		// b" gives two parameters. An empty or all-delimiter string gives an empty array.
		StringTokenizer parameter_string = new StringTokenizer(source_string,
				delimiter);
		int num_parameters = parameter_string.countTokens();
		String[] parameters = new String[num_parameters];
		for (int i = 0; i < num_parameters; i++)
			parameters[i] = parameter_string.nextToken();
		return parameters;
	}

    /** Do not allow partial approvals if DE 48 is missing.
     *
     * @param msg MC Auth message
     * @return partial approval status
     * @throws XBelvidor
     */
    protected boolean isPartialApprovalAllowed(Iso8583McAuth msg) throws XBelvidor {

        if (!msg.isFieldSet(48)) {
            return false;
        }

        AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
		add_data.fromMsg(msg.getMsgType(), Convert.getData(msg.getField(48)));

        /* get DE48.61 value; partial approval is allowed when it starts with "1" */
        String cond_code = add_data.getSubElement("61");

        // Only the first character decides, but the value must be at least two characters long, so
        // "1" on its own returns false.
        if (cond_code != null && cond_code.length() > 1 && cond_code.substring(0, 1).equals("1")) {
			return true; 
        }
        return false;
    }

    /* Check the validity of the payment transaction type
     * indicator. Only valid indicators are allowed.
     */
	private boolean isvalidTranTypeIndicator(String payment_transaction_type_indicator) {
		boolean result = false;
		// Matching is exact and case-sensitive against the comma-separated list. A null indicator
		// throws NullPointerException.
		StringTokenizer st = new StringTokenizer(PAYMENT_TRANSACTION_TYPE_INDICATORS, ",");
		while (st.hasMoreTokens()) {
			if (payment_transaction_type_indicator.equals(st.nextToken())) {
				result = true;
            }
        }
		return result;
    }

    private boolean isPayPassMag(String pan_entry_mode) {
		return "90".equals(pan_entry_mode) || "91".equals(pan_entry_mode);
    }

    /**
     * Load all the generic mappings to and from MasterCard
     */
    private void loadGenericMappings() throws SQLException {
		generic_mapping.loadMappings();
    }

    public void init(IInterchange interchange) throws Exception {

        interchange_context = new InterchangeContext(interchange.getName());
        boolean convert_incoming_file = false;

        String sql_query = "{call mccredit_retrieve_interchange_source_node_name(?)}";

        Connection connection = null;
        CallableStatement statement = null;
        ResultSet result = null;

        try {
            connection = JdbcUtils.getConnection();

            statement = connection.prepareCall(sql_query);
            statement.setString(1, interchange.getName());
            result = statement.executeQuery();

            // With no row returned, source_node_name stays null.
            if (result.next()) {
                source_node_name = result.getString(1);
            }
            // cleanup in the finally block also runs when the query throws, so the connection,
            // statement and result set are released on every path.
            JdbcUtils.commitAndClose(connection, statement, result);
        } finally {
            JdbcUtils.cleanup(connection, statement, result);
        }

		initPersistentHashTables(interchange.getName());

		String user_parameters = interchange.getUserParameter();
		if (user_parameters == null)
			throw new XMccreditNoUserParameters(interchange_context);

		// Parameters beyond the eleventh are left to initOptionalUserParameters and are included
		// in the start event.
		String[] parameters = getDelimitedParametersFromString(user_parameters, " ");
		if (parameters.length < 11)
			throw new XMccreditIncorrectNumberOfParams(interchange_context, parameters.length, 11);

		group_id = parameters[0];
		int group_id_length = group_id.length();
		// The group id must be all digits and 5, 6 or 16 characters long. A length of 16 marks a
		// group sign in id.
		if (((group_id_length != 6) && (group_id_length != 5) && (group_id_length != 16)) || !Validator.isValidN(group_id))
			throw new XMccreditInvalidMcGroupId(interchange_context, group_id);

		if (group_id_length == 16)
			group_sign_in_id = true;
		else
            group_sign_in_id = false;

        if (!group_sign_in_id) {
            // Example: "12345" becomes "012345". A 16-digit id leaves extended_group_id as "".
            extended_group_id = Convert.resize(group_id, 6, '0', false);
        }

		forwarding_inst = parameters[1];
		// The forwarding institution must be 5 to 11 digits.
		if ((forwarding_inst.length() < 5) || (forwarding_inst.length() > 11) || !Validator.isValidN(forwarding_inst))
			throw new XMccreditInvalidForwardingInst(interchange_context, forwarding_inst);

		password = parameters[2];
		// Up to 8 alphanumeric characters. The tokenizer never yields an empty token, so at least
		// one character is present.
		if (password.length() > 8 || !Validator.isValidAn(password))
			throw new XMccreditInvalidPassword(interchange_context);

		// A non-numeric value throws NumberFormatException and stops init.
		saf_timeout = Integer.parseInt(parameters[3]);

		// Layout of the fifth parameter: character 1 is the sign on mode, 2 the processing role, 3
		// the AVS type, 4 "1" for alternate issuer, 5 "B" or "b" for BIN sign on, and from 7 on a
		// comma-separated BIN list. It must be at least five characters long.
		manual_sign_on = parameters[4].substring(0, 1).equals("0");
        activation_manual_sign_on  = parameters[4].substring(0, 1).equals("2");
        activation_automatic_sign_on  = parameters[4].substring(0, 1).equals("3");

        processing_role = parameters[4].substring(1, 2);
        avs_processing_type = parameters[4].substring(2, 3);

        if (parameters[4].substring(3, 4).equals("1")) {
            alternate_issuer = true;
        }

		bin_signon = parameters[4].substring(4, 5).toUpperCase().equals("B");

		/*Set the avs_processing_tag based on the avs processing type.*/
		if ("0".equals(avs_processing_type)) {
			avs_processing_tag = null;
		} else if ("1".equals(avs_processing_type)) {
			avs_processing_tag = "01";
		} else if("2".equals(avs_processing_type)) {
			avs_processing_tag = "01";
		} else if("3".equals(avs_processing_type)) {
			avs_processing_tag = "03";
		} else if("4".equals(avs_processing_type)) {
			avs_processing_tag = "04";
		} else {
			// An unknown type is recorded and then treated as "0", so AVS data is never sent.
			recordEvent(new InvalidAvsProcessingType(new String[] { avs_processing_type }));

			//set the avs processing type and tag to a sensible default.
			avs_processing_type = "0";
			avs_processing_tag = null;
		}

        // Seven characters long. Example: role "A" and AVS type "1" give "0A1" followed by four
        // spaces.
        service_ind = new StringBuffer().append("0").append(processing_role).append(avs_processing_type)
                                        .append(Convert.resize(" ", 4, ' ', true)).toString();

		//Set the bin probe number.
        probe_pan = parameters[5];

		if (bin_signon) {
            // The sixth character is skipped. Example: "0A10B,512345,543210" gives the BINs
            // "512345" and "543210". A parameter of exactly six characters gives an empty list.
            StringTokenizer tokens = new StringTokenizer(parameters[4].substring(6), ",");
			while (tokens.hasMoreTokens())
				bin_list.addElement((String) tokens.nextToken());
        }

		always_send_additional_amounts = "1".equals(parameters[6]);
        process_incoming_files         = "1".equals(parameters[7]);
		saf_processing                 = "1".equals(parameters[8]);

        use_emv_fallback_pos_entry_mode = "1".equals(parameters[9]);

        // A 16-digit group sign in id cannot be combined with store and forward processing, so
        // init fails.
        if (group_sign_in_id && saf_processing) {
                throw new XMccreditInvalidSAFProcessing(interchange_context);
            }

        /* instantiate a track 1 converter */
    	track1converter = Track1Converter.getInstance(interchange.getName());

        /* Check system property to get local tcc */
        Properties system_properties = System.getProperties();
        String prop = system_properties.getProperty("belvidor.mccredit.legacy_tcc");
        // Only the exact, case-sensitive value "true" enables this.
        legacy_tcc = "true".equals(prop);

		if (legacy_tcc) {
			initMccTccHashtable();
		}

		initMasterCardAssignedIdHashTables();

		mccredit_interchange = interchange;

		String atm_fallback_prop = system_properties.getProperty("belvidor.mccredit.allow_atm_icc_fallback");
		// Any case of "false" disables fallback; a missing property or any other value keeps it
		// enabled.
		if ("false".equalsIgnoreCase(atm_fallback_prop))
			allow_atm_icc_fallback = false;

        // retrieve the perf mon counters
        PerfObject obj = PerfDefns.getObject(PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_PERF_OBJECT);
        PerfInstance perf_instance = obj.createInstance(interchange.getName());

        neg_ack_counter = (ICounterNumeric )perf_instance.getCounter(PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_RAW_COUNTER);
        neg_ack_avg_sql_time = (ICounterFractional)perf_instance.getCounter(PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME);

        if (isIncomingFileProcessingEnabled()) {
        	initIpmWorker(interchange.getName());
		}

		// This passes the same character that was stored in processing_role.
		initPinTranslationProcessing(interchange, parameters[4].substring(1, 2));

		prepaid_totals_group_name = parameters[10];

        /* Check for optional driver parameters. */
        initOptionalUserParameters(parameters);

		/*Check whether interface is a MasterCard Electronic participant*/
		prop = system_properties.getProperty("belvidor.mccredit.mc_elec_participant");
		mc_elec_participant = "true".equals(prop);

		loadCardProfiles();

		loadAcceptanceIndicators();

		loadOnlineCheckoutAccountRange();

		/* load generic mapping tables */
		loadGenericMappings();
		loadIncrementalAuthMCCLookup();


		/* if the received interchange is a sink node, then retrieve it's
		   currency code. */
        if (interchange.isSinkNode()) {
            sink_node_currency_code = getSinkNodeCurrency(interchange.getName());
        }

		// The password is masked in the recorded event.
		recordEvent(new StartedWithParams(new String[] { new StringBuffer().append(parameters[0]).append(", ").append(parameters[1]).append(", ").append("********").append(", ").append(parameters[3]).append(", ").append(parameters[4]).append(", ").append(parameters[5]).append(", ").append(parameters[6]).append(", ").append(parameters[7]).append(", ").append(parameters[8]).append(", ").append(parameters[9]).append(", ").append(parameters[10]).append(getOptionalParametersString(parameters)).toString() }));

    }

    /** Resets the sign on state and requests a connection. */
    public Action processOpenCommand(IInterchange interchange) throws Exception {

        // Clearing the sign on, sign off and disconnect flags stops a reopened connection from
        // inheriting the state of the previous one.
        this.disconnected_event = false;
        this.signing_off = false;
        signing_on = false;

        return new Action(null, null, Action.Comms.CONNECT, null);
    }

}
