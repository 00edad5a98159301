package belvidor.mccredit;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.message.bitmap.HashtableMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.InvalidSystemPropertyValue;
import belvidor.postinject.PostWorker;

/**
 * Driver reports itself as not free threaded (isFreeThreaded returns false), and the per-instance
 * state below (PIN formats, key flags, sink_hash) is read and written with no synchronisation.
 */
public class McAuth extends AInterchangeDriver8583 {

	boolean disconnected_event = false;
	int final_auth_indicator_setting = 0;
	boolean alternate_issuer = false;
	private InterchangeContext interchange_context = null;
	private PostWorker post_worker = null;
	String issuer_pin_key_index = "0001";
	String acquirer_pin_key_index = "0001";
	PinBlockFormat acquirer_pin_block_format = null;
	PinBlockFormat issuer_pin_block_format = null;
	boolean acquirer_kwp_configured = false;
	boolean issuer_kwp_configured = false;
	private Boolean suppress_return_transactions = null;
	/**
	 * Keyed by private field 11 of messages from the transaction manager and holds SinkHashValue
	 * objects; the argument is 5 * 60 * 1000 = 300000 ms, the five-minute cleanup period.
	 */
	private TimedHashtable sink_hash = new TimedHashtable(5 * 60 * 1000L); // 5 minute cleanup
    
	private static Hashtable maestro_cirrus_hash;
	
	/**
	 * toString and the String constructor must use the same keys ("trace_id",
	 * "original_data_element") so a value survives the round trip; a null string leaves both
	 * fields null.
	 */
	public final class SinkHashValue {
		String trace_id = null;
		String original_data_element = null;
		public String toString() {
			HashtableMessage shv_string = new HashtableMessage();
			shv_string.put("trace_id", trace_id);
			shv_string.put("original_data_element", original_data_element);
			
			return shv_string.toMsgString();
		}
		
		public SinkHashValue() {
			trace_id = null;
			original_data_element = null;
		}
		
		public SinkHashValue(String string_representation) {
			if (string_representation != null) {
				HashtableMessage shv_string = new HashtableMessage();
				shv_string.fromMsgString(string_representation);
				trace_id = shv_string.get("trace_id");
				original_data_element = shv_string.get("original_data_element");
			}
		}
	}
	
    //---------------------------------------------------------------------------------------------
    //  constructFormatFailureRspToInterchange
    //
    /**
     * Constructs a format failure response (response code 30) to the received message.
     * 
     * @param  interchange      The interchange.
     * @param  msg_from_remote  The message received from the remote.
     *
     * @return              An action holding the response to send to the remote.
     *
     * @throws  XBelvidor  Indicates that the method failed.  Use getErrorCode() for more information.
     */
    //---------------------------------------------------------------------------------------------
    //
    protected Action constructFormatFailureRspToInterchange(IInterchange interchange, Iso8583McAuth msg_from_remote)
            throws XBelvidor {
		Action action = new Action();

		// Construct response to send to the interchange
		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();

		// Response type is derived from the request type, e.g. 0100 gives 0110. Fields are echoed
		// back unchanged so the remote can match the response to its request.
		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg_from_remote.getMsgType()));

		msg_to_interchange.copyFieldFrom(2, msg_from_remote);
		msg_to_interchange.copyFieldFrom(3, msg_from_remote);
		msg_to_interchange.copyFieldFrom(4, msg_from_remote);
		msg_to_interchange.copyFieldFrom(5, msg_from_remote);
		msg_to_interchange.copyFieldFrom(6, msg_from_remote);
		msg_to_interchange.copyFieldFrom(7, msg_from_remote);
		msg_to_interchange.copyFieldFrom(9, msg_from_remote);
		msg_to_interchange.copyFieldFrom(10, msg_from_remote);
		msg_to_interchange.copyFieldFrom(11, msg_from_remote);
		msg_to_interchange.copyFieldFrom(15, msg_from_remote);
		msg_to_interchange.copyFieldFrom(16, msg_from_remote);
		msg_to_interchange.copyFieldFrom(20, msg_from_remote);
		msg_to_interchange.copyFieldFrom(23, msg_from_remote);
		msg_to_interchange.copyFieldFrom(32, msg_from_remote);
		msg_to_interchange.copyFieldFrom(33, msg_from_remote);
		msg_to_interchange.copyFieldFrom(37, msg_from_remote);
		msg_to_interchange.copyFieldFrom(41, msg_from_remote);
		msg_to_interchange.copyFieldFrom(48, msg_from_remote);
		msg_to_interchange.copyFieldFrom(49, msg_from_remote);
		msg_to_interchange.copyFieldFrom(50, msg_from_remote);
		msg_to_interchange.copyFieldFrom(51, msg_from_remote);
		msg_to_interchange.copyFieldFrom(62, msg_from_remote);
		msg_to_interchange.copyFieldFrom(63, msg_from_remote);
		msg_to_interchange.copyFieldFrom(100, msg_from_remote);
		msg_to_interchange.copyFieldFrom(102, msg_from_remote);
		msg_to_interchange.copyFieldFrom(103, msg_from_remote);
		msg_to_interchange.copyFieldFrom(120, msg_from_remote);
		msg_to_interchange.copyFieldFrom(127, msg_from_remote);
		
		// RESPONSE CODE
		msg_to_interchange.putField(39, "30");
				
		action.putMsgToRemote(msg_to_interchange);

		return action;
	}
    
    public Action processCloseCommand(IInterchange interchange) throws Exception {
        // Flag is set before the sign-off is built, so it is already true while the sign-off is
        // processed.
        disconnected_event = true;
        return sendGroupSignOffToRemote(interchange);
    }
    
    public String processGetCommand(IInterchange interchange, String param) throws XNodeParameterUnknown {
        // pass the command on to PostInject when it is meant for it
        if (isIncomingFileProcessingEnabled() && post_worker.isCommandIntendedForPostInject(param)) {
            return post_worker.processGetCommand(interchange, param);
        }
        return null;
    }
    
    private void loadCardProfiles() throws SQLException {

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String key_value;

        try {
            // Cleared before reloading, so card types removed from the table drop out. Each
            // card_type is both key and value, so the table serves as a set.
            maestro_cirrus_hash.clear();

            // get a connection
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("select card_type from mccredit_card_types");

            // execute the query
            rs = stmt.executeQuery();

            // retrieve all the entries and add to maestro_cirrus_hash.
            while (rs.next()) {
                key_value = rs.getString(1);
                maestro_cirrus_hash.put(key_value, key_value);
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        } finally {
            // cleanup
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }
    
    
    /**
     * Indicates whether the InterchangeDriver can be executed in a thread safe
     * mode (e.g. multiple invocations with different parameters can be safely
     * made).
     * 
     * @return false; this driver is not free threaded.
     */
    public boolean isFreeThreaded() {
        return false;
    }
    
    /**
     * Looks at the first two characters of field 22: "05", "07" and "95" count as ICC, so "051"
     * gives "05" and returns true. A missing field 22 returns false.
     */
    private boolean isIccMode(Iso8583 msg_from_tranmgr) throws XBelvidor {
    	String pos_entry_mode_field = msg_from_tranmgr.getField(22);
    	
    	if (pos_entry_mode_field == null) {
    		return false;
    	}
    	
    	String pos_entry_mode = pos_entry_mode_field.substring(0, 2);
    					
		boolean is_ICC = "05".equals(pos_entry_mode);

		// contactless magnetic stripe data transaction
		boolean is_CICC = "07".equals(pos_entry_mode);

		// ICC transaction with CVV unreliable
		boolean is_ICCCU = "95".equals(pos_entry_mode);
    	
    	return is_ICC || is_CICC || is_ICCCU;
    }
	
    private void initPinTranslationProcessing(IInterchange interchange, String local_transaction_processing_code) throws Exception {
    	
    	DesKwp pin_working_key = null;
		Properties system_properties = System.getProperties();

    	// "A" and "B" set up the acquirer side and "I" and "B" the issuer side, so "B" runs both
    	// blocks. Any other code changes nothing.
    	if (local_transaction_processing_code.equals("A") || local_transaction_processing_code.equals("B")) {
    		
    		// See if the WK specifies a PIN block format
    		pin_working_key = interchange.getSinkNodeKwp();
	        // With no key, only the configured flag is cleared; any block format from an earlier
	        // call is left in place.
	        if (pin_working_key != null) {
	        	acquirer_pin_block_format = pin_working_key.getPinBlockFormat();
	        	acquirer_kwp_configured = true;
	        } else {
	        	acquirer_kwp_configured = false;
	        }
	        
	        
			// See if there is a pin key index to use
	        String prop = system_properties.getProperty("belvidor.mccredit.acquirer_pin_key_index");
	        if (prop != null) {
	           	try {
		        	int pin_key_index_value = Integer.parseInt(prop);
		        	// Only 0..9999 is accepted, resized to four characters with '0' to match the
		        	// default "0001". An out-of-range number keeps the previous index and records
		        	// no event. Only non-numeric text records InvalidSystemPropertyValue.
		        	if (pin_key_index_value >= 0 && pin_key_index_value <= 9999) {
		        		acquirer_pin_key_index = Convert.resize(prop, 4, '0', false);
		        	}
		        } catch (NumberFormatException e) {
		            recordEvent(new InvalidSystemPropertyValue(new String[] {
		                "belvidor.mccredit.acquirer_pin_key_index", prop }));
		        }
	        }
    	}
    	
    	if (local_transaction_processing_code.equals("I") || local_transaction_processing_code.equals("B")) {
    		
    		// See if the WK specifies a PIN block format
    		pin_working_key = interchange.getSourceNodeKwp();
	        if (pin_working_key != null) {
	        	issuer_pin_block_format = pin_working_key.getPinBlockFormat();
	        	issuer_kwp_configured = true;
	        } else {
	        	issuer_kwp_configured = false;
	        }

			// See if there is a pin key index to use
	        String prop = system_properties.getProperty("belvidor.mccredit.issuer_pin_key_index");
	        if (prop != null) {
	           	try {
		        	int pin_key_index_value = Integer.parseInt(prop);
		        	if (pin_key_index_value >= 0 && pin_key_index_value <= 9999) {
		        		issuer_pin_key_index = Convert.resize(prop, 4, '0', false);
		        	}
		        } catch (NumberFormatException e) {
		            recordEvent(new InvalidSystemPropertyValue(new String[] {
		                "belvidor.mccredit.issuer_pin_key_index", prop }));
		        }
	        }
    	}
    }
    
    /**
     * Valid when ECSLI is empty, 21, 22, 91 or 92, and UCAFCI is empty, 0 or 1, or is 2 or 3 with
     * UCAF data present. With no security indicator both are empty, so the result is true.
     */
    protected boolean isValidElectronicCommerceSecurityLevelIndicator(String security_indicator,
            String ucaf_data) throws XBelvidor {

        String ecsli = null;
        String ucafci = null;

        if (security_indicator == null) {
            // No security indicator present
            ecsli = "";
            ucafci = "";
        } else {
            SecurityIndicator si = new SecurityIndicator();
            si.fromMsg(security_indicator);
            ecsli = si.getField(SecurityIndicator.Field.ECSLI);

            if (si.isFieldSet(SecurityIndicator.Field.UCAFCI)) {
                ucafci = si.getField(SecurityIndicator.Field.UCAFCI);
            } else {
                ucafci = "";
            }
        }

        boolean valid_ucaf = ucafci.length() == 0 || "0".equals(ucafci) || "1".equals(ucafci)
                || ("2".equals(ucafci) && ucaf_data != null)
                || ("3".equals(ucafci) && ucaf_data != null);

        return (ecsli.length() == 0 || "21".equals(ecsli) || "22".equals(ecsli) || "91".equals(ecsli)
                || "92".equals(ecsli)) && valid_ucaf;
    }
    
    /**
     * Setting 1 uses the stored FINAL_AUTH_IND, even when isAllowedFinalAuth would refuse it, and
     * otherwise derives "1". Setting 2 sets "1" whenever allowed. Setting 3 copies only the stored
     * value, and only when allowed. Any other setting adds nothing.
     */
    private void constructAdditionalDataFinalAuthIndicator(Iso8583Post msg_from_tranmgr,
            PosDataExtendedCondCodes pos_data_ext_codes, Iso8583McAuth msg_to_remote) throws Exception {

        StructuredData struct_data = msg_from_tranmgr.getStructuredData();
        String final_auth_ind = null;

        // add the Final Authorisation Indicator
        switch (final_auth_indicator_setting) {
            case 1: // receive
                // get from tran table
                if (struct_data != null) {
                    final_auth_ind = struct_data.get("FINAL_AUTH_IND");
                }
                if (final_auth_ind != null) {
                    // use value from tran table, place in POS Data Extended
                	// Condition Codes
                    pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR,
                            final_auth_ind);
                }

                else if (isAllowedFinalAuth(msg_from_tranmgr, msg_to_remote)) {
                    // final authorisation 0120
                    if (isFinalAuth0120(msg_from_tranmgr, msg_to_remote)) {
                        pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR, "1");
                        // Leaves the switch; the lookup of the original transaction is not needed.
                        break;
                    }

                    // Pos cardholder present?
                    else if ("4".equals(msg_from_tranmgr.getPosDataCode().getCardholderPresent())) {
                        pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR, "1");
                        break;
                    }

                    // Derive the above condition from the original 0200
                    String original_tran_nr = msg_from_tranmgr.getPrivField(2);
                    ATranProxy orig_0200_proxy = null;
                    if (original_tran_nr != null) {
                        try {
                            orig_0200_proxy = TranExtract.getTran(Long.parseLong(original_tran_nr));
                        } catch (XExtractTranNotFound e) {
                            // nothing - do not add the indicator
                            return;
                        }

                        if (orig_0200_proxy != null && 512 == orig_0200_proxy.getMsgType()
                                || 513 == orig_0200_proxy.getMsgType()) {
                            pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR, "1");
                        }
                    }

                }
                break;
            case 2: // always receive as final
                if (isAllowedFinalAuth(msg_from_tranmgr, msg_to_remote)) {
                    pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR, "1");
                }
                break;
            case 3: // as originally received
                if (isAllowedFinalAuth(msg_from_tranmgr, msg_to_remote)) {
                    // if present, place in POS Data Extended Condition Codes
                    if (struct_data != null) {
                        final_auth_ind = struct_data.get("FINAL_AUTH_IND");
                    }
                    if (final_auth_ind != null) {
                        pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR,
                                final_auth_ind);
                    }

                }
                break;
        }// switch
    }
    
    /**
     * PAN entry mode 80 or 90 needs field 35 or 45. Mode 80 must also be an ICC fallback. Then the
     * security level in field 48 subelement 42 is checked against the UCAF data in subelement 43.
     */
    protected boolean isValidMessage(Iso8583McAuth msg_from_remote) throws XBelvidor {
		if (("80".equals(msg_from_remote.getPosEntryMode().getPanEntryMode()) ||
			 "90".equals(msg_from_remote.getPosEntryMode().getPanEntryMode())) &&
				!msg_from_remote.isFieldSet(35) && !msg_from_remote.isFieldSet(45)) {
				return false;
		}else if ("80".equals(msg_from_remote.getPosEntryMode().getPanEntryMode()) &&
				 !isIccFallbackTransaction(msg_from_remote)){
			return false;
		}
        
		AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
        add_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));

        String security_indicator = add_data.getSubElement("42");
        String ucaf_data = add_data.getSubElement("43");
		
        if (!isValidElectronicCommerceSecurityLevelIndicator(security_indicator, ucaf_data)) {
        		return false;
        }
		
		return true;    	
    }
    
	/**
	 * Only 001, 061 and 065 count as sign-on; 062 and 066 do not.
	 */
	protected boolean isSignOnMessage(String nwrk_mgmt_info_code) {
		if ("001".equals(nwrk_mgmt_info_code) || "061".equals(nwrk_mgmt_info_code)
				|| "065".equals(nwrk_mgmt_info_code)) {
			return true;
		}
		return false;
	}
    
    /**
     * Like constructFormatFailureRspToInterchange, but also echoes fields 90 and 95 and uses the
     * caller's response code. It does not copy 23, 100, 102, 103 or 120.
     */
    protected Action constructFailureRspToInterchangeRev(Iso8583McAuth msg_from_remote, String response_code)
	throws XBelvidor {

		Action action = new Action();

		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();

		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg_from_remote.getMsgType()));

		msg_to_interchange.copyFieldFrom(2, msg_from_remote);
		msg_to_interchange.copyFieldFrom(3, msg_from_remote);
		msg_to_interchange.copyFieldFrom(4, msg_from_remote);
		msg_to_interchange.copyFieldFrom(5, msg_from_remote);
		msg_to_interchange.copyFieldFrom(6, msg_from_remote);
		msg_to_interchange.copyFieldFrom(7, msg_from_remote);
		msg_to_interchange.copyFieldFrom(9, msg_from_remote);
		msg_to_interchange.copyFieldFrom(10, msg_from_remote);
		msg_to_interchange.copyFieldFrom(11, msg_from_remote);
		msg_to_interchange.copyFieldFrom(15, msg_from_remote);
		msg_to_interchange.copyFieldFrom(16, msg_from_remote);
		msg_to_interchange.copyFieldFrom(20, msg_from_remote);

		msg_to_interchange.copyFieldFrom(32, msg_from_remote);
		msg_to_interchange.copyFieldFrom(33, msg_from_remote);
		msg_to_interchange.copyFieldFrom(37, msg_from_remote);
		msg_to_interchange.copyFieldFrom(41, msg_from_remote);
		msg_to_interchange.copyFieldFrom(48, msg_from_remote);
		msg_to_interchange.copyFieldFrom(49, msg_from_remote);
		msg_to_interchange.copyFieldFrom(50, msg_from_remote);
		
		// CARDHOLDER BILLING CURRENCY CODE
		msg_to_interchange.copyFieldFrom(51, msg_from_remote);
		
		msg_to_interchange.copyFieldFrom(62, msg_from_remote);
		msg_to_interchange.copyFieldFrom(63, msg_from_remote);
		msg_to_interchange.copyFieldFrom(90, msg_from_remote);
		
		// ORIG DATA EL 
		msg_to_interchange.copyFieldFrom(95, msg_from_remote);
		
		msg_to_interchange.copyFieldFrom(127, msg_from_remote);

		
		// RESPONSE CODE
		msg_to_interchange.putField(39, response_code);
				
		action.putMsgToRemote(msg_to_interchange);

		return action;
	}
    
    /**
     * The first message with a given PV11 stores the trace id taken from its echo data (field 59).
     * Later messages with the same PV11 reuse that stored trace id in subelement 63 instead of
     * reading their own echo data, until the entry is cleaned up.
     */
    private AdditionalDataMcAuth insertEntryInSinkHashtable(Iso8583Post msg_from_tm, Iso8583McAuth msg_to_remote, AdditionalDataMcAuth add_data_mcauth) throws XBelvidor {
    		SinkHashValue sink_hash_value_object = (SinkHashValue)sink_hash.get(msg_from_tm.getPrivField(11));
    	
			if (sink_hash_value_object != null) {
				// PV11 value already used so use trace_id in tag 63 that was received with the PV 11
				add_data_mcauth.putSubElement("63", sink_hash_value_object.trace_id);
			} else {
				// PV11 not used as yet so construct new entry from the echo data
			    EchoDataSink echo_data = new EchoDataSink();
			    
		        echo_data.fromMsg(msg_from_tm.getField(59));
		        		        		       
    			sink_hash_value_object = new SinkHashValue();
    			
    			sink_hash_value_object.trace_id = echo_data.getField(EchoDataSink.Field.TRACE_ID);
    			sink_hash_value_object.original_data_element = echo_data.getField(EchoDataSink.Field.ORIGINAL_DATA_ELEMENTS);
    			
			    // Stored before subelement 63 is set, so the next message with this PV11 takes the
			    // branch above.
			    sink_hash.put(msg_from_tm.getPrivField(11), sink_hash_value_object);
			    add_data_mcauth.putSubElement("63", echo_data.getField(EchoDataSink.Field.TRACE_ID));
			}
			
			return add_data_mcauth;
    }

    /**
     * Fields 41, 48, 62 and 120 are recorded only as '1'/'0' presence flags, not their contents;
     * the other fields are copied as values.
     */
    protected void constructEchoDataToTranmgrSource0100(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor {
	
		// Field 59 - Echo Data
		// ECHO DATA SOURCE
		EchoDataSource echo_data = new EchoDataSource();
		
		echo_data.putField(EchoDataSource.Field.PROC_CODE, msg_from_remote.getField(3));
		echo_data.putField(EchoDataSource.Field.AMOUNT_TRANSACTION, msg_from_remote.getField(4));
		echo_data.putField(EchoDataSource.Field.AMOUNT_SETTLEMENT, msg_from_remote.getField(5));
		echo_data.putField(EchoDataSource.Field.CONV_RATE_SETTLEMENT, msg_from_remote.getField(9));
		echo_data.putField(EchoDataSource.Field.DATE_SETTLEMENT, msg_from_remote.getField(15));
		echo_data.putField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, msg_from_remote.getField(20));
		echo_data.putField(EchoDataSource.Field.AMOUNT_TRAN_FEE, msg_from_remote.getField(28));
		echo_data.putField(EchoDataSource.Field.RET_REF_NO, msg_from_remote.getField(37));
		echo_data.putField(EchoDataSource.Field.CARD_ACCEPTOR_TERM_ID_FLAG, (msg_from_remote.isFieldSet(41) ? String.valueOf('1') : String
				.valueOf('0')));
		echo_data.putField(EchoDataSource.Field.ADDITIONAL_DATA_FLAG, (msg_from_remote.isFieldSet(48) ? String.valueOf('1') : String
				.valueOf('0')));
		echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT, msg_from_remote.getField(50));
		echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING, msg_from_remote.getField(51));
		
		echo_data.putField(EchoDataSource.Field.INF_DATA_FLAG, (msg_from_remote.isFieldSet(62) ? String.valueOf('1') : String.valueOf('0')));
		echo_data.putField(EchoDataSource.Field.RECORD_DATA_FLAG, (msg_from_remote.isFieldSet(120) ? String.valueOf('1') : String
				.valueOf('0')));
		
		echo_data.putField(EchoDataSource.Field.NETWORK_DATA, msg_from_remote.getField(63));
		
		msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
	}
    
    protected void constructAdditionalDataToRemoteSink0100(Iso8583Post msg_from_tranmgr,
            Iso8583McAuth msg_to_remote) throws Exception {
 
        AdditionalDataMcAuth add_data_mcauth = constructAdditionalDataMcAuthSink0100(msg_from_tranmgr, msg_to_remote);

        msg_to_remote.putField(48, Convert.getString(add_data_mcauth.toMsg(256)));
    }
    
    private boolean suppressReturnTransactions() {
        // Read once and cached; later changes to the system property are ignored.
        // Boolean.getBoolean is true only when the property is "true", ignoring case.
        if (suppress_return_transactions == null) {
           suppress_return_transactions = new Boolean(Boolean.getBoolean("belvidor.mccredit.suppress_return_transactions"));
        }
        return suppress_return_transactions.booleanValue();
    }    
    
	/**
	 * For an alternate issuer, 061, 062, 065 and 066 map to 063, 064, 067 and 068. Every other
	 * code, and every code when alternate_issuer is false, is sent unchanged in field 70.
	 */
	protected void constructNwrkMngInfonCodeAlternateHost(Iso8583McAuth msg_to_remote, String nwrk_mng_info_code) throws XBelvidor {
		
		if (alternate_issuer && nwrk_mng_info_code.equals("061")) {
			msg_to_remote.putField(70, "063");
		} else if (alternate_issuer && nwrk_mng_info_code.equals("062")) {
			msg_to_remote.putField(70, "064");
		} else if (alternate_issuer && nwrk_mng_info_code.equals("065")) {
			msg_to_remote.putField(70, "067");
		} else if (alternate_issuer && nwrk_mng_info_code.equals("066")) {
			msg_to_remote.putField(70, "068");
		} else {
			msg_to_remote.putField(70, nwrk_mng_info_code);
		}
		
		
	}
}
